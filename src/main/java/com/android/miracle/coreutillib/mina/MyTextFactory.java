/*
 * Supplies MINA with this package's text codec, creating a new MyTextDecoder and MyTextEncoder on
 * each request and ignoring the session passed in.
 */
package com.android.miracle.coreutillib.mina;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

public class MyTextFactory implements ProtocolCodecFactory {

	@Override
	public ProtocolDecoder getDecoder(IoSession session) throws Exception {
		return new MyTextDecoder();
	}

	@Override
	public ProtocolEncoder getEncoder(IoSession session) throws Exception {
		return new MyTextEncoder();
	}

}
