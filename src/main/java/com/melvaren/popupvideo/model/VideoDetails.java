/*
 * Plain holder for one video's size, file name, format, location, resolution and duration, each
 * kept as a string exactly as set, so any formatting or units come from the caller. No constructor
 * sets them, so each getter returns null until its setter has been called.
 */
package com.melvaren.popupvideo.model;

public class VideoDetails {

    private String size;
    private String fileName;
    private String format;
    private String location;
    private String resolution;
    private String duration;

    public String getDuration() {
        return duration;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFormat() {
        return format;
    }

    public String getLocation() {
        return location;
    }

    public String getResolution() {
        return resolution;
    }

    public String getSize()
    {
        return size;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }
    public void setSize(String size) {
        this.size = size;
    }
}
