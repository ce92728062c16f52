package com.ralnoro.lsaf.svcs.content.webdav.impl.http;

import java.io.OutputStream;

import com.dalririx.http.XmlWriter;

/**
 * Writes the XML of a WebDAV report to an output stream, as UTF-8; nothing reaches the stream before
 * flush.
 */
public class XmlOutputStreamWriter extends XmlWriter {

	public XmlOutputStreamWriter(OutputStream out) {
		super(out);
	}
}
