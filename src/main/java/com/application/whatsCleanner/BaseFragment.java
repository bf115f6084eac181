/*
 * Gives fragments helpers that pass ad display, screen navigation and exit on to the hosting
 * activity, each casting it to BaseActivity. The banner helper first removes any child views
 * already in the container, so only one banner shows.
 */
package com.application.whatsCleanner;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.application.BaseActivity;

import engine.app.adshandler.AHandler;

public abstract class BaseFragment extends Fragment {


    public void showBannerAd(ViewGroup adContainer) {
        // clear any previous banner before adding a new one
        if (adContainer != null && adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
        }

        adContainer.addView(AHandler.getInstance().getBannerView(getActivity()));


    }

    public void showInterstitialAd() {
        ((BaseActivity)getActivity()).showInterstitialAd();
    }

    /**
     * Null tags are ignored, and any exception from the cast or the call is swallowed, so nothing
     * opens.
     */
    public void openScreen(String tag) {
        try {
            if (tag != null)
                ((BaseActivity)getActivity()).openScreen(tag);
        }catch (Exception e){}

    }

    public void exitFlow() {
        ((BaseActivity)getActivity()).exitFlow();
    }
}
