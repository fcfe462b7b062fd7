package com.ixlaren.memobile.vpn;

/**
 * A VPN connection failed; the message is shown to the user.
 */
public class VpnException extends Exception {
    public VpnException(String tag, String message) {
        super(message);
    }

    /**
     * A connect parameter (address, account, ...) is missing.
     */
    public static class VpnIllegalArgumentsException extends VpnException {
        public VpnIllegalArgumentsException(String tag, String message) {
            super(tag, message);
        }
    }

    /**
     * The VPN did not connect in time or dropped.
     */
    public static class VpnConnException extends VpnException {
        public VpnConnException(String tag, String message) {
            super(tag, message);
        }
    }

    /**
     * The VPN SDK could not be started or refused the login.
     */
    public static class VpnInitException extends VpnException {
        public VpnInitException(String tag, String message) {
            super(tag, message);
        }
    }
}
