/*
 * Builds the full set of event bridges for one WebView, together with two parallel sets of
 * dispatchers that feed them. For each of sixteen event categories, createHandlers creates an A
 * and a B dispatcher. It passes the pair, a category name string and a freshly built converter to
 * an EventHandlerBinder method and keeps the bridge that comes back. The bridges are gathered into
 * a HandlerRegistry, which also lists them in a fixed order; every A dispatcher goes into one
 * StateSet and every B dispatcher into another. The three objects are returned together in a
 * HandlerBundle, and no static field is written, so each call builds new dispatchers and
 * converters.
 */
package com.longtailvideo.jwplayer.core.events;

import android.webkit.WebView;

import com.longtailvideo.jwplayer.core.bridge.ControlBarBridge;
import com.longtailvideo.jwplayer.core.bridge.ErrorBridge;
import com.longtailvideo.jwplayer.core.bridge.EventBridge;
import com.longtailvideo.jwplayer.core.bridge.EventHandler;
import com.longtailvideo.jwplayer.core.bridge.MediaTrackHolder;
import com.longtailvideo.jwplayer.core.bridge.MetaBridge;
import com.longtailvideo.jwplayer.core.dispatch.AdEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.AudioEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.BufferEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.CaptionsEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.FullscreenEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.LevelsEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.MetaEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.MuteEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.PlaybackEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.PlaylistEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.ReadyEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.RelatedEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.SeekEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.SharingEventDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.ViewableEventDispatcher;
import com.longtailvideo.jwplayer.core.events.types.AdvertisingEvent;
import com.longtailvideo.jwplayer.core.events.types.AudioEvent;
import com.longtailvideo.jwplayer.core.events.types.BufferEventType;
import com.longtailvideo.jwplayer.core.events.types.CaptionsEvent;
import com.longtailvideo.jwplayer.core.events.types.FullscreenEventType;
import com.longtailvideo.jwplayer.core.events.types.ReadyEventType;
import com.longtailvideo.jwplayer.core.events.types.MuteEventType;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.core.events.types.RelatedEventType;
import com.longtailvideo.jwplayer.core.events.types.SeekEventType;
import com.longtailvideo.jwplayer.core.events.types.SharingEventType;
import com.longtailvideo.jwplayer.core.events.types.ViewableEventType;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state of its own: its one method is static and its nested classes are holders built
 * from final fields.
 */
public final class EventHandlerFactory {
    /**
     * Keeps each of the sixteen bridges built by createHandlers under a named final field, and the
     * same references again in handlerList so they can also be walked as EventHandler values.
     */
    public static final class HandlerRegistry {

        public final EventBridge<AdvertisingEvent> advertising;
        public final EventBridge<PlaylistEventType> playlist;
        /**
         * Unlike its neighbours this is an ErrorBridge, matching the playback bind overload that
         * also takes an ErrorRegistry.
         */
        public final ErrorBridge playback;
        public final EventBridge<AudioEvent> audio;
        public final EventBridge<BufferEventType> buffer;
        public final EventBridge<CaptionsEvent> captions;
        /**
         * controls, metadata and quality have their own bridge types, each returned by a different
         * binder call: a bind overload without an element class, bindMeta and bindMediaTracks.
         */
        public final ControlBarBridge controls;
        public final MetaBridge metadata;
        public final MediaTrackHolder quality;
        public final EventBridge<RelatedEventType> related;
        public final EventBridge<SharingEventType> sharing;
        public final EventBridge<SeekEventType> seek;
        public final EventBridge<ViewableEventType> viewability;
        public final EventBridge<MuteEventType> volume;
        public final EventBridge<ReadyEventType> general;
        public final EventBridge<FullscreenEventType> resize;

        /**
         * Every bridge type stored here must be assignable to EventHandler, or the adds in the
         * constructor will not compile; the list order is the constructor's add order, not
         * anything sorted.
         */
        public final List<EventHandler> handlerList;

