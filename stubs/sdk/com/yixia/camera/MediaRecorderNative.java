// Stand-in for Yixia VCamera's MediaRecorderNative (the native recorder): see MediaRecorderBase.
package com.yixia.camera;

public class MediaRecorderNative extends MediaRecorderBase {
}
