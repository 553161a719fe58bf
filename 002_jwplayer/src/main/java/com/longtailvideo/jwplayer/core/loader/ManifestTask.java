/*
 * Decides on a background thread whether the core files need refreshing, and returns the list of
 * core file names to the loader's callbacks. It reads the local manifest in the core folder, and
 * only when more than a day has passed since the last recorded fetch does it download the remote
 * manifest. Entries already listed locally are copied into a fresh temporary folder, and new
 * entries are downloaded into it by their manifest line. The folder then replaces the core folder.
 * Every failure keeps the local file names and adds an error, so the player can still start from
 * what is on disk.
 */
package com.longtailvideo.jwplayer.core.loader;

import android.content.Context;
import android.os.AsyncTask;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.R;
import com.longtailvideo.jwplayer.util.DownloadTask;
import com.longtailvideo.jwplayer.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Background thread to determine if updates are available
 */
final class ManifestTask extends AsyncTask<Void, Void, ManifestTask.ManifestResult> {
    private Context context;
    private String manifestUrl;
    private String cacheDir;
    private ManifestCallback callback;
    /**
     * Starts with the first-run bits; bit 2 is added when a fetch is attempted and bit 4 when the
     * remote manifest lists new files.
     */
    private byte flags;

    /**
     * Class to handle passing results from manifest fetcher, including whether or not there
     * was an error, and whether or not there was an update
     */
    protected final class ManifestResult {
        /**
         * Bare file names, stripped of any path, which CoreLoader matches against its script list.
         */
        List<String> files;
        @Nullable
        StatusResult error;

        public ManifestResult(List<String> files) {
            this.files = files;
        }
        public ManifestResult(List<String> files,@Nullable  StatusResult error) {
            this(files);
            this.error = error;
        }
    }

    public ManifestTask(Context context, String url, String cacheRoot, ManifestCallback manifestCallback, byte flags) {
        this.context = context;
        manifestUrl = url;
        cacheDir = cacheRoot;
        callback = manifestCallback;
        this.flags = flags;
    }

    /**
     * Used to parse the manifest file and possibly download updated files
     */
    private @NonNull ManifestResult fetchManifest(long lastFetch, String manifestFileName, List<String> localFiles) {
        // Setup temporary directories to store fetched files in
        File currentCoreDir = new File(cacheDir);
        // The temporary folder is created beside the core folder, with the same jw_tmp_ prefix
        // FirstRunTask deletes, so leftovers are cleaned on a later start.
        String tempDirPath = currentCoreDir.getParentFile().getAbsolutePath() + "/jw_tmp_" + System.currentTimeMillis();
        File tempCoreDir = new File(tempDirPath);
        File tempCssDir = new File(tempDirPath + "/css");

        // Both folders must be created; stylesheets always go to the css subfolder, mirroring the
        // live layout.
        if (!(tempCoreDir.mkdirs() && tempCssDir.mkdirs())) {
            // 3: temp directories could not be created
            return new ManifestResult(toFileNames(localFiles),
                    new StatusResult(3,
                            context.getString(R.string.core_update_fs_error)));
        }

        // Fetch the manifest file
        String manifestDstPath = tempDirPath + "/" + manifestFileName;
        StatusResult result = new DownloadTask(manifestUrl, manifestDstPath, context).download();
        // A code of -1 marks a successful download
        if (result.code != -1) {
            // Couldn't fetch the manifest file, just keep local files and prepare for initialization
            FileUtils.deleteRecursive(tempCoreDir);
            return new ManifestResult(toFileNames(localFiles), result);
        }

        // Parse manifest, split out local files and new files
        List<String> manifestFiles = filterManifestLines(FileUtils.readLines(new File(manifestDstPath)));
        List<String> referencedFiles = new ArrayList<>();
        List<String> newFiles = new ArrayList<>();

        // Entries are compared as whole manifest lines, so a line that changed in any way is
        // treated as new and downloaded.
        for (String manifestFile : manifestFiles) {
            if (localFiles.contains(manifestFile)) {
                referencedFiles.add(manifestFile);
            } else {
                newFiles.add(manifestFile);
            }
        }

        // Copy local files to temp dir
        for (String origFile : referencedFiles) {
            String fileName = toFileName(origFile);
            // Source and destination use the same relative path, so an unchanged file keeps its
            // place, with stylesheets under css.
            String srcFile = origFile.endsWith(".css") ? "css/"+fileName : fileName;
            String dstFile = origFile.endsWith(".css") ? "css/"+fileName : fileName;
            FileUtils.copyFile(cacheDir+"/"+srcFile, tempDirPath +"/"+dstFile);
        }

        // Update flag if new files were found
        if (newFiles.size() > 0) {
            this.flags |= 4;
        }

        // Download new files to temp dir
        for (String newFile : newFiles) {
            String fileName = toFileName(newFile);
            String dstPath = tempDirPath + "/" + (fileName.endsWith(".css") ? "css/"+fileName : fileName);
            // The manifest line itself is used as the download address; one failed download drops
            // the whole update.
            result = new DownloadTask(newFile, dstPath, context).download();
            if (result.code != -1) {
                // Bad fetch, revert to local list of files
                FileUtils.deleteRecursive(tempCoreDir);
                return new ManifestResult(toFileNames(localFiles), result);
            }
        }

        // Replace old files with new files
        List<String> fullList = toFileNames(manifestFiles);

        // Abort if the new files can't be moved into place
        if (!FileUtils.replaceFile(tempDirPath, cacheDir)) {
            FileUtils.deleteRecursive(tempCoreDir);
            // 4: files could not be moved
            return new ManifestResult(toFileNames(localFiles),
                    new StatusResult(4,
                            context.getString(R.string.core_update_fs_error)));
        }
        // The fetch time is saved only after the swap succeeds, so any failed update leaves the
        // old time and is retried on the next run.
        context.getSharedPreferences("jw-prefs", Context.MODE_PRIVATE)
                .edit()
                .putLong("lastManifestFetch", lastFetch)
                .apply();

        return new ManifestResult(fullList);
    }

