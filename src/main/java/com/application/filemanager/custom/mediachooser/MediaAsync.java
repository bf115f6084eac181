package com.application.filemanager.custom.mediachooser;

import android.os.AsyncTask;

/**
 * Base of the media chooser's background loads; they run on THREAD_POOL_EXECUTOR so thumbnails
 * load in parallel.
 */
public abstract class MediaAsync<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
