/*
 * Holds timing data for one named run: start and end times, a duration and a running flag, with
 * the name starting as an empty string.
 */
package model;

public class StatsItem {
    long endTime;
    long startTime;
    /**
     * duration is stored on its own through setDuration and is never derived from startTime and
     * endTime here, so the caller keeps the three consistent.
     */
    long duration;
    boolean running;
    String name = "";

    public String getName() {
        return name;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isRunning() {
        return running;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
