// Stand-in for Fabric's Crashlytics kit: reports no crash.
package com.crashlytics.android;

public class Crashlytics {
}
