// Stand-in for Fabric, which starts Crashlytics: a crash-report service, not rebuilt here.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Object... kits) {
    }
}
