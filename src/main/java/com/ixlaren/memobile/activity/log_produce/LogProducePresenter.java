/*
 * Finds the time span covered by the sharable log files and zips the logs for a span the user
 * picks, doing both off the calling thread through RxJava and reporting back to the view. Each job
 * is tracked by its own Subscription, so a second request of the same kind is dropped while the
 * first is still live. The last zip that passed the validity check is kept in a LogsZipHolder, so
 * asking again for the exact same span returns that file without zipping again. The presenter is
 * handed to showLoading as the dialog's cancel listener, so cancelling the dialog, like onDestroy,
 * unsubscribes both jobs.
 */
package com.ixlaren.memobile.activity.log_produce;

import android.content.DialogInterface;

import com.ixlaren.memobile.base.BasePresenter;
import com.ixlaren.memobile.task.UploadLogTask;
import com.ixlaren.memobile.utils.FileUIUtil;
import com.ixlaren.memobile.utils.log.DiskLogAdapter;
import com.ixlaren.memobile.utils.log.VLogger;
import com.ixlaren.mmbusinesslogiclayer.PathManager;
import com.ixlaren.mmbusinesslogiclayer.utils.DateUtils;
import com.ixlaren.persistencelayer.http.rx.RxSchedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.Callable;

import rx.Subscription;
import rx.Observable;

public class LogProducePresenter
        extends BasePresenter<LogProduceContract.ILogProduceView, LogProduceContract.ILogProduceModel>
        implements DialogInterface.OnCancelListener, LogProduceContract.ILogProducePresenter {
    /**
     * Live while a date-range lookup runs; doOnTerminate sets it back to null, and after a cancel
     * it stays set but unsubscribed, which checkSubscription treats as idle.
     */
    private Subscription mDateRangeSub;
    private Subscription mBuildLogSub;

    /**
     * Null until a zip passes the validity check; replaced by each later valid zip, so it only
     * ever holds the latest one.
     */
    private LogsZipHolder mHolder;

    LogProducePresenter(LogProduceContract.ILogProduceView iLogProduceView) {
        super(iLogProduceView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unAllSubscribe();
    }

    @Override
    protected LogProduceContract.ILogProduceModel initModel() {
        return new LogProduceModel();
    }

    @Override
    public void requestDateRange() {
        if (!checkSubscription(mDateRangeSub)) {
            mDateRangeSub = Observable.fromCallable((Callable<long[]>) () -> {
                long startTime = DateUtils.getMillis("1970-1-1");
                long endTime = System.currentTimeMillis();

                // With no file pattern the span is simply the parsed start string up to now;
                // otherwise the pattern reports the oldest and newest log times in the sharable
                // log dir, and a zero at either end falls back to the same bound, e.g. {0, t}
                // becomes {startTime, t}.
                DiskLogAdapter.LogFilePattern pattern = VLogger.settings().getLogFilePattern();
                long[] times;
                if (pattern == null) {
                    times = new long[]{startTime, endTime};
                } else {
                    final String logDir = PathManager.get().getSharableLogDir();
                    times = pattern.headAndTailOfLogFileTime(logDir);
                    if (times[0] == 0) {
                        times[0] = startTime;
                    }
                    if (times[1] == 0) {
                        times[1] = endTime;
                    }
                }

                return times;
            })
                    .compose(RxSchedulers.io2Main())
                    .doOnSubscribe(() -> handleInView(iLogProduceView -> iLogProduceView.showLoading(true, this)))
                    .doOnTerminate(() -> {
                        handleInView(LogProduceContract.ILogProduceView::dismissLoading);
                        mDateRangeSub = null;
                    })
                    .subscribe(times -> {
                        if (times != null) {
                            handleInView(iLogProduceView -> iLogProduceView.responseDateRang(times[0], times[1]));
                        }
                    }, throwable -> {
                        // errors are ignored
                    });
        }
    }

    @Override
    public void buildLogByDateRange(long start, long end) {
        if (!checkSubscription(mBuildLogSub)) {
            // A hit needs both bounds to match exactly; the cached file is handed over as it is,
            // with no loading shown and no second validity check.
            if (mHolder != null && mHolder.match(start, end)) {
                handleInView(iLogProduceView -> iLogProduceView.responseLogsZipPath(mHolder.logsZipFile));
            } else {
                mBuildLogSub = Observable.fromCallable((Callable<String>) () -> UploadLogTask.zipLogs(start, end, Integer.MAX_VALUE))
                        .compose(RxSchedulers.io2Main())
                        .doOnSubscribe(() -> handleInView(iLogProduceView -> iLogProduceView.showLoading(true, this)))
                        .doOnTerminate(() -> {
                            handleInView(LogProduceContract.ILogProduceView::dismissLoading);
                            mBuildLogSub = null;
                        })
                        .subscribe((logsZipPath) -> {
                            // Only a file that FileUIUtil accepts is cached; a rejected one
                            // reaches the view as a FileNotFoundException instead of a path.
                            final File logsZipFile = new File(logsZipPath);
                            final boolean validity = FileUIUtil.checkFileValidity(null, logsZipFile);
                            if (validity) {
                                mHolder = new LogsZipHolder(start, end, logsZipFile);
                            }
                            handleInView(iLogProduceView -> {
                                if (validity) {
                                    iLogProduceView.responseLogsZipPath(logsZipFile);
                                } else {
                                    iLogProduceView.responseLogsZipError(new FileNotFoundException());
                                }
                            });
                        }, throwable -> {
                            // Any failure while zipping is passed on to the view unchanged, unlike
                            // the date-range lookup, which drops its errors.
                            handleInView(iLogProduceView -> iLogProduceView.responseLogsZipError(throwable));
                        });
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        unAllSubscribe();
    }

    private void unAllSubscribe() {
        unSubscribe(mDateRangeSub);
        unSubscribe(mBuildLogSub);
    }

    /**
     * True means a job is still running; unsubscribing does not fire doOnTerminate, so the field
     * keeps a dead Subscription, and the isUnsubscribed test is what lets the next request start.
     */
    private static boolean checkSubscription(Subscription sub) {
        return sub != null && !sub.isUnsubscribed();
    }

    private static void unSubscribe(Subscription sub) {
        if (sub != null) {
            sub.unsubscribe();
        }
    }

    private class LogsZipHolder {
        private final long startDateMilli;
        private final long endDateMilli;

        private final File logsZipFile;

        private LogsZipHolder(long startDateMilli, long endDateMilli, File logsZipFile) {
            this.startDateMilli = startDateMilli;
            this.endDateMilli = endDateMilli;
            this.logsZipFile = logsZipFile;
        }

        /**
         * Exact equality on both bounds, so a span that differs by a single millisecond misses the
         * cache and zips again.
         */
        private boolean match(long startDateMilli, long endDateMilli) {
            return this.startDateMilli == startDateMilli && this.endDateMilli == endDateMilli;
        }
    }
}
