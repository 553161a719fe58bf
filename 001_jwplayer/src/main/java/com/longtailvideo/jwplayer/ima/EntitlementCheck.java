/*
 * Asks a remote endpoint whether ads may play for a content token and hands the boolean answer to
 * a listener. The request and the JSON parse run in doInBackground on a worker thread.
 * onPostExecute then delivers the result on the main thread unless the task was cancelled. Any IO
 * or JSON failure yields true, so ads stay enabled when the check cannot finish.
 */
package com.longtailvideo.jwplayer.ima;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import com.longtailvideo.jwplayer.utils.IoUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asynchronously performs entitlement check.
 */
public final class EntitlementCheck extends AsyncTask<Void, Void, Boolean> {

    /**
     * An interface to listen for IMA entitlement check responses.
     */
    public interface EntitlementListener {
        void onEntitlementChecked(boolean canPlayAds);
    }

    private EntitlementListener listener;
    private String token;

    /**
     * Created a new entitlementCheck for the given token.
     * @param handler This listener is called with the "canPlayAds" value of the response.
     * @param contentId The token inserted into the entitlement URL.
     */
    public EntitlementCheck(EntitlementListener handler, String contentId) {
        listener = handler;
        token = contentId;
    }

    private Boolean doEntitlementCheck() {
        // The token is put into the URL exactly as given, with no encoding.
        final String ENTITLEMENT_URL = "https://entitlements.vendor.example/#TOKEN#.json".replace("#TOKEN#", token);
        BufferedReader buf = null;

        try{
            URL url = new URL(ENTITLEMENT_URL);
            URLConnection con = url.openConnection();
            // One-second limits on both connecting and reading stop a slow endpoint from holding
            // the task for long.
            con.setConnectTimeout(1000);
            con.setReadTimeout(1000);

            buf = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));

            StringBuilder entild = new StringBuilder();
            String res2;

            // Lines are joined without separators, which JSON tolerates because line breaks
            // between tokens are only whitespace.
            while ((res2 = buf.readLine()) != null) {
                entild.append(res2);
            }

            JSONObject obj = new JSONObject(entild.toString());
            // getBoolean throws JSONException if the key is missing or is not a boolean, and that
            // case also ends at the default true.
            return obj.getBoolean("canPlayAds");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(buf);
        }
        // Default to true in case things blow up
        return true;
    }

    @Override
    protected void onPostExecute(Boolean canPlayAds) {
        // If cancelled, don't trigger callback
        if (!isCancelled()) {
            listener.onEntitlementChecked(canPlayAds);
        }
    }

    @Override
    protected Boolean doInBackground(Void[] params) {
        return doEntitlementCheck();
    }
}
