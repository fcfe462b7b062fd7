// Stand-in for OPPO push's SptDataMessage: a data message from the push service (none arrive here).
package com.coloros.mcssdk.mode;

public class SptDataMessage {
}
