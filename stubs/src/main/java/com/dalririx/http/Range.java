// Stand-in for the WebDAV library (Milton 1.x line under a renamed package, not served by any registry): a byte range of a GET.
package com.dalririx.http;

/**
 * A byte range of the content: from start to finish, both inclusive. A null start means the last finish
 * bytes; a null finish means to the end.
 */
public class Range {

    private final Long start;
    private final Long finish;

    public Range(Long start, Long finish) {
        this.start = start;
        this.finish = finish;
    }

    public Long getStart() {
        return start;
    }

    public Long getFinish() {
        return finish;
    }

    /**
     * Parses the one range of a Range header value such as "bytes=0-99", "bytes=100-" or "bytes=-20";
     * returns null for anything else (several ranges included), and the header is then ignored.
     */
    public static Range parse(String header) {
        if (header == null || !header.startsWith("bytes=") || header.indexOf(',') >= 0) {
            return null;
        }
        String spec = header.substring("bytes=".length()).trim();
        int dash = spec.indexOf('-');
        if (dash < 0) {
            return null;
        }
        try {
            Long s = dash == 0 ? null : Long.valueOf(spec.substring(0, dash).trim());
            Long f = dash == spec.length() - 1 ? null : Long.valueOf(spec.substring(dash + 1).trim());
            if ((s == null && f == null) || (s != null && f != null && f < s)) {
                return null;
            }
            return new Range(s, f);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
