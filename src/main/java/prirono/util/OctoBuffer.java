package prirono.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import prirono.Checks;
import prirono.Log;
import prirono.diagnostics.Diagnostics;

/**
 * <p>A growable ring buffer of bytes. Bytes are written at the tail and consumed
 * from the head. Every byte has an absolute offset, which allows marking,
 * resetting, seeking and writing at earlier offsets.</p>
 */
public final class OctoBuffer implements InputBuffer, ByteSinkExt {

    private long _baseOffset;
    private long _markOffset;
    private int _writeIndex; // first byte after covered buffer-area.
    private int _readIndex;
    private int _readableCount;
    private byte[] _buffer;

    public OctoBuffer(final int size, final boolean zeroed) {
        if (size == 0) {
            _buffer = ArrayUtil.EMPTY_BYTES;
        } else {
            if (zeroed == false) {
                _buffer = new byte[size];
            } else {
                _buffer = new byte[size];
            }
        }

        clear();
    }

    /**
     * Allocates a new buffer.
     *
     * @param size The initial capacity in bytes. The buffer grows when more is written.
     */
    public OctoBuffer(final int size) {
        this(size, false);
    }

    public OctoBuffer() {
        this(52);
    }

    public OctoBuffer(final long baseOffset, final byte[] buffer, int readOffset, int readLength) {

        // A zero offset is allowed even for an empty array, so that an empty buffer can be
        // wrapped.
        if (readOffset != 0 && readOffset >= buffer.length) {
            Checks.assertTrue(false, "Attempt to start OctoBuffer from offset " + readOffset + " in " + buffer.length + "-byte array");
        }

        if (readLength > buffer.length) {
            Checks.assertTrue(false, "Attempt to create " + readLength + "-byte OctoBuffer from " + buffer.length + "-byte array");
        }

        if (buffer.length == 0) {
            _buffer = ArrayUtil.EMPTY_BYTES;
        } else {
            this._buffer = buffer;
        }

        _baseOffset = baseOffset;
        _markOffset = baseOffset;

        _readableCount = readLength;
        this._readIndex = readOffset;
        // The write index is kept inside the ring; an area that reaches exactly the array end
        // gives write index 0.
        _writeIndex = _readIndex + readLength;

        if (this._writeIndex >= this._buffer.length) {
            this._writeIndex -= this._buffer.length;
        }
    }

    public OctoBuffer(final byte[] buffer, final int readOffset, final int readLength) {
        this(0, buffer, readOffset, readLength);
    }

    /**
     * Wraps a readable buffer around the given array.
     */
    public OctoBuffer(final byte[] buffer) {
        this(0, buffer, 0, buffer.length);
    }

    /**
     * Grows by factors of 1.5 until the readable bytes plus additional fit, then unwraps the
     * content to index 0. Because the content is copied to the new array starting at 0, the mark
     * is dropped. Example: 52 bytes with 10 more wanted gives 78.
     */
    private void grow(final int additional) {
        final long wanted = (long) _readableCount + (long) additional;
        if (wanted > Integer.MAX_VALUE) { // can never grow above 2.1G
            throw new OutOfMemoryError("Had " + _readableCount + " bytes. Wanted additional " + additional + " bytes");
        }

        // The floor of 2 keeps the 1.5 factor from stalling: (1 * 3) >>> 1 is still 1.
        long lenBase = Math.max(2, _buffer.length);
        while (lenBase <= wanted) {
            lenBase = (lenBase * 3) >>> 1;
        }
        // Growth by 1.5 can pass the int range even when wanted fits, so the size is capped here.
        if (lenBase > Integer.MAX_VALUE) {
            lenBase = Integer.MAX_VALUE;
        }
        final int newLen = (int) lenBase;

        if (newLen == _buffer.length) {
            Log.recordWithLevel("Asked for resize octobuffer, when not needed: " + _buffer.length + " " + additional, 5, "OctoBuffer");
            return;
        }

        if (newLen > (8 * (1 << 22))) {
            Log.recordWithLevel("Octobuffer resized to more than error size; needs " + _buffer.length + " + " + additional + ", allocated " + newLen, 5, "OctoBuffer");
        }

        final byte[] newBuffer = new byte[newLen];
        // When the readable area does not wrap, one copy is enough. With nothing readable in a
        // wrapped layout, nothing is copied.
        if (_readIndex + _readableCount <= _buffer.length) {
            System.arraycopy(_buffer, _readIndex, newBuffer, 0, _readableCount);
        } else if (_readableCount != 0) {
            // The readable area wraps around; copy it in two parts.
            final int firstPart = _buffer.length - _readIndex;
            System.arraycopy(_buffer, _readIndex, newBuffer, 0, firstPart);
            System.arraycopy(_buffer, 0, newBuffer, firstPart, _writeIndex);
        }

        // This clears the mark.
        _markOffset = _baseOffset;
        _readIndex = 0;
        _writeIndex = _readableCount;

        _buffer = newBuffer;
    }

    private void commitWrite(final int count) {
        _writeIndex += count;
        if (_writeIndex >= _buffer.length) {
            _writeIndex -= _buffer.length;
        }
        _readableCount += count;
    }

