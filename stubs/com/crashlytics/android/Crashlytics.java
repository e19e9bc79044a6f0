// Stand-in for Crashlytics: a crash-report service, not rebuilt here. It reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
