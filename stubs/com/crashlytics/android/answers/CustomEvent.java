// Stand-in for Fabric's Answers CustomEvent: an event that Answers does not record.
package com.crashlytics.android.answers;

public class CustomEvent {

    public CustomEvent(String eventName) {
    }
}
