/*
 * Asks a remote endpoint, off the main thread, whether the licence key may play ads, and hands the
 * answer to a listener on the main thread. doInBackground builds the address by substituting the
 * key, then fetches and parses the JSON body. onPostExecute reports the flag unless the task was
 * cancelled. Every failure path reports true, so ads stay enabled when the check cannot be
 * completed.
 */
package com.longtailvideo.jwplayer.ads;

import android.os.AsyncTask;

import com.longtailvideo.jwplayer.util.FileUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public final class EntitlementCheckTask extends AsyncTask<Void, Void, Boolean> {
    /**
     * Where the entitlements of a licence are asked for; #TOKEN# stands for the licence key.
     */
    public static String entitlementsUrl = "https://entitlements.vendor.example/#TOKEN#.json";

    private EntitlementListener listener;
    private String token;

    public interface EntitlementListener {
        void onResult(boolean canPlayAds);
    }

    public EntitlementCheckTask(EntitlementListener listener, String token) {
        this.listener = listener;
        this.token = token;
    }

    private Boolean fetchCanPlayAds() {
        // Every occurrence of the placeholder is replaced by the token.
        String url = entitlementsUrl.replace("#TOKEN#", this.token);
        HttpURLConnection urlConnection;
        BufferedReader bufferedReader = null;
        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            // One-second connect and read limits keep a slow endpoint from holding up the answer;
            // a timeout surfaces as an IOException and so also yields true.
            urlConnection.setConnectTimeout(1000);
            urlConnection.setReadTimeout(1000);
            if (urlConnection.getResponseCode() != 200) {
                return Boolean.valueOf(true);
            }
            bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String readLine;
            while ((readLine = bufferedReader.readLine()) != null) {
                sb.append(readLine);
            }
            // Lines are joined without separators, which JSON parsing tolerates; a missing or
            // non-boolean canPlayAds raises JSONException and falls through to true.
            return Boolean.valueOf(new JSONObject(sb.toString()).getBoolean("canPlayAds"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            // Runs on every path, including the early non-200 return, where bufferedReader is
            // still null.
            FileUtils.closeQuietly(new Closeable[]{bufferedReader});
        }
        return Boolean.valueOf(true);
    }

    protected final void onPostExecute(Boolean canPlayAds) {
        if (!isCancelled()) {
            this.listener.onResult(canPlayAds);
        }
    }

    protected final Boolean doInBackground(Void... params) {
        return fetchCanPlayAds();
    }
}
