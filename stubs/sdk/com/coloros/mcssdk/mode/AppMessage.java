// Stand-in for OPPO push's AppMessage: an app message from the push service (none arrive here).
package com.coloros.mcssdk.mode;

public class AppMessage {
}
