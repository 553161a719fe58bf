package com.longtailvideo.jwplayer;

import android.app.ActionBar;
import android.app.Activity;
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.events.FullscreenEvent;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

/**
 * AndroidX fragment class to host a {@link JWPlayerView}
 * <p>
 * To create this class with your own player configuration programmatically:
 * JWPlayerSupportFragment playerFragment = JWPlayerSupportFragment.newInstance(playerConfig);
 * getSupportFragmentManager().beginTransaction()
 * .add(R.id.fragment_container, playerFragment)
 * .commit();
 * <p>
 * To create this class via an XML inflater:
 * ViewGroup container = (ViewGroup) findViewById(R.id.fragment_container);
 * View v = inflater.inflate(R.layout.fragment, container, false);
 */
public class JWPlayerSupportFragment extends Fragment implements
        VideoPlayerEvents.OnFullscreenListener {

    private JWPlayerView player;
    private PlayerConfig config;

    private boolean fullscreenOnDeviceRotate = true;

    public static JWPlayerSupportFragment newInstance() {
        return new JWPlayerSupportFragment();
    }

    /**
     * config must be non-null. Its string form goes into the arguments Bundle, which the framework
     * keeps across recreation. onCreate parses it back with PlayerConfig.parseJson.
     */
    public static JWPlayerSupportFragment newInstance(PlayerConfig config) {
        JWPlayerSupportFragment fragment = newInstance();
        Bundle args = new Bundle();
        args.putString("PLAYER_CONFIG", config.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);
        // Reads the JWPlayerView XML attributes declared on the fragment tag. They are used only
        // when no arguments were set.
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

        FragmentActivity activity = getActivity();
        // Config priority: arguments from newInstance(config), then the inflated XML config, then
        // a default config.
        if (getArguments() != null) {
            String configString = getArguments().getString("PLAYER_CONFIG");
            PlayerConfig config = PlayerConfig.parseJson(configString);
            player = new JWPlayerView(activity, config);
        } else if (config != null) {
            player = new JWPlayerView(activity, config);
            // Cleared after use so onActivityCreated skips setup for this path.
            config = null;
        } else {
            player = new JWPlayerView(activity, new PlayerConfig.Builder().build());
        }

        // Lets the fragment hide or show the action bar when the player toggles fullscreen.
        player.addOnFullscreenListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // config is non-null here if onInflate set it after onCreate, as when the framework
        // recreates the fragment from its layout, or if arguments also existed. Only without
        // arguments does the XML config set the player up again: the arguments' config comes first.
        if (config != null && getArguments() == null) {
            player.setup(config);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Hands back the player built in onCreate; onCreate must run first.
        setHasOptionsMenu(true);
        return player;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape means fullscreen, any other orientation means not. The framework calls this
        // only if the activity declares it handles the change; otherwise the fragment is rebuilt.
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
        // The player is shut down before the fragment's own pause, stop and destroy, the mirror of
        // start and resume.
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
        // The native action bar is tried first. The AppCompat support bar is used only when there
        // is no native one, and with neither present nothing happens.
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
