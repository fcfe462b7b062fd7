package com.ixlaren.api;

/**
 * Listener of a JimRequest's answer.
 */
public interface JimActionListener extends ActionListener<JimResponse> {
}
