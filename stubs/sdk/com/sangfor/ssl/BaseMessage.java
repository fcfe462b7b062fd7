// Stand-in for the Sangfor VPN SDK's BaseMessage: data of a further login step.
package com.sangfor.ssl;

public class BaseMessage {
}
