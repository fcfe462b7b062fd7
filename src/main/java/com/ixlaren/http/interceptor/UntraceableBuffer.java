/*
 * Subclasses BufferWrapper around a given okio Buffer, adding no members.
 */
package com.ixlaren.http.interceptor;

import okio.Buffer;

import com.ixlaren.http.BufferWrapper;

public class UntraceableBuffer extends BufferWrapper {
	public UntraceableBuffer(Buffer delegate) {
		super(delegate);
	}
}
