package com.longtailvideo.jwplayer.core.bridge;

import android.os.Handler;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.core.dispatch.EventDispatcher2;
import com.longtailvideo.jwplayer.core.events.ErrorRegistry;
import com.longtailvideo.jwplayer.core.events.EventConverter;
import com.longtailvideo.jwplayer.core.js.types.CodedErrorEvent;
import com.longtailvideo.jwplayer.core.js.types.ErrorEventType;
import com.longtailvideo.jwplayer.events.ErrorEvent;
import com.longtailvideo.jwplayer.events.Event;

public final class ErrorBridge extends EventBridge {
    public ErrorRegistry errorRegistry;

    public ErrorBridge(Handler handler, WebView webView, String objectName, EventConverter<ErrorEventType> parser, EventDispatcher2<ErrorEventType>[] listeners, ErrorRegistry errorRegistryParam) {
        super(handler, webView, objectName, ErrorEventType.class, parser, listeners);
        this.errorRegistry = errorRegistryParam;
    }

    /**
     * A coded error's exception is removed from the registry, so each registered exception is
     * attached to at most one event. Other events pass through unchanged.
     */
    private void dispatchError(ErrorEventType eventType, Event event) {
        if (event instanceof CodedErrorEvent) {
            CodedErrorEvent errorEvent = (CodedErrorEvent) event;
            // -1 means no exception was registered for this error
            Exception exception = errorEvent.exceptionId == -1 ? null : this.errorRegistry.exceptionsById.remove(Integer.valueOf(errorEvent.exceptionId));
            event = new ErrorEvent(errorEvent.getMessage(), exception);
        }
        super.dispatch(eventType, event);
    }

    /**
     * Errors raised natively never carry an exception.
     */
    public final void sendError(String error) {
        ErrorEvent errorEvent = new ErrorEvent(error, null);
        dispatchError(ErrorEventType.ERROR, errorEvent);
    }

    /**
     * Overrides the base dispatch so events arriving from JavaScript through onEvent also pass
     * through dispatchError.
     */
    @Override
    protected final void dispatch(Enum enumx, Event event) {
        ErrorEventType errorEventType = (ErrorEventType) enumx;
        dispatchError(errorEventType, event);
    }
}
