package com.example.androidffmpeg;

import com.evnonex.videomergedcfj.R;

public final class R$layout {
    public static final int activity_main = R.layout.activity_main;
}
