/*
 * On each notifyProgress call, reads duration and position from the provider and forwards them
 * with the provider id to the dispatcher's setCues.
 */
package com.longtailvideo.jwplayer.core.timing;

import com.longtailvideo.jwplayer.core.PlayerApi;
import com.longtailvideo.jwplayer.core.providers.BaseProvider;

public final class ProgressNotifier extends BaseNotifier {
    protected final BaseProvider provider;
    private final PlayerApi dispatcher;
    
    public ProgressNotifier(PlayerApi dispatcher, BaseProvider provider) {
        this.dispatcher = dispatcher;
        this.provider = provider;
    }

    @Override
    public final void notifyProgress() {
        // Float division keeps fractions: 90500 becomes 90.5, not 90.
        float duration = provider.getDuration() / 1000f;
        float position = provider.getCurrentPosition() / 1000f;
        dispatcher.setCues(provider.getProviderId(), duration, position);
    }
}
