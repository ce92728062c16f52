// Stand-in for the WebDAV library (Milton 1.x line under a renamed package, not served by any registry): the writer of ranged GET content.
package com.dalririx.http.entity;

import com.dalririx.http.Range;
import com.dalririx.io.ReadingException;
import com.dalririx.io.WritingException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies one byte range of a stream.
 */
public final class PartialEntity {

    private PartialEntity() {
    }

    /**
     * Copies the bytes of the range from in to out. A suffix range (no start) needs the whole stream and
     * keeps its last bytes.
     */
    public static void writeRange(InputStream in, Range range, OutputStream out)
            throws ReadingException, WritingException {
        byte[] buf = new byte[8192];
        if (range.getStart() == null) {
            byte[] all = readAll(in, buf);
            int n = (int) Math.min(range.getFinish(), all.length);
            write(out, all, all.length - n, n);
            return;
        }
        long skip = range.getStart();
        long left = range.getFinish() == null ? Long.MAX_VALUE : range.getFinish() - range.getStart() + 1;
        while (left > 0) {
            int n = read(in, buf);
            if (n < 0) {
                return;
            }
            int from = 0;
            if (skip > 0) {
                int s = (int) Math.min(skip, n);
                skip -= s;
                from = s;
            }
            int len = (int) Math.min(left, n - from);
            if (len > 0) {
                write(out, buf, from, len);
                left -= len;
            }
        }
    }

    private static byte[] readAll(InputStream in, byte[] buf) throws ReadingException {
        java.io.ByteArrayOutputStream all = new java.io.ByteArrayOutputStream();
        int n;
        while ((n = read(in, buf)) >= 0) {
            all.write(buf, 0, n);
        }
        return all.toByteArray();
    }

    private static int read(InputStream in, byte[] buf) throws ReadingException {
        try {
            return in.read(buf);
        } catch (IOException e) {
            throw new ReadingException(e);
        }
    }

    private static void write(OutputStream out, byte[] buf, int from, int len) throws WritingException {
        try {
            out.write(buf, from, len);
        } catch (IOException e) {
            throw new WritingException(e);
        }
    }
}
