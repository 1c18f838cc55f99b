/*
 * Holds the details of one video as plain fields filled through setters, with no logic of its own.
 * Fields stay 0 or null until they are set.
 */
package com.melvaren.popupvideo.model;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * One video file of the media store: it travels in an Intent as part of a folder's list, so it is
 * Serializable; the thumbnail is not sent along.
 */
public class VideoItem implements Serializable {

    /**
     * id and folderName have setters but no getters in this class, so other code reading through
     * this API cannot get them back.
     */
    private int id;
    private long size;
    private int duration;
    private String fileName;
    private String path;
    private String folderPath;
    private String folderName;
    private int resumePosition;
    /**
     * Being transient, the thumbnail is skipped by Java serialization. Any copy read back from an
     * Intent extra returns null from getThumbnailBitmap.
     */
    private transient Bitmap thumbnailBitmap;

    public void setId(int id) {
        this.id = id;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public Bitmap getThumbnailBitmap() {
        return thumbnailBitmap;
    }

    public int getResumePosition() {
        return resumePosition;
    }

    public void setResumePosition(int resumePosition) {
        this.resumePosition = resumePosition;
    }
}
