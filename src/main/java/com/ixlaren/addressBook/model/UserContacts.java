/*
 * Plain holder of the five contact fields that UserDao.getUserContacts returns for a user id. The
 * same five fields also sit on User and ModUserRequest, so a new contact field means changing all
 * three classes.
 */
package com.ixlaren.addressBook.model;

/**
 * The contact details of a user kept apart from the user: birthday, QQ, WeChat, id number, room.
 */
public class UserContacts {

    /**
     * All five fields are Strings with no format checks; birthday is not parsed here.
     */
    private String birthday;
    private String qq;
    private String weiXin;
    private String idNumber;
    private String room;

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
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

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }
}
