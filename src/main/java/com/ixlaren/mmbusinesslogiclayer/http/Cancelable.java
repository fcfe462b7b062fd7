package com.ixlaren.mmbusinesslogiclayer.http;

/**
 * CallWrapper calls cancel only after isCanceled returns false.
 */
public interface Cancelable {

  boolean isCanceled();

  void cancel();
}