    private static List<String> toFileNames(List<String> files) {
        List<String> fileNames = new ArrayList<>();
        for (String file : files) {
            fileNames.add(toFileName(file));
        }
        return fileNames;
    }

    /**
     * Keeps the text after the last slash: "a/b/c.js" gives "c.js", and a name with no slash is
     * returned whole since lastIndexOf gives -1.
     */
    private static String toFileName(String file) {
        return file.substring(file.lastIndexOf("/") + 1);
    }

    private static List<String> filterManifestLines(List<String> lines) {
        List<String> cleaned = new ArrayList<>();
        for (String line : lines) {
            // Blank lines and lines starting with # are dropped from both the local and remote
            // manifests.
            if (!(line.isEmpty() || line.startsWith("#"))) {
                cleaned.add(line);
            }
        }
        return cleaned;
    }

    /**
     * Runs on the UI thread after the download is complete.
     * Deliver results to the main thread
     *
     * @param result
     *            Result of the download
     */
    @Override
    protected final void onPostExecute(ManifestResult result) {
        if (isCancelled()) {
            // This task has been canceled, drop the results
            return;
        }

        // A failed fetch carries both an error and the local names, so onManifestError runs first
        // and onManifestLoaded still follows with the local list.
        if (result.error != null) {
            callback.onManifestError(result.error);
        }
        if (result.files != null) {
            callback.onManifestLoaded(result.files, this.flags);
        }
    }

    /**
     * Handle manifest processing on background thread
     */
    @Override
    protected final ManifestResult doInBackground(Void... args) {
        long now = System.currentTimeMillis();
        // A default of 0 means a first install always fetches.
        long lastFetch = context.getSharedPreferences("jw-prefs", Context.MODE_PRIVATE)
                .getLong("lastManifestFetch", 0);

        // Get files from previous installation
        String manifestName = toFileName(manifestUrl);
        File currentManifestFile = new File(cacheDir+"/"+ manifestName);
        List<String> currentEntries = FileUtils.readLines(currentManifestFile);
        List<String> entries = filterManifestLines(currentEntries);

        // Determine whether or not the manifest needs to be fetched (at most once every 24 hours)
        boolean checkFetchTime = now - lastFetch > DateUtils.DAY_IN_MILLIS;
        if (checkFetchTime) {
            this.flags |= 2;
            return fetchManifest(now, manifestName, entries);
        }
        return new ManifestResult(toFileNames(entries));
    }

    public interface ManifestCallback {
        void onManifestLoaded(List<String> manifestFiles, byte flags);
        void onManifestError(StatusResult status);
    }
}
