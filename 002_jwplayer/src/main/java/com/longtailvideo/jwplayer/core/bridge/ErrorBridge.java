/*
 * Routes player error events through the EventBridge pipeline and replaces any CodedErrorEvent
 * with a plain ErrorEvent. That ErrorEvent carries the Exception taken by id from the shared
 * ErrorRegistry. Errors from JavaScript (through the overridden dispatch) and native ones (through
 * sendError) both pass through dispatchError, so listeners never receive a CodedErrorEvent.
 */
package com.longtailvideo.jwplayer.core.bridge;

import android.os.Handler;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.core.dispatch.EventDispatcher;
import com.longtailvideo.jwplayer.core.events.ErrorRegistry;
import com.longtailvideo.jwplayer.core.events.EventConverter;
import com.longtailvideo.jwplayer.core.events.CodedErrorEvent;
import com.longtailvideo.jwplayer.core.events.types.VideoPlayerEvent;
import com.longtailvideo.jwplayer.events.ErrorEvent;
import com.longtailvideo.jwplayer.events.Event;

public final class ErrorBridge extends EventBridge {
    /**
     * Holds the exceptions that coded errors point to; each coded error removes its entry by
     * exceptionId, so the same exception is not picked up a second time.
     */
    public ErrorRegistry errorRegistry;

    public ErrorBridge(Handler handler, WebView webView, String objectName, EventConverter<VideoPlayerEvent> parser, EventDispatcher<VideoPlayerEvent>[] listeners, ErrorRegistry errorRegistry) {
        super(handler, webView, objectName, VideoPlayerEvent.class, parser, listeners);
        this.errorRegistry = errorRegistry;
    }

    private void dispatchError(VideoPlayerEvent eventType, Event event) {
        if (event instanceof CodedErrorEvent) {
            CodedErrorEvent errorEvent = (CodedErrorEvent) event;
            // -1 means no exception was registered for this error
            Exception exception = errorEvent.exceptionId == -1 ? null : this.errorRegistry.errors.remove(errorEvent.exceptionId);
            event = new ErrorEvent(errorEvent.getMessage(), exception);
        }
        super.dispatch(eventType, event);
    }

    public final void sendError(String error) {
        ErrorEvent errorEvent = new ErrorEvent(error, null);
        // A native error has no exception, and since it is not a CodedErrorEvent, dispatchError
        // passes it on unchanged as ERROR.
        dispatchError(VideoPlayerEvent.ERROR, errorEvent);
    }

    @Override
    protected final void dispatch(Enum eventType, Event event) {
        // The cast holds because the constructor passes VideoPlayerEvent.class, so onEvent only
        // produces VideoPlayerEvent constants.
        VideoPlayerEvent errorEventType = (VideoPlayerEvent) eventType;
        dispatchError(errorEventType, event);
    }
}