    private void consume(final int count) {
        _readIndex += count;
        if (_readIndex >= _buffer.length) {
            _readIndex -= _buffer.length;
        }
        _readableCount -= count;
        _baseOffset += count;
    }

    // Moves the read position back, making count bytes readable again.
    private void unconsume(final int count) {
        _readIndex -= count;
        if (_readIndex < 0) {
            _readIndex += _buffer.length;
        }
        _readableCount += count;
        _baseOffset -= count;
    }

    /**
     * Returns index adjusted for readposition.
     */
    private int indexAt(final long seek, final int length) {
        // Expand when out of range. Then do the commit.
        if (_baseOffset > seek) {
            seek(seek);
        }
        final int seekOffset = (int) (seek - _baseOffset);
        // Compares with the array length, not the free space, since bytes from seekOffset onward
        // are already counted as readable; grow then makes room for seekOffset + length bytes.
        if (seekOffset + length > _buffer.length) {
            grow(seekOffset + length - _readableCount);
        }
        // Only the part past the current end becomes newly readable; writing inside the readable
        // area commits nothing.
        commitWrite((int) Math.max(0, seek + length - (_baseOffset + _readableCount)));
        int index = _readIndex + seekOffset; // may wrap around
        if (index >= _buffer.length) {
            index -= _buffer.length;
        }
        return index;
    }

    /**
     * Get a write region of the size.
     * @param size Number of bytes to request.
     * @return The offset of the start of the region.
     */
    public long allocate(final int size) {
        // Capacity must hold all readable bytes plus the new region, since this is a ring without
        // separate free-space tracking.
        if (_readableCount + size > _buffer.length) {
            grow(size);
        }
        commitWrite(size);
        // Offset of the first allocated byte: the end offset before the commit.
        return _baseOffset + _readableCount - size;
    }

    public void ensureCapacity(final int capacity) {
        if (_readableCount + capacity > _buffer.length) {
            grow(capacity);
        }
    }

    public int capacity() {
        return _buffer.length;
    }

    /**
     * Returns a buffer which has readable access.
     * @param size0 Number of bytes. Will adjust if given a larger value.
     * @return A view, or an empty buffer.
     */
    public InputBuffer slice(final int size0) {
        // A slice shares the backing array and does not consume. Later writes to this buffer can
        // show through the slice.
        final int size = Math.min(size0, _readableCount);
        if (size <= 0) {
            return Buffer.EMPTY;
        }

        return new OctoBuffer(_baseOffset, _buffer, _readIndex, size);
    }

    /**
     * Returns a buffer with all readable bytes in.
     */
    public InputBuffer sliceReadable() {
        return slice(_readableCount);
    }

    public int getDigestSize() {
        return _readableCount;
    }

    public int size() {
        return getDigestSize();
    }

