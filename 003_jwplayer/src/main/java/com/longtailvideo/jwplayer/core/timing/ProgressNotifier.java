package com.longtailvideo.jwplayer.core.timing;

import com.longtailvideo.jwplayer.core.PlayerApi;
import com.longtailvideo.jwplayer.core.providers.BaseProvider;

public final class ProgressNotifier extends BaseNotifier {
    protected final BaseProvider mediaInfo;
    private final PlayerApi dispatcher;
    
    public ProgressNotifier(PlayerApi dispatcher, BaseProvider mediaInfo) {
        this.dispatcher = dispatcher;
        this.mediaInfo = mediaInfo;
    }

    @Override
    public final void notifyProgress() {
        // Both values are divided by 1000 before setCues, so 90500 becomes 90.5.
        float duration = mediaInfo.getDuration() / 1000f;
        float position = mediaInfo.getCurrentPosition() / 1000f;
        dispatcher.setCues(mediaInfo.getProviderId(), duration, position);
    }
}
