package com.calvevo.fengcc;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
