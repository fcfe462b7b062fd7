/*
 * Counts bytes as they are transferred and passes throttled progress reports to onProgress, with
 * the interval decided by a Strategy. The default is one report every 200 ms. The final chunk is
 * always reported, and any resume offset is added to both the bytes written and the total.
 */
package com.ixlaren.http.request;

import java.util.concurrent.TimeUnit;

public abstract class ProgressCallback {
    private long mResumeBytes;
    private long mBytesWritten = 0;
    private Strategy mCallProgressStrategy;
    private long mLastRefreshTimeInNs;
    private long mLastWriteBytes;

    ProgressCallback() {
        this(null);
    }

    ProgressCallback(Strategy callProgressStrategy) {
        if (callProgressStrategy == null) {
            this.mCallProgressStrategy = new CertainTimeUnitStrategy(200, TimeUnit.MILLISECONDS);
        } else {
            this.mCallProgressStrategy = callProgressStrategy;
        }
    }

    public void setResumeBytes(long resumeBytes) {
        if (resumeBytes > 0) {
            mResumeBytes = resumeBytes;
        }
    }

    /**
     * Does nothing while contentLength is unknown or zero. Example: with a 1000-byte resume
     * offset, 2000 of 4000 bytes written gives onProgress(3000, 5000, speed).
     */
    public void progress(long byteCount, long contentLength) {
        if (contentLength > 0) {
            mBytesWritten += byteCount;
            boolean force;
            // Forces a report when the last byte arrives, so the listener always sees completion
            // whatever the strategy says.
            force = (mBytesWritten == contentLength);
            if (force || mCallProgressStrategy.callProgress(byteCount,
                    mBytesWritten,
                    contentLength,
                    mLastRefreshTimeInNs)) {
                long timeInNs = System.nanoTime();
                // Seconds since the last report; zero is bumped to one second to avoid dividing by
                // zero.
                float diffTime = (timeInNs - mLastRefreshTimeInNs) * 1.0F / 1000000000.0F;
                if (diffTime == 0.0F) {
                    diffTime++;
                }
                long diffBytes = mBytesWritten - mLastWriteBytes;
                // Bytes per second since the last report; for example, 50,000 bytes in 0.5 s gives
                // 100,000.
                long networkSpeed = (long) (diffBytes / diffTime);
                onProgress(mBytesWritten + mResumeBytes,
                        mResumeBytes + contentLength,
                        networkSpeed);
                mLastRefreshTimeInNs = timeInNs;
                mLastWriteBytes = mBytesWritten;
            }
        }
    }

    abstract void onProgress(long bytesWritten, long contentLength, long networkSpeed);

    public interface Strategy {

        boolean callProgress(long byteCount, long bytesWritten, long contentLength, long lastCallTimeInNs);
    }

    /**
     * Aims at a fixed number of reports: with times=10 and 1000 bytes, it fires after each further
     * 100 bytes. With times=0 the threshold becomes infinite, so only the forced final report is
     * made.
     */
    public static class CertainTimesStrategy implements ProgressCallback.Strategy {
        private int mTimes;
        private long mLastWriteBytes;

        public CertainTimesStrategy(int times) {
            this.mTimes = times;
        }

        @Override
        public boolean callProgress(long byteCount, long bytesWritten, long contentLength, long lastCallTimeInNs) {
            boolean isDue = false;
            float bytesPerTime = (contentLength * 1.0F) / mTimes;
            if (bytesWritten - mLastWriteBytes >= bytesPerTime) {
                mLastWriteBytes = bytesWritten;
                isDue = true;
            }
            return isDue;
        }
    }

    /**
     * Fires when at least the configured time gap has passed since the last report.
     */
    public static class CertainTimeUnitStrategy implements ProgressCallback.Strategy {
        private long mTimeGapNs;

        public CertainTimeUnitStrategy(long time, TimeUnit unit) {
            this.mTimeGapNs = unit.toNanos(time);
        }

        @Override
        public boolean callProgress(long byteCount, long bytesWritten, long contentLength, long lastCallTimeInNs) {
            return System.nanoTime() - lastCallTimeInNs >= mTimeGapNs;
        }
    }

    /**
     * Reports every chunk.
     */
    public static class NoFilterStrategy implements ProgressCallback.Strategy {

        @Override
        public boolean callProgress(long byteCount, long bytesWritten, long contentLength, long lastCallTimeInNs) {
            return true;
        }
    }
}
