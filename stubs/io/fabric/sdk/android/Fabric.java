// Stand-in for Fabric: starts no kit and records nothing.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    private static final Fabric instance = new Fabric();

    public static Fabric with(Context context, Crashlytics... kits) {
        return instance;
    }
}
