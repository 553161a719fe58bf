/*
 * Buffers analytics event codes until the web page exists, then forwards each one as a script call
 * on the page's playerInstance; subclasses share the one Reporter through the public field.
 */
package com.longtailvideo.jwplayer.analytics;

import android.webkit.WebView;

import com.longtailvideo.jwplayer.util.WebViewUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports the player's analytics events to the web player's page, whose analytics send them on.
 */
public abstract class AnalyticsTracker {
    public final Reporter reporter = new Reporter();

    /**
     * Sends each reported event code to the page as the 'mobile-sdk-lt' event, with the data
     * {"event": code}. Codes reported before the page has loaded are kept and sent, in order, once
     * it has.
     */
    public static final class Reporter {
        /**
         * Holds the codes reported while no WebView is attached, in report order; attach empties
         * it.
         */
        private final List<String> pending = new ArrayList<>();
        private WebView webView;

        public void report(String event) {
            if (webView == null) {
                pending.add(event);
            } else {
                send(event);
            }
        }

        /**
         * The page has loaded in the WebView: sends the kept codes and, from now on, each code as it
         * is reported.
         */
        public void attach(WebView webView) {
            // The WebView is set before the loop so that send has a target; after that, report
            // sends directly, so pending stays empty and a later attach only changes the target
            // view.
            this.webView = webView;
            for (String event : pending) {
                send(event);
            }
            pending.clear();
        }

        private void send(String event) {
            // JSONObject.quote turns the code into an escaped, quoted string literal, so the
            // script stays well formed; a code of play gives
            // playerInstance.trigger('mobile-sdk-lt', {"event": "play"});.
            WebViewUtils.evaluate(webView, "playerInstance.trigger('mobile-sdk-lt', {\"event\": "
                    + JSONObject.quote(event) + "});");
        }
    }
}
