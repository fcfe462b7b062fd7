package com.ixlaren.mmbusinesslogiclayer.db.upgrade;

/**
 * A database upgrade step failed; the database is left at the version before that step.
 */
public class DbUpgradeRuntimeException extends RuntimeException {

    public DbUpgradeRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
