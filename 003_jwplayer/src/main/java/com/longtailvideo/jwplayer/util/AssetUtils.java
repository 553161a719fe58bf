/*
 * Copies a directory tree from the app's bundled assets into a folder on the file system.
 * copyAssetDirectory lists each path and treats an empty listing as a file to stream out through
 * copyAssetFile. Otherwise it creates the matching destination folder and recurses into each
 * child. Any IOException ends the whole copy with a false result.
 */
package com.longtailvideo.jwplayer.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class AssetUtils {

    public static boolean copyAssets(Context context, String assetsPath, String toFolder) {
        try {
            // The empty relative path makes the first call list assetsPath itself and write into
            // toFolder.
            copyAssetDirectory(context, assetsPath, "", toFolder);
            return true;

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    // Recursively searches an asset directory, copying files including subdirectory traversal
    private static void copyAssetDirectory(Context context, String rootDirectory, String path,
                                           String destinationFolder) throws IOException {
        AssetManager assetManager = context.getAssets();

        // For example, root "web" and path "/js/a.js" give "web/js/a.js", and the destination
        // becomes toFolder + "/js/a.js".
        String fullPath = TextUtils.isEmpty(path) ? rootDirectory : rootDirectory + path;
        String[] assets;
        // An empty listing means the path is a file
        assets = assetManager.list(fullPath);
        String folderPath = destinationFolder + path;

        if (assets.length == 0) {
            //Copies file
            copyAssetFile(context, fullPath, folderPath);

        } else {
            //Create the destination folder if missing
            File folder = new File(folderPath);
            // The folder has to exist before children are written into it, since FileOutputStream
            // does not create parent directories.
            if (!folder.exists()) {
                folder.mkdirs();
            }

            //Reading directory
            for (String asset : assets) {
                copyAssetDirectory(context, rootDirectory, path + "/" + asset, destinationFolder);
            }
        }
    }

    private static void copyAssetFile(Context context, String fullPath, String filePath) throws IOException {
        AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            File outFile = new File(filePath);
            inputStream = new BufferedInputStream(assetManager.open(fullPath));
            outputStream = new BufferedOutputStream(new FileOutputStream(outFile));
            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at end of stream, and the loop copies up to 1024 bytes at a time.
            while ((read = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, read);
            }
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.flush();
                outputStream.close();
            }
        }
    }
}
