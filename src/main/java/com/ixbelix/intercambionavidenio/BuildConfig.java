package com.ixbelix.intercambionavidenio;

/**
 * Build constants of the app (the version the update check and the ad unit choice read).
 */
public final class BuildConfig {
    public static final String VERSION_NAME = "3.0.11";

    private BuildConfig() {}
}
