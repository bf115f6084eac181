/*
 * Stores and reads three values in the default SharedPreferences of the given Context: a
 * last-stored timestamp, a total count and a click count. Each setter writes through the one
 * editor created in the constructor and commits at once, and each getter returns 0 when its key
 * was never written. A nested ParameterizedType describes an ArrayList of a chosen element type.
 */
package com.application.whatsCleanner;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class AppPreference {

    public Context context;
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;



    //Constructor

    public AppPreference(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // One editor is kept for the object's lifetime and reused by every setter.
        editor = preferences.edit();
    }



    /**
     * Reports the type ArrayList<elementType> with no owner type; elementType must be set before
     * use, or the argument array holds null.
     */
    public static class ListParameterizeType implements ParameterizedType {

        public Type elementType;

        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{elementType};
        }

        @Override
        public Type getOwnerType() {

            return null;
        }

        @Override
        public Type getRawType() {
            return ArrayList.class;
        }

    }

    /* SET  VALUE*/

    public  void setLastStoredTime(Long lastStoredTime){
        editor.putLong( "last_Stored_time",lastStoredTime);
        // commit() writes synchronously, so a following getter on any instance sees the new value.
        editor.commit();
    }

    public  void setTotalCount(int totalCount){
        editor.putInt( "_total_count",totalCount);
        editor.commit();
    }

    public void setWhatsSavedClick(int whatssavedClick){
        editor.putInt( "whats_saved_click",whatssavedClick);
        editor.commit();
    }

    /* GET  VALUE*/

    public  Long getLastStoredTime(){
        // An unset key yields 0, boxed into a Long, never null.
        return preferences.getLong("last_Stored_time",0);
    }

    public  int getTotalCount(){

        return preferences.getInt("_total_count",0);
    }

    public int getWhatsSavedClick(){

        return preferences.getInt("whats_saved_click",0);
    }




}
