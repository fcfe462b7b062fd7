// Stand-in for the Sangfor VPN SDK's SmsMessage: the phone number an SMS code went to and the wait before another.
package com.sangfor.ssl;

public class SmsMessage extends BaseMessage {

    private final String phoneNum;
    private final int countDown;

    SmsMessage(String phoneNum, int countDown) {
        this.phoneNum = phoneNum;
        this.countDown = countDown;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public int getCountDown() {
        return countDown;
    }
}
