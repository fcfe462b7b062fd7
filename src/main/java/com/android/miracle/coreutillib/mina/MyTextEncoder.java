/*
 * Encodes any message as the UTF-8 bytes of its toString() and writes them as one buffer, adding
 * no line terminator; dispose has nothing to release.
 */
package com.android.miracle.coreutillib.mina;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class MyTextEncoder implements ProtocolEncoder {
	
	@Override
	public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
		byte[] msg = message.toString().getBytes("UTF-8");
		IoBuffer buf = IoBuffer.wrap(msg);
		out.write(buf);
	}

	@Override
	public void dispose(IoSession session) throws Exception {
		
	}

		
}
