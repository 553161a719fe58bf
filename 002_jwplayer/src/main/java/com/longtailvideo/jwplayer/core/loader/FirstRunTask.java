/*
 * Prepares the on-disk core folder on a background thread, then reports on the main thread whether
 * the copy step succeeded. It runs a copy only when the core folder is missing, the stored version
 * differs from the requested one, or FLAG_FALSE is set. Files are copied into a fresh temporary
 * folder, which replaces the core folder only after every asset folder has copied. Status code -1
 * means success; any other code goes to onCopyError, and flags go with success.
 */
package com.longtailvideo.jwplayer.core.loader;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.longtailvideo.jwplayer.PlayerConstants;
import com.longtailvideo.jwplayer.R;
import com.longtailvideo.jwplayer.core.PrefsStore;
import com.longtailvideo.jwplayer.util.AssetUtils;
import com.longtailvideo.jwplayer.util.FileUtils;

import java.io.File;

/**
 * Encapsulates the asynchronous first run functionality
 * Determines if this is a first run, and if so does first run initialization before UI thread callbacks
 */
final class FirstRunTask extends AsyncTask<Void, Void, StatusResult> {
    private final Context context;
    private final String baseDir;
    private final String version;
    private final FirstRunCallback callback;
    /**
     * Bit 1 is set when a copy was done. CoreLoader passes this byte on to ManifestTask, which
     * adds its own bits.
     */
    byte flags = 0;

    public FirstRunTask(Context context, String baseDir, String version, FirstRunCallback callback) {
        this.context = context;
        this.baseDir = baseDir;
        this.version = version;
        this.callback = callback;
    }

    /**
     * Runs on the UI thread after the file copy is complete
     */
    @Override
    protected final void onPostExecute(StatusResult result) {
        if (isCancelled()) {
            // This task has been canceled, drop the results
            return;
        }

        // A code of -1 marks success
        if (result.code == -1) {
            callback.onCopyComplete(this.flags);
        } else {
            callback.onCopyError(result);
        }
    }

    /**
     * Copies files on a background thread
     * Assets are copied from the assets directory (which is readonly) to the app files directory
     * Files are copied into a tmp dir which is renamed over the core dir when copy is complete
     */
    @Override
    protected final StatusResult doInBackground(Void... args) {
        // Clean up any previous temp folders
        File baseDir = new File(this.baseDir);
        // Removes temporary folders left by earlier runs that stopped partway, whether from this
        // task or from ManifestTask, which uses the same prefix.
        if (baseDir.exists()) {
            for (File dir : baseDir.listFiles()) {
                if (dir.isDirectory() && dir.getName().startsWith("jw_tmp_")) {
                    FileUtils.deleteRecursive(dir);
                }
            }
        }

        // Determine if we need to copy files, based on previous install
        //   If player version has changed, update files
        //   If core directory was deleted somehow, update files
        String currentPath = this.baseDir + "/jw_core";
        String previousVersion = PrefsStore.getPref(this.context, "version");
        File currentFiles = new File(currentPath);
        // For example, stored version "3.1" and requested "3.2" forces a copy, as does a deleted
        // jw_core folder; a first install has no stored version, so it always copies.
        boolean firstRun = PlayerConstants.FLAG_FALSE || !currentFiles.exists() || !TextUtils.equals(this.version, previousVersion);

        if (firstRun) {
            this.flags = (byte) (this.flags | 1);
            // The timestamp keeps the folder name unique, and the jw_tmp_ prefix lets the next
            // run's cleanup find it if this run fails.
            String workingDir = this.baseDir + "/jw_tmp_" + System.currentTimeMillis();
            File dest = new File(workingDir);
            if (dest.mkdirs()) {
                String[] assetDirs = {"com/longtailvideo/android", "com/longtailvideo/player"};
                for (String assetDir : assetDirs) {
                    boolean copied = AssetUtils.copyAssets(this.context, assetDir, workingDir);
                    if (!copied) {
                        FileUtils.deleteRecursive(dest);
                        // 5: assets could not be copied
                        return new StatusResult(5,
                                this.context.getString(R.string.first_run_file_copy_error));
                    }
                }
                // The version is written only after the swap succeeds, so any failed copy leaves
                // the old version and is retried on the next start.
                boolean copiedSuccessfully = FileUtils.replaceFile(workingDir, currentPath);
                if (copiedSuccessfully) {
                    PrefsStore.setPref(this.context, "version", version);
                } else {
                    FileUtils.deleteRecursive(dest);
                    // 4: files could not be moved
                    return new StatusResult(4,
                            this.context.getString(R.string.first_run_file_copy_error));
                }
            } else {
                // 3: temp directory could not be created
                return new StatusResult(3,
                        this.context.getString(R.string.first_run_file_copy_error));
            }
        }

        // Also reached when no copy was needed; flags then stay 0.
        return new StatusResult(-1, "");
    }

    public interface FirstRunCallback {
        void onCopyComplete(byte flags);
        void onCopyError(StatusResult result);
    }
}
