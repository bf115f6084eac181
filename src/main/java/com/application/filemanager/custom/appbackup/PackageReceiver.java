package com.application.filemanager.custom.appbackup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by AppBackupActivity for package added/replaced/removed broadcasts: reloads the
 * installed-apps tab of the screen that registered it.
 */
public class PackageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (context instanceof ReloadInterface) {
            ((ReloadInterface) context).loadTab(0);
        }
    }
}
