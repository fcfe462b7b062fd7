package com.ixlaren.memobile.base.interfaces;

/**
 * A fragment that wants the back key first. Returns true when it used the key.
 */
public interface IFragmentBackHandler {
    boolean onBackPressed();
}
