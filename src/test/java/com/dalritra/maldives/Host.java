package com.dalritra.maldives;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * The part of the Android host that Robolectric leaves out: a device creates the manifest's
 * providers when the app starts, so App Startup runs the initializers its meta-data lists.
 */
public final class Host {
    public static final String STARTUP_AUTHORITY = "com.dalritra.maldives.androidx-startup";

    public static void startApp() {
        // A new process starts App Startup afresh.
        ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
        Robolectric.setupContentProvider(InitializationProvider.class, STARTUP_AUTHORITY);
    }
}
