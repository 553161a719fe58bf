// Stand-in for the ExoPlayer 2 library type com.google.android.exoplayer2.upstream.HttpDataSource:
// the request properties an HTTP source sends and the failures of an HTTP request.
package com.google.android.exoplayer2.upstream;

import java.io.IOException;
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

    class HttpDataSourceException extends IOException {
        public HttpDataSourceException(String message) {
            super(message);
        }
    }

    /**
     * The server answered with a response code outside 2xx.
     */
    final class InvalidResponseCodeException extends HttpDataSourceException {
        public InvalidResponseCodeException(int responseCode) {
            // The code is kept only in the message; ExoPlayer's exception also keeps it in a
            // responseCode field.
            super("Response code: " + responseCode);
        }
    }
}
