package com.meltavex.and10101;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
