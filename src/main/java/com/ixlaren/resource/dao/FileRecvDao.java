package com.ixlaren.resource.dao;

import com.ixlaren.resource.model.FileRecv;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Stored records of received files.
 */
public interface FileRecvDao {

    /**
     * Files received within the last recently timeUnits, newest first; all of them when recently
     * is negative.
     */
    List<FileRecv> loadRecentlyFileRecv(long recently, TimeUnit timeUnit);
}
