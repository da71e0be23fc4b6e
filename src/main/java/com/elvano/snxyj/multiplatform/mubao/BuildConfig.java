package com.elvano.snxyj.multiplatform.mubao;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
