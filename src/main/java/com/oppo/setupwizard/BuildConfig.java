package com.oppo.setupwizard;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
