// Stand-in for the WebDAV library (Milton 1.x line under a renamed package, not served by any registry): the XML writer of responses and pages.
package com.dalririx.http;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Writes XML (or HTML) to a stream as UTF-8. Tags are opened and closed by name, optionally with a
 * namespace prefix; begin starts an element whose attributes are added before it is opened. Text and
 * attribute values are escaped. Nothing reaches the stream before flush.
 */
public class XmlWriter {

    protected final Writer writer;

    public XmlWriter(OutputStream out) {
        this.writer = new OutputStreamWriter(out, StandardCharsets.UTF_8);
    }

    /** An element being written: attributes first, then open, text and close. */
    public class Element {

        private final String name;

        Element(String name) {
            this.name = name;
            append("<" + name);
        }

        public Element writeAtt(String attName, String value) {
            append(" " + attName + "=\"" + escape(value) + "\"");
            return this;
        }

        public Element open() {
            append(">");
            return this;
        }

        public Element writeText(String text) {
            append(escape(text));
            return this;
        }

        public Element close() {
            append("</" + name + ">");
            return this;
        }

        /** Ends the element as an empty tag, in place of open and close. */
        public Element noContent() {
            append("/>");
            return this;
        }
    }

    public void writeXMLHeader() {
        append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n");
    }

    public void newLine() {
        append("\n");
    }

    public Element begin(String name) {
        return new Element(name);
    }

    public Element begin(String prefix, String name) {
        return new Element(prefix + ":" + name);
    }

    /** Writes a start tag; name may carry attributes, e.g. open("D", "multistatus xmlns:D=\"DAV:\""). */
    public void open(String name) {
        append("<" + name + ">");
    }

    public void open(String prefix, String name) {
        open(prefix + ":" + name);
    }

    public void close(String name) {
        append("</" + name + ">");
    }

    public void close(String prefix, String name) {
        close(prefix + ":" + name);
    }

    public void writeText(String text) {
        append(escape(text));
    }

    public void flush() {
        try {
            writer.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    protected void append(String s) {
        try {
            writer.write(s);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static String escape(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder b = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '<': b.append("&lt;"); break;
            case '>': b.append("&gt;"); break;
            case '&': b.append("&amp;"); break;
            case '"': b.append("&quot;"); break;
            default: b.append(c);
            }
        }
        return b.toString();
    }
}
