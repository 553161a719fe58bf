package com.longtailvideo.jwplayer.common;

public final class R {
    private R() {}

    public static final class attr {
        public static int jw_allow_cross_protocol_redirects = 0;
        public static int jw_autostart = 0;
        public static int jw_captions_backgroundColor = 0;
        public static int jw_captions_backgroundOpacity = 0;
        public static int jw_captions_color = 0;
        public static int jw_captions_edgeStyle = 0;
        public static int jw_captions_fontFamily = 0;
        public static int jw_captions_fontOpacity = 0;
        public static int jw_captions_fontSize = 0;
        public static int jw_captions_windowColor = 0;
        public static int jw_captions_windowOpacity = 0;
        public static int jw_controls = 0;
        public static int jw_display_description = 0;
        public static int jw_display_title = 0;
        public static int jw_file = 0;
        public static int jw_image = 0;
        public static int jw_logo_file = 0;
        public static int jw_logo_hide = 0;
        public static int jw_logo_link = 0;
        public static int jw_logo_margin = 0;
        public static int jw_logo_position = 0;
        public static int jw_mute = 0;
        public static int jw_nextUpDisplay = 0;
        public static int jw_nextUpOffset = 0;
        public static int jw_nextUpOffsetPercentage = 0;
        public static int jw_playlist_index = 0;
        public static int jw_preload = 0;
        public static int jw_related_autoplayMessage = 0;
        public static int jw_related_autoplayTimer = 0;
        public static int jw_related_displayMode = 0;
        public static int jw_related_file = 0;
        public static int jw_related_onClick = 0;
        public static int jw_related_onComplete = 0;
        public static int jw_repeat = 0;
        public static int jw_sharing_code = 0;
        public static int jw_sharing_heading = 0;
        public static int jw_sharing_link = 0;
        public static int jw_skin_controlbar_background = 0;
        public static int jw_skin_controlbar_icons = 0;
        public static int jw_skin_controlbar_iconsActive = 0;
        public static int jw_skin_controlbar_text = 0;
        public static int jw_skin_menus_background = 0;
        public static int jw_skin_menus_text = 0;
        public static int jw_skin_menus_textActive = 0;
        public static int jw_skin_name = 0;
        public static int jw_skin_timeslider_progress = 0;
        public static int jw_skin_timeslider_rail = 0;
        public static int jw_skin_tooltips_background = 0;
        public static int jw_skin_tooltips_text = 0;
        public static int jw_skin_url = 0;
        public static int jw_stretching = 0;

        private attr() {}
    }

    public static final class string {
        public static int invalid_key_edition = 0;
        public static int jw_error_bad_connection = 0;
        public static int jw_error_cant_load_player = 0;
        public static int jw_error_cant_play_video = 0;
        public static int jw_error_live_stream_down = 0;
        public static int jw_error_protected_content = 0;
        public static int jw_error_technical_error = 0;
        public static int license_contains_expiration = 0;
        public static int license_edition_not_valid_for_player = 0;
        public static int license_error = 0;
        public static int license_has_expired = 0;

        private string() {}
    }

    public static final class styleable {
        public static int[] JWPlayerView = new int[0];
        public static int JWPlayerView_jw_allow_cross_protocol_redirects = 0;
        public static int JWPlayerView_jw_autostart = 1;
        public static int JWPlayerView_jw_captions_backgroundColor = 2;
        public static int JWPlayerView_jw_captions_backgroundOpacity = 3;
        public static int JWPlayerView_jw_captions_color = 4;
        public static int JWPlayerView_jw_captions_edgeStyle = 5;
        public static int JWPlayerView_jw_captions_fontFamily = 6;
        public static int JWPlayerView_jw_captions_fontOpacity = 7;
        public static int JWPlayerView_jw_captions_fontSize = 8;
        public static int JWPlayerView_jw_captions_windowColor = 9;
        public static int JWPlayerView_jw_captions_windowOpacity = 10;
        public static int JWPlayerView_jw_controls = 11;
        public static int JWPlayerView_jw_display_description = 12;
        public static int JWPlayerView_jw_display_title = 13;
        public static int JWPlayerView_jw_file = 14;
        public static int JWPlayerView_jw_image = 15;
        public static int JWPlayerView_jw_logo_file = 16;
        public static int JWPlayerView_jw_logo_hide = 17;
        public static int JWPlayerView_jw_logo_link = 18;
        public static int JWPlayerView_jw_logo_margin = 19;
        public static int JWPlayerView_jw_logo_position = 20;
        public static int JWPlayerView_jw_mute = 21;
        public static int JWPlayerView_jw_nextUpDisplay = 22;
        public static int JWPlayerView_jw_nextUpOffset = 23;
        public static int JWPlayerView_jw_nextUpOffsetPercentage = 24;
        public static int JWPlayerView_jw_playlist_index = 25;
        public static int JWPlayerView_jw_preload = 26;
        public static int JWPlayerView_jw_related_autoplayMessage = 27;
        public static int JWPlayerView_jw_related_autoplayTimer = 28;
        public static int JWPlayerView_jw_related_displayMode = 29;
        public static int JWPlayerView_jw_related_file = 30;
        public static int JWPlayerView_jw_related_onClick = 31;
        public static int JWPlayerView_jw_related_onComplete = 32;
        public static int JWPlayerView_jw_repeat = 33;
        public static int JWPlayerView_jw_sharing_code = 34;
        public static int JWPlayerView_jw_sharing_heading = 35;
        public static int JWPlayerView_jw_sharing_link = 36;
        public static int JWPlayerView_jw_skin_controlbar_background = 37;
        public static int JWPlayerView_jw_skin_controlbar_icons = 38;
        public static int JWPlayerView_jw_skin_controlbar_iconsActive = 39;
        public static int JWPlayerView_jw_skin_controlbar_text = 40;
        public static int JWPlayerView_jw_skin_menus_background = 41;
        public static int JWPlayerView_jw_skin_menus_text = 42;
        public static int JWPlayerView_jw_skin_menus_textActive = 43;
        public static int JWPlayerView_jw_skin_name = 44;
        public static int JWPlayerView_jw_skin_timeslider_progress = 45;
        public static int JWPlayerView_jw_skin_timeslider_rail = 46;
        public static int JWPlayerView_jw_skin_tooltips_background = 47;
        public static int JWPlayerView_jw_skin_tooltips_text = 48;
        public static int JWPlayerView_jw_skin_url = 49;
        public static int JWPlayerView_jw_stretching = 50;

        private styleable() {}
    }
}
