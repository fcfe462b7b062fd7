// Stand-in for android-gif-drawable's GifDrawable (whose real decoder is a native library): plays a GIF file with android.graphics.Movie, or shows its first frame when Movie cannot decode it.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

public class GifDrawable extends Drawable implements Animatable {

    private final Movie movie;
    private final Bitmap firstFrame;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private long startTime;
    private boolean running = true;

    public GifDrawable(String filePath) throws IOException {
        if (filePath == null || !new File(filePath).isFile()) {
            throw new IOException("no such GIF file: " + filePath);
        }
        Movie decoded = null;
        try {
            decoded = Movie.decodeFile(filePath);
        } catch (Throwable e) {
            decoded = null;
        }
        if (decoded != null && (decoded.width() <= 0 || decoded.height() <= 0)) {
            decoded = null;
        }
        movie = decoded;
        // A file that Movie cannot decode but BitmapFactory can, such as a PNG, becomes a still
        // image in this stub, whereas the library's constructor throws GifIOException for a file
        // that is not a GIF.
        firstFrame = movie == null ? BitmapFactory.decodeFile(filePath) : null;
        if (movie == null && firstFrame == null) {
            throw new IOException("not a decodable image: " + filePath);
        }
        startTime = SystemClock.uptimeMillis();
    }

    public GifDrawable(File file) throws IOException {
        this(file == null ? null : file.getPath());
    }

    @Override
    public int getIntrinsicWidth() {
        return movie != null ? movie.width() : firstFrame.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return movie != null ? movie.height() : firstFrame.getHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (movie == null) {
            canvas.drawBitmap(firstFrame, null, bounds, paint);
            return;
        }
        int duration = movie.duration();
        long elapsed = SystemClock.uptimeMillis() - startTime;
        movie.setTime(duration > 0 && running ? (int) (elapsed % duration) : 0);
        canvas.save();
        canvas.translate(bounds.left, bounds.top);
        if (movie.width() > 0 && movie.height() > 0) {
            canvas.scale(bounds.width() / (float) movie.width(), bounds.height() / (float) movie.height());
        }
        movie.draw(canvas, 0, 0, paint);
        canvas.restore();
        if (running && duration > 0) {
            // This stub redraws every 40 ms to advance the frames, while the library schedules
            // each frame by the GIF frame's own delay.
            scheduleSelf(new Runnable() {
                @Override
                public void run() {
                    invalidateSelf();
                }
            }, SystemClock.uptimeMillis() + 40);
        }
    }

    @Override
    public void start() {
        if (!running) {
            running = true;
            startTime = SystemClock.uptimeMillis();
            invalidateSelf();
        }
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running && movie != null;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
