package com.mellerel;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
