package com.galrifen.languages;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows the languages in LanguageEnum.values and marks one row as selected.
 */
public class LanguageAdapter extends BaseAdapter {
    public int selectedPosition;
    public Context context; //context
    public ViewClickListener listener;

    /**
     * Redraws every row so only the new selection shows bold with its icon.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    //here we initialize class variable
    public LayoutInflater inflater = null;

    //constructor of our LanguageAdapter class
    public LanguageAdapter(Context context, int selectedPosition, ViewClickListener viewClickListener) {
        // Any value below zero leaves no row selected.
        this.selectedPosition=selectedPosition;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listener=viewClickListener;
    }


    /*----counts the number of items present in list-----*/
    @Override
    public int getCount() {
        return LanguageEnum.values.length;
    }

    /*-----retrieves the item present at a position-----*/
    @Override
    public String getItem(int i) {
        // i must lie between 0 and getCount() - 1.
        return LanguageEnum.values[i].name;
    }

    /*---retrieves the id of item present at a position---*/
    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow the array order.
        return i;
    }

    public ViewHolder holder;

    /*---returns the view for each item in list---*/
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        //retrieves the data to be shown and sets it on the TextView and ImageView of the row

        if (view == null) {
            // Rows are recycled; only a new row is inflated and given a holder in its tag.
            view = inflater.inflate(R.layout.a, null);
            holder = new ViewHolder();
            holder.label = view.findViewById(R.id.e);
            holder.icon = view.findViewById(R.id.c);
            view.setTag(holder);

        } else {
            // get holder back...much faster than inflate
            holder = (ViewHolder) view.getTag();
        }


        holder.label.setText(getItem(position));
        Log.d("LangiageADaptoe", "Splash_A.onActivityResult..." + selectedPosition + "  " + position + "    " + LanguageEnum.values[position].languageCode);
        // Both branches set the typeface and icon so a recycled row never keeps another row's
        // state.
        if (selectedPosition > -1 && position == selectedPosition) {


           holder.label.setTypeface(null, Typeface.BOLD);
           holder.icon.setVisibility(View.VISIBLE);


        } else {
            holder.label.setTypeface(null, Typeface.NORMAL);
            holder.icon.setVisibility(View.GONE);

        }


        // The listener is bound again on every call so the position matches the row's current
        // item.
        view.setOnClickListener(new View.OnClickListener() {

            //called when a view has been clicked

            @Override
            public void onClick(View v) {

                setSelectedPosition(position);
                // listener must be non-null; the selection updates first, then the callback runs.
                listener.onItemClick(position);
            }
        });

        return view;
    }


    public static class ViewHolder {
        public TextView label;
        public ImageView icon;
    }

    public interface ViewClickListener {
        public void onItemClick(int position);
    }
}
