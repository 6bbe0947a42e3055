package com.valvirio.android_googleplay.dq1_gpmod;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
    }
    public static final class raw {
        public static final int retro1_res_en=0x7f030000;
    }
    public static final class string {
        public static final int CANCEL=0x7f040006;
        public static final int CLOSE_APP=0x7f040002;
        public static final int CLOSE_APP_TITLE=0x7f040001;
        public static final int CONNECTING=0x7f04000c;
        public static final int DOWNLOAD_DATA=0x7f040009;
        public static final int DOWNLOAD_ERROR=0x7f04000a;
        public static final int DOWNLOAD_START=0x7f040008;
        public static final int DOWNLOAD_TITLE=0x7f040007;
        public static final int ERROR=0x7f04000d;
        public static final int NO=0x7f040004;
        public static final int OK=0x7f040005;
        public static final int SAVE_ERROR=0x7f04000b;
        public static final int YES=0x7f040003;
        public static final int app_name=0x7f040000;
    }
}