        /**
         * Several parameters share the EventBridge type, but their generic arguments differ, so
         * swapping two of them is caught by the compiler. Nothing checks for null, and a null
         * argument lands in both its field and handlerList.
         */
        public HandlerRegistry(final EventBridge<AdvertisingEvent> advertising,
                        final EventBridge<PlaylistEventType> playlist,
                        final ErrorBridge playback,
                        final EventBridge<AudioEvent> audio,
                        final EventBridge<BufferEventType> buffer,
                        final EventBridge<CaptionsEvent> captions,
                        final ControlBarBridge controls,
                        final MetaBridge metadata,
                        final MediaTrackHolder quality,
                        final EventBridge<RelatedEventType> related,
                        final EventBridge<SharingEventType> sharing,
                        final EventBridge<SeekEventType> seek,
                        final EventBridge<ViewableEventType> viewability,
                        final EventBridge<MuteEventType> volume,
                        final EventBridge<ReadyEventType> general,
                        final EventBridge<FullscreenEventType> resize) {

            this.advertising = advertising;
            this.playlist = playlist;
            this.playback = playback;
            this.audio = audio;
            this.buffer = buffer;
            this.captions = captions;
            this.controls = controls;
            this.metadata = metadata;
            this.quality = quality;
            this.related = related;
            this.sharing = sharing;
            this.seek = seek;
            this.viewability = viewability;
            this.volume = volume;
            this.general = general;
            this.resize = resize;

            // The list is built locally and only then published through the final field; it is an
            // ordinary ArrayList, so adding or removing entries through handlerList leaves the
            // named fields unchanged.
            List<EventHandler> handlerList = new ArrayList<>();
            handlerList.add(advertising);
            handlerList.add(playlist);
            handlerList.add(playback);
            handlerList.add(audio);
            handlerList.add(buffer);
            handlerList.add(captions);
            handlerList.add(controls);
            handlerList.add(metadata);
            handlerList.add(quality);
            handlerList.add(related);
            handlerList.add(sharing);
            handlerList.add(seek);
            handlerList.add(viewability);
            handlerList.add(volume);
            handlerList.add(general);
            handlerList.add(resize);
            this.handlerList = handlerList;
        }

    }

    /**
     * Groups one dispatcher per category; createHandlers builds two of these, one from every A
     * dispatcher and one from every B dispatcher.
     */
    public static final class StateSet {

        public final AdEventDispatcher advertisingState;
        public final PlaylistEventDispatcher playlistState;
        public final PlaybackEventDispatcher playbackState;
        public final AudioEventDispatcher audioState;
        public final BufferEventDispatcher bufferState;
        public final CaptionsEventDispatcher captionsState;
        public final ControlsEventDispatcher controlsState;
        public final MetaEventDispatcher metadataState;
        public final ReadyEventDispatcher generalState;
        public final LevelsEventDispatcher qualityState;
        public final MuteEventDispatcher volumeState;
        public final SeekEventDispatcher seekState;
        public final RelatedEventDispatcher relatedState;
        public final ViewableEventDispatcher viewabilityState;
        public final FullscreenEventDispatcher resizeState;
        public final SharingEventDispatcher sharingState;

        /**
         * Parameter order differs from field order (generalState, for example, is the fifteenth
         * parameter but the ninth field), so callers must follow this signature. All sixteen
         * parameter types are distinct, so a misplaced argument fails to compile rather than
         * mixing categories.
         */
        public StateSet(final AdEventDispatcher advertisingState,
                 final PlaylistEventDispatcher playlistState,
                 final PlaybackEventDispatcher playbackState,
                 final AudioEventDispatcher audioState,
                 final BufferEventDispatcher bufferState,
                 final CaptionsEventDispatcher captionsState,
                 final ControlsEventDispatcher controlsState,
                 final MetaEventDispatcher metadataState,
                 final LevelsEventDispatcher qualityState,
                 final RelatedEventDispatcher relatedState,
                 final SharingEventDispatcher sharingState,
                 final SeekEventDispatcher seekState,
                 final ViewableEventDispatcher viewabilityState,
                 final MuteEventDispatcher volumeState,
                 final ReadyEventDispatcher generalState,
                 final FullscreenEventDispatcher resizeState) {
            // Each assignment copies its like-named parameter, so the order of these lines has no
            // effect.
            this.advertisingState = advertisingState;
            this.playlistState = playlistState;
            this.playbackState = playbackState;
            this.audioState = audioState;
            this.bufferState = bufferState;
            this.captionsState = captionsState;
            this.controlsState = controlsState;
            this.metadataState = metadataState;
            this.generalState = generalState;
            this.qualityState = qualityState;
            this.volumeState = volumeState;
            this.seekState = seekState;
            this.relatedState = relatedState;
            this.viewabilityState = viewabilityState;
            this.resizeState = resizeState;
            this.sharingState = sharingState;
        }

    }

