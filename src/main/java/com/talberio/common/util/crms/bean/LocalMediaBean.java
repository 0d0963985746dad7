package com.talberio.common.util.crms.bean;

/** A file handed to the CRMS upload; fileType 1 image, 2 video. */
public class LocalMediaBean {
    private int fileType;
    private LocalImageMediaBean localImageMedia;

    public int getFileType() { return fileType; }
    public void setFileType(int fileType) { this.fileType = fileType; }
    public LocalImageMediaBean getLocalImageMedia() { return localImageMedia; }
    public void setLocalImageMedia(LocalImageMediaBean localImageMedia) { this.localImageMedia = localImageMedia; }
}
