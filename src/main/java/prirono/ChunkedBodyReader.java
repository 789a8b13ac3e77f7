package prirono;

import prirono.util.ContextException;
import prirono.util.DataInput;
import prirono.util.OctoBuffer;

/**
 * Reads an HTTP body in chunked transfer encoding, including its trailer.
 */
public final class ChunkedBodyReader {

    private DataInput input;

    /**
     * Remaining bytes to read in currently read chunk.
     */
    private int chunkRemaining = 0;

    /**
     * Set once the trailer is known not to start with CRLF.
     */
    private boolean crPending = false;

    /**
     * <p>
     * This is state associated with scanning through the {@link #input} and searching for sequences
     * of chars, between calls to {@link #read}.
     */
    private int scanOffset = 0;

    /**
     * The state of parsing.
     */
    private int state = State.CHUNK_HEAD;

    public ChunkedBodyReader(final DataInput input) { this.input = input; }

    /**
     * <p>
     * Read chunked encoded data, until one of:
     * <ul>
     * <li>A chunk is read from {@link #input} and written to dataBuf
     * <li>A trailer is read, and its headers are added to <code>headers</code>
     * </ul>
     * <p>
     * The read method is called repeatedly until it returns 0 or -1, or throws.
     * 
     * @param dataBuf
     * @param headers
     * @return Stored body length in this call (-1 means trailer was read).
     */
    public int read(OctoBuffer dataBuf, int remaining, final HttpHeader headers) throws ContextException {
        if (remaining < 0) {
            Checks.check(false, "prirono.http.HttpChunkReader.java(HttpChunkReader.java:57)");
        }
        
        // An empty input stops at once and returns 0 without changing state.
        boolean fits = !input.isReadableEmpty();

        int ret = 0;
        while (fits) {
            switch (this.state) {
            case State.CHUNK_HEAD:
                fits = readChunkHeader();
                break;
            case State.CHUNK_DATA:
                final int read = readChunkData(dataBuf, remaining);
                ret += read;
                remaining -= read;
                // Keep looping when bytes were copied or the chunk finished; stop when the chunk
                // still has data but none is available or remaining is 0.
                fits = read > 0 || this.state != State.CHUNK_DATA;
                break;
            case State.TRAILER:
                // Body bytes from this call are returned first, and the trailer is parsed on the
                // next call so the -1 result is never mixed with a length.
                return ret != 0 ? ret : (readTrailer(headers) ? -1 : 0);
            default:
                break;
            }
            fits = fits && !input.isReadableEmpty();
        }

        return ret;
    }

    /**
     * Read and parse whole trailer.
     * 
     * @return true if the trailer was read completely.
     * @throws ContextException
     */
    private boolean readTrailer(final HttpHeader headers) throws ContextException {
        if (this.state != State.TRAILER) {
            Checks.check(false, "prirono.http.HttpChunkReader.java(HttpChunkReader.java:89)");
        }
        
        // Check "empty trailer" case
        if (!this.crPending && this.input.size() > 1) {
            if (this.input.getUnsignedByte(0) == '\r' && this.input.getUnsignedByte(1) == '\n') {
                this.input.skip(2L);
                this.crPending = false;
                this.state = State.CHUNK_HEAD;
                return true;
            }

            this.crPending = true;
        }

        // A non-empty trailer ends at the first blank line; the whole block including the CRLFCRLF
        // is consumed.
        final int endPos = this.input.indexOf(crlfCrlf, scanOffset);
        if (endPos > -1) {
            byte[] trailer = input.readBytes(endPos + 4);

            scanOffset = 0;
            crPending = false;
            this.state = State.CHUNK_HEAD;
            headers.parseTrailers(new OctoBuffer(trailer));
            return true;
        }

        // Resume the search where a match may still start.
        scanOffset = this.input.size() - 4;
        return false;
    }

    private int readChunkData(final OctoBuffer dataBuf, final int maxLength) throws ContextException {
        if (this.state != State.CHUNK_DATA) {
            Checks.check(false, "prirono.http.HttpChunkReader.java(HttpChunkReader.java:128)");
        }
        if (maxLength < 0) {
            Checks.check(false, "prirono.http.HttpChunkReader.java(HttpChunkReader.java:129)");
        }
        
        int ret = 0;
        final int readLen = Math.min(this.chunkRemaining, maxLength);

        if (readLen > 0) {
            ret = dataBuf.transferFrom(this.input, readLen);

            chunkRemaining -= ret;
        }

        // If chunk is fully consumed, check termination CRLF and go to
        // next.
        if (chunkRemaining == 0) {
            // With fewer than two bytes the state stays CHUNK_DATA and the CRLF is checked on a
            // later call.
            if (this.input.size() > 1) {
                if (this.input.readByte() == '\r' && this.input.readByte() == '\n') {
                    this.state = State.CHUNK_HEAD;
                } else {
                    throw new ContextException("Chunk not terminated by CRLF");
                }
            }
        }

        return ret;
    }

    private boolean readChunkHeader() throws ContextException {
        if (this.state != State.CHUNK_HEAD) {
            Checks.check(false, "prirono.http.HttpChunkReader.java(HttpChunkReader.java:155)");
        }
        
        final int lfPos = this.input.indexOf(crlf, this.scanOffset);
        if (lfPos > -1) {
            scanOffset = 0;
            this.chunkRemaining = parseChunkSize(this.input, lfPos);
            this.input.skip(2L); // Skip CRLF

            if (this.chunkRemaining == 0) {
                // This value is not read while in TRAILER state.
                this.chunkRemaining = 256; // Assume trailer. The amount is very arbitrary.
                this.state = State.TRAILER;
            } else {
                this.state = State.CHUNK_DATA;
            }
            return true;
        }

        this.scanOffset = this.input.size() - 2; // Resume where a CRLF may still start.
        // More than 10 bytes with no CRLF is treated as a malformed size line, so an endless
        // header cannot be buffered.
        if (this.scanOffset > 8) {
            throw new ContextException("Could not parse chunk size.");
        }

        return false;
    }

    private int parseChunkSize(final DataInput chunkHeader, final int crPos) throws ContextException {
        // Consumes the size line up to the CR; the CRLF itself is skipped by the caller.
        final String stringValue = chunkHeader.readUtf8(crPos);
        try {
            // Ignore optional chunk extensions.
            final int semiPos = stringValue.indexOf(';');
            // Only text before a semicolon at position 1 or later is parsed, e.g. "1a;ext" gives
            // 26.
            final int ret = Integer.parseInt((semiPos > 0 ? stringValue.substring(0, semiPos) : stringValue).trim(), 16);
            if (ret < 0) {
                throw new ContextException("Chunk size cannot be negative: " + stringValue);
            }
            return ret;
        } catch (final NumberFormatException omit) {
            throw new ContextException("Error parsing chunk size: " + stringValue);
        }
    }

    /**
     * State of the chunk reader.
     */
    private static class State {
        /** In the header of a chunk. */
        private static final int CHUNK_HEAD = 0;
        /** In the data of a chunk. */
        private static final int CHUNK_DATA = 1;
        /** In the trailer. */
        private static final int TRAILER = 2;
    }

    private static final byte[] crlfCrlf = { (byte) '\r', (byte) '\n', (byte) '\r', (byte) '\n' };
    private static final byte[] crlf = { (byte) '\r', (byte) '\n' };
}
