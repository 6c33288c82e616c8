package com.weldelin.tagyou;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
