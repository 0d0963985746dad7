package com.talberio.common.util.crms.bean;

import com.yoake.photo.manager.bean.Media;

/** One image row of a manuscript: the picked media, its upload state and the uploaded URL. */
public class LocalImageMediaBean {
    public enum Status { UPLOADING, COMPLETE, FAIL }

    private Media media;
    private Status status;
    private String fileUrl;
    private String describe;

    public Media getMedia() { return media; }
    public void setMedia(Media media) { this.media = media; }
    public Status getStatus() { return status; }
    public void setStatus(Status status) { this.status = status; }
    public String getFileUrl() { return fileUrl; }
    public void setFileUrl(String fileUrl) { this.fileUrl = fileUrl; }
    public String getDescribe() { return describe; }
    public void setDescribe(String describe) { this.describe = describe; }
}
