package com.longtailvideo.jwplayer;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.events.FullscreenEvent;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

/**
 * Android fragment class to host a {@link JWPlayerView}
 * <p>
 * To create this class with your own player configuration programmatically:
 * JWPlayerFragment playerFragment = JWPlayerFragment.newInstance(playerConfig);
 * getFragmentManager().beginTransaction()
 * .add(R.id.fragment_container, playerFragment)
 * .commit();
 * <p>
 * To create this class via an XML inflater:
 * ViewGroup container = (ViewGroup) findViewById(R.id.fragment_container);
 * View v = inflater.inflate(R.layout.fragment, container, false);
 */
public class JWPlayerFragment extends Fragment implements VideoPlayerEvents.OnFullscreenListener {

    private JWPlayerView player;
    private PlayerConfig config;

    private boolean fullscreenOnDeviceRotate = true;

    public static JWPlayerFragment newInstance() {
        return new JWPlayerFragment();
    }

    /**
     * config must be non-null. It is stored as its string form in the arguments Bundle, and
     * onCreate rebuilds it with PlayerConfig.parseJson. This also happens when the framework
     * recreates the fragment from its arguments.
     */
    public static JWPlayerFragment newInstance(PlayerConfig config) {
        JWPlayerFragment fragment = newInstance();
        Bundle args = new Bundle();
        args.putString("PLAYER_CONFIG", config.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);
        // Reads the JWPlayerView XML attributes from the fragment tag. onCreate uses them when no
        // arguments were set.
        TypedArray a = activity.obtainStyledAttributes(attrs, R.styleable.JWPlayerView);
        config = new PlayerConfig.Builder(a).build();
        a.recycle();
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.JWPlayerView);
        config = new PlayerConfig.Builder(a).build();
        a.recycle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Activity activity = getActivity();
        // Config priority: arguments from newInstance(config), then the inflated XML config, then
        // a default config.
        if (getArguments() != null) {
            String configString = getArguments().getString("PLAYER_CONFIG");
            PlayerConfig config = PlayerConfig.parseJson(configString);
            player = new JWPlayerView(activity, config);
        } else if (config != null) {
            player = new JWPlayerView(activity, config);
            // Cleared once used, so onActivityCreated does not set up the player with it again.
            config = null;
        } else {
            player = new JWPlayerView(activity, new PlayerConfig.Builder().build());
        }

        // The fragment listens for its own player's fullscreen changes so it can hide or show the
        // action bar.
        player.addOnFullscreenListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // config is non-null here if onInflate set it after onCreate, as when the framework
        // recreates the fragment from its layout, or if arguments were also present. Only without
        // arguments does the XML config set the player up again: the arguments' config comes first.
        if (config != null && getArguments() == null) {
            player.setup(config);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Returns the view built in onCreate, so onCreate must have run before this.
        setHasOptionsMenu(true);
        return player;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape enters fullscreen and any other orientation leaves it. This is called only
        // when the activity handles configuration changes itself; otherwise the fragment is
        // recreated.
        if (fullscreenOnDeviceRotate) {
            boolean isFullscreen = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
            player.setFullscreen(isFullscreen, true);
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Set the behavior of the player when the device is rotated to use either player controlled
     * {@link JWPlayerView#setFullscreen(boolean, boolean)} or native Android rotation behaviors.
     *
     * @param fullscreenOnDeviceRotate <code>true</code> to enable player controlled full-screen
     *                                 on device rotation.
     *                                 <code>false</code> to use native Android rotation behaviors.
     */
    public void setFullscreenOnDeviceRotate(boolean fullscreenOnDeviceRotate) {
        this.fullscreenOnDeviceRotate = fullscreenOnDeviceRotate;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (player != null) {
            player.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            player.onResume();
        }
    }

    @Override
    public void onPause() {
        // The player is paused, stopped and destroyed before the fragment's own callbacks run.
        // This is the reverse of start and resume, where the fragment goes first.
        if (player != null) {
            player.onPause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        if (player != null) {
            player.onStop();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.onDestroy();
        }
        super.onDestroy();
    }

    public JWPlayerView getPlayer() {
        return player;
    }

    @Override
    public void onFullscreen(FullscreenEvent fullscreenEvent) {
        // The native action bar takes precedence. The AppCompat support bar is used only when
        // there is no native one. If neither exists, nothing changes.
        Activity activity = getActivity();
        boolean fullscreen = fullscreenEvent.getFullscreen();
        ActionBar actionBar;
        if ((actionBar = activity.getActionBar()) != null) {
            if (fullscreen) {
                actionBar.hide();
            } else {
                actionBar.show();
            }
        } else if (activity instanceof AppCompatActivity
                && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            if (fullscreen) {
                ((AppCompatActivity) activity).getSupportActionBar().hide();
            } else {
                ((AppCompatActivity) activity).getSupportActionBar().show();
            }
        }
    }
}
