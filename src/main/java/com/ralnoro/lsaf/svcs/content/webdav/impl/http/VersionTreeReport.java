/*
 * Builds the body of the WebDAV version-tree report: a DAV multistatus XML document with one
 * response per version of the requested resource. getName supplies the report's name, and process
 * renders the report. The request document is not read. Output goes to an in-memory buffer and is
 * returned as a UTF-8 string.
 */
package com.ralnoro.lsaf.svcs.content.webdav.impl.http;

import com.dalririx.http.DateUtils;
import com.dalririx.http.Resource;
import com.ettrema.http.report.Report;
import com.ralnoro.lsaf.svcs.core.utils.client.XmlUtils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Document;

/**
 * Return multistatus Report listing the versions of the resource
 */
public class VersionTreeReport implements Report {

	private static final String REPORT_NAME = "version-tree";
    private static final Log log = LogFactory.getLog(VersionTreeReport.class);

    public String getName() {
        return REPORT_NAME;
    }

    /**
     * The host and doc arguments are unused. A resource that is not a VersionableResource yields a
     * multistatus with no responses. The method returns null only when the UTF-8 conversion fails.
     */
    public String process(String host, String path, Resource r, Document doc) {
        log.debug("version-tree process: " + path);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            XmlOutputStreamWriter w = new XmlOutputStreamWriter(out);

            w.writeXMLHeader();

            // The xmlns:D declaration is passed along with the element name, binding the D prefix
            // that every nested element uses.
            w.open("D", "multistatus xmlns:D=\"DAV:\"");
            w.newLine();

            // Any other resource type skips the loop, so the client still gets a well-formed but
            // empty multistatus.
            if (r instanceof VersionableResource) {
                VersionableResource vr = (VersionableResource) r;
                List<VersionInfo> vis = vr.getVersionInfos();

                for (VersionInfo vi: vis) {

                    w.open("D", "response");

                    w.begin("D", "href").open().writeText(vi.getHref()).close();
                    w.open("D", "propstat");
                    w.open("D", "prop");

                    // Encode the original name and append the version name
                    String encodedName = XmlUtils.encode(r.getName()) + "(" + vi.getName() + ")";

                    // Only the resource name goes through XmlUtils.encode. The version name is
                    // appended unencoded inside parentheses.
                    w.begin("D", "version-name").open().writeText(encodedName).close();
                    w.begin("D", "creator-displayname").open().writeText(vi.getCreatedByDisplayName()).close();
                    // The modified date and the creation date both come from the version's
                    // creation time, so they give the same instant in two formats.
                    w.begin("D", "getlastmodified").open().writeText(DateUtils.formatForWebDavModifiedDate(vi.getCreatedDate())).close();
                    w.begin("D", "creationdate").open().writeText(DateUtils.formatDate(vi.getCreatedDate())).close();
                    w.begin("D", "getcontentlength").open().writeText(Long.toString(vi.getSize())).close();
                    w.close("D", "prop");

                    // Each version reports a fixed 200 status; per-property failures are never
                    // expressed.
                    w.begin("D", "status").open().writeText("HTTP/1.1 200 OK").close();
                    w.close("D", "propstat");
                    w.close("D", "response");
                }
            }
            w.close("D", "multistatus");
            w.flush();
            try {
                // Java requires every platform to support UTF-8, so the catch below should not
                // run; if it did, the method would fall through to return null.
                return out.toString("UTF-8");
            } catch (UnsupportedEncodingException e) {
                log.error("Error caught", e);
            }
        } finally {
            // Runs even if the writer throws. Closing a ByteArrayOutputStream does not discard its
            // bytes.
            IOUtils.closeQuietly(out);
        }
        return null;
    }
}
