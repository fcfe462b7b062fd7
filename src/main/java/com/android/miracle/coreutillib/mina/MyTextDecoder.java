/*
 * Turns incoming bytes into UTF-8 text with no message framing. Each call emits everything up to
 * the last complete character. A trailing partial character stays unconsumed, and
 * CumulativeProtocolDecoder joins it to the bytes of the next arrival.
 */
package com.android.miracle.coreutillib.mina;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

import java.nio.charset.Charset;

/**
 * MyTextEncoder 的对应解码：收到的 UTF-8 字节原样转为文本（没有分隔符）；
 * 末尾不完整的多字节字符留到下次数据到达时再解码。
 */
public class MyTextDecoder extends CumulativeProtocolDecoder {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    @Override
    protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
        int remaining = in.remaining();
        if (remaining == 0) {
            return false;
        }
        byte[] bytes = new byte[remaining];
        // mark and reset let the bytes be copied for inspection, after which the position is
        // advanced only past the complete prefix.
        in.mark();
        in.get(bytes);
        int complete = completeLength(bytes);
        if (complete == 0) {
            in.reset();
            return false;
        }
        in.reset();
        in.position(in.position() + complete);
        out.write(new String(bytes, 0, complete, UTF8));
        // Returning false waits for more data; any leftover partial bytes stay in the cumulative
        // buffer.
        return false;
    }

    /** 以完整 UTF-8 字符结尾的最长前缀长度 */
    private static int completeLength(byte[] bytes) {
        int n = bytes.length;
        int i = n - 1;
        int back = 0;
        // Steps back over continuation bytes (10xxxxxx) to find the lead byte of the last
        // character.
        while (i >= 0 && back < 4 && (bytes[i] & 0xC0) == 0x80) {
            i--;
            back++;
        }
        if (i < 0) {
            return n;
        }
        int lead = bytes[i] & 0xff;
        int need = lead >= 0xF0 ? 4 : lead >= 0xE0 ? 3 : lead >= 0xC0 ? 2 : 1;
        // For example, if the data ends with the first two bytes of a three-byte character, i
        // points at the lead byte, need is 3 and n - i is 2, so i is returned and those two bytes
        // wait; an ASCII last byte needs only itself.
        return (n - i) >= need ? n : i;
    }
}
