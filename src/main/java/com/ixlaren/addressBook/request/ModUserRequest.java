/*
 * Read-only body of a modUser request: eleven String fields, each with a getter and no setter, so
 * this class offers no way to fill them in code. The fields match User's profile fields, without
 * userId, ticket, appUrl, the digest and the chat settings.
 */
package com.ixlaren.addressBook.request;

/**
 * The body of "modUser": the fields of the signed-in user to change; null fields stay as they are.
 */
public class ModUserRequest {

    private String name;
    private String mobile;
    private String email;
    private String telephone;
    private String birthday;
    private String signature;
    private String sex;
    private String qq;
    private String weiXin;
    private String idNumber;
    private String room;

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getSignature() {
        return signature;
    }

    public String getSex() {
        return sex;
    }

    public String getQq() {
        return qq;
    }

    public String getWeiXin() {
        return weiXin;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getRoom() {
        return room;
    }
}
