/*
 * A plain holder for a version-check answer, exposed by CheckUpdateResponse as its data. Every
 * field has a matching getter and setter with no checks. Strings that were never set stay null,
 * and an unset updateType stays 0, which is none of the three documented values.
 */
package com.brabera.chat.bean;

/** A version answer: updateType 1 = up to date, 2 = optional update, 3 = forced update. */
public class Update {
    private int updateType;
    private String newestVersion;
    private String updateMessage;
    private String updateUrl;
    private String jumpUrl;

    public int getUpdateType() { return updateType; }
    public void setUpdateType(int updateType) { this.updateType = updateType; }
    public String getNewestVersion() { return newestVersion; }
    public void setNewestVersion(String newestVersion) { this.newestVersion = newestVersion; }
    public String getUpdateMessage() { return updateMessage; }
    public void setUpdateMessage(String updateMessage) { this.updateMessage = updateMessage; }
    public String getUpdateUrl() { return updateUrl; }
    public void setUpdateUrl(String updateUrl) { this.updateUrl = updateUrl; }
    public String getJumpUrl() { return jumpUrl; }
    public void setJumpUrl(String jumpUrl) { this.jumpUrl = jumpUrl; }
}
