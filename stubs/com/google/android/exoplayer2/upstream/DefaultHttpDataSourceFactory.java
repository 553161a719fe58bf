// Stand-in for the ExoPlayer 2 library type
// com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory: makes HTTP sources with
// one user agent and default request properties (the stand-in sends no request, so it keeps no
// timeouts or redirect rule).
package com.google.android.exoplayer2.upstream;

import java.util.Map;

public final class DefaultHttpDataSourceFactory implements DataSource.Factory {
    public final String userAgent;
    private final HttpDataSource.RequestProperties defaultRequestProperties = new HttpDataSource.RequestProperties();

    public DefaultHttpDataSourceFactory(String userAgent, TransferListener listener, int connectTimeoutMillis,
                                        int readTimeoutMillis, boolean allowCrossProtocolRedirects) {
        this.userAgent = userAgent;
    }

    public HttpDataSource.RequestProperties getDefaultRequestProperties() {
        return defaultRequestProperties;
    }

    @Override
    public HttpDataSource createDataSource() {
        final Map<String, String> requestProperties = defaultRequestProperties.getSnapshot();
        // Returns a holder of this factory and a copy of the default properties, where ExoPlayer
        // returns a DefaultHttpDataSource.
        return new HttpSource(this, requestProperties);
    }

    /**
     * An HTTP source as made by this factory: it holds what a request would send.
     */
    public static final class HttpSource implements HttpDataSource {
        public final DefaultHttpDataSourceFactory factory;
        public final Map<String, String> requestProperties;

        HttpSource(DefaultHttpDataSourceFactory factory, Map<String, String> requestProperties) {
            this.factory = factory;
            this.requestProperties = requestProperties;
        }
    }
}
