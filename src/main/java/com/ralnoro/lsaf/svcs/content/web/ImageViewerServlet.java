/*
 * Serves the image viewer over POST only: each request names a document URI and optionally a page
 * number or a cleanup flag, and is dispatched to ImageConversionHelper with the HTTP session id
 * plus the URI as cache key. The first request for a key builds the entry; later ones fetch its
 * info block or a page image, and cleanup removes it.
 */
package com.ralnoro.lsaf.svcs.content.web;

import com.ralnoro.lsaf.svcs.core.utils.client.UriUtils;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class ImageViewerServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;
    private static final String ENCODING_UTF8 = "UTF-8";
    private static final String PARAMETER_URI = "uri";
    private static final String PARAMETER_PAGENUM = "pagenum";

    //
    // Instance Variables
    //
    private ImageConversionHelper imageConversionHelper;

    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);

        WebApplicationContext context = WebApplicationContextUtils.getWebApplicationContext(config.getServletContext());
        // The helper is the bean from the root web application context, so the servlet shares it
        // and its cache with the rest of the application.
        imageConversionHelper = context.getBean(ImageConversionHelper.class);
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "GET not supported.");
    }

    private String getRawUriFromRequest(HttpServletRequest req) {
        String rawUri = req.getParameter(PARAMETER_URI);

        String tempPath = null;
        if (req.getPathInfo() != null) {
            tempPath = UriUtils.encodePath(req.getPathInfo(), ENCODING_UTF8);
        }
        if (tempPath != null && tempPath.indexOf(':') > 0) {
            rawUri = tempPath.replaceFirst("\\/(.*):(.*)", "$1:\\/\\/$2");
            String query = req.getQueryString();
            if (query != null && query.length() > 0) {
                rawUri += "?" + req.getQueryString();
            }
        }

        return rawUri;
    }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        String sessionId = req.getSession().getId();
        String pageNum = req.getParameter(PARAMETER_PAGENUM);

        // Any value other than "true", ignoring case, gives false, including a missing parameter.
        boolean cleanUp = Boolean.valueOf(req.getParameter("cleanup"));

        String uri = getRawUriFromRequest(req);

        String cacheKey = sessionId + uri;

        // A cleanup request for a key that is not cached sends nothing and leaves the default
        // status.
        if (imageConversionHelper.inCache(cacheKey)) {
            if (!cleanUp) {
                if (pageNum == null) {
                    imageConversionHelper.returnFileCacheInfo(cacheKey, resp);
                } else {
                    imageConversionHelper.returnImageForPage(cacheKey, pageNum, resp);
                }
            } else {
                //delete if the file is present in the cache.
                imageConversionHelper.deleteFileCacheInfo(cacheKey);

                // send response back
                resp.setStatus(HttpServletResponse.SC_OK);
            }
        } else if (!cleanUp) {
            imageConversionHelper.createFileCacheInfo(sessionId, uri, resp);
        }
    }
}
