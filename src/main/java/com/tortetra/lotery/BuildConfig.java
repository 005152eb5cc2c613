package com.tortetra.lotery;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
