/*
 * Wraps a single long timestamp, 0 until set, with a plain getter and setter.
 */
package model;

public class TimestampHolder {
    long timestamp;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void noopText(String text) {
    }

    public void noopLabel(String text) {
    }
}