    public boolean isReadableEmpty() {
        if (_readableCount == 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns true if the buffer is empty.
     */
    public boolean isReady() {
        return isReadableEmpty();
    }

    public byte[] getBuffer() {
        return _buffer;
    }

    public int getReadIndex() {
        return _readIndex;
    }

    public int getWriteIndex() {
        return _writeIndex;
    }

    public boolean isWrapped() {
        if (_readIndex + _readableCount <= _buffer.length) {
            return false;
        }
        return true;
    }

    public long getBaseOffset() {
        return _baseOffset;
    }

    public long getEndOffset() {
        return _baseOffset + _readableCount;
    }

    public boolean isDirect() {
        return false;
    }

    /**
     * Mark the current position. Growing the buffer resets the mark to the current position.
     */
    public void mark() {
        _markOffset = _baseOffset;
    }

    /**
     * Moves the read position back to the mark.
     */
    public void reset() {
        // Only valid while the bytes between mark and base are still in the array; growing moves
        // the mark to the base, so a reset after growing does nothing.
        unconsume((int) (_baseOffset - _markOffset));
    }

    /**
     * Clears the content and resets the offsets.
     */
    public void clear() {
        _writeIndex = 0;
        _readIndex = 0;
        _readableCount = 0;
        _baseOffset = 0;
        _markOffset = 0;
    }

    /**
     * Number of bytes skipped. Less than or equal to the size that was requested.
     */
    public long skip(final long len) {
        if (len < 0) {
            Checks.assertTrue(false, "Cannot skip negative length: " + len);
        }
        final int lenInt = (int) Math.min(len, _readableCount);
        consume(lenInt);
        return lenInt;
    }

    /**
     * Removes or adds bytes before the base, depending on mode of operation.
     *
     * @return True if previously mark is still within.
     */
    public boolean seek(final long pos) {
        // A position past the end drops all content; the buffer restarts empty at that offset.
        if (_baseOffset + _readableCount < pos) { // clear && move
            clear();
            _baseOffset = pos;
            return true;
        } else if (_baseOffset <= pos) { // in range.
            consume((int) (pos - _baseOffset));
            return true;
        } else { // fill with N bytes.
            // Moving back exposes amount bytes that come before the old read position, whatever
            // they currently hold.
            final int amount = (int) (_baseOffset - pos);
            if (_readableCount + amount > _buffer.length) {
                grow(amount);
            }
            unconsume(amount);
            // Returns false when the mark now lies ahead of the new base.
            return _markOffset > _baseOffset ? false : true;
        }
    }

    /**
     * Reads and consumes the given number of bytes.
     */
    public byte[] readBytes(final int i) throws EndOfBufferException {

        if (i < 0) {
            throw new EndOfBufferException("OctoBuffer cannot read negative bytes in readBytes(" + i + ").");
        } else if (i > _readableCount) {
            throw new EndOfBufferException("OctoBuffer not large enough (" + _readableCount + ") for readBytes(" + i + ").");
        } else if (i == 0) {
            return ArrayUtil.EMPTY_BYTES;
        }

        final byte[] res = new byte[i];

        // Copies up to the array end, then the rest from index 0 when the range wraps.
        final int copy1 = Math.min(_buffer.length - _readIndex, i); // correct size.
        System.arraycopy(_buffer, _readIndex, res, 0, copy1);
        if (copy1 != i) {
            System.arraycopy(_buffer, 0, res, copy1, i - copy1);
        }

        consume(i);

        return res;
    }

    /**
     * Consume a null-terminated part of the currently possible readable part of the buffer.
     * If no terminator is found, an EndOfBufferException is thrown.
     */
    public byte[] readNullTerminated() throws EndOfBufferException {
        // The position found is relative to the read position, so it is the length of the string
        // before the terminator.
        final int index = indexOf((byte) 0, 0);
        if (index < 0) {
            throw new EndOfBufferException("Did not find 0 terminator. Buffer size is " + _readableCount);
        }

        final byte[] res = readBytes(index); // must read bytes
        // This also consumes the terminator; it must be 0 because indexOf found it there.
        final byte end = readByte();
        if (end != 0) {
            Checks.assertTrue(false, "prirono.util.array.OctoBuffer.java(OctoBuffer.java:910)");
        }

        return res;
    }

    /**
     * Return the bytes in the buffer (and consumes it).
     */
    public byte[] readRemaining() {
        if (_readableCount == 0) {
            return ArrayUtil.EMPTY_BYTES;
        }
        
        final byte[] res = new byte[_readableCount];
        final int copy1 = Math.min(_buffer.length - _readIndex, _readableCount);

        System.arraycopy(_buffer, _readIndex, res, 0, copy1);
        if (copy1 != _readableCount) {
            System.arraycopy(_buffer, 0, res, copy1, _readableCount - copy1);
        }

        consume(_readableCount);

        return res;
    }

    /**
     * Returns all readable bytes and consumes them. If the readable content fills
     * the whole backing array, that array itself is handed over and the buffer
     * lets go of it.
     */
    public byte[] takeBytes() {
        // Only an unwrapped, completely full array can be handed over whole; otherwise a copy is
        // returned.
        if (_readableCount == _buffer.length && _readIndex == 0) {
            final byte[] res = _buffer;

            // After handing over, the array belongs to the caller, and the buffer starts again
            // with no capacity.
            _buffer = ArrayUtil.EMPTY_BYTES;

            // The offsets keep counting, so later writes follow on from the bytes taken.
            _baseOffset += _readableCount;
            _readableCount = 0;
            _readIndex = 0;
            _writeIndex = 0;

            return res;
        } else {
            return readRemaining();
        }
    }

    /**
     * Appends the given bytes, growing the buffer if needed.
     */
    public int writeBytes(final byte[] buf, final int off, final int len) {
        if (_readableCount + len > _buffer.length) {
            grow(len);
        }

        final int copy1 = Math.min(_buffer.length - _writeIndex, len);
        {
            System.arraycopy(buf, off, _buffer, _writeIndex, copy1); // correct size.
            if (copy1 != len) {
                System.arraycopy(buf, off + copy1, _buffer, 0, len - copy1);
            }
        }

        commitWrite(len);

        return len;
    }

    public int writeBytes(final byte[] buf) {
        return writeBytes(buf, 0, buf.length);
    }

    /**
     * Appends content of the given source to current.
     */
    public int writeFromBuffer(final ReadableSource buf) {
        int len = buf.getDigestSize();
        if (len <= 0) {
            return 0;
        }

        if (_readableCount + len > _buffer.length) {
            grow(len);
        }

        // A direct read is used only when len bytes fit before the array end; a wrapped target
        // goes through readFrom with this as sink.
        if (_buffer.length - _writeIndex >= len) {
            // could do it directly.
            final int read = buf.readInto(_buffer, _writeIndex);
            commitWrite(read);
            return read;
        }

        return buf.readFrom(this);
    }

    /**
     * Writes the content of the given reader into this buffer.
     */
    public int writeSource(final ByteSource reader) {
        if (reader instanceof ReadableSource) {
            return writeFromBuffer((ReadableSource) reader);
        } else {
            return reader.readFrom(this);
        }
    }

    /**
     * Reads next byte from stream. If no data, throws EOF.
     */
    public byte readByte() throws EndOfBufferException {
        if (_readableCount == 0) {
            throw new EndOfBufferException("OctoBuffer empty on read()");
        }
        final byte b = _buffer[_readIndex];
        consume(1);
        return b;
    }

    public int nextValue() throws EndOfBufferException {
        return readByte() & 0x0FF;
    }

    /**
     * Returns the byte at the given offset from the read position, without consuming it.
     */
    public byte getByte(final int off) {
        int index = off + _readIndex;
        if (index >= _buffer.length) {
            index -= _buffer.length;
        }
        return _buffer[index];
    }

    /**
     * Basically a shortcut.
     */
    public int getUnsignedByte(final int off) {
        return getByte(off) & 0x0FF;
    }

    /**
     * Read (removing) bytes into the given array.
     * @return count, -1 if none.
     */
    public int readInto(final byte[] buf, final int off, final int len) {
        // Returns -1 when empty, even if len is 0.
        if (_readableCount == 0) {
            return -1;
        }

        if (len == 0) {
            return 0;
        }

        final int readLen = Math.min(len, _readableCount);

        final int copy1 = Math.min(_buffer.length - _readIndex, readLen);
        System.arraycopy(_buffer, _readIndex, buf, off, copy1);
        if (copy1 != readLen) {
            System.arraycopy(_buffer, 0, buf, off + copy1, readLen - copy1);
        }
        consume(readLen);
        return readLen;
    }

    /**
     * Relative writes. Returns count of written items (1 byte).
     */
    public int writeByte(final int b) {
        if (_readableCount + 1 > _buffer.length) {
            grow(1);
        }

        _buffer[_writeIndex] = (byte) b;

        commitWrite(1);

        return 1;
    }

    public int putByteAt(final long index, final int b) {
        final int ix = indexAt(index, 1);
        _buffer[ix] = (byte) b;
        return 1;
    }

    /**
     * Reads two bytes as a big-endian short.
     */
    public short readShort() throws EndOfBufferException {
        if (_readableCount < 2) {
            throw new EndOfBufferException("OctoBuffer not large enough (" + _readableCount + ") for readShort()");
        }

        // offEnd is the number of bytes past the array end, for example 1 when the read index is
        // the last index.
        final int offEnd = _readIndex + 2 - _buffer.length;
        final int res = getShort(_readIndex, offEnd);
        consume(2);
        return (short) res;
    }

    public short getShort(final int off) {
        int index = off + _readIndex;
        if (index >= _buffer.length) {
            index -= _buffer.length;
        }
        return (short) getShort(index, index + 2 - _buffer.length);
    }

    public int readUnsignedShort() throws EndOfBufferException {
        return readShort() & 0x000FFFF;
    }

    /**
     * Prepends a short into the buffer, in front of the readable content.
     * Useful when a length header can only be written after the content.
     */
    public int prependShort(final int init) {
        if (_readableCount + 2 > _buffer.length) {
            grow(2);
        }
        
        // Moves the read position back two bytes so the short sits just before the current
        // content, with the base offset lowered by 2.
        unconsume(2);

        final int writeOffEnd = _readIndex + 2 - _buffer.length;
        putShort(_readIndex, writeOffEnd, init);

        return 2;
    }

    /**
     * Write a short into the buffer.
     */
    public int writeShort(final int init) {
        if (_readableCount + 2 > _buffer.length) {
            grow(2);
        }

        final int writeOffEnd = _writeIndex + 2 - _buffer.length;

        putShort(_writeIndex, writeOffEnd, init);

        commitWrite(2);

        return 2;
    }

    public int putShortAt(final long index, final int init) {
        final int ix = indexAt(index, 2);
        final int writeOffEnd = ix + 2 - _buffer.length;
        putShort(ix, writeOffEnd, init);
        return 2;
    }

    /**
     * Reads a three-byte big-endian integer; the top byte is sign-extended.
     */
    public int readMediumInt() throws EndOfBufferException {
        if (_readableCount < 3) {
            throw new EndOfBufferException("OctoBuffer not large enough (" + _readableCount + ") for readMediumInt()");
        }

        final int offEnd = _readIndex + 3 - _buffer.length;
        final int res = getMedium(_readIndex, offEnd);
        consume(3);
        return res;
    }

    public int readInt() throws EndOfBufferException {
        if (_readableCount < 4) {
            throw new EndOfBufferException("OctoBuffer not large enough (" + _readableCount + ") for readInt()");
        }
        final int offEnd = _readIndex + 4 - _buffer.length;
        final int res = getInt(_readIndex, offEnd);
        consume(4);
        return res;
    }

    public int getInt(final int loc) {
        int index = loc + _readIndex;
        if (index >= _buffer.length) {
            index -= _buffer.length;
        }
        return getInt(index, index + 4 - _buffer.length);
    }

    public int putInt(final int data) {
        if (_readableCount + 4 > _buffer.length) {
            grow(4);
        }

        final int writeOffEnd = _writeIndex + 4 - _buffer.length;
        putInt(_writeIndex, writeOffEnd, data);

        commitWrite(4);

        return 4;
    }

    public int writeLong(final long init) {
        if (_readableCount + 8 > _buffer.length) {
            grow(8);
        }

        final int writeOffEnd = _writeIndex + 8 - _buffer.length;

        putLong(_writeIndex, writeOffEnd, init);

        commitWrite(8);

        return 8;
    }

    public int writeVarLong(final long init) {
        final int size = varLongSize(init);

        if (_readableCount + size > _buffer.length) {
            grow(size);
        }

        // Big-endian groups of 7 bits: every byte but the last has the high bit set. For 300 this
        // writes 0x82 then 0x2C.
        for (int i = size - 1; i > 0; --i) {
            writeByte(0x80 | ((int) (init >>> (i * 7))));
        }
        writeByte((int) (init & 0x07F));

        return size;
    }

    public static int varLongSize(final long num) {
        if (num == 0) {
            return 1;
        }

        // The bit count is rounded up to 7-bit groups; 0 is special-cased because it still needs
        // one byte.
        return BigMath.ceilDiv(BitUtil.highestBitIndex(num) + 1, 7);
    }

    public long writeSignedVarLong(final long num) {
        return writeVarLong(BitUtil.zigzagEncode(num));
    }

    /**
     * Reads length bytes in the current cell as a string.
     */
    public String readString(final int length, final String charsetName) throws EndOfBufferException {
        if (length < 0) {
            throw new EndOfBufferException("readString in Octobuffer: " + length + " < 0");
        } else if (length > _readableCount) {
            throw new EndOfBufferException("readString in Octobuffer: " + length + " > " + _readableCount);
        } else if (length == 0) {
            return "";
        }

        // Guessing looks only at the bytes before the array end, even when the string wraps.
        final String charset = charsetName.equals("GUESS") ? TextUtil.guessCharset(_buffer, _readIndex, length) : charsetName;

        final String r = Diagnostics.identity(charset);
        try {
            // Uses the fast path only when the string ends before the array end; otherwise the
            // bytes are gathered into a copy first.
            if (_readIndex + length < _buffer.length) {

                final String res = new String(_buffer, _readIndex, length, r);
                consume(length);

                return res;
            } else {
                final byte[] res = readBytes(length);
                return new String(res, r);
            }
        } catch (final UnsupportedEncodingException exp) {
            throw new RuntimeException(exp);
        }
    }

    public String readUtf8(final int length) throws EndOfBufferException {
        if (length < 0) {
            throw new EndOfBufferException("readString in Octobuffer: " + length + " < 0");
        } else if (length > _readableCount) {
            throw new EndOfBufferException("readString in Octobuffer: " + length + " > " + _readableCount);
        } else if (length == 0) {
            return "";
        } else if (_readIndex + length <= _buffer.length) {
            final String res = BaseNCodec.utf8DecodeRange(_buffer, _readIndex, length);
            consume(length);
            return res;
        } else {
            return BaseNCodec.utf8Decode(readBytes(length));
        }

    }

    public String readStringZ() throws EndOfBufferException {
        return BaseNCodec.utf8Decode(readNullTerminated());
    }

    /**
     * Writes a string as ASCII if possible, otherwise as UTF-8.
     */
    public int writeString(final String s) {
        if (TextUtil.isAscii(s)) {
            return writeAscii(s);
        } else {
            return writeBytes(BaseNCodec.utf8Encode(s));
        }
    }

    public int writeStringZ(final String s) {
        final int count = writeString(s);
        writeByte(0);
        return count+1;
    }

    public int writeCrLf() {
        return writeByte('\r') + writeByte('\n');
    }

    /**
     * Writes a string as raw.
     */
    public int writeAscii(final String str) {
        final int len = str.length();
        if (_readableCount + len > _buffer.length) {
            grow(len);
        }

        final int copy1 = Math.min(_buffer.length - _writeIndex, len);
        int ct = _writeIndex;
        for (int i = 0; i < copy1; ++i) {
            _buffer[ct++] = (byte) str.charAt(i);
        }
        if (copy1 != len) {
            ct = 0;
            for (int j = copy1; j < len; ++j) {
                _buffer[ct++] = (byte) str.charAt(j);
            }
        }

        commitWrite(len);

        return len;
    }

    /**
     * Reads up to maxBytes0 bytes from the stream into the buffer.
     *
     * @param io        An input stream.
     * @param maxBytes0 Maximum number of bytes to read.
     * @param fillMode  If false, only bytes reported by available() are read;
     *                  if true, reading may block.
     * @return          Count of bytes read.
     */
    public int readFrom(final InputStream io, final int maxBytes0, final boolean fillMode) throws IOException {
        int count = 0;
        int maxBytes = maxBytes0;

        boolean onFirstRound = true;
        
        while (maxBytes > 0) {
            int available = io.available();

            final int rawRemaining;
            if (available == 0) {
                if (!fillMode) {
                    return count; // do not read if not asked to fill
                }
                // Free space in the array; it is zero only when the buffer is full.
                final int freeSpace = _buffer.length - _readableCount;
                if (freeSpace == 0) {
                    // When the buffer is full and nothing is reported available, one byte is read
                    // with blocking so that end of stream can be seen before growing.
                    if (onFirstRound) {
                        // read a single byte.
                        final int readSingle = io.read();
                        if (readSingle < 0) {
                            return count;
                        } else {
                            writeByte(readSingle);
                            --maxBytes;
                            ++count;
                        }
                    }

                    rawRemaining = 4096; // the buffer is full; grow it and read a larger block
                } else {
                    rawRemaining = freeSpace;
                }
                onFirstRound = false;
            } else {
                // Asks for at least the free space, so one read can fill the remaining room.
                rawRemaining = Math.max(available, _buffer.length - _readableCount);
            }

            // Caps a single round at 16 MiB (1 << 24) as well as at maxBytes.
            int toRead = BigMath.minOf3(rawRemaining, maxBytes, 1 << 24);

            if (_readableCount + toRead > _buffer.length) {
                grow(toRead);
            }

            // A stream may return fewer bytes than asked for, so keep reading
            // until the planned amount is in or nothing more is available.
            do {
                final int readCount;
                // A read never passes the array end; the part past the wrap is read in the next
                // loop pass.
                if (_writeIndex + toRead < _buffer.length) {
                    readCount = io.read(_buffer, _writeIndex, toRead);
                } else {
                    readCount = io.read(_buffer, _writeIndex, _buffer.length - _writeIndex);
                }

                if (readCount < 0) {
                    // stream EOF
                    return count;
                }
                commitWrite(readCount);
                maxBytes -= readCount;
                toRead -= readCount;
                count += readCount;
                available -= readCount;
                if (toRead <= 0) {
                    break;
                }
            } while (fillMode || available > 0); // in fillMode, read as much as possible
        }


        return count;
    }

    /**
     * Reads up to len bytes from the input into the buffer, limited by what the input has available.
     */
    public int transferFrom(final DataInput d, int len) {
        if (len < 0) {
            Checks.assertTrue(false, "Argument length must not be negative: " + len);
        }

        // Do not take more than the input has.
        if (len > d.size()) {
            len = d.size();
        }

        if (_readableCount + len > _buffer.length) {
            grow(len);
        }

        // Copy in two pieces: up to the end of the array, then from its start.
        final int copy1 = Math.min(_buffer.length - _writeIndex, len);


        d.readInto(_buffer, _writeIndex, copy1); // correct size.
        if (copy1 != len) {
            d.readInto(_buffer, 0, len - copy1);
        }

        commitWrite(len);

        return len;
    }

    /**
     * Reserves a two-byte placeholder and returns its offset, to be filled later by
     * writeLengthPrefix.
     */
    public long takeEndOffset() {
        final long endAtOff = getEndOffset();
        writeShort(0);
        return endAtOff;
    }

    public int writeLengthPrefix(final long off) {
        // The length counts the bytes after the two-byte placeholder up to the current end.
        final int len = (int) (getEndOffset() - off - 2);

        putShortAt(off, (short) len);

        return 2;
    }

    // -- Searching --

    /**
     * Returns the index of the byte value, starting from the offset.
     * Returns -1 if no hit.
     */
    public int indexOf(final byte b, final int offset0) {
        if (offset0 >= _readableCount) {
            return -1;
        }
        // index keeps track of relative difference from begin.
        int index = offset0 < 0 ? 0 : offset0;
        // index into buffer
        int bHead = _readIndex + index;
        if (bHead >= _buffer.length) {
            bHead -= _buffer.length;
        }

        // two steps - first from bHead to the end of the array, then from its start; an offset in
        // the wrapped part takes one step, up to the write index.
        final int step1 = bHead < _readIndex ? _writeIndex : Math.min(_buffer.length, _readIndex + _readableCount);
        for (int i = bHead; i < step1; ++i) {
            if (_buffer[i] == b) {
                return index;
            }
            ++index;
        }
        if (step1 == _buffer.length) {
            for (int k = 0; k < _writeIndex; ++k) {
                if (_buffer[k] == b) {
                    return index;
                }
                ++index;
            }
            return -1;
        } else {
            return -1;
        }
    }

    /**
     * Returns index of starting offset of the given byte array, in the buffer.
     * Can move over wrap-area.
     */
    public int indexOf(final byte[] b, final int offset0) {
        if (offset0 >= _readableCount) {
            return -1;
        }

        final int offset = offset0 < 0 ? 0 : offset0;

        if (b.length == 0) {
            return offset; // found the empty.
        } else if (b.length > _readableCount - offset) {
            return -1; // too small
        }

        // Last start position where the pattern still fits in the readable bytes.
        int max = _readableCount - b.length + 1;
        for (int i = offset; i < max; ++i) {
            int origin = i + _readIndex;
            int p = 0;
            while (p < b.length) {
                // Wraps inside a match so that patterns crossing the array end are found.
                if (origin >= _buffer.length) {
                    origin -= _buffer.length;
                }
                if (b[p] != _buffer[origin]) {
                    break;
                }
                ++p;
                ++origin;
            }
            if (p == b.length) {
                return i;
            }
            // else, try again
        }
        return -1;
    }

    // -- Input stuff --

    /**
     * Returns a copy of the readable content, without consuming it.
     */
    public byte[] toByteArray() {
        final byte[] res = new byte[_readableCount];
        final int copy1 = Math.min(_buffer.length - _readIndex, _readableCount);

        System.arraycopy(_buffer, _readIndex, res, 0, copy1);
        if (copy1 != _readableCount) {
            System.arraycopy(_buffer, 0, res, copy1, _readableCount - copy1);
        }
        return res;
    }

    /**
     * The caller must give room for all readable bytes; unlike the other readInto this copies
     * without consuming.
     */
    public int readInto(final byte[] buf, final int off) {
        final int copy1 = Math.min(_buffer.length - _readIndex, _readableCount);

        System.arraycopy(_buffer, _readIndex, buf, off, copy1);
        if (copy1 != _readableCount) {
            System.arraycopy(_buffer, 0, buf, off + copy1, _readableCount - copy1);
        }
        return _readableCount;
    }

    /**
     * Writes the whole readable content into a sink.
     */
    public int readFrom(final ByteSink sink) {
        final int copy1 = Math.min(_buffer.length - _readIndex, _readableCount);
        sink.writeBytes(_buffer, _readIndex, copy1);
        if (copy1 != _readableCount) {
            sink.writeBytes(_buffer, 0, _readableCount - copy1);
        }
        return _readableCount;
    }

    /**
     * Returns a quick string representation.
     */
    public String previewString(final int lim) {
        if (isReadableEmpty()) {
            return "{}";
        } else {
            final int showLen = Math.min(_readableCount, lim);
            final int copy1 = Math.min(_buffer.length - _readIndex, showLen);
            String text = TextUtil.bytesToHex(_buffer, _readIndex, copy1);
            if (copy1 != showLen) {
                text += TextUtil.bytesToHex(_buffer, 0, showLen - copy1);
            }
            return text;
        }
    }

    /**
     * Returns the buffer-dump.
     */
    @Override
    public String toString() {
        return previewString(8192);
    }

    public String toUtf8String() {
        if (isReadableEmpty()) {
            return "";
        } else {
            final int copy1 = Math.min(_buffer.length - _readIndex, _readableCount);
            // A continuation byte at index 0 means a character was split at the wrap, so the bytes
            // are joined before decoding.
            if (copy1 != _readableCount && (_buffer[0] & 0x0C0) == 0x080) { // a character is split at the wrap point
                return BaseNCodec.utf8DecodeRange(toByteArray(), 0, _readableCount);
            } else {
                String text = BaseNCodec.utf8DecodeRange(_buffer, _readIndex, copy1);
                if (copy1 != _readableCount) {
                    text += BaseNCodec.utf8DecodeRange(_buffer, 0, _readableCount - copy1);
                }
                return text;
            }
        }
    }

    /**
     * Returns a stream based view of the current octobuffer.
     */
    public DelegatingInputStream reader() {
        return new DelegatingInputStream(this);
    }

    // --  Standard API --
    @Override
    public boolean equals(final Object o) {
        // Equal buffers need the same readable bytes and the same base offset; the layout of each
        // array does not matter.
        return contentEquals(o, /*compareMarks*/ true);
    }

    /**
     * Does check of content, similiar to a traditional array-check.
     */
    private boolean contentEquals(final Object o, final boolean compareMarks) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }

        if (!(o instanceof Buffer)) {
            return false;
        }

        final Buffer other = (Buffer) o;
        if (_readableCount != other.getDigestSize()) {
            return false;
        }
        if (compareMarks && _baseOffset != other.getBaseOffset()) {
            return false;
        }

        int p1 = _readIndex;
        int p2 = other.getReadIndex();
        final byte[] b2 = other.getBuffer();

        // Both positions wrap on their own arrays, so buffers with different read positions
        // compare by content.
        for (int p = 0; p < _readableCount; ++p) {
            if (_buffer[p1] != b2[p2]) {
                return false;
            }
            ++p2;
            if (p2 >= b2.length) {
                p2 -= b2.length;
            }
            ++p1;
            if (p1 >= _buffer.length) {
                p1 -= _buffer.length;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {

        // Hashes the two parts in order, with the first hash used as the seed, so the result does
        // not depend on where the wrap falls.
        if (_readIndex + _readableCount <= _buffer.length) {
            return CommonUtil.hashBytes(_buffer, _readIndex, _readableCount, 4242);
        } else {

            final int offHash = _buffer.length - _readIndex;
            final int hash1 = CommonUtil.hashBytes(_buffer, _readIndex, offHash, 4242);

            return CommonUtil.hashBytes(_buffer, 0, _readableCount - offHash, hash1);
        }
    }
    
    
    // -- Writers and readers --

    private final void putShort(final int off, final int offEnd, final int x) {
        // A value that crosses the array end is split: the high byte goes at the last index and
        // the low byte wraps to index 0, so offEnd > 0 here means offEnd == 1.
        if (offEnd <= 0) {
            _buffer[off] = (byte) (x >>> 8);
            _buffer[off + 1] = (byte) x;
        } else {
            _buffer[off] = (byte) (x >>> 8);
            _buffer[0] = (byte) (x);
        }
    }

    /**
     * offEnd is how many bytes run past the array end (start + 4 - length); with off = length - 2,
     * offEnd is 2, and the last two bytes land at indexes 0 and 1.
     */
    private final void putInt(final int off, final int offEnd, final int x) {
        if (offEnd <= 0) {
            _buffer[off] = (byte) (x >>> 24);
            _buffer[off + 1] = (byte) (x >>> 16);
            _buffer[off + 2] = (byte) (x >>> 8);
            _buffer[off + 3] = (byte) (x);
        } else if (offEnd == 1) {
            _buffer[off] = (byte) (x >>> 24);
            _buffer[off + 1] = (byte) (x >>> 16);
            _buffer[off + 2] = (byte) (x >>> 8);
            _buffer[0] = (byte) (x);
        } else if (offEnd == 2) {
            _buffer[off] = (byte) (x >>> 24);
            _buffer[off + 1] = (byte) (x >>> 16);
            _buffer[0] = (byte) (x >>> 8);
            _buffer[1] = (byte) (x);
        } else {
            _buffer[off] = (byte) (x >>> 24);
            _buffer[0] = (byte) (x >>> 16);
            _buffer[1] = (byte) (x >>> 8);
            _buffer[2] = (byte) (x);
        }
    }

    /**
     * Splits the long into two big-endian ints; when offEnd <= 3 the high int fits before the
     * array end and only the low int wraps. Otherwise the low int sits wholly at offEnd - 4 from
     * the array start.
     */
    private final void putLong(final int off, final int offEnd, final long x) {
        if (offEnd <= 0) {
            _buffer[off] = (byte) (x >>> 56);
            _buffer[off + 1] = (byte) (x >>> 48);
            _buffer[off + 2] = (byte) (x >>> 40);
            _buffer[off + 3] = (byte) (x >>> 32);
            _buffer[off + 4] = (byte) (x >>> 24);
            _buffer[off + 5] = (byte) (x >>> 16);
            _buffer[off + 6] = (byte) (x >>> 8);
            _buffer[off + 7] = (byte) (x);
        } else if (offEnd <= 3) {
            putInt(off, 0, (int) (x >>> 32));
            putInt(off + 4, offEnd, (int) (x));
        } else {
            putInt(off, offEnd - 4, (int) (x >>> 32));
            putInt(offEnd - 4, 0, (int) (x));
        }
    }

    /**
     * Same wrap rule as putShort; the unmasked high byte makes the result sign-extended, which
     * callers narrow to short or mask to unsigned.
     */
    private final int getShort(final int off, final int offEnd) {
        if (offEnd <= 0) { // within
            return (_buffer[off] << 8) | (_buffer[off + 1] & 0xFF);
        } else {
            return (_buffer[off] << 8) | (_buffer[0] & 0xFF);
        }
    }

    private final int getMedium(final int off, final int offEnd) {
        if (offEnd <= 0) {
            // The top byte is not masked, so its sign extends into the upper bits: bytes FF 00 01
            // give -65535.
            return (_buffer[off] << 16)
                    | ((_buffer[off + 1] & 0xFF) << 8)
                    | (_buffer[off + 2] & 0xFF);
        } else if (offEnd == 1) {
            return (_buffer[off] << 16)
                    | ((_buffer[off + 1] & 0xFF) << 8)
                    | (_buffer[0] & 0xFF);
        } else {
            return (_buffer[off] << 16)
                    | ((_buffer[0] & 0xFF) << 8)
                    | (_buffer[1] & 0xFF);
        }
    }

    /**
     * Cases match putInt: offEnd 1..3 tells how many trailing bytes come from the start of the
     * array.
     */
    private final int getInt(final int off, final int offEnd) {
        if (offEnd <= 0) { // within
            return (_buffer[off] << 24)
                    | ((_buffer[off + 1] & 0xFF) << 16)
                    | ((_buffer[off + 2] & 0xFF) << 8)
                    | ((_buffer[off + 3] & 0xFF));
        } else if (offEnd == 1) {
            return (_buffer[off] << 24)
                    | ((_buffer[off + 1] & 0xFF) << 16)
                    | ((_buffer[off + 2] & 0xFF) << 8)
                    | ((_buffer[0] & 0xFF));
        } else if (offEnd == 2) {
            return (_buffer[off] << 24)
                    | ((_buffer[off + 1] & 0xFF) << 16)
                    | ((_buffer[0] & 0xFF) << 8)
                    | ((_buffer[1] & 0xFF));
        } else {
            return (_buffer[off] << 24)
                    | ((_buffer[0] & 0xFF) << 16)
                    | ((_buffer[1] & 0xFF) << 8)
                    | ((_buffer[2] & 0xFF));
        }
    }
    
    @Override
    public DataInput sliceView(final int lim) {
        return slice(lim);
    }

}
