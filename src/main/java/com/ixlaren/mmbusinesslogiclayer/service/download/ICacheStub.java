package com.ixlaren.mmbusinesslogiclayer.service.download;

/**
 * The handle to a bound download service's files of type T (DownloadService.Stub hands out
 * File); callers that only hold the cache see it under this type.
 */
public interface ICacheStub<T> {
}
