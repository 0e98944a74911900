package com.brabefen.bigrambo;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
