package com.example.androidffmpeg;

import com.evnonex.videomergedcfj.R;

public final class R$raw {
    public static final int ffmpeg = R.raw.ffmpeg;
    public static final int ffmpeg_x86 = R.raw.ffmpeg_x86;
}
