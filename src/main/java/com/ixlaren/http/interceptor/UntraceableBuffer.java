package com.ixlaren.http.interceptor;

import c.c_2;

import com.ixlaren.http.BufferWrapper;

/**
 * Adds no behaviour of its own over BufferWrapper.
 */
public class UntraceableBuffer extends BufferWrapper {
	public UntraceableBuffer(c_2 delegate) {
		super(delegate);
	}
}
