package com.example.androidffmpeg;

public final class R {

    public static final class drawable {
        public static final int ic_launcher = 2130837658;
    }

    public static final class id {
        public static final int action_settings = 2131099784;
    }

    public static final class layout {
        public static final int activity_main = com.evnonex.videomergedcfj.R.layout.activity_main;
    }

    public static final class raw {
        public static final int ffmpeg = com.evnonex.videomergedcfj.R.raw.ffmpeg;
        public static final int ffmpeg_x86 = com.evnonex.videomergedcfj.R.raw.ffmpeg_x86;
    }
}
