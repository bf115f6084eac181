package com.application.whatsappstory.helper;

import android.os.Handler;
import android.os.Looper;

import com.application.whatsappstory.AppUtils;
import com.application.whatsappstory.listener.HelperListener;

import java.io.File;
import java.util.ArrayList;

/**
 * Finds the WhatsApp statuses: the files of the status folder (AppUtils.getStatusFolder), newest
 * first, without hidden entries such as ".nomedia". The folder is read on a worker thread and the
 * list is handed to HelperListener.onHelperFinished on the main thread; a missing folder gives an
 * empty list.
 */
public class FilesHelper {

    public final HelperListener listener;

    public FilesHelper(HelperListener listener) {
        this.listener = listener;
    }

    public void loadFiles() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<File> files = listFiles();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(files);
                    }
                });
            }
        }).start();
    }

    /** Reads the folder; runs on the worker thread. */
    ArrayList<File> listFiles() {
        return EffectManager.listFiles(new File(AppUtils.getStatusFolder()), null);
    }

    /** Hands the list to the listener; runs on the main thread. */
    void deliver(ArrayList<File> files) {
        listener.onHelperFinished(files);
    }
}
