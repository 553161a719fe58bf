/*
 * Downloads a URL to a file path on a background thread and reports the outcome as a StatusResult.
 * download opens an HTTP connection, checks for a 200 response and copies the body to the
 * destination in 1024-byte chunks. Its finally block always disconnects and closes both streams.
 */
package com.longtailvideo.jwplayer.util;

import android.content.Context;
import android.os.AsyncTask;

import com.longtailvideo.jwplayer.R;
import com.longtailvideo.jwplayer.core.loader.StatusResult;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * An implementation of AsyncTask which downloads a file from a URL.
 */

public final class DownloadTask extends AsyncTask<Void, Void, StatusResult> {
    private String url;
    private String destination;
    private Context context;
    private Callback callback;

    public DownloadTask(String url, String destination, Context ctx) {
        this.url = url;
        this.destination = destination;
        this.context = ctx;
        this.callback = null;
    }

    /**
     * Returns code -1 with an empty message on success, 1 with the status code and message when
     * the response is not 200, and 2 with a generic message on a malformed URL or any I/O failure.
     */
    public StatusResult download() {
        InputStream in = null;
        OutputStream out = null;
        HttpURLConnection connection = null;

        try {
            URL urlObj = new URL(url);
            connection = (HttpURLConnection) urlObj.openConnection();
            connection.connect();

            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                return new StatusResult(1,
                        context.getString(R.string.file_download_invalid_http_response,
                                connection.getResponseCode(),
                                connection.getResponseMessage()));
            }

            in = new BufferedInputStream(connection.getInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destination));

            byte[] data = new byte[1024];

            int count;
            // read returns -1 at the end of the stream, which ends the copy.
            while ((count = in.read(data)) > 0) {
                out.write(data, 0, count);
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
            return new StatusResult(2, context.getString(R.string.file_download_error));
        } catch (IOException e) {
            e.printStackTrace();
            return new StatusResult(2, context.getString(R.string.file_download_error));
        } finally {
            // connection is still null if opening it failed, hence the check.
            if (connection != null) {
                connection.disconnect();
            }
            FileUtils.closeQuietly(out, in);
        }

        return new StatusResult(-1, "");
    }

    @Override
    protected void onPostExecute(StatusResult result) {
    }

    @Override
    protected StatusResult doInBackground(Void... params) {
        return download();
    }

    public interface Callback {
    }
}
