package com.selvavel.whatsapp;

import android.os.AsyncTask;

import java.io.File;

/**
 * Deletes a cached file on a background thread and tells the callback on the UI thread.
 */
final class FileDeleteTask extends AsyncTask<String, Void, Boolean> {
    private final DeleteCallback callback;

    FileDeleteTask(DeleteCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(String... paths) {
        // Only the first path is deleted. File.delete also returns false when the file does not
        // exist.
        return new File(paths[0]).delete();
    }

    @Override
    protected void onPostExecute(Boolean deleted) {
        // onPostExecute runs on the UI thread, so the callback updates the service there.
        callback.onDeleted(deleted);
    }
}
