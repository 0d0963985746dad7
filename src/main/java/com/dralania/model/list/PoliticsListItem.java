/*
 * Gson-filled model of one letter in a politics list, exposed read-only through IPoliticsListItem.
 * Fields are set by reflection from JSON keys of the same name, so renaming a field changes which
 * key it reads. Only selected can be changed after parsing.
 */
package com.dralania.model.list;

import com.dralania.model.IPoliticsListItem;

import java.util.List;

/** One letter in a politics list, as the server sends it; [selected] is the row's check state in "my mailbox". */
public class PoliticsListItem implements IPoliticsListItem {
    private long id;
    private int contentType;
    private String title;
    private String content;
    private String shareUrl;
    private String topFlag;
    private int operationStatus;
    private List<String> interactioninfoImageList;
    private String hitCount_format;
    private String commentCount_format;
    private String createTime;
    private List<PoliticstaskDtoList> politicstaskDtoList;
    /**
     * transient keeps Gson from reading or writing this field, so every parsed item starts
     * unselected and serializing an item leaves the flag out.
     */
    private transient boolean selected;

    @Override public long getId() { return id; }
    @Override public int getContentType() { return contentType; }
    @Override public String getTitle() { return title; }
    @Override public String getContent() { return content; }
    @Override public String getShareUrl() { return shareUrl; }
    @Override public String getTopFlag() { return topFlag; }
    @Override public int getOperationStatus() { return operationStatus; }
    @Override public List<String> getInteractioninfoImageList() { return interactioninfoImageList; }
    @Override public String getHitCount_format() { return hitCount_format; }
    @Override public String getCommentCount_format() { return commentCount_format; }
    @Override public String getCreateTime() { return createTime; }
    @Override public List<PoliticstaskDtoList> getPoliticstaskDtoList() { return politicstaskDtoList; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
