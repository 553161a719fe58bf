// Stand-in for the ExoPlayer 2 library type com.google.android.exoplayer2.upstream.HttpDataSource:
// the request properties an HTTP source sends.
package com.google.android.exoplayer2.upstream;

import java.util.HashMap;
import java.util.Map;

public interface HttpDataSource extends DataSource {

    final class RequestProperties {
        private final Map<String, String> properties = new HashMap<>();

        public synchronized void set(Map<String, String> properties) {
            this.properties.putAll(properties);
        }

        public synchronized Map<String, String> getSnapshot() {
            return new HashMap<>(properties);
        }
    }
}
