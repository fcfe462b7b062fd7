/*
 * Mutable bean for one user, as UserDao and UserService store and return it. It holds three kinds
 * of data in flat fields: profile fields such as name, mobile and signature; the server digest
 * that tells whether the local copy is current; and the signed-in user's chat settings with this
 * user. Five profile fields (birthday, qq, weiXin, idNumber, room) also exist in UserContacts,
 * which UserDao loads on its own. Strings start as null and the primitive settings as false or 0,
 * so on a partly filled object each unset setting reads as off.
 */
package com.ixlaren.addressBook.model;

/**
 * A user of the address book; for the signed-in user also the session ticket and the app (CA)
 * server address the login reply gave.
 */
public class User {

    private String userId;
    private String name;
    private String email;
    private String mobile;
    private String telephone;
    /**
     * Kept as a free String, so this class enforces no fixed set of values.
     */
    private String sex;
    /**
     * Also a plain String; this class neither parses nor checks a date format.
     */
    private String birthday;
    private String idNumber;
    private String qq;
    private String weiXin;
    private String room;
    private String signature;
    private String ticket;
    private String appUrl;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWeiXin() {
        return weiXin;
    }

    public void setWeiXin(String weiXin) {
        this.weiXin = weiXin;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    /**
     * The server's digest of this user's data; equal digests mean the local copy is current.
     */
    private String md5;

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * The signed-in user's chat settings with this user (see ApplyUserSettingHelper).
     */
    private boolean top;
    /**
     * Paired with top; as a primitive long it reads 0 when never set.
     */
    private long topTime;
    /**
     * An int rather than a boolean, so it can hold more than two levels; an unset value reads 0.
     */
    private int disturb;
    /**
     * open, talk, right and group are plain flags, unlike SetUserRequest's Boolean fields where
     * null means no change; here false cannot be told apart from never set.
     */
    private boolean open;
    private boolean talk;
    private boolean right;
    private boolean group;

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public long getTopTime() {
        return topTime;
    }

    public void setTopTime(long topTime) {
        this.topTime = topTime;
    }

    public int getDisturb() {
        return disturb;
    }

    public void setDisturb(int disturb) {
        this.disturb = disturb;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isTalk() {
        return talk;
    }

    public void setTalk(boolean talk) {
        this.talk = talk;
    }

    public boolean isRight() {
        return right;
    }

    public void setRight(boolean right) {
        this.right = right;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    /**
     * A corporation the user can enter (its id and name), as the login answer lists them.
     */
    public static class Entrance extends com.ixlaren.business.message.receive.account.login.Entrance {
    }
}
