// Stand-in for the WebDAV library (Milton 1.x line under a renamed package, not served by any registry): the servlet that answers the WebDAV methods through a ResourceFactory.
package com.dalririx.http;

import com.dalririx.http.exceptions.BadRequestException;
import com.dalririx.http.exceptions.DavException;
import com.dalririx.http.webdav.ResourceTypeHelper;
import com.dalririx.http.webdav.WebDavProtocol;
import com.ettrema.http.report.Report;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.namespace.QName;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Answers OPTIONS, GET, HEAD, PUT, DELETE, MKCOL, COPY, MOVE, PROPFIND (depth 0 and 1), PROPPATCH, LOCK,
 * UNLOCK and REPORT through the resources of a ResourceFactory.
 * <p>
 * Init parameters; each names a bean of the root Spring context or, failing that, a class to instantiate:
 * <ul>
 * <li>resourceFactory (required): the ResourceFactory.</li>
 * <li>reports: Report implementations, separated by commas; REPORT picks one by its name.</li>
 * <li>securityManager: when given, every request must carry Basic credentials that it accepts; otherwise
 * credentials that come are handed to the resource's authenticate.</li>
 * <li>resourceTypeHelper: defaults to com.dalririx.http.webdav.WebDavResourceTypeHelper.</li>
 * </ul>
 * Every request is then checked with the resource's authorise (the parent's, when the resource is to be
 * created). The path handed to the factory is the request path including the context path, decoded,
 * except that a path holding an encoded '?' (the version hrefs) is handed over as sent.
 */
