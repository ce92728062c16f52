/*
 * Converts repository documents into per-page JPEG images for a viewer, using external
 * command-line tools and a static cache keyed by caller id plus URI. createFileCacheInfo copies
 * the resource into the user's temporary workspace container, turns HTML into PDF with
 * wkhtmltopdf, counts pages with pdfinfo, stores a ViewCacheInfo and answers with a small XML
 * block. returnImageForPage later renders one page with convert and streams it, so an entry must
 * exist before pages are requested for that key. deleteFileCacheInfo and cleanUpSessionCache
 * remove entries, stop any running conversion process and delete the working files.
 */
package com.ralnoro.lsaf.svcs.content.web;

import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceNotFoundException;
import com.ralnoro.lsaf.svcs.content.resource.server.FileResourceService;
import com.ralnoro.lsaf.svcs.content.resource.server.URIUtility;
import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceContainer;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemExistsException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.server.WorkspaceLifecycleService;
import com.ralnoro.lsaf.svcs.content.workspace.server.WorkspaceTempHelper;
import com.ralnoro.lsaf.svcs.security.user.client.UserResourceService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;

public class ImageConversionHelper {
    private static final Log log = LogFactory.getLog(ImageConversionHelper.class);
    private FileResourceService fileResourceService;
    private WorkspaceTempHelper workspaceTempHelper;
    private UserResourceService userResourceService;
    private WorkspaceLifecycleService workspaceLifecycleService;
    private static final Map<String, ViewCacheInfo> viewCache = Collections.synchronizedMap(new HashMap<String, ViewCacheInfo>(0));

    @Required
    public void setFileResourceService(FileResourceService fileResourceService) {
        this.fileResourceService = fileResourceService;
    }

    @Required
    public void setWorkspaceTempHelper(WorkspaceTempHelper workspaceTempHelper) {
        this.workspaceTempHelper = workspaceTempHelper;
    }

    @Required
    public void setUserResourceService(UserResourceService userResourceService) {
        this.userResourceService = userResourceService;
    }

    @Required
    public void setWorkspaceLifecycleService(WorkspaceLifecycleService workspaceLifecycleService) {
        this.workspaceLifecycleService = workspaceLifecycleService;
    }

    /**
     * Only checks key presence, so an entry put while an HTML conversion is still running already
     * counts as cached.
     */
    public boolean inCache(String cacheKey) {
        return viewCache.containsKey(cacheKey);
    }

