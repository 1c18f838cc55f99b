/*
 * Holds a folder's display name, path and media-file count for listing. Both constructors start
 * the count at 1, and the no-argument one also sets empty strings, so the getters return null only
 * if a setter is given null.
 */
package com.melvaren.popupvideo.model;

public class MediaFolder {

    private String displayName;
    private String path;
    private int numberOfMediaFiles;

    public MediaFolder() {
        setDisplayName("");
        setNumberOfMediaFiles(1);
        setPath("");
    }

    public MediaFolder(String displayName,String path)
    {
        setDisplayName(displayName);
        setNumberOfMediaFiles(1);
        setPath(path);
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getNumberOfMediaFiles() {
        return numberOfMediaFiles;
    }

    public void setNumberOfMediaFiles(int numberOfMediaFiles) {
        this.numberOfMediaFiles = numberOfMediaFiles;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