public class DavServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    private static final Log log = LogFactory.getLog(DavServlet.class);

    private static final String DAV = WebDavProtocol.NS_DAV.getName();

    private static final String D = WebDavProtocol.NS_DAV.getPrefix();

    private transient ResourceFactory resourceFactory;

    private transient SecurityManager securityManager;

    private transient ResourceTypeHelper resourceTypeHelper;

    private final transient Map<String, Report> reports = new HashMap<String, Report>();

    @Override
    public void init() throws ServletException {
        resourceFactory = (ResourceFactory) lookup(getInitParameter("resourceFactory"));
        if (resourceFactory == null) {
            throw new ServletException("The init parameter resourceFactory is required");
        }
        securityManager = (SecurityManager) lookup(getInitParameter("securityManager"));
        String helper = getInitParameter("resourceTypeHelper");
        resourceTypeHelper = (ResourceTypeHelper) lookup(helper != null ? helper
                : "com.dalririx.http.webdav.WebDavResourceTypeHelper");
        String names = getInitParameter("reports");
        if (names != null) {
            for (String name : names.split(",")) {
                if (!name.trim().isEmpty()) {
                    Report report = (Report) lookup(name.trim());
                    reports.put(report.getName(), report);
                }
            }
        }
    }

    private Object lookup(String name) throws ServletException {
        if (name == null || name.trim().isEmpty()) {
            return null;
        }
        WebApplicationContext ctx = WebApplicationContextUtils.getWebApplicationContext(getServletContext());
        if (ctx != null && ctx.containsBean(name)) {
            return ctx.getBean(name);
        }
        try {
            return Class.forName(name, true, Thread.currentThread().getContextClassLoader())
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new ServletException("Neither a bean nor a class: " + name, e);
        }
    }

    @Override
    protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        Request.Method method;
        try {
            method = Request.Method.valueOf(req.getMethod());
        } catch (IllegalArgumentException e) {
            resp.sendError(HttpServletResponse.SC_NOT_IMPLEMENTED);
            return;
        }
        try {
            doService(new ServletRequest(req, method), req, resp);
        } catch (DavException e) {
            if (e.getStatus() == HttpServletResponse.SC_UNAUTHORIZED) {
                challenge(resp, e.getResource() != null ? e.getResource().getRealm() : null);
            } else {
                resp.sendError(e.getStatus(), e.getMessage());
            }
        } catch (RuntimeException e) {
            // the resources' own unchecked refusal is known by its name only
            if ("ForbiddenException".equals(e.getClass().getSimpleName())) {
                resp.sendError(HttpServletResponse.SC_FORBIDDEN, e.getMessage());
            } else {
                log.error("WebDAV " + method + " " + req.getRequestURI() + " failed", e);
                resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
            }
        }
    }

    private void doService(ServletRequest request, HttpServletRequest req, HttpServletResponse resp)
            throws IOException, DavException {
        Request.Method method = request.getMethod();
        String host = req.getHeader("Host");
        String rawPath = stripSlash(req.getRequestURI());
        String[] credentials = basicCredentials(req);

        Auth auth = null;
        if (securityManager != null) {
            Object tag = credentials == null ? null : securityManager.authenticate(credentials[0], credentials[1]);
            if (tag == null) {
                challenge(resp, securityManager.getRealm(host));
                return;
            }
            auth = new Auth(credentials[0], tag);
        }

        Resource resource = resourceFactory.getResource(host, resourcePath(rawPath));
        boolean creates = method == Request.Method.PUT || method == Request.Method.MKCOL
                || method == Request.Method.LOCK;
        Resource parent = null;
        if (resource == null) {
            if (!creates) {
                resp.sendError(HttpServletResponse.SC_NOT_FOUND);
                return;
            }
            parent = resourceFactory.getResource(host, resourcePath(parentPath(rawPath)));
            if (parent == null) {
                resp.sendError(HttpServletResponse.SC_CONFLICT, "The parent folder does not exist");
                return;
            }
        }
        Resource target = resource != null ? resource : parent;

        if (auth == null && credentials != null) {
            Object tag = target.authenticate(credentials[0], credentials[1]);
            if (tag == null) {
                challenge(resp, target.getRealm());
                return;
            }
            auth = new Auth(credentials[0], tag);
        }
        if (!target.authorise(request, method, auth)) {
            if (auth == null) {
                challenge(resp, target.getRealm());
            } else {
                resp.sendError(HttpServletResponse.SC_FORBIDDEN);
            }
            return;
        }
        String redirect = target.checkRedirect(request);
        if (redirect != null) {
            resp.sendRedirect(redirect);
            return;
        }

        switch (method) {
        case OPTIONS:
            doOptions(resource, resp);
            break;
        case GET:
        case HEAD:
            doGet(resource, auth, method == Request.Method.HEAD, req, resp);
            break;
        // PUT, DELETE, MOVE and PROPPATCH go ahead here without looking at the resource's current
        // lock or the If header, whereas the library refuses a change to a locked resource with
        // 423 Locked unless the request names the lock's token.
        case PUT:
            doPut(resource, parent, lastSegment(rawPath), req, resp);
            break;
        case DELETE:
            if (!(resource instanceof DeletableResource)) {
                resp.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
                return;
            }
            ((DeletableResource) resource).delete();
            resp.setStatus(HttpServletResponse.SC_NO_CONTENT);
            break;
        case MKCOL:
            doMkcol(resource, parent, lastSegment(rawPath), req, resp);
            break;
        case COPY:
        case MOVE:
            doCopyOrMove(resource, method == Request.Method.MOVE, host, req, resp);
            break;
        case PROPFIND:
            doPropfind(resource, rawPath, req, resp);
            break;
        case PROPPATCH:
            doProppatch(resource, req, resp);
            break;
        case LOCK:
            doLock(resource, parent, lastSegment(rawPath), auth, req, resp);
            break;
        case UNLOCK:
            doUnlock(resource, req, resp);
            break;
        case REPORT:
            doReport(resource, host, resourcePath(rawPath), req, resp);
            break;
        default:
            resp.sendError(HttpServletResponse.SC_NOT_IMPLEMENTED);
        }
    }

    // ---------------------------------------------------------------- methods

    private void doOptions(Resource resource, HttpServletResponse resp) {
        resp.setHeader("DAV", String.join(",", resourceTypeHelper.getSupportedLevels(resource)));
        List<String> allow = new ArrayList<String>();
        allow.add("OPTIONS");
        allow.add("PROPFIND");
        allow.add("PROPPATCH");
        if (resource instanceof GetableResource) {
            allow.add("GET");
            allow.add("HEAD");
        }
        if (resource instanceof ReplaceableResource || resource instanceof PutableResource) {
            allow.add("PUT");
        }
        if (resource instanceof DeletableResource) {
            allow.add("DELETE");
        }
        if (resource instanceof MakeCollectionableResource) {
            allow.add("MKCOL");
        }
        if (resource instanceof CopyableResource) {
            allow.add("COPY");
        }
        if (resource instanceof MoveableResource) {
            allow.add("MOVE");
        }
        if (resource instanceof LockableResource) {
            allow.add("LOCK");
            allow.add("UNLOCK");
        }
        if (resource instanceof ReportableResource) {
            allow.add("REPORT");
        }
        resp.setHeader("Allow", String.join(", ", allow));
        resp.setHeader("MS-Author-Via", "DAV");
        resp.setContentLength(0);
        resp.setStatus(HttpServletResponse.SC_OK);
    }

    /**
     * GET and HEAD never read If-None-Match or If-Modified-Since in this stub, so an unchanged
     * resource is always sent again with 200 or 206, whereas the library answers such a
     * conditional request with 304 Not Modified.
     */
    private void doGet(Resource resource, Auth auth, boolean head, HttpServletRequest req, HttpServletResponse resp)
            throws IOException, DavException {
        if (!(resource instanceof GetableResource)) {
            resp.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
            return;
        }
        GetableResource g = (GetableResource) resource;
        String contentType = g.getContentType(req.getHeader("Accept"));
        if (contentType != null) {
            resp.setContentType(contentType);
        }
        Date modified = g.getModifiedDate();
        if (modified != null) {
            resp.setDateHeader("Last-Modified", modified.getTime());
        }
        if (g.getUniqueId() != null) {
            resp.setHeader("ETag", "\"" + g.getUniqueId() + "\"");
        }
        Long maxAge = g.getMaxAgeSeconds(auth);
        if (maxAge != null) {
            resp.setHeader("Cache-Control", "max-age=" + maxAge);
        }
        Long length = g.getContentLength();
        Range range = null;
        if (length != null && !(resource instanceof CollectionResource)) {
            Range asked = Range.parse(req.getHeader("Range"));
            if (asked != null) {
                long start = asked.getStart() != null ? asked.getStart() : Math.max(0, length - asked.getFinish());
                long end = asked.getStart() != null && asked.getFinish() != null
                        ? Math.min(asked.getFinish(), length - 1) : length - 1;
                if (start >= length) {
                    resp.setHeader("Content-Range", "bytes */" + length);
                    resp.sendError(HttpServletResponse.SC_REQUESTED_RANGE_NOT_SATISFIABLE);
                    return;
                }
                range = new Range(start, end);
                resp.setStatus(HttpServletResponse.SC_PARTIAL_CONTENT);
                resp.setHeader("Content-Range", "bytes " + start + "-" + end + "/" + length);
                resp.setContentLengthLong(end - start + 1);
            }
        }
        if (range == null) {
            resp.setStatus(HttpServletResponse.SC_OK);
            if (length != null) {
                resp.setContentLengthLong(length);
            }
        }
        if (!head) {
            Map<String, String> params = new LinkedHashMap<String, String>();
            for (Map.Entry<String, String[]> e : req.getParameterMap().entrySet()) {
                params.put(e.getKey(), e.getValue().length > 0 ? e.getValue()[0] : null);
            }
            g.sendContent(resp.getOutputStream(), range, params, contentType);
        }
    }

    private void doPut(Resource resource, Resource parent, String name, HttpServletRequest req,
            HttpServletResponse resp) throws IOException, DavException {
        long length = req.getContentLengthLong();
        Long len = length < 0 ? null : length;
        if (resource != null) {
            if (resource instanceof CollectionResource || !(resource instanceof ReplaceableResource)) {
                resp.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
                return;
            }
            ((ReplaceableResource) resource).replaceContent(req.getInputStream(), len);
            resp.setStatus(HttpServletResponse.SC_NO_CONTENT);
            return;
        }
        if (!(parent instanceof PutableResource)) {
            resp.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
            return;
        }
        ((PutableResource) parent).createNew(name, req.getInputStream(), len, req.getContentType());
        resp.setStatus(HttpServletResponse.SC_CREATED);
    }

    private void doMkcol(Resource resource, Resource parent, String name, HttpServletRequest req,
            HttpServletResponse resp) throws IOException, DavException {
        if (resource != null) {
            resp.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "The resource exists");
            return;
        }
        if (req.getContentLengthLong() > 0) {
            resp.sendError(HttpServletResponse.SC_UNSUPPORTED_MEDIA_TYPE);
            return;
        }
        if (!(parent instanceof MakeCollectionableResource)) {
            resp.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
            return;
        }
        ((MakeCollectionableResource) parent).createCollection(name);
        resp.setStatus(HttpServletResponse.SC_CREATED);
    }

    private void doCopyOrMove(Resource resource, boolean move, String host, HttpServletRequest req,
            HttpServletResponse resp) throws IOException, DavException {
        if (move ? !(resource instanceof MoveableResource) : !(resource instanceof CopyableResource)) {
            resp.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
            return;
        }
        String destination = destinationPath(req.getHeader("Destination"));
        if (destination == null) {
            resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "No or bad Destination header");
            return;
        }
        Resource destParent = resourceFactory.getResource(host, resourcePath(parentPath(destination)));
        if (!(destParent instanceof CollectionResource)) {
            resp.sendError(HttpServletResponse.SC_CONFLICT, "The destination folder does not exist");
            return;
        }
        String name = lastSegment(destination);
        Resource existing = ((CollectionResource) destParent).child(name);
        if (existing != null) {
            if ("F".equalsIgnoreCase(req.getHeader("Overwrite"))) {
                resp.sendError(HttpServletResponse.SC_PRECONDITION_FAILED, "The destination exists");
                return;
            }
            if (!(existing instanceof DeletableResource)) {
                resp.sendError(HttpServletResponse.SC_CONFLICT, "The destination cannot be replaced");
                return;
            }
            ((DeletableResource) existing).delete();
        }
        if (move) {
            ((MoveableResource) resource).moveTo((CollectionResource) destParent, name);
        } else {
            ((CopyableResource) resource).copyTo((CollectionResource) destParent, name);
        }
        resp.setStatus(existing != null ? HttpServletResponse.SC_NO_CONTENT : HttpServletResponse.SC_CREATED);
    }

    private void doPropfind(Resource resource, String rawPath, HttpServletRequest req, HttpServletResponse resp)
            throws IOException, DavException {
        Document doc = readXml(req);
        boolean namesOnly = false;
        List<QName> asked = null;
        if (doc != null) {
            Element root = doc.getRootElement();
            if (root.getChild("propname", Namespace.getNamespace(DAV)) != null) {
                namesOnly = true;
            } else {
                Element prop = root.getChild("prop", Namespace.getNamespace(DAV));
                if (prop != null) {
                    asked = new ArrayList<QName>();
                    for (Object o : prop.getChildren()) {
                        Element e = (Element) o;
                        asked.add(new QName(e.getNamespaceURI(), e.getName()));
                    }
                }
            }
        }
        String depth = req.getHeader("Depth");
        String href = rawPath.isEmpty() ? "/" : rawPath;

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XmlWriter w = new XmlWriter(out);
        w.writeXMLHeader();
        w.open(D, "multistatus xmlns:" + D + "=\"" + DAV + "\"");
        writeResponse(w, resource, collectionHref(href, resource), asked, namesOnly);
        if (!"0".equals(depth) && resource instanceof CollectionResource) {
            String base = href.endsWith("/") ? href : href + "/";
            for (Resource child : ((CollectionResource) resource).getChildren()) {
                writeResponse(w, child, collectionHref(base + encodeSegment(child.getName()), child), asked,
                        namesOnly);
            }
        }
        w.close(D, "multistatus");
        w.flush();
        sendXml(resp, 207, out.toByteArray());
    }

    private void writeResponse(XmlWriter w, Resource r, String href, List<QName> asked, boolean namesOnly) {
        Map<QName, String[]> props = properties(r);
        w.open(D, "response");
        w.begin(D, "href").open().writeText(href).close();
        List<QName> missing = new ArrayList<QName>();
        w.open(D, "propstat");
        w.open(D, "prop");
        for (QName name : asked != null ? asked : new ArrayList<QName>(props.keySet())) {
            String[] value = props.get(name);
            if (value == null) {
                missing.add(name);
            } else {
                writeProperty(w, name, namesOnly ? null : value);
            }
        }
        w.close(D, "prop");
        w.begin(D, "status").open().writeText("HTTP/1.1 200 OK").close();
        w.close(D, "propstat");
        if (!missing.isEmpty()) {
            writePropstat(w, missing, "HTTP/1.1 404 Not Found");
        }
        w.close(D, "response");
    }

    /** The properties of a resource: name to {text} or {null, xml}. */
    private Map<QName, String[]> properties(Resource r) {
        Map<QName, String[]> props = new LinkedHashMap<QName, String[]>();
        boolean collection = r instanceof CollectionResource;
        props.put(dav("displayname"), new String[] {r.getName()});
        if (r.getModifiedDate() != null) {
            props.put(dav("getlastmodified"), new String[] {DateUtils.formatForWebDavModifiedDate(r.getModifiedDate())});
        }
        if (r instanceof PropFindableResource && ((PropFindableResource) r).getCreateDate() != null) {
            props.put(dav("creationdate"), new String[] {DateUtils.formatDate(((PropFindableResource) r).getCreateDate())});
        }
        StringBuilder types = new StringBuilder();
        List<QName> resourceTypes = resourceTypeHelper.getResourceTypes(r);
        if (resourceTypes != null) {
            for (QName t : resourceTypes) {
                types.append(DAV.equals(t.getNamespaceURI()) ? "<" + D + ":" + t.getLocalPart() + "/>"
                        : "<R:" + t.getLocalPart() + " xmlns:R=\"" + XmlWriter.escape(t.getNamespaceURI()) + "\"/>");
            }
        }
        props.put(dav("resourcetype"), new String[] {null, types.toString()});
        if (r instanceof GetableResource && !collection) {
            GetableResource g = (GetableResource) r;
            if (g.getContentLength() != null) {
                props.put(dav("getcontentlength"), new String[] {g.getContentLength().toString()});
            }
            if (g.getContentType(null) != null) {
                props.put(dav("getcontenttype"), new String[] {g.getContentType(null)});
            }
        }
        if (r.getUniqueId() != null) {
            props.put(dav("getetag"), new String[] {"\"" + r.getUniqueId() + "\""});
        }
        if (r instanceof LockableResource) {
            props.put(dav("supportedlock"), new String[] {null, "<" + D + ":lockentry><" + D + ":lockscope><" + D
                    + ":exclusive/></" + D + ":lockscope><" + D + ":locktype><" + D + ":write/></" + D
                    + ":locktype></" + D + ":lockentry>"});
            LockToken token = ((LockableResource) r).getCurrentLock();
            props.put(dav("lockdiscovery"), new String[] {null, token == null ? "" : activeLock(token)});
        }
        if (r instanceof CustomPropertyResource) {
            CustomPropertyResource c = (CustomPropertyResource) r;
            Set<String> names = c.getAllPropertyNames();
            if (names != null) {
                for (String name : names) {
                    CustomProperty p = c.getProperty(name);
                    if (p != null) {
                        props.put(new QName(c.getNameSpaceURI(), name), new String[] {p.getFormattedValue()});
                    }
                }
            }
        }
        return props;
    }

    private void doProppatch(Resource resource, HttpServletRequest req, HttpServletResponse resp)
            throws IOException, DavException {
        Document doc = readXml(req);
        if (doc == null) {
            resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "No propertyupdate");
            return;
        }
        List<QName> done = new ArrayList<QName>();
        List<QName> refused = new ArrayList<QName>();
        for (Object o : doc.getRootElement().getChildren()) {
            Element update = (Element) o;
            boolean set = "set".equals(update.getName());
            Element prop = update.getChild("prop", Namespace.getNamespace(DAV));
            if (prop == null) {
                continue;
            }
            for (Object p : prop.getChildren()) {
                Element e = (Element) p;
                QName name = new QName(e.getNamespaceURI(), e.getName());
                CustomProperty property = null;
                if (resource instanceof CustomPropertyResource
                        && e.getNamespaceURI().equals(((CustomPropertyResource) resource).getNameSpaceURI())) {
                    property = ((CustomPropertyResource) resource).getProperty(e.getName());
                }
                if (property == null) {
                    refused.add(name);
                } else {
                    property.setFormattedValue(set ? e.getText() : null);
                    done.add(name);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XmlWriter w = new XmlWriter(out);
        w.writeXMLHeader();
        w.open(D, "multistatus xmlns:" + D + "=\"" + DAV + "\"");
        w.open(D, "response");
        w.begin(D, "href").open().writeText(stripSlash(req.getRequestURI())).close();
        if (!done.isEmpty()) {
            writePropstat(w, done, "HTTP/1.1 200 OK");
        }
        if (!refused.isEmpty()) {
            writePropstat(w, refused, "HTTP/1.1 403 Forbidden");
        }
        w.close(D, "response");
        w.close(D, "multistatus");
        w.flush();
        sendXml(resp, 207, out.toByteArray());
    }

    private void doLock(Resource resource, Resource parent, String name, Auth auth, HttpServletRequest req,
            HttpServletResponse resp) throws IOException, DavException {
        LockTimeout timeout = new LockTimeout(parseTimeout(req.getHeader("Timeout")));
        Document doc = readXml(req);
        LockToken token;
        int status = HttpServletResponse.SC_OK;
        if (doc == null) {
            // no body: a refresh of the lock named in the If header
            if (!(resource instanceof LockableResource)) {
                resp.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
                return;
            }
            String ifHeader = req.getHeader("If");
            Matcher m = ifHeader == null ? null : Pattern.compile("<(opaquelocktoken:[^>]*)>").matcher(ifHeader);
            String tokenId = m != null && m.find() ? tokenId(m.group(1)) : null;
            if (tokenId == null) {
                resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "No lockinfo and no If header");
                return;
            }
            token = ((LockableResource) resource).refreshLock(tokenId).getLockToken();
        } else {
            LockInfo info = lockInfo(doc, "0".equals(req.getHeader("Depth")), auth);
            if (resource instanceof LockableResource) {
                token = ((LockableResource) resource).lock(timeout, info).getLockToken();
            } else if (resource == null && parent instanceof LockingCollectionResource) {
                token = ((LockingCollectionResource) parent).createAndLock(name, timeout, info);
                status = HttpServletResponse.SC_CREATED;
            } else {
                resp.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
                return;
            }
        }
        if (token == null) {
            resp.sendError(423); // Locked
            return;
        }
        resp.setHeader("Lock-Token", "<opaquelocktoken:" + token.tokenId + ">");
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n<" + D + ":prop xmlns:" + D + "=\"" + DAV + "\"><"
                + D + ":lockdiscovery>" + activeLock(token) + "</" + D + ":lockdiscovery></" + D + ":prop>";
        sendXml(resp, status, xml.getBytes(StandardCharsets.UTF_8));
    }

    private void doUnlock(Resource resource, HttpServletRequest req, HttpServletResponse resp)
            throws IOException, DavException {
        if (!(resource instanceof LockableResource)) {
            resp.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
            return;
        }
        String header = req.getHeader("Lock-Token");
        String tokenId = header == null ? null : tokenId(header.trim().replaceAll("^<(.*)>$", "$1"));
        if (tokenId == null) {
            resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "No Lock-Token header");
            return;
        }
        ((LockableResource) resource).unlock(tokenId);
        resp.setStatus(HttpServletResponse.SC_NO_CONTENT);
    }

    private void doReport(Resource resource, String host, String path, HttpServletRequest req,
            HttpServletResponse resp) throws IOException, DavException {
        if (!(resource instanceof ReportableResource)) {
            resp.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
            return;
        }
        Document doc = readXml(req);
        Report report = doc == null ? null : reports.get(doc.getRootElement().getName());
        if (report == null) {
            resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Unknown report");
            return;
        }
        String xml = report.process(host, path, resource, doc);
        if (xml == null) {
            resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "The report gave no answer");
            return;
        }
        sendXml(resp, 207, xml.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- helpers

    private static QName dav(String name) {
        return new QName(DAV, name);
    }

    /** Writes one property; value null writes the name only, {text} escaped text, {null, xml} the XML. */
    private static void writeProperty(XmlWriter w, QName name, String[] value) {
        boolean dav = DAV.equals(name.getNamespaceURI());
        XmlWriter.Element e = dav ? w.begin(D, name.getLocalPart())
                : w.begin("R", name.getLocalPart()).writeAtt("xmlns:R", name.getNamespaceURI());
        if (value == null) {
            e.noContent();
        } else if (value.length == 1) {
            // a property without a value (a custom property not set on the item) is written empty
            e.open().writeText(value[0] == null ? "" : value[0]).close();
        } else {
            e.open();
            w.append(value[1]);
            e.close();
        }
    }

    private static void writePropstat(XmlWriter w, List<QName> names, String status) {
        w.open(D, "propstat");
        w.open(D, "prop");
        for (QName name : names) {
            writeProperty(w, name, null);
        }
        w.close(D, "prop");
        w.begin(D, "status").open().writeText(status).close();
        w.close(D, "propstat");
    }

    private static String activeLock(LockToken token) {
        LockInfo info = token.info;
        StringBuilder b = new StringBuilder("<" + D + ":activelock>");
        if (info != null) {
            b.append("<" + D + ":locktype><" + D + ":").append(info.type == LockInfo.LockType.READ ? "read" : "write")
                    .append("/></" + D + ":locktype>");
            b.append("<" + D + ":lockscope><" + D + ":")
                    .append(info.scope == LockInfo.LockScope.SHARED ? "shared" : "exclusive")
                    .append("/></" + D + ":lockscope>");
            b.append("<" + D + ":depth>").append(info.depth == LockInfo.LockDepth.ZERO ? "0" : "Infinity")
                    .append("</" + D + ":depth>");
            if (info.lockedByUser != null) {
                b.append("<" + D + ":owner>").append(XmlWriter.escape(info.lockedByUser)).append("</" + D + ":owner>");
            }
        }
        Long seconds = token.timeout == null ? null : token.timeout.getSeconds();
        b.append("<" + D + ":timeout>")
                .append(seconds == null || seconds > Integer.MAX_VALUE ? "Infinite" : "Second-" + seconds)
                .append("</" + D + ":timeout>");
        b.append("<" + D + ":locktoken><" + D + ":href>opaquelocktoken:").append(XmlWriter.escape(token.tokenId))
                .append("</" + D + ":href></" + D + ":locktoken>");
        return b.append("</" + D + ":activelock>").toString();
    }

    private static LockInfo lockInfo(Document doc, boolean depthZero, Auth auth) {
        Element root = doc.getRootElement();
        Namespace ns = Namespace.getNamespace(DAV);
        Element scope = root.getChild("lockscope", ns);
        Element type = root.getChild("locktype", ns);
        Element owner = root.getChild("owner", ns);
        LockInfo.LockScope lockScope = scope != null && scope.getChild("shared", ns) != null
                ? LockInfo.LockScope.SHARED : LockInfo.LockScope.EXCLUSIVE;
        LockInfo.LockType lockType = type != null && type.getChild("read", ns) != null
                ? LockInfo.LockType.READ : LockInfo.LockType.WRITE;
        String user = owner != null ? owner.getTextTrim() : null;
        if (owner != null && owner.getChild("href", ns) != null) {
            user = owner.getChild("href", ns).getTextTrim();
        }
        if ((user == null || user.isEmpty()) && auth != null) {
            user = auth.getUser();
        }
        return new LockInfo(lockScope, lockType, user, depthZero ? LockInfo.LockDepth.ZERO : LockInfo.LockDepth.INFINITY);
    }

    /** "Second-3600" gives 3600; "Infinite", nothing or anything else gives null. */
    private static Long parseTimeout(String header) {
        if (header == null) {
            return null;
        }
        String first = header.split(",")[0].trim();
        if (first.startsWith("Second-")) {
            try {
                return Long.valueOf(first.substring("Second-".length()));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    private static String tokenId(String token) {
        String t = token.trim();
        if (t.startsWith("opaquelocktoken:")) {
            t = t.substring("opaquelocktoken:".length());
        }
        return t.isEmpty() ? null : t;
    }

    /** The body as XML, or null when there is none. DTDs are refused. */
    private static Document readXml(HttpServletRequest req) throws IOException, BadRequestException {
        InputStream in = req.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) >= 0) {
            body.write(buf, 0, n);
        }
        if (body.size() == 0) {
            return null;
        }
        SAXBuilder builder = new SAXBuilder();
        builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        try {
            return builder.build(new ByteArrayInputStream(body.toByteArray()));
        } catch (JDOMException e) {
            throw new BadRequestException("The request body is not XML: " + e.getMessage(), e);
        }
    }

    private static void sendXml(HttpServletResponse resp, int status, byte[] body) throws IOException {
        resp.setStatus(status);
        resp.setContentType("application/xml; charset=utf-8");
        resp.setContentLength(body.length);
        resp.getOutputStream().write(body);
    }

    private static void challenge(HttpServletResponse resp, String realm) throws IOException {
        resp.setHeader("WWW-Authenticate", "Basic realm=\"" + (realm == null ? "" : realm) + "\"");
        resp.sendError(HttpServletResponse.SC_UNAUTHORIZED);
    }

    /** User and password of a Basic Authorization header, or null. */
    private static String[] basicCredentials(HttpServletRequest req) {
        String header = req.getHeader("Authorization");
        if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) {
            return null;
        }
        try {
            String decoded = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
            int colon = decoded.indexOf(':');
            return colon < 0 ? null : new String[] {decoded.substring(0, colon), decoded.substring(colon + 1)};
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * The path handed to the factory: decoded, except that a path holding an encoded '?' (the version
     * hrefs, in which the factories look for the encoded form) stays as sent.
     */
    static String resourcePath(String rawPath) {
        if (rawPath.toUpperCase(Locale.ROOT).contains("%3F")) {
            return rawPath;
        }
        return decode(rawPath);
    }

    /** The raw path of a Destination header (an absolute URL or a path), without a trailing slash. */
    private static String destinationPath(String destination) {
        if (destination == null) {
            return null;
        }
        try {
            String path = URI.create(destination.trim()).getRawPath();
            return path == null ? null : stripSlash(path);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String stripSlash(String path) {
        return path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    private static String parentPath(String rawPath) {
        int slash = rawPath.lastIndexOf('/');
        return slash <= 0 ? "/" : rawPath.substring(0, slash);
    }

    private static String lastSegment(String rawPath) {
        return decode(rawPath.substring(rawPath.lastIndexOf('/') + 1));
    }

    private static String collectionHref(String href, Resource r) {
        return r instanceof CollectionResource && !href.endsWith("/") ? href + "/" : href;
    }

    /** Percent-decodes (UTF-8); '+' stays as it is. */
    static String decode(String s) {
        if (s.indexOf('%') < 0) {
            return s;
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
                b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                byte[] bytes = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                b.write(bytes, 0, bytes.length);
            }
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }

    /** Percent-encodes a name for use as one path segment of an href. */
    static String encodeSegment(String name) {
        StringBuilder b = new StringBuilder();
        for (byte x : name.getBytes(StandardCharsets.UTF_8)) {
            char c = (char) (x & 0xff);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "-._~!$&'()*+,;=:@".indexOf(c) >= 0) {
                b.append(c);
            } else {
                b.append('%').append(String.format("%02X", x & 0xff));
            }
        }
        return b.toString();
    }

    /** The request as the resources see it. */
    private static final class ServletRequest implements Request {

        private final HttpServletRequest req;
        private final Method method;

        ServletRequest(HttpServletRequest req, Method method) {
            this.req = req;
            this.method = method;
        }

        @Override
        public Method getMethod() {
            return method;
        }

        @Override
        public String getAbsoluteUrl() {
            return req.getRequestURL().toString();
        }
    }
}
