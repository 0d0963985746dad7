/*
 * Holds the JSON reply of the multipart upload call, which Gson fills by reflection, matching each
 * JSON key to a field of the same name, case included, without going through the setters. The
 * outer object carries a message, a numeric state, a success flag and a list of DataDTO records;
 * keys missing from the reply leave Java defaults of null, 0 and false.
 */
package com.talberio.common.util.crms;

import java.util.List;

/**
 * Keys in the reply with no matching field are ignored, but a value of the wrong JSON type, such
 * as an object where a string is expected, fails parsing of the whole reply.
 */
public class CrmsUploadFileResult {

    private String message;
    /**
     * Being an int, a JSON value with a fraction or outside the int range fails parsing; Gson also
     * accepts a quoted number here.
     */
    private int state;
    /**
     * Read through isSuccess; it is false both when the server sends false and when the key is
     * absent, so the two cases cannot be told apart.
     */
    private boolean success;
    private List<DataDTO> data;

    /**
     * Returns null when the key is absent or null, so check before iterating.
     */
    public List<DataDTO> getData() {
        return data;
    }

    /**
     * Stores the list reference itself, so later changes to the passed list show through getData.
     */
    public void setData(List<DataDTO> data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * One record of the data list; its fields are filled the same way as the outer ones, and none
     * of them is checked or converted after parsing.
     */
    public static class DataDTO {

        /**
         * previewDomain and resourceUrl are kept as separate strings; nothing in this class joins
         * them.
         */
        private String previewDomain;
        private String resourceUrl;
        /**
         * addTime and modifyTime are kept as the raw text of the reply with no date parsing, so
         * any format the server sends passes through unchanged.
         */
        private String addTime;
        private String addUser;
        private String addUserId;
        private String addUserRealname;
        /**
         * The int flag and status fields keep whatever number the server sends; no range or set of
         * allowed values is checked here.
         */
        private int adminStatus;
        private String aiType;
        private int catalogId;
        private String catalogName;
        private String contentSourceId;
        private String description;
        private int editFlag;
        private int editStatus;
        private String eduAudioText;
        private String eduExtend;
        private String esKeyword;
        private int examineFlag;
        private String expectedUsername;
        private String extendinfo;
        /**
         * A long, so sizes above the int limit of 2147483647 bytes still parse.
         */
        private long fileSize;
        private String flowId;
        private int folderOrder;
        /**
         * id and resourceId are longs, unlike catalogId and parentId, which are ints and fail
         * parsing above 2147483647.
         */
        private long id;
        private int importStatus;
        private String keyFrame;
        private int lineStatus;
        private int maxRate;
        private String modifyTime;
        private String modifyUser;
        private int offline;
        private int ossFlag;
        private int parentId;
        private String prop1;
        private String prop2;
        private String prop3;
        private int pubStatus;
        private int pushFlag;
        private long resourceId;
        private String shortTitle;
        private String smartdata;
        private int sourceSystemId;
        private String srcUrl;
        private int status;
        private String stuff;
        private String tag;
        private String tenantid;
        private int thirdImportFlag;
        private String title;
        private int total;
        private int transcodeStatus;
        private int type;
        private String userFixName;
        private int workflowId;
        /**
         * With no element type given, Gson fills this list with its own map objects for JSON
         * objects and with Double for numbers, so callers must cast the elements.
         */
        private List<?> children;
        /**
         * Field order does not matter to Gson, which matches by name, so this field can sit after
         * the others.
         */
        private String storageId;

        public String getStorageId() {
            return storageId;
        }

        public void setStorageId(String storageId) {
            this.storageId = storageId;
        }

        public String getPreviewDomain() {
            return previewDomain;
        }

        public void setPreviewDomain(String previewDomain) {
            this.previewDomain = previewDomain;
        }

        public String getResourceUrl() {
            return resourceUrl;
        }

        public void setResourceUrl(String resourceUrl) {
            this.resourceUrl = resourceUrl;
        }

        public String getAddTime() {
            return addTime;
        }

        public void setAddTime(String addTime) {
            this.addTime = addTime;
        }

        public String getAddUser() {
            return addUser;
        }

        public void setAddUser(String addUser) {
            this.addUser = addUser;
        }

        public String getAddUserId() {
            return addUserId;
        }

        public void setAddUserId(String addUserId) {
            this.addUserId = addUserId;
        }

        public String getAddUserRealname() {
            return addUserRealname;
        }

        public void setAddUserRealname(String addUserRealname) {
            this.addUserRealname = addUserRealname;
        }

        public int getAdminStatus() {
            return adminStatus;
        }

        public void setAdminStatus(int adminStatus) {
            this.adminStatus = adminStatus;
        }

        public String getAiType() {
            return aiType;
        }

        public void setAiType(String aiType) {
            this.aiType = aiType;
        }

        public int getCatalogId() {
            return catalogId;
        }

        public void setCatalogId(int catalogId) {
            this.catalogId = catalogId;
        }

        public String getCatalogName() {
            return catalogName;
        }

        public void setCatalogName(String catalogName) {
            this.catalogName = catalogName;
        }

        /**
         * Returns the parsed list itself, not a copy, so changes made through it affect this
         * record.
         */
        public List<?> getChildren() {
            return children;
        }

        public void setChildren(List<?> children) {
            this.children = children;
        }

        public String getContentSourceId() {
            return contentSourceId;
        }

        public void setContentSourceId(String contentSourceId) {
            this.contentSourceId = contentSourceId;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getEditFlag() {
            return editFlag;
        }

        public void setEditFlag(int editFlag) {
            this.editFlag = editFlag;
        }

        public int getEditStatus() {
            return editStatus;
        }

        public void setEditStatus(int editStatus) {
            this.editStatus = editStatus;
        }

        public String getEduAudioText() {
            return eduAudioText;
        }

        public void setEduAudioText(String eduAudioText) {
            this.eduAudioText = eduAudioText;
        }

        public String getEduExtend() {
            return eduExtend;
        }

        public void setEduExtend(String eduExtend) {
            this.eduExtend = eduExtend;
        }

        public String getEsKeyword() {
            return esKeyword;
        }

        public void setEsKeyword(String esKeyword) {
            this.esKeyword = esKeyword;
        }

        public int getExamineFlag() {
            return examineFlag;
        }

        public void setExamineFlag(int examineFlag) {
            this.examineFlag = examineFlag;
        }

        public String getExpectedUsername() {
            return expectedUsername;
        }

        public void setExpectedUsername(String expectedUsername) {
            this.expectedUsername = expectedUsername;
        }

        public String getExtendinfo() {
            return extendinfo;
        }

        public void setExtendinfo(String extendinfo) {
            this.extendinfo = extendinfo;
        }

        /**
         * Zero when the key is missing, which cannot be told apart from an empty file.
         */
        public long getFileSize() {
            return fileSize;
        }

        public void setFileSize(long fileSize) {
            this.fileSize = fileSize;
        }

        public String getFlowId() {
            return flowId;
        }

        public void setFlowId(String flowId) {
            this.flowId = flowId;
        }

        public int getFolderOrder() {
            return folderOrder;
        }

        public void setFolderOrder(int folderOrder) {
            this.folderOrder = folderOrder;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public int getImportStatus() {
            return importStatus;
        }

        public void setImportStatus(int importStatus) {
            this.importStatus = importStatus;
        }

        public String getKeyFrame() {
            return keyFrame;
        }

        public void setKeyFrame(String keyFrame) {
            this.keyFrame = keyFrame;
        }

        public int getLineStatus() {
            return lineStatus;
        }

        public void setLineStatus(int lineStatus) {
            this.lineStatus = lineStatus;
        }

        public int getMaxRate() {
            return maxRate;
        }

        public void setMaxRate(int maxRate) {
            this.maxRate = maxRate;
        }

        public String getModifyTime() {
            return modifyTime;
        }

        public void setModifyTime(String modifyTime) {
            this.modifyTime = modifyTime;
        }

        public String getModifyUser() {
            return modifyUser;
        }

        public void setModifyUser(String modifyUser) {
            this.modifyUser = modifyUser;
        }

        public int getOffline() {
            return offline;
        }

        public void setOffline(int offline) {
            this.offline = offline;
        }

        public int getOssFlag() {
            return ossFlag;
        }

        public void setOssFlag(int ossFlag) {
            this.ossFlag = ossFlag;
        }

        public int getParentId() {
            return parentId;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }

        public String getProp1() {
            return prop1;
        }

        public void setProp1(String prop1) {
            this.prop1 = prop1;
        }

        public String getProp2() {
            return prop2;
        }

        public void setProp2(String prop2) {
            this.prop2 = prop2;
        }

        public String getProp3() {
            return prop3;
        }

        public void setProp3(String prop3) {
            this.prop3 = prop3;
        }

        public int getPubStatus() {
            return pubStatus;
        }

        public void setPubStatus(int pubStatus) {
            this.pubStatus = pubStatus;
        }

        public int getPushFlag() {
            return pushFlag;
        }

        public void setPushFlag(int pushFlag) {
            this.pushFlag = pushFlag;
        }

        public long getResourceId() {
            return resourceId;
        }

        public void setResourceId(long resourceId) {
            this.resourceId = resourceId;
        }

        public String getShortTitle() {
            return shortTitle;
        }

        public void setShortTitle(String shortTitle) {
            this.shortTitle = shortTitle;
        }

        public String getSmartdata() {
            return smartdata;
        }

        public void setSmartdata(String smartdata) {
            this.smartdata = smartdata;
        }

        public int getSourceSystemId() {
            return sourceSystemId;
        }

        public void setSourceSystemId(int sourceSystemId) {
            this.sourceSystemId = sourceSystemId;
        }

        public String getSrcUrl() {
            return srcUrl;
        }

        public void setSrcUrl(String srcUrl) {
            this.srcUrl = srcUrl;
        }

        /**
         * This status is separate from the outer state; this class does not relate the two.
         */
        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getStuff() {
            return stuff;
        }

        public void setStuff(String stuff) {
            this.stuff = stuff;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getTenantid() {
            return tenantid;
        }

        public void setTenantid(String tenantid) {
            this.tenantid = tenantid;
        }

        public int getThirdImportFlag() {
            return thirdImportFlag;
        }

        public void setThirdImportFlag(int thirdImportFlag) {
            this.thirdImportFlag = thirdImportFlag;
        }

        /**
         * Null when the key is absent; no default text is substituted.
         */
        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getTranscodeStatus() {
            return transcodeStatus;
        }

        public void setTranscodeStatus(int transcodeStatus) {
            this.transcodeStatus = transcodeStatus;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUserFixName() {
            return userFixName;
        }

        public void setUserFixName(String userFixName) {
            this.userFixName = userFixName;
        }

        public int getWorkflowId() {
            return workflowId;
        }

        public void setWorkflowId(int workflowId) {
            this.workflowId = workflowId;
        }
    }
}