    /**
     * Construction order matters only where one dispatcher takes others: the playlist and ad
     * dispatchers must exist before the playback, metadata and seek dispatchers that receive them.
     * Each category's pair goes to the binder as a two-element array in A, B order, and the same
     * objects later fill stateSetA and stateSetB, so the StateSets share these instances with
     * whatever the binder keeps.
     */
    public static HandlerBundle createHandlers(final WebView webView) {

        // Every handler gets two dispatchers; the playback, metadata and seek ones read the first playlist and ad dispatchers
        AdEventDispatcher advertisingEventDispatcherA = new AdEventDispatcher();
        // Apart from the binder array, only stateSetB refers to this dispatcher, since no other
        // dispatcher is constructed from it; the same holds for playlistEventDispatcherB.
        AdEventDispatcher advertisingEventDispatcherB = new AdEventDispatcher();
        // Each of the sixteen binder calls in this method uses a different name string, alongside
        // its own converter and, for this overload, the event enum class.
        final EventBridge<AdvertisingEvent> advertising = EventHandlerBinder.bind(webView, "AdvertisingEventHandler", new AdEventFactory(), AdvertisingEvent.class, new AdEventDispatcher[]{advertisingEventDispatcherA, advertisingEventDispatcherB});

        PlaylistEventDispatcher playlistEventDispatcherA = new PlaylistEventDispatcher();
        PlaylistEventDispatcher playlistEventDispatcherB = new PlaylistEventDispatcher();
        final EventBridge<PlaylistEventType> playlist = EventHandlerBinder.bind(webView, "PlaylistEventHandler", new PlaylistEventConverter(), PlaylistEventType.class, new PlaylistEventDispatcher[]{playlistEventDispatcherA, playlistEventDispatcherB});

        PlaybackEventDispatcher playbackEventDispatcherA = new PlaybackEventDispatcher(playlistEventDispatcherA, advertisingEventDispatcherA);
        PlaybackEventDispatcher playbackEventDispatcherB = new PlaybackEventDispatcher(playlistEventDispatcherA, advertisingEventDispatcherA);
        PlaybackEventDispatcher[] playbackEventDispatchers = new PlaybackEventDispatcher[]{playbackEventDispatcherA, playbackEventDispatcherB};
        // A new ErrorRegistry per call; it is handed only to the playback bind and is not part of
        // the returned bundle.
        ErrorRegistry errorRegistry = new ErrorRegistry();
        // This overload takes no element class and returns an ErrorBridge; the dispatcher array is
        // built in a local first rather than inline.
        final ErrorBridge playback = EventHandlerBinder.bind(webView, "PlaybackEventHandler", new PlaybackEventConverter(), playbackEventDispatchers, errorRegistry);

        AudioEventDispatcher audioEventDispatcherA = new AudioEventDispatcher();
        AudioEventDispatcher audioEventDispatcherB = new AudioEventDispatcher();
        final EventBridge<AudioEvent> audio = EventHandlerBinder.bind(webView, "AudioEventHandler", new AudioTrackEventFactory(), AudioEvent.class, new AudioEventDispatcher[]{audioEventDispatcherA, audioEventDispatcherB});

        BufferEventDispatcher bufferEventDispatcherA = new BufferEventDispatcher();
        BufferEventDispatcher bufferEventDispatcherB = new BufferEventDispatcher();
        final EventBridge<BufferEventType> buffer = EventHandlerBinder.bind(webView, "BufferEventHandler", new BufferEventFactory(), BufferEventType.class, new BufferEventDispatcher[]{bufferEventDispatcherA, bufferEventDispatcherB});

        CaptionsEventDispatcher captionsEventDispatcherA = new CaptionsEventDispatcher();
        CaptionsEventDispatcher captionsEventDispatcherB = new CaptionsEventDispatcher();
        final EventBridge<CaptionsEvent> captions = EventHandlerBinder.bind(webView, "CaptionsEventHandler", new CaptionsEventFactory(), CaptionsEvent.class, new CaptionsEventDispatcher[]{captionsEventDispatcherA, captionsEventDispatcherB});

        ControlsEventDispatcher controlsEventDispatcherA = new ControlsEventDispatcher();
        ControlsEventDispatcher controlsEventDispatcherB = new ControlsEventDispatcher();
        // Another overload without an element class, here returning a ControlBarBridge.
        final ControlBarBridge controls = EventHandlerBinder.bind(webView, "ControlsEventHandler", new ControlsEventFactory(), new ControlsEventDispatcher[]{controlsEventDispatcherA, controlsEventDispatcherB});

        MetaEventDispatcher metaEventDispatcherA = new MetaEventDispatcher(playlistEventDispatcherA, advertisingEventDispatcherA);
        MetaEventDispatcher metaEventDispatcherB = new MetaEventDispatcher(playlistEventDispatcherA, advertisingEventDispatcherA);
        // bindMeta is a separate binder entry point that returns a MetaBridge rather than an
        // EventBridge.
        final MetaBridge metadata = EventHandlerBinder.bindMeta(webView, "MetadataEventHandler", new MetadataEventConverter(), new MetaEventDispatcher[]{metaEventDispatcherA, metaEventDispatcherB});

        LevelsEventDispatcher qualityEventDispatcherA = new LevelsEventDispatcher();
        LevelsEventDispatcher qualityEventDispatcherB = new LevelsEventDispatcher();
        // bindMediaTracks returns a MediaTrackHolder; it becomes the registry's quality field,
        // while this LevelsEventDispatcher pair becomes qualityState in the two StateSets.
        final MediaTrackHolder quality = EventHandlerBinder.bindMediaTracks(webView, "QualityEventHandler", new QualityEventParser(), new LevelsEventDispatcher[]{qualityEventDispatcherA, qualityEventDispatcherB});

        RelatedEventDispatcher relatedEventDispatcherA = new RelatedEventDispatcher();
        RelatedEventDispatcher relatedEventDispatcherB = new RelatedEventDispatcher();
        // Only the related and sharing calls pass a trailing string argument to bind, here
        // "related".
        final EventBridge<RelatedEventType> related = EventHandlerBinder.bind(webView, "RelatedEventHandler", new RelatedEventParser(), RelatedEventType.class, new RelatedEventDispatcher[]{relatedEventDispatcherA, relatedEventDispatcherB}, "related");

        SharingEventDispatcher sharingEventDispatcherA = new SharingEventDispatcher();
        SharingEventDispatcher sharingEventDispatcherB = new SharingEventDispatcher();
        // Same six-argument form as the related call, with "sharing" as the last argument.
        final EventBridge<SharingEventType> sharing = EventHandlerBinder.bind(webView, "SharingEventHandler", new SharingEventParser(), SharingEventType.class, new SharingEventDispatcher[]{sharingEventDispatcherA, sharingEventDispatcherB}, "sharing");

        SeekEventDispatcher seekEventDispatcherA = new SeekEventDispatcher(playlistEventDispatcherA, advertisingEventDispatcherA);
        SeekEventDispatcher seekEventDispatcherB = new SeekEventDispatcher(playlistEventDispatcherA, advertisingEventDispatcherA);
        final EventBridge<SeekEventType> seek = EventHandlerBinder.bind(webView, "SeekEventHandler", new SeekEventParser(), SeekEventType.class, new SeekEventDispatcher[]{seekEventDispatcherA, seekEventDispatcherB});

        ViewableEventDispatcher viewabilityEventDispatcherA = new ViewableEventDispatcher();
        ViewableEventDispatcher viewabilityEventDispatcherB = new ViewableEventDispatcher();
        final EventBridge<ViewableEventType> viewability = EventHandlerBinder.bind(webView, "ViewabilityEventHandler", new ViewableEventParser(), ViewableEventType.class, new ViewableEventDispatcher[]{viewabilityEventDispatcherA, viewabilityEventDispatcherB});

        MuteEventDispatcher muteEventDispatcherA = new MuteEventDispatcher();
        MuteEventDispatcher muteEventDispatcherB = new MuteEventDispatcher();
        final EventBridge<MuteEventType> volume = EventHandlerBinder.bind(webView, "VolumeEventHandler", new MuteEventParser(), MuteEventType.class, new MuteEventDispatcher[]{muteEventDispatcherA, muteEventDispatcherB});

        ReadyEventDispatcher readyEventDispatcherA = new ReadyEventDispatcher();
        ReadyEventDispatcher readyEventDispatcherB = new ReadyEventDispatcher();
        final EventBridge<ReadyEventType> general = EventHandlerBinder.bind(webView, "GeneralEventHandler", new GeneralEventConverter(), ReadyEventType.class, new ReadyEventDispatcher[]{readyEventDispatcherA, readyEventDispatcherB});

        FullscreenEventDispatcher resizeEventDispatcherA = new FullscreenEventDispatcher();
        FullscreenEventDispatcher resizeEventDispatcherB = new FullscreenEventDispatcher();
        final EventBridge<FullscreenEventType> resize = EventHandlerBinder.bind(webView, "ResizeEventHandler", new FullscreenEventParser(), FullscreenEventType.class, new FullscreenEventDispatcher[]{resizeEventDispatcherA, resizeEventDispatcherB});

        // Arguments follow HandlerRegistry's parameter order, which is also the order of its
        // handlerList.
        HandlerRegistry registry = new HandlerRegistry(
                advertising,
                playlist,
                playback,
                audio,
                buffer,
                captions,
                controls,
                metadata,
                quality,
                related,
                sharing,
                seek,
                viewability,
                volume,
                general,
                resize
        );

        // Collects every A dispatcher in StateSet's parameter order; each is the first element of
        // the array given to its binder call.
        StateSet stateSetA = new StateSet(
                advertisingEventDispatcherA,
                playlistEventDispatcherA,
                playbackEventDispatcherA,
                audioEventDispatcherA,
                bufferEventDispatcherA,
                captionsEventDispatcherA,
                controlsEventDispatcherA,
                metaEventDispatcherA,
                qualityEventDispatcherA,
                relatedEventDispatcherA,
                sharingEventDispatcherA,
                seekEventDispatcherA,
                viewabilityEventDispatcherA,
                muteEventDispatcherA,
                readyEventDispatcherA,
                resizeEventDispatcherA
        );

        // Same as above for the B dispatchers, the second elements of those arrays.
        StateSet stateSetB = new StateSet(
                advertisingEventDispatcherB,
                playlistEventDispatcherB,
                playbackEventDispatcherB,
                audioEventDispatcherB,
                bufferEventDispatcherB,
                captionsEventDispatcherB,
                controlsEventDispatcherB,
                metaEventDispatcherB,
                qualityEventDispatcherB,
                relatedEventDispatcherB,
                sharingEventDispatcherB,
                seekEventDispatcherB,
                viewabilityEventDispatcherB,
                muteEventDispatcherB,
                readyEventDispatcherB,
                resizeEventDispatcherB
        );

        // errorRegistry and the converters are not reachable through the bundle.
        return new HandlerBundle(registry, stateSetA, stateSetB);
    }

    /**
     * Pairs the registry with the two StateSets; the constructor stores the given references
     * directly without copying them.
     */
    public static final class HandlerBundle {
        public final HandlerRegistry handlers;
        public final StateSet firstStates;
        public final StateSet secondStates;
        public HandlerBundle(final HandlerRegistry handlers,
                      final StateSet firstStates,
                      final StateSet secondStates) {
            this.handlers = handlers;
            this.firstStates = firstStates;
            this.secondStates = secondStates;
        }
    }

}
