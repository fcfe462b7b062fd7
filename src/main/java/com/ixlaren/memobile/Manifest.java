/*
 * Holds three permission name strings as constants in a nested permission class, for code that
 * needs them by name.
 */
package com.ixlaren.memobile;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.ixlaren.memobile.permission.C2D_MESSAGE";
    public static final String MESSAGE = "com.ixlaren.memobile.push.permission.MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.ixlaren.memobile.permission.MIPUSH_RECEIVE";
  }
}
