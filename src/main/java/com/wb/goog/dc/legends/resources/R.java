package com.wb.goog.dc.legends.resources;

public final class R {
    public static final class xml {
        public static final int provider_paths = 2131099649;
    }
    public static final class style {
        public static final int Theme_Transparent = 2131361825;
    }
    public static final class mipmap {
        public static final int ic_launcher = 2130903040;
        public static final int ic_launcher_background = 2130903041;
        public static final int ic_launcher_foreground = 2130903042;
        public static final int ic_launcher_round = 2130903043;
    }
    public static final class drawable {
        public static final int dcl_app_notification = 2130837547;
        public static final int ic_stat_gcm = 2130837548;
    }
}
