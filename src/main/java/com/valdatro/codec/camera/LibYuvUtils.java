/*
 * Loads the yuv-utils native library and provides codes and conversions for camera frames: fourcc
 * constants packed by makeFourcc, rotation and filter values, and three native methods. The native
 * methods convert I420 to NV12 or NV21, or scale, rotate and mirror a frame into I420. The static
 * block runs when the class is initialised, before any field is set. A failed load is only logged,
 * so the constants can still be used, while any native call throws UnsatisfiedLinkError.
 */
package com.valdatro.codec.camera;

public class LibYuvUtils {
    static {
        // Runs on first use of the class, so the native methods are bound before any call.
        try {
            // Android resolves this name to libyuv-utils.so.
            System.loadLibrary("yuv-utils");
        } catch (UnsatisfiedLinkError e) {
            // without the library the constants stay usable; the conversions are not there
            android.util.Log.w("LibYuvUtils", "yuv-utils not loaded: " + e.getMessage());
        }
    }

    // fourcc
    public static int FOURCC_I420 = makeFourcc('I', '4', '2', '0');
    /**
     * Every code here comes from four characters packed by makeFourcc, so comparing two codes
     * compares their four characters.
     */
    public static int FOURCC_I422 = makeFourcc('I', '4', '2', '2');
    public static int FOURCC_I444 = makeFourcc('I', '4', '4', '4');
    public static int FOURCC_I400 = makeFourcc('I', '4', '0', '0');
    public static int FOURCC_NV21 = makeFourcc('N', 'V', '2', '1');
    public static int FOURCC_NV12 = makeFourcc('N', 'V', '1', '2');
    public static int FOURCC_YUY2 = makeFourcc('Y', 'U', 'Y', '2');
    public static int FOURCC_UYVY = makeFourcc('U', 'Y', 'V', 'Y');
    public static int FOURCC_H010 = makeFourcc('H', '0', '1', '0');
    public static int FOURCC_M420 = makeFourcc('M', '4', '2', '0');
    public static int FOURCC_ARGB = makeFourcc('A', 'R', 'G', 'B');
    public static int FOURCC_BGRA = makeFourcc('B', 'G', 'R', 'A');
    public static int FOURCC_ABGR = makeFourcc('A', 'B', 'G', 'R');
    public static int FOURCC_AR30 = makeFourcc('A', 'R', '3', '0');
    public static int FOURCC_AB30 = makeFourcc('A', 'B', '3', '0');
    public static int FOURCC_24BG = makeFourcc('2', '4', 'B', 'G');
    public static int FOURCC_RAW = makeFourcc('r', 'a', 'w', ' ');
    public static int FOURCC_RGBA = makeFourcc('R', 'G', 'B', 'A');
    public static int FOURCC_RGBP = makeFourcc('R', 'G', 'B', 'P');  // rgb565 LE.
    public static int FOURCC_RGBO = makeFourcc('R', 'G', 'B', 'O');  // argb1555 LE.
    public static int FOURCC_R444 = makeFourcc('R', '4', '4', '4');  // argb4444 LE.
    public static int FOURCC_MJPG = makeFourcc('M', 'J', 'P', 'G');
    public static int FOURCC_YV12 = makeFourcc('Y', 'V', '1', '2');
    public static int FOURCC_YV16 = makeFourcc('Y', 'V', '1', '6');
    public static int FOURCC_YV24 = makeFourcc('Y', 'V', '2', '4');
    public static int FOURCC_YU12 = makeFourcc('Y', 'U', '1', '2');  // Linux version of I420.
    public static int FOURCC_J420 = makeFourcc('J', '4', '2', '0');
    public static int FOURCC_J400 = makeFourcc('J', '4', '0', '0');
    public static int FOURCC_H420 = makeFourcc('H', '4', '2', '0');
    public static int FOURCC_H422 = makeFourcc('H', '4', '2', '2');
    public static int FOURCC_IYUV = makeFourcc('I', 'Y', 'U', 'V');
    public static int FOURCC_YU16 = makeFourcc('Y', 'U', '1', '6');  // Linux version of I422.
    public static int FOURCC_YU24 = makeFourcc('Y', 'U', '2', '4');  // Linux version of I444.
    public static int FOURCC_YUYV = makeFourcc('Y', 'U', 'Y', 'V');
    public static int FOURCC_YUVS = makeFourcc('y', 'u', 'v', 's');  // kCMPixelFormat_422YpCbCr8_yuvs.
    public static int FOURCC_HDYC = makeFourcc('H', 'D', 'Y', 'C');  // Alias for UYVY.
    public static int FOURCC_2VUY = makeFourcc('2', 'v', 'u', 'y');  // Alias for UYVY.
    public static int FOURCC_JPEG = makeFourcc('J', 'P', 'E', 'G');
    public static int FOURCC_DMB1 = makeFourcc('d', 'm', 'b', '1');
    public static int FOURCC_BA81 = makeFourcc('B', 'A', '8', '1');  // BGGR
    public static int FOURCC_RGB3 = makeFourcc('R', 'G', 'B', '3');
    public static int FOURCC_BGR3 = makeFourcc('B', 'G', 'R', '3');
    /**
     * A space is 0x20 and sits in the top byte, so the code is 0x20000000.
     */
    public static int FOURCC_BPP_32 = makeFourcc('\0', '\0', '\0', ' ');
    public static int FOURCC_BPP_24 = makeFourcc('\0', '\0', '\0', '\u0018');
    public static int FOURCC_L555 = makeFourcc('L', '5', '5', '5');
    public static int FOURCC_L565 = makeFourcc('L', '5', '6', '5');
    public static int FOURCC_5551 = makeFourcc('5', '5', '5', '1');
    public static int FOURCC_I411 = makeFourcc('I', '4', '1', '1');
    public static int FOURCC_Q420 = makeFourcc('Q', '4', '2', '0');
    public static int FOURCC_RGGB = makeFourcc('R', 'G', 'G', 'B');
    public static int FOURCC_BGGR = makeFourcc('B', 'G', 'G', 'R');
    public static int FOURCC_GRBG = makeFourcc('G', 'R', 'B', 'G');
    public static int FOURCC_GBRG = makeFourcc('G', 'B', 'R', 'G');

