// Stand-in for QuickSDK's signed-in user (com.quicksdk.entity): not the SDK. Plain fields.
package com.quicksdk.entity;

public class UserInfo {
    private String uid;
    private String platformUid;
    private String token;

    public String getUID() {
        return uid;
    }

    public void setUID(String uid) {
        this.uid = uid;
    }

    public String getPlatformUid() {
        return platformUid;
    }

    public void setPlatformUid(String platformUid) {
        this.platformUid = platformUid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
