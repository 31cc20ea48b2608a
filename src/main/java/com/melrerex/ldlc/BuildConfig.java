package com.melrerex.ldlc;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
