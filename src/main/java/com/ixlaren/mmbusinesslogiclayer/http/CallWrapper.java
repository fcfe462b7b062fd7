/*
 * Joins up to three handles behind one Cancelable: an HTTP Call, an Rx Subscription and a nested
 * Cancelable. Any of them may be set later by a setter, and the setters, isCanceled and cancel all
 * hold the same lock.
 */
package com.ixlaren.mmbusinesslogiclayer.http;

import com.ixlaren.transport.http.Call;

import rx.Subscription;

public class CallWrapper implements Cancelable {
  private final Object lock = new Object();

  private Call call;
  private Subscription subscription;
  private Cancelable cancelable;

  public CallWrapper() {
  }

  public CallWrapper(Cancelable cancelable) {
    this.cancelable = cancelable;
  }

  public CallWrapper(Call call) {
    this.call = call;
  }

  public CallWrapper(Subscription subscription) {
    this.subscription = subscription;
  }

  public void setCall(Call call) {
    synchronized (lock) {
      this.call = call;
    }
  }

  public void setSubscription(Subscription subscription) {
    synchronized (lock) {
      this.subscription = subscription;
    }
  }

  public void setCancelable(Cancelable cancelable) {
    synchronized (lock) {
      this.cancelable = cancelable;
    }
  }

  @Override
  public boolean isCanceled() {
    synchronized (lock) {
      // True only when each handle is absent or already cancelled, so a wrapper with no handles
      // set reports true.
      return (call == null || call.isCancel()) && (subscription == null || subscription.isUnsubscribed()) && (cancelable == null || cancelable.isCanceled());
    }
  }

  @Override
  public void cancel() {
    synchronized (lock) {
      // The nested isCanceled re-enters the same lock, which Java monitors allow. Each live handle
      // is cancelled at most once, and every field ends null either way.
      if(!isCanceled()) {
        if(call != null) {
          if(!call.isCancel()) {
            call.cancel();
          }
          call = null;
        }
        if(subscription != null) {
          if(!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
          }
          subscription = null;
        }
        if(cancelable != null) {
          if(!cancelable.isCanceled()) {
            cancelable.cancel();
          }
          cancelable = null;
        }
      } else {
        // reset
        call = null;
        subscription = null;
        cancelable = null;
      }
    }
  }
}
