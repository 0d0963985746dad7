/*
 * Read-only accessors for one letter in a politics list, so rows can be bound without depending on
 * the concrete model; PoliticsListItem implements them from the server's JSON fields.
 */
package com.dralania.model;

import com.dralania.model.list.PoliticstaskDtoList;

import java.util.List;

public interface IPoliticsListItem {
    int getContentType();
    long getId();
    String getTitle();
    String getContent();
    String getShareUrl();
    String getTopFlag();
    int getOperationStatus();
    List<String> getInteractioninfoImageList();
    String getHitCount_format();
    String getCommentCount_format();
    String getCreateTime();
    List<PoliticstaskDtoList> getPoliticstaskDtoList();
}
