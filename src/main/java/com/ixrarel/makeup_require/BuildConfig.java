package com.ixrarel.makeup_require;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
