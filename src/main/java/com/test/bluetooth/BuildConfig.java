package com.test.bluetooth;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