    /**
     * Renders one page of the cached document into the entry's single JPEG file, copies that file
     * to the response body and only then sets status 200.
     */
    public void returnImageForPage(String cacheKey, String pageNum, HttpServletResponse resp) throws IOException {
        FileInputStream fin = null;
        ViewCacheInfo info = viewCache.get(cacheKey);

        // Only digits are accepted, so values like "-1" or "2a" are rejected with 400 before any
        // command line is built.
        if (pageNum == null || !pageNum.matches("[0-9]+")) {
            resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Invalid page number.");
            return;
        }

        try {
            // Convert PDF to JPEG file.
            File localInFile = new File(info.path);
            File localOutFile = new File(info.imagePath);

            // The bracket suffix asks convert for a single page, e.g. ".../dwnldCvrtX.pdf[3]"; the
            // density and depth options are fixed.
            String inputFilePath = localInFile.getPath() + "[" + pageNum + "]";
            String outputFilePath = localOutFile.getPath();

            List<String> getPagesCommand = new ArrayList<String>();
            getPagesCommand.add("convert");
            getPagesCommand.add("-density");
            getPagesCommand.add("400");
            getPagesCommand.add("-depth");
            getPagesCommand.add("8");
            getPagesCommand.add(inputFilePath);
            getPagesCommand.add(outputFilePath);

            log.info("Begin convert : " + new Date());
            log.info("    " + getPagesCommand);

            // Every page request for a key writes the same imagePath, so locking on the entry
            // keeps another page's conversion from overwriting the file between running the
            // command and copying its result.
            synchronized (info) {
                ProcessBuilder pb = new ProcessBuilder(getPagesCommand);
                Process p = pb.start();
                p.waitFor();

                fin = new FileInputStream(outputFilePath);
                IOUtils.copy(fin, resp.getOutputStream());
            }

            log.info("End convert to JPEG file: " + new Date());
        } catch (InterruptedException e) {
            resp.sendError(HttpServletResponse.SC_NOT_FOUND, e.getMessage());
            return;
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException ignored) {
                }
            }
        }

        resp.setStatus(HttpServletResponse.SC_OK);
    }

    /**
     * Builds the entry for id + uri and then writes it through returnFileCacheInfo; for a null or
     * empty uri, or when no temporary container is returned, nothing is cached and
     * returnFileCacheInfo writes nothing.
     */
    public void createFileCacheInfo(String id, String uri, HttpServletResponse resp) throws IOException {
        ViewCacheInfo vci = null;

        String cacheKey = id + uri;

        //Check if the uri is not null or empty
        if (uri != null && !uri.isEmpty()) {
            try {
                // create temp workspace
                Workspace userWorkspace = userResourceService.getCurrentUserWorkspace();
                WorkspaceContainer tempWorkspaceContainer = workspaceTempHelper.createWorkspaceContainerForTempFiles(userWorkspace);
                if (tempWorkspaceContainer != null) {
                    // The container path is relative to the workspace, so the absolute directory
                    // is the mapped root, a slash, the workspace name, then the container path.
                    String absoluteTempWorkspaceContainer = workspaceLifecycleService.getWorkspaceMappedRootPath() + "/" + userWorkspace.getName() + tempWorkspaceContainer.getPath();
                    String extension = FilenameUtils.getExtension(URIUtility.getPath(uri));
                    String randomUid = UUID.randomUUID().toString();

                    // Copy file to tempWorkspace.
                    File localInFile = File.createTempFile("dwnldCvrt" + randomUid, "." + extension, new File(absoluteTempWorkspaceContainer));
                    // Both files share the random prefix and live in the temp container; the input
                    // keeps the source extension, and the output is the one JPEG reused for every
                    // page of this entry.
                    File localOutFile = File.createTempFile("dwnldCvrt" + randomUid, ".jpeg", new File(absoluteTempWorkspaceContainer));

                    String inputFilePath = localInFile.getPath();
                    final String outputFilePath = localOutFile.getPath();

                    // The resource is copied into the local input file; both streams are closed
                    // even if the copy fails.
                    FileOutputStream out = new FileOutputStream(localInFile);
                    InputStream resourceIn = null;
                    try {
                        resourceIn = fileResourceService.getStream(uri);
                        IOUtils.copy(resourceIn, out);
                    } finally {
                        IOUtils.closeQuietly(resourceIn);
                        out.close();
                    }

                    // The comparison ignores case, so "HTML" also takes this branch; any other
                    // extension goes straight to pdfinfo as copied.
                    if (extension.equalsIgnoreCase("html")) {
                        resp.setContentType("text/html");
                        // Chunked output lets converter progress lines reach the client before the
                        // final XML block is written to the same response.
                        resp.setHeader("Transfer-Encoding", "chunked");

                        File pdfFile = File.createTempFile("dwnldCvrt" + randomUid, ".pdf", new File(absoluteTempWorkspaceContainer));
                        String pdfFilePath = pdfFile.getPath();

                        ProcessBuilder pb = new ProcessBuilder("wkhtmltopdf", inputFilePath, pdfFilePath);

                        // Merging the error stream into standard output lets the single reader
                        // thread drain all converter output.
                        pb.redirectErrorStream(true);

                        Process p = null;
                        try {
                            p = pb.start();
                            // The entry is registered with the running process before conversion
                            // ends, so a cleanup request for the same key can stop it; numPages
                            // stays null until the entry is replaced after pdfinfo.
                            vci = new ViewCacheInfo(inputFilePath, outputFilePath, null, uri, p);
                            viewCache.put(cacheKey, vci);

                            final Process proc = p;

                            // Stream the converter's progress output to the client.
                            Thread reader = new Thread() {
                                @Override
                                public void run() {
                                    BufferedReader br;
                                    try {
                                        br = new BufferedReader(new InputStreamReader(proc.getInputStream()));
                                        String line;
                                        while ((line = br.readLine()) != null) {
                                            // Lines starting with a bracketed part are dropped
                                            // unless the whole line ends with a page counter, e.g.
                                            // "[====] Page 3 of 10" is sent while "[====] Loading"
                                            // is not; kept lines are trimmed and flushed one by
                                            // one.
                                            if (line.matches("^\\[.*\\].*$") && !line.matches("^.*Page [0-9]+ of [0-9]+")) {
                                                continue;
                                            }
                                            line = line.trim();
                                            resp.getWriter().println(line);
                                            resp.getWriter().flush();
                                        }
                                    } catch (IOException ex) {
                                        // do nothing
                                    } finally {
                                        // Once output ends or writing fails, the reader releases
                                        // the process streams and destroys the process.
                                        cleanUpProcess(proc);
                                    }
                                }

                            };
                            reader.start();

                            // Waiting for both the process and the reader means the PDF is
                            // complete and all progress lines are written before pdfinfo runs.
                            p.waitFor();
                            reader.join();
                        } catch (IOException e) {
                            pdfFile.delete();
                            deleteFileCacheInfo(cacheKey);

                            resp.sendError(HttpServletResponse.SC_NOT_FOUND, e.getMessage());
                            return;
                        } catch (InterruptedException e) {
                            pdfFile.delete();
                            deleteFileCacheInfo(cacheKey);

                            resp.sendError(HttpServletResponse.SC_NOT_FOUND, e.getMessage());
                            return;
                        }
                        log.info("Pdf file size after html conversion: " + pdfFile.length());
                        // An empty PDF means the conversion produced nothing, so the PDF and the
                        // entry with its files are removed and 404 is sent.
                        if (pdfFile.length() == 0) {
                            pdfFile.delete();
                            deleteFileCacheInfo(cacheKey);

                            resp.sendError(HttpServletResponse.SC_NOT_FOUND);
                            return;
                        }

                        // From here on the PDF replaces the HTML copy as the input file, so later
                        // page renders read the PDF.
                        localInFile.delete();
                        localInFile = pdfFile;
                        inputFilePath = localInFile.getPath();
                    }
                    // Get number of pages
                    List<String> getPagesCommand = new ArrayList<String>();
                    getPagesCommand.add("pdfinfo");
                    getPagesCommand.add(inputFilePath);
                    ProcessBuilder pb = new ProcessBuilder(getPagesCommand);

                    // Stays "0" if pdfinfo prints no "Pages:" line.
                    String pages = "0";
                    try {
                        Process p = pb.start();
                        InputStream is = p.getInputStream();
                        BufferedReader br = null;
                        try {
                            br = new BufferedReader(new InputStreamReader(is));
                            String line;
                            while ((line = br.readLine()) != null) {
                                if (line.startsWith("Pages:")) {
                                    // Keeps only the digits after the label, e.g. "Pages:
                                    // 12" becomes "12".
                                    pages = line.replaceAll("(?s).*Pages:\\s*([0-9]*).*", "$1");
                                    break;
                                }
                            }
                        } finally {
                            IOUtils.closeQuietly(br);
                        }

                    } catch (IOException e) {
                        deleteFileCacheInfo(cacheKey);

                        resp.sendError(HttpServletResponse.SC_NOT_FOUND, e.getMessage());
                        return;
                    }
                    // Replaces any earlier entry for the key with one holding the page count and
                    // no process.
                    vci = new ViewCacheInfo(inputFilePath, outputFilePath, pages, uri, null);
                    viewCache.put(cacheKey, vci);
                }
            } catch (ResourceNotFoundException e) {
                // A missing resource and both workspace item exceptions all answer 404 with the
                // exception message.
                resp.sendError(HttpServletResponse.SC_NOT_FOUND, e.getMessage());
                return;
            } catch (WorkspaceItemExistsException e) {
                resp.sendError(HttpServletResponse.SC_NOT_FOUND, e.getMessage());
                return;
            } catch (WorkspaceItemNotFoundException e) {
                resp.sendError(HttpServletResponse.SC_NOT_FOUND, e.getMessage());
                return;
            }
        }
        returnFileCacheInfo(cacheKey, resp);
    }

    /**
     * Writes path, page count and URI as an XML block and sets 200; with no entry it writes
     * nothing and leaves the status unchanged.
     */
    public void returnFileCacheInfo(String cacheKey, HttpServletResponse resp) throws IOException {
        ViewCacheInfo info = viewCache.get(cacheKey);
        if (info != null) {
            // output XML with number of pages.
            resp.getWriter().println("<fileinfo>");
            resp.getWriter().println("<path>" + info.path + "</path>");
            resp.getWriter().println("<numPages>" + info.numPages + "</numPages>");
            resp.getWriter().println("<uri>" + info.uri + "</uri>");
            resp.getWriter().println("</fileinfo>");

            resp.setStatus(HttpServletResponse.SC_OK);
        }
    }

    /**
     * Removes the entry first, then stops its process and deletes its input and image files; an
     * unknown key does nothing.
     */
    public void deleteFileCacheInfo(String id) {
        ViewCacheInfo info = viewCache.get(id);
        if (info != null) {
            // remove cache info
            viewCache.remove(id);
            cleanUpProcess(info.conversionProcess);

            // remove working files
            File deleteFile = new File(info.path);
            deleteFile.delete();
            deleteFile = new File(info.imagePath);
            deleteFile.delete();
        }
    }

    /**
     * Closes all three process streams, ignoring failures, before destroying the process; null
     * does nothing.
     */
    void cleanUpProcess(Process p) {
        if (p != null) {
            try {
                p.getInputStream().close();
            } catch (IOException ex) {
            }
            try {
                p.getErrorStream().close();
            } catch (IOException ex) {
            }
            try {
                p.getOutputStream().close();
            } catch (IOException ex) {
            }
            p.destroy();
        }
    }

    public void cleanUpSessionCache(String sessionId) {
        List<String> keysToDelete = new ArrayList<String>();

        synchronized (viewCache) {
            for (Map.Entry<String, ViewCacheInfo> cacheEntry : viewCache.entrySet()) {
                if (cacheEntry.getKey().startsWith(sessionId)) {
                    keysToDelete.add(cacheEntry.getKey());
                }
            }
        }

        // Remove all items cached for this session.
        for (String key : keysToDelete) {
            deleteFileCacheInfo(key);
        }
    }
}
