// Stand-in for the Sangfor VPN SDK's VpnCommon: ipToLong turns a dotted IPv4 address into a number.
package com.sangfor.ssl.common;

public class VpnCommon {

    public static long ipToLong(String ip) {
        long result = 0;
        if (ip == null) {
            return 0;
        }
        String[] parts = ip.trim().split("\\.");
        if (parts.length != 4) {
            return 0;
        }
        for (String part : parts) {
            try {
                result = (result << 8) | (Long.parseLong(part) & 0xFF);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return result;
    }
}
