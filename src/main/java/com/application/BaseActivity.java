package com.application;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import engine.app.adshandler.AHandler;

/**
 * Base of the app's activities: the permission dialogs, the ad hooks the screens call and the
 * screen/exit hooks that BaseFragment forwards to its host.
 */
public class BaseActivity extends AppCompatActivity {

    public interface ADialogClicked {
        void onPositiveClicked(DialogInterface dialog);

        void onNegativeClicked(DialogInterface dialog);
    }

    public void showPermissionDialog(String message, String positive, String negative, ADialogClicked clicked) {
        showConfirmDialog(null, message, positive, negative, clicked);
    }

    public void showConfirmDialog(String message, String positive, String negative, ADialogClicked clicked) {
        showConfirmDialog(null, message, positive, negative, clicked);
    }

    private void showConfirmDialog(String title, String message, String positive, String negative, ADialogClicked clicked) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positive, (dialog, which) -> clicked.onPositiveClicked(dialog))
                .setNegativeButton(negative, (dialog, which) -> clicked.onNegativeClicked(dialog))
                .show();
    }

    /** True when a permission was denied before but not for good (the system may still ask). */
    public boolean shouldShowRationale(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                return true;
            }
        }
        return false;
    }

    public void showAppOpenAd() {
        AHandler.getInstance().showAppOpenAd(this);
    }

    public void showInterstitialAd() {
        AHandler.getInstance().showFullAds(this, false);
    }

    public void loadBannerAd(ViewGroup container) {
        if (container != null) {
            container.removeAllViews();
            container.addView(AHandler.getInstance().getBannerView(this));
        }
    }

    /** Shows what a fragment hands up, e.g. that a category had nothing to delete. */
    public void openScreen(String tag) {
        showToast(tag);
    }

    /** Called by a screen once its views are set up; nothing more is needed by default. */
    public void finishSetup() {
    }

    /** Shows the toolbar's up button; the screens handle android.R.id.home themselves. */
    public void enableBackButton() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private ProgressDialog progressDialog;

    /** A "Please wait" spinner over the screen until hideProgressDialog. */
    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /** The end of a task flow (e.g. a clean-up): the engine's full-screen ad point. */
    public void exitFlow() {
        AHandler.getInstance().showFullAds(this, false);
    }
}
