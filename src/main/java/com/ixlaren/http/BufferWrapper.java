/*
 * Adapts an okio Buffer to the BufferedSink and BufferedSource interfaces by forwarding each call
 * to the one buffer held in the delegate field, so reads see exactly the bytes earlier writes
 * appended. Every method is a single pass-through with no state of its own, so byte order,
 * exceptions and end-of-data results are those of okio's Buffer. Write methods return the
 * delegate's own result, which is the wrapped Buffer rather than this wrapper, so chained calls
 * continue directly on that buffer.
 */
package com.ixlaren.http;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ByteString;
import okio.Options;
import okio.Sink;
import okio.Source;
import okio.Timeout;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Passes every sink and source call on to the wrapped buffer.
 */
public class BufferWrapper implements BufferedSink, BufferedSource, Cloneable {

    /**
     * The single backing buffer for both directions; it is only set by the constructor, and a null
     * value makes every forwarded call throw NullPointerException.
     */
    private Buffer delegate;


    public BufferWrapper(Buffer delegate) {
        this.delegate = delegate;
    }


    /**
     * Returns what the delegate returns, the inner Buffer itself, so a chain like
     * write(a).write(b) goes on past this wrapper.
     */
    @Override
    public BufferedSink write(ByteString byteString) throws IOException {
        return delegate.write(byteString);
    }

    @Override
    public BufferedSink write(byte[] source) throws IOException {
        return delegate.write(source);
    }

    @Override
    public BufferedSink write(byte[] source, int offset, int byteCount) throws IOException {
        return delegate.write(source, offset, byteCount);
    }


    /**
     * Drains the source until it reports end of data and returns the total number of bytes moved,
     * which is zero for an already empty source.
     */
    @Override
    public long writeAll(Source source) throws IOException {
        return delegate.writeAll(source);
    }

    /**
     * Forwards to the delegate's write(Source, long).
     */
    public BufferedSink write(Source source, long byteCount) throws IOException {
        // Needs exactly byteCount bytes from the source; if it runs dry first, okio throws
        // EOFException.
        return delegate.write(source, byteCount);
    }


    @Override
    public BufferedSink writeUtf8(String string) throws IOException {
        return delegate.writeUtf8(string);
    }


    /**
     * beginIndex is inclusive and endIndex exclusive, so writeUtf8("hello", 1, 3) appends only the
     * UTF-8 bytes of "el".
     */
    public BufferedSink writeUtf8(String string, int beginIndex, int endIndex) throws IOException {
        return delegate.writeUtf8(string, beginIndex, endIndex);
    }

    /**
     * Encodes one Unicode code point as one to four UTF-8 bytes, for example 0x20AC becomes the
     * three bytes E2 82 AC.
     */
    public BufferedSink writeUtf8CodePoint(int codePoint) throws IOException {
        return delegate.writeUtf8CodePoint(codePoint);
    }

    public BufferedSink writeString(String string, Charset charset) throws IOException {
        return delegate.writeString(string, charset);
    }

    public BufferedSink writeString(String string, int beginIndex, int endIndex, Charset charset) throws IOException {
        return delegate.writeString(string, beginIndex, endIndex, charset);
    }

    /**
     * Only the low 8 bits of the int are kept, so writeByte(0x1FF) appends the single byte FF.
     */
    @Override
    public BufferedSink writeByte(int b) throws IOException {
        return delegate.writeByte(b);
    }

    /**
     * Big-endian: writeShort(0x0102) appends 01 then 02, while the Le variant below appends 02
     * then 01.
     */
    @Override
    public BufferedSink writeShort(int s) throws IOException {
        return delegate.writeShort(s);
    }

    public BufferedSink writeShortLe(int s) throws IOException {
        return delegate.writeShortLe(s);
    }

    @Override
    public BufferedSink writeInt(int i) throws IOException {
        return delegate.writeInt(i);
    }

    public BufferedSink writeIntLe(int i) throws IOException {
        return delegate.writeIntLe(i);
    }

