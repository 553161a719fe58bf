/*
 * Sends page-level JavaScript through the shared EventSender for UI work: opening the related and
 * sharing plugins, hiding or showing control-bar parts, suppressing captions, and firing player
 * events through jwTriggerEvent. getApi exposes the command-level JsBridge built on the same
 * executor. Arguments are inserted raw by String.format, so event names and objects must already
 * be JavaScript expressions. Some scripts depend on page state left by others.
 * triggerStateBuffering declares oldState, which triggerStateChange later reads, so it must run
 * first. addCaptionsHider and removeCaptionsHider agree on the 'captions-hider' element id.
 */
package com.longtailvideo.jwplayer.core;

public final class UiScriptBridge implements ScriptBridge {
    private final EventSender executor;
    private final JsBridge api;

    private static final String[] PLUGIN_EVENTS = { "open", "close", "play" };

    /**
     * These scripts add or remove the shared 'force-controls-off' class. The null check keeps them
     * from throwing when the element is not in the page yet.
     */
    private static final String HIDE_CONTROLBAR_SCRIPT =
            "var controls = document.querySelector('.jw-controlbar'); if (controls){controls.classList.add('force-controls-off');}";
    private static final String SHOW_CONTROLBAR_SCRIPT =
            "var controls = document.querySelector('.jw-controlbar'); if (controls){controls.classList.remove('force-controls-off');}";
    private static final String HIDE_BUFFER_ICON_SCRIPT =
            "var buffer = document.querySelector('.jw-svg-icon-buffer'); if(buffer){buffer.classList.add('force-controls-off');}";
    private static final String SHOW_BUFFER_ICON_SCRIPT =
            "var buffer = document.querySelector('.jw-svg-icon-buffer'); if(buffer){buffer.classList.remove('force-controls-off');}";

    public UiScriptBridge(EventSender executor, JsBridge api) {
        this.executor = executor;
        this.api = api;
    }

    @Override
    public final JsBridge getApi() {
        return api;
    }

    @Override
    public final void setRelatedOpen(boolean opened) {
        // For example, true produces "relatedPlugin.open();". The getPlugin check makes this a
        // no-op when the plugin is not loaded.
        String action = opened ? "open" : "close";
        String format = "var relatedPlugin = playerInstance.getPlugin('related');" +
                "if (relatedPlugin) relatedPlugin.%s();";
        executor.evaluateScript(String.format(format, action));
    }

    @Override
    public final void setSharingOpen(boolean opened) {
        String action = opened ? "open" : "close";
        String format = "var sharingPlugin = playerInstance.getPlugin('sharing');" +
                "if (sharingPlugin) sharingPlugin.%s();";
        executor.evaluateScript(String.format(format, action));
    }

    @Override
    public final void setFullscreenButtonVisible(boolean visible) {
        // An empty display value drops the inline style so the stylesheet decides again, while
        // "none" hides the icon.
        String displayStyle = visible ? "" : "none";
        executor.evaluateScript(String.format(
                "document.querySelector('.jw-controlbar .jw-icon-fullscreen').style.display = '%s';"
                , displayStyle));
    }

    @Override
    public final void triggerStateBuffering(String providerId) {
        // This records the current state in oldState before announcing BUFFERING, so a later
        // triggerStateChange can restore it. providerId lands inside single quotes.
        String format = "var oldState = playerInstance.getState();" +
                "jwTriggerEvent('stateChange', '%s', 'states.BUFFERING');";
        executor.evaluateScript(String.format(format, providerId));
    }

    @Override
    public final void triggerStateChange(String providerId) {
        // The inner template is passed as an argument, so its %s survives the first format and is
        // filled with providerId on the next line. For example, oldState 'playing' emits
        // states.PLAYING. A state of 'buffering' emits nothing.
        String format = String.format("if (oldState !== 'buffering') { %s }",
                "jwTriggerEvent('stateChange', '%s', 'states.' + oldState.toUpperCase());");
        executor.evaluateScript(String.format(format, providerId));
    }

    @Override
    public final void hideCaptionsButton() {
       executor.evaluateScript("document.querySelector('.jw-controlbar .jw-icon-cc').style.display = 'none';");
    }

    @Override
    public final void resetTrackLists() {
        // The event names are quoted here because send inserts them raw. Each list is reset to
        // empty with 0 as the third argument.
        send("'qualityLevels'", "[]", "0");
        send("'audioTracks'", "[]", "0");
    }

    @Override
    public final void removeCaptionsHider() {
        String script = "var styleEl = document.getElementById('captions-hider');" +
                "if (styleEl != undefined) { document.head.removeChild(styleEl); }";
        executor.evaluateScript(script);
    }

    @Override
    public final void setControlsForced(boolean force) {
        // A true value hides the control bar by adding the class, and false removes it.
        executor.evaluateScript(force ? HIDE_CONTROLBAR_SCRIPT : SHOW_CONTROLBAR_SCRIPT);
    }

    @Override
    public final void setBufferIconForced(boolean force) {
        executor.evaluateScript(force ? SHOW_BUFFER_ICON_SCRIPT : HIDE_BUFFER_ICON_SCRIPT);
    }


    @Override
    public final void addCaptionsHider() {
        // The id check means repeated calls create only one style element. Its single rule hides
        // enabled captions until removeCaptionsHider deletes the element.
        executor.evaluateScript("if (document.getElementById('captions-hider') == undefined) { " +
                " var styleEl = document.createElement('style');" +
                "  styleEl.id = 'captions-hider';" +
                "  document.head.appendChild(styleEl);" +
                "  styleEl.sheet.insertRule('.jw-captions.jw-captions-enabled { display: none; }', 0);" +
            "}");
    }

    @Override
    public final void setControlBarVisible(boolean visible) {
        // An empty value clears every inline style on the control bar, while false writes
        // "display: table".
        String viewStyle = visible ? "" : "display: table";
        executor.evaluateScript(String.format(
                "document.querySelector('.jw-controlbar').setAttribute('style', '%s');", viewStyle));
    }

    @Override
    public final void setPreviewVisible(boolean visible) {
        String displayStyle = visible ? "" : "block";
        executor.evaluateScript(String.format(
                "document.querySelector('.jw-preview').style.display = '%s';", displayStyle));
    }

    @Override
    public final void send(String name, String eventObject) {
        // The send overloads differ only in how many raw arguments follow the name and event
        // object.
        String script = String.format("jwTriggerEvent(%s, %s);", name, eventObject);
        executor.evaluateScript(script);
    }

    @Override
    public final void send(String name, String eventObject, String arg) {
        String script = String.format("jwTriggerEvent(%s, %s, %s);", name, eventObject, arg);
        executor.evaluateScript(script);
    }

    @Override
    public final void send(String name, String eventObject, String arg1, String arg2) {
        String script =
                String.format("jwTriggerEvent(%s, %s, %s, %s);", name, eventObject, arg1, arg2);
        executor.evaluateScript(script);
    }

    @Override
    public final void send(
            String name, String eventObject, String arg1, String arg2, String arg3) {
        String script =
                String.format("jwTriggerEvent(%s, %s, %s, %s, %s);", name, eventObject, arg1, arg2
                        , arg3);
        executor.evaluateScript(script);
    }
}
