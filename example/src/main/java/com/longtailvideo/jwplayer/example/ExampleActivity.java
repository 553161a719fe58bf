/*
 * Puts one player view into an activity's lifecycle and drives a scripted run through listeners
 * alone: the ready listener starts play, the time listener pauses once past three seconds, and the
 * pause listener seeks near the end and plays again. Two fields carry state between time events,
 * and the lifecycle methods pass onResume, onPause and onDestroy on to the view. Everything
 * printed goes to the log under TAG, where ExampleRunTest reads it.
 */
package com.longtailvideo.jwplayer.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.Arrays;

/**
 * The library as an app embeds it: a JWPlayerView made from a PlayerConfig with a two-item
 * playlist fills the screen, and listeners print the events the player reports. Once set up, the
 * player plays; after three seconds it pauses, seeks to two seconds before the end of the first
 * item and plays on into the second item.
 *
 * The player sets up only for a licence key whose edition the web player reports as valid; the
 * example's runner (ExampleRunTest) reports that edition for the page itself.
 */
public class ExampleActivity extends Activity {
    /**
     * ExampleRunTest reads the log by this tag, so it does not report lines logged under any other
     * tag.
     */
    public static final String TAG = "Example";
    /**
     * Public so that ExampleRunTest can describe the media at these URLs before the activity
     * starts.
     */
    public static final String FIRST = "https://media.example/first.mp4";
    public static final String SECOND = "https://media.example/second.mp4";

    private JWPlayerView mPlayerView;
    /**
     * The whole second last printed; -1 lets the first time event, at second 0, print.
     */
    private int mLastSecond = -1;
    /**
     * Set before pause() is called; without it every later time event at 3 seconds or more would
     * pause again.
     */
    private boolean mPausedOnce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlayerConfig config = new PlayerConfig.Builder().playlist(Arrays.asList(
                new PlaylistItem.Builder().title("First").file(FIRST).build(),
                new PlaylistItem.Builder().title("Second").file(SECOND).build())).build();
        mPlayerView = new JWPlayerView(this, config);
        setContentView(mPlayerView);

        mPlayerView.addOnSetupErrorListener(event -> print("setupError: " + event.getMessage()));
        mPlayerView.addOnErrorListener(event -> print("error: " + event.getMessage()));
        mPlayerView.addOnReadyListener(event -> {
            print("ready");
            // Play starts as soon as setup reports ready; nothing else in this class starts it
            // first.
            mPlayerView.play();
        });
        mPlayerView.addOnPlaylistListener(event -> print("playlist: " + event.getPlaylist().size() + " items"));
        mPlayerView.addOnPlaylistItemListener(event -> print("playlistItem: " + event.getIndex()
                + " " + event.getPlaylistItem().getTitle()));
        mPlayerView.addOnPlayListener(event -> print("play (was " + event.getOldState() + ")"));
        mPlayerView.addOnTimeListener(event -> {
            // One line a second
            if ((int) event.getPosition() != mLastSecond) {
                mLastSecond = (int) event.getPosition();
                print("time: " + event.getPosition() + " of " + event.getDuration());
            }
            if (event.getPosition() >= 3 && !mPausedOnce) {
                mPausedOnce = true;
                mPlayerView.pause();
            }
        });
        mPlayerView.addOnPauseListener(event -> {
            print("pause (was " + event.getOldState() + ")");
            // Any pause event, not only the one the time listener causes, seeks to two seconds
            // before getDuration(), e.g. 58 for a duration of 60, and plays on from there.
            mPlayerView.seek(mPlayerView.getDuration() - 2);
            mPlayerView.play();
        });
        mPlayerView.addOnSeekListener(event -> print("seek: " + event.getPosition() + " to " + event.getOffset()));
        mPlayerView.addOnCompleteListener(event -> print("complete"));
        mPlayerView.addOnPlaylistCompleteListener(event -> print("playlistComplete"));
    }

    /**
     * Logs at info level under TAG, which Robolectric's ShadowLog keeps for the runner to read
     * back.
     */
    private static void print(String line) {
        Log.i(TAG, line);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The view is resumed after the activity's own onResume.
        mPlayerView.onResume();
    }

    @Override
    protected void onPause() {
        // The view is paused before the activity's own onPause runs, and likewise destroyed before
        // its onDestroy below.
        mPlayerView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mPlayerView.onDestroy();
        super.onDestroy();
    }
}
