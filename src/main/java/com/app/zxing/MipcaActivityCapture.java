/*
 * Scans QR codes from the camera preview or from an image picked from the gallery. Once the
 * surface exists, initCamera opens the shared CameraManager, starts the preview and asks for a
 * single frame. Each frame is decoded on a one-thread executor and the result is posted back to
 * the main looper: a hit stops the preview and reports the text, and a miss asks for the next
 * frame. The decoding flag ends this loop on pause. Results go to the ResultCallback if one was
 * set, otherwise back to the caller as an Intent extra.
 */
package com.app.zxing;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.app.zxing.camera.CameraManager;
import com.app.zxing.camera.ResultCallback;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 二维码扫描界面：相机预览逐帧识别，也可从相册选图识别。结果交给 ResultCallback；
 * 没有设置回调时以 "result" 返回给上一个界面。
 */
public class MipcaActivityCapture extends FragmentActivity implements SurfaceHolder.Callback {

    public static final String RESULT = "result";
    protected static final int REQUEST_CODE_IMAGE = 0x5d1;

    private ResultCallback mResultCallback;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume uses it to open the camera at
     * once instead of waiting for the surface callback.
     */
    private boolean hasSurface;
    /**
     * Keeps the frame loop going. It is set when the camera starts and cleared on pause or on a
     * successful scan, so requestFrame stops asking for frames.
     */
    private boolean decoding;
    /**
     * Bound to the main looper so that decode results come back from the worker thread before they
     * touch the camera or the result delivery.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single worker means frames are decoded one at a time, in the order they were queued.
     */
    private final ExecutorService decodeExecutor = Executors.newSingleThreadExecutor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        // Creates the CameraManager singleton on first use; later calls keep the existing one.
        CameraManager.init(getApplication());
    }

    public void setmResultCallback(ResultCallback resultCallback) {
        this.mResultCallback = resultCallback;
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        if (surfaceView == null) {
            return;
        }
        SurfaceHolder holder = surfaceView.getHolder();
        // When the surface survived the pause no surfaceCreated will come, so the camera is opened
        // directly; otherwise this activity waits for the callback.
        if (hasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared before the camera is closed so that a frame result still in flight does not
        // request another frame.
        decoding = false;
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        // shutdownNow interrupts a running decode and drops queued frames, so the worker thread
        // ends with the activity.
        decodeExecutor.shutdownNow();
        super.onDestroy();
    }

    private void initCamera(SurfaceHolder holder) {
        // A failure while opening the camera or starting the preview shows a toast and skips
        // setting decoding, so no frames are requested.
        try {
            CameraManager.get().openDriver(holder);
            CameraManager.get().startPreview();
            decoding = true;
            requestFrame();
        } catch (Exception e) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
        }
    }

    private void requestFrame() {
        if (decoding) {
            CameraManager.get().requestPreviewFrame(previewCallback);
        }
    }

    /**
     * The callback is one-shot and runs for a single frame, so every miss must call requestFrame
     * again to keep scanning.
     */
    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(final byte[] data, Camera camera) {
            final Camera.Size size = CameraManager.get().getPreviewSize();
            // A missing buffer or a closed camera (null size) skips the frame and ends the loop,
            // because no new frame is requested.
            if (data == null || size == null) {
                return;
            }
            decodeExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Reads the frame's leading width*height luminance bytes over the whole frame;
                    // false leaves the image unmirrored.
                    final String text = decode(new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
                            size.width, size.height, false));
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (text != null) {
                                decoding = false;
                                // Stopping the preview also clears the preview callback, so no
                                // further frames arrive after a hit.
                                CameraManager.get().stopPreview();
                                onScanSuccess(text);
                            } else {
                                requestFrame();
                            }
                        }
                    });
                }
            });
        }
    };

    /** 识别二维码，没有识别出为null */
    protected static String decode(LuminanceSource source) {
        // CHARACTER_SET tells the reader how to read byte-mode content, and TRY_HARDER trades
        // speed for accuracy.
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            return result.getText();
        } catch (Exception e) {
            return null;
        }
    }

    /** 识别图片中的二维码，没有识别出为null */
    protected static String decodeBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Holds one ARGB int per pixel in row-major order; getPixels with stride w fills the whole
        // image, e.g. 1000x800 gives 800000 entries.
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return decode(new RGBLuminanceSource(w, h, pixels));
    }

    private void onScanSuccess(String text) {
        // With a callback the activity stays open and the callback decides what follows; without
        // one the text is returned to the caller under RESULT and the activity finishes.
        if (mResultCallback != null) {
            mResultCallback.scan_sucess(text);
        } else {
            Intent intent = new Intent();
            intent.putExtra(RESULT, text);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    private void onScanFailed() {
        if (mResultCallback != null) {
            mResultCallback.scan_failed();
        } else {
            Toast.makeText(this, "未发现二维码图片", Toast.LENGTH_SHORT).show();
        }
    }

    /** 从相册选一张图片识别 */
    public void chooseImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled pick and a result without a URI.
        if (requestCode != REQUEST_CODE_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Bitmap bitmap = loadBitmap(data.getData());
        // A picked image is decoded here on the main thread, unlike camera frames; decodeBitmap
        // turns a null bitmap into a failure.
        String text = decodeBitmap(bitmap);
        if (text != null) {
            onScanSuccess(text);
        } else {
            onScanFailed();
        }
    }

    private int sampleSize(BitmapFactory.Options options) {
        // Doubles the sample until the picture's longer side fits the screen's longer side. E.g.
        // with a 1920 screen side and a 4000 picture side: 4000>1920, 2000>1920, then 1000 fits,
        // so the result is 4. The max>0 test keeps the loop from running forever when the display
        // metrics are zero, and a failed bounds decode (size 0) gives 1.
        int max = Math.max(getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);
        int size = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        while (max > 0 && size / sample > max) {
            sample *= 2;
        }
        return sample;
    }

    private Bitmap loadBitmap(Uri uri) {
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            // The stream is buffered in memory so the same bytes can be decoded twice, first for
            // bounds and then for pixels, without reopening the URI.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            byte[] image = bytes.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds-only pass fills outWidth and outHeight without allocating pixels;
            // sampleSize needs those sizes.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(image, 0, image.length, options);
            options.inSampleSize = sampleSize(options);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeByteArray(image, 0, image.length, options);
        } catch (Exception e) {
            // If reading through the content resolver fails, the file path from the MediaStore
            // DATA column is tried instead; no row or no path gives null.
            String path = null;
            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                cursor.close();
            }
            if (path == null) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = sampleSize(options);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, options);
        } finally {
            // Closes the stream on every path, including the fallback; errors from close are
            // ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard makes a repeated surfaceCreated, with no destroy in between, start the camera
        // only once.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is reset here; the camera itself is closed in onPause.
        hasSurface = false;
    }
}
