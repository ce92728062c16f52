package com.ralnoro.lsaf.core.utils.impl;

import com.ralnoro.lsaf.core.IllegalPathException;

import java.io.File;
import java.io.IOException;
import java.net.URI;

/**
 * This utility class provides functions for some common path and path fragment manipulation operations.
 */
public class PathUtils {

    public static final String SEPARATOR = "/";
    /**
     * Used by validatePath to find a segment starting with a dot.
     */
    public static final String SLASHDOT = SEPARATOR + ".";

    /**
     * Gets the parent path of a given path. If the given path is null, then null is returned.
     *
     * @param path object or folder from which to find the parent
     * @return a fully qualified parent path, null if the specified path is null, or an empty string if the path has no parent.
     */
    public static String getParentPath(String path) {
        if (path == null) {
            return null;
        }
        int index = path.lastIndexOf(SEPARATOR); //$NON-NLS-1$
        String parent = null;
        // Examples: "/a/b" gives "/a", "/a" gives "/", "/" and "a" give "", and "a/" gives "a".
        if (path.length() == 1 || index < 0) {
            // no separator has been found or the path is a single character; there is no parent
            parent = "";
        } else if (index == 0) {
            // in this case, the path ends at the top of the hierarchy
            parent = SEPARATOR;
        } else {
            // found some segment for the parent -- trail it off
            parent = path.substring(0, index);
        }

        // a parent path whose last segment is "." or ".." gets a trailing separator appended
        String parentName = parent.substring(parent.lastIndexOf(SEPARATOR) + 1);
        if (parentName.equals(".") || parentName.equals("..")) { //$NON-NLS-1$ //$NON-NLS-2$
            // Example: "/x/../y" gives "/x/../"; "/x./y" gives "/x.".
            return parent + SEPARATOR;
        } else {
            return parent;
        }
    }

    /**
     * Gets the name of the object found at the end of a logical path. If the given path is only a
     * path separator, then the name is returned as empty. If the given path has no separators in the path at all,
     * then the name is returned as empty.
     *
     * @param path object or folder from which to find the name
     * @return the name at the end of a path; null only if the path is null, but potentially empty
     */
    public static String getName(String path) {
        if (path == null) {
            return null;
        }
        if (path.equals(SEPARATOR)) {
            return "";
        }

        int index = path.lastIndexOf(SEPARATOR); //$NON-NLS-1$
        // A path with no separator yields "", not the path itself. A trailing separator also
        // yields "", as in "/a/" giving "".
        if (index < 0) {
            return ""; //$NON-NLS-1$
        } else {
            return path.substring(index + 1);
        }
    }

    /**
     * Makes a repository path from a given URI string.
     *
     * This method ensures that the scheme of the URI is discarded.
     * @param uriString URI containing a path expressed in an RFC 2396 compliant form
     * @return repository path decoded from the given URI form
     */
    public static String makePathFromURIString(String uriString) {
        // a string without any separator is treated as the root
        if (uriString.indexOf(PathUtils.SEPARATOR) == -1) {
            // This is returned without parsing, so "abc" gives "/". A null string throws
            // NullPointerException.
            return PathUtils.SEPARATOR;
        }
        URI tempURI = URI.create(uriString);
        return tempURI.getPath();
    }

    /**  Asserts that version label isn't null and is at least 1 character long
    *
    * @param versionLabel, the version label to test
    * @throws IllegalArgumentException if the version label is null or doesn't have a value.
    */
    public static void assertVersionLabelIsLegal(String versionLabel) {
        // Only null and "" fail; whitespace such as " " passes.
        if (versionLabel != null && versionLabel.length() >= 1) {
            return;
        }
        throw new IllegalArgumentException("Version label must be non-null and have a value.");
    }


    /**
     * Asserts that the given local path resolves to a file that can be read.
     * @param localFilePath, the local file path. Cannot be a folder.
     * @return  the file found at that path
     * @throws IOException  if the file path cannot be read
     */
    public static File assertFileIsReadable(String localFilePath) throws IOException {
        File file = new File(localFilePath);
        // Folders are checked first so they get IllegalPathException. A missing file fails canRead
        // and gets IOException instead.
        if (file.exists() && file.isDirectory()) {
            throw new IllegalPathException("Local file path must be a path to a file, not a folder.");
        }
        if (!file.canRead()) {
            throw new IOException("Local file path cannot be read.");
        }
        return file;
    }


    /**
     * Creates file if necessary and asserts that local path points to a file that can be written to.
     * @param localFilePath  a local file path.  Cannot be a folder.
     * @return the file found or created
     * @throws IOException  if the path does not
     *      resolve to a file or it doesn't resolve to a file that can write to
     */
    public static File assertFileIsWritable(String localFilePath) throws IOException {
        File file = new File(localFilePath);
        return assertFileIsWritable(file);
    }

    /**
     * Creates file if necessary and asserts that local path points to a file that can be written to.
     * @param file  a local file path.  Cannot be a folder.
     * @return the file found or created
     * @throws IOException  if the path does not
     *      resolve to a file or it doesn't resolve to a file that can write to
     */
    public static File assertFileIsWritable(File file) throws IOException {
        // Folder check comes first so a folder never reaches canWrite or createNewFile.
        if (file.exists() && file.isDirectory()) {
            throw new IllegalPathException("Local file path must be a path to a file, not a folder.");
        }
        if (file.exists()) {
            if (!file.canWrite()) {
                throw new IOException("Local file path exists but is not writeable.");
            }
        } else {
            // Missing parent folders are created first, or createNewFile would fail. A bare name
            // has no parent file, so mkdirs is skipped.
            if (file.getParentFile() != null && (!file.getParentFile().exists() && !file.getParentFile().mkdirs())) {
                throw new IOException("Local file parent path cannot be created.");
            }
            // The empty file stays on disk even if the caller fails later. If the file appears
            // between the exists check and this call, false is returned and IOException is thrown.
            if (!file.createNewFile()) {
                throw new IOException("Local file path cannot be created.");
            }
        }
        return file;
    }

    /**
     * Checks that a server file path is valid.
     *
     * @param path to a file or folder
     * @throws IllegalPathException - if the file path is invalid
     */
    public static void validatePath(String path) {
        // Any "/." is rejected, including "/a/.b", "/a/./b" and "/a/..". This test runs first, so
        // "a/.b" gets the hidden-path message. A null path throws NullPointerException.
        if (path.contains(SLASHDOT)) {
            throw new IllegalPathException("Hidden paths are not supported.");
        } else if (!path.startsWith(SEPARATOR)) {
            throw new IllegalPathException("Path must start with a slash.");
        }
    }
}
