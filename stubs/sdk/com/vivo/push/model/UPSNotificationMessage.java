// Stand-in for VIVO push's UPSNotificationMessage: a notification from the push service (none arrive here).
package com.vivo.push.model;

public class UPSNotificationMessage {
}