    // Match any fourcc.
    public static int FOURCC_ANY = -1;

    /**
     * Packed the same way as the codes above, even though it is declared after FOURCC_ANY.
     */
    public static int FOURCC_H264 = makeFourcc('H', '2', '6', '4');

    /**
     * Takes varargs, so the character count is checked at run time; any length other than four
     * returns FOURCC_ANY.
     */
    private static int makeFourcc(char... fourcc) {
        if (fourcc.length != 4) {
            return FOURCC_ANY;
        }
        // Puts the first character in the lowest byte. For example, 'I','4','2','0' are 0x49,
        // 0x34, 0x32, 0x30, which gives 0x30323449. Each char is widened to int before shifting,
        // so a char above 0xFF would spill into the next byte.
        return fourcc[0] | fourcc[1] << 8 | fourcc[2] << 16 | fourcc[3] << 24;
    }

    // rotate
    public static int ROTATE_0 = 0;
    /**
     * Rotation values in degrees, in steps of 90 from 0 to 270.
     */
    public static int ROTATE_90 = 90;
    public static int ROTATE_180 = 180;
    public static int ROTATE_270 = 270;

    // filter
    public static int FILTER_NONE = 0;
    /**
     * Filter values numbered from 0 to 3.
     */
    public static int FILTER_LINEAR = 1;
    public static int FILTER_BILINEAR = 2;
    public static int FILTER_BOX = 3;

    // jni function define
    public static native int i420ToNV12(byte[] src_i420_data, int width, byte[] src_nv12_data, int dst_stride_y, int dst_stride_uv);

    /**
     * Passes the arrays, width and strides directly to the native library and returns its int
     * result.
     */
    public static native int i420ToNV21(byte[] src_i420_data, int width, byte[] src_nv21_data, int dst_stride_y, int dst_stride_vu);

    /**
     * The int type, rotation and filter arguments match the kinds of value held in the fourcc,
     * ROTATE_ and FILTER_ constants above. Source and destination sizes are given separately, so
     * the output can differ in size from the input.
     */
    public static native int scaleRotationAndMirrorToI420(byte[] src_yuv_data, int src_yuv_type, byte[] dst_yuv_data, int dst_yuv_type, int src_yuv_width,
                                                          int src_yuv_height, int dst_yuv_width, int dst_yuv_height, int rotation, boolean mirror, int filter);

}
