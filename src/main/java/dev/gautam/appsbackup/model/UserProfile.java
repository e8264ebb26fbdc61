/*
 * Holds a device's messaging token, an update-time string and an email. The token service writes
 * one with an empty email.
 */
package dev.gautam.appsbackup.model;

public class UserProfile {
    private String gcmId;

    private String email;
    private String updateTime;

    public UserProfile(String gcmId, String updateTime, String email) {
        this.gcmId = gcmId;
        this.updateTime = updateTime;
        this.email = email;
    }

    /**
     * The argument order differs from the three-argument constructor, and gcmId stays null here
     * until setGcmId is called.
     */
    public UserProfile(String email, String updateTime) {
        this.email = email;
        this.updateTime = updateTime;
    }

    public void setGcmId(String gcmId) {
        this.gcmId = gcmId;
    }

    public String getGcmId() {
        return gcmId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }
}
