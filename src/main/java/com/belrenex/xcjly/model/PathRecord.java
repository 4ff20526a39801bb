package com.belrenex.xcjly.model;

/**
 * One recorded track, a row of table gjt_classify: its start time (ftime) and the time of its
 * latest point (etime), both epoch milliseconds as text.
 */
public class PathRecord {
    private int id;
    private String startTime;
    private String endTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
