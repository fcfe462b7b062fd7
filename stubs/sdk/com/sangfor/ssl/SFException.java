// Stand-in for the Sangfor VPN SDK's SFException: an SDK call failed.
package com.sangfor.ssl;

public class SFException extends Exception {

    public SFException(String message) {
        super(message);
    }
}