    public BufferedSink writeLong(long v) throws IOException {
        return delegate.writeLong(v);
    }

    public BufferedSink writeLongLe(long v) throws IOException {
        return delegate.writeLongLe(v);
    }

    /**
     * Writes the number as ASCII decimal text, so -42 becomes the three bytes '-', '4', '2'.
     */
    @Override
    public BufferedSink writeDecimalLong(long v) throws IOException {
        return delegate.writeDecimalLong(v);
    }

    /**
     * Treats the value as unsigned and writes lowercase hex digits, so 255 becomes "ff" and -1
     * becomes sixteen 'f' characters.
     */
    @Override
    public BufferedSink writeHexadecimalUnsignedLong(long v) throws IOException {
        return delegate.writeHexadecimalUnsignedLong(v);
    }

    /**
     * Moves rather than copies: byteCount bytes are taken out of source, so source shrinks by that
     * amount.
     */
    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        delegate.write(source, byteCount);
    }

    /**
     * A Buffer has nowhere further to push bytes, so this flush and emit below leave the data in
     * the delegate.
     */
    @Override
    public void flush() throws IOException {
        delegate.flush();
    }

    public BufferedSink emit() throws IOException {
        return delegate.emit();
    }

    @Override
    public BufferedSink emitCompleteSegments() throws IOException {
        return delegate.emitCompleteSegments();
    }

    public OutputStream outputStream() {
        return delegate.outputStream();
    }

    /**
     * On a Buffer this returns the buffer itself, giving callers direct access to the same bytes
     * this wrapper reads and writes.
     */
    @Override
    public Buffer buffer() {
        return delegate.buffer();
    }

    /**
     * True once every written byte has been read.
     */
    @Override
    public boolean exhausted() throws IOException {
        return delegate.exhausted();
    }

    /**
     * Throws EOFException when fewer than byteCount bytes are buffered; request below answers the
     * same question with a boolean instead.
     */
    @Override
    public void require(long byteCount) throws IOException {
        delegate.require(byteCount);
    }

    public boolean request(long byteCount) throws IOException {
        return delegate.request(byteCount);
    }

    @Override
    public byte readByte() throws IOException {
        return delegate.readByte();
    }

    @Override
    public short readShort() throws IOException {
        return delegate.readShort();
    }

    @Override
    public short readShortLe() throws IOException {
        return delegate.readShortLe();
    }

    @Override
    public int readInt() throws IOException {
        return delegate.readInt();
    }

    @Override
    public int readIntLe() throws IOException {
        return delegate.readIntLe();
    }

    public long readLong() throws IOException {
        return delegate.readLong();
    }

    public long readLongLe() throws IOException {
        return delegate.readLongLe();
    }

    /**
     * Parses optional '-' and ASCII digits from the front, so buffered "123x" yields 123 and
     * leaves "x".
     */
    public long readDecimalLong() throws IOException {
        return delegate.readDecimalLong();
    }

    /**
     * The inverse of writeHexadecimalUnsignedLong: buffered "ff" reads back as 255.
     */
    @Override
    public long readHexadecimalUnsignedLong() throws IOException {
        return delegate.readHexadecimalUnsignedLong();
    }

    @Override
    public void skip(long byteCount) throws IOException {
        delegate.skip(byteCount);
    }

    /**
     * With no count, consumes everything currently buffered and leaves the delegate empty.
     */
    public ByteString readByteString() throws IOException {
        return delegate.readByteString();
    }

    @Override
    public ByteString readByteString(long byteCount) throws IOException {
        return delegate.readByteString(byteCount);
    }

    /**
     * Returns the index of the option whose bytes match the buffer's prefix and consumes them, or
     * -1 when none matches.
     */
    public int select(Options options) throws IOException {
        return delegate.select(options);
    }

    public byte[] readByteArray() throws IOException {
        return delegate.readByteArray();
    }

    @Override
    public byte[] readByteArray(long byteCount) throws IOException {
        return delegate.readByteArray(byteCount);
    }

    /**
     * Returns the number of bytes copied, which may be less than sink.length, or -1 when the
     * buffer is empty; readFully instead throws EOFException on a short read.
     */
    public int read(byte[] sink) throws IOException {
        return delegate.read(sink);
    }

    @Override
    public void readFully(byte[] sink) throws IOException {
        delegate.readFully(sink);
    }

    public int read(byte[] sink, int offset, int byteCount) throws IOException {
        return delegate.read(sink, offset, byteCount);
    }

    public void readFully(Buffer sink, long byteCount) throws IOException {
        delegate.readFully(sink, byteCount);
    }

    @Override
    public long readAll(Sink sink) throws IOException {
        return delegate.readAll(sink);
    }

    public String readUtf8() throws IOException {
        return delegate.readUtf8();
    }

    public String readUtf8(long byteCount) throws IOException {
        return delegate.readUtf8(byteCount);
    }

    /**
     * Returns null when nothing is left; a final line with no newline is still returned.
     */
    public String readUtf8Line() throws IOException {
        return delegate.readUtf8Line();
    }

    /**
     * Unlike readUtf8Line, throws EOFException if no newline is found.
     */
    @Override
    public String readUtf8LineStrict() throws IOException {
        return delegate.readUtf8LineStrict();
    }

    public String readUtf8LineStrict(long limit) throws IOException {
        return delegate.readUtf8LineStrict(limit);
    }

    public int readUtf8CodePoint() throws IOException {
        return delegate.readUtf8CodePoint();
    }

    @Override
    public String readString(Charset charset) throws IOException {
        return delegate.readString(charset);
    }

    public String readString(long byteCount, Charset charset) throws IOException {
        return delegate.readString(byteCount, charset);
    }

    /**
     * Offsets are counted from the current read position and -1 means not found, so these searches
     * never consume bytes.
     */
    @Override
    public long indexOf(byte b) throws IOException {
        return delegate.indexOf(b);
    }

    public long indexOf(byte b, long fromIndex) throws IOException {
        return delegate.indexOf(b, fromIndex);
    }

    public long indexOf(byte b, long fromIndex, long toIndex) throws IOException {
        return delegate.indexOf(b, fromIndex, toIndex);
    }

    public long indexOf(ByteString bytes) throws IOException {
        return delegate.indexOf(bytes);
    }

    public long indexOf(ByteString bytes, long fromIndex) throws IOException {
        return delegate.indexOf(bytes, fromIndex);
    }

    /**
     * Finds the first byte equal to any byte of targetBytes, for example the first of "\r\n" to
     * appear.
     */
    public long indexOfElement(ByteString targetBytes) throws IOException {
        return delegate.indexOfElement(targetBytes);
    }

    public long indexOfElement(ByteString targetBytes, long fromIndex) throws IOException {
        return delegate.indexOfElement(targetBytes, fromIndex);
    }

    /**
     * Compares without consuming; false when fewer than bytes.size() bytes remain from offset.
     */
    @Override
    public boolean rangeEquals(long offset, ByteString bytes) throws IOException {
        return delegate.rangeEquals(offset, bytes);
    }

    public boolean rangeEquals(long offset, ByteString bytes, int bytesOffset, int byteCount) throws IOException {
        return delegate.rangeEquals(offset, bytes, bytesOffset, byteCount);
    }

    @Override
    public InputStream inputStream() {
        return delegate.inputStream();
    }

    /**
     * Moves up to byteCount bytes into sink and returns the count moved, or -1 when this buffer is
     * already empty.
     */
    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        return delegate.read(sink, byteCount);
    }

    /**
     * A Buffer never waits on I/O, so the returned timeout does not limit any call here.
     */
    @Override
    public Timeout timeout() {
        return delegate.timeout();
    }

    @Override
    public void close() throws IOException {
        delegate.close();
    }
}
