package com.klinker.mmsconfig;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
