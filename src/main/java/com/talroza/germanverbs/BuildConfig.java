package com.talroza.germanverbs;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
