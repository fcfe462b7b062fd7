// Stand-in for the Sangfor VPN SDK's ErrorCode: login error kinds.
package com.sangfor.ssl.common;

public enum ErrorCode {
    SF_ERROR_SMS_PASSWORD_INVALID, UNKNOWN_ERROR
}
