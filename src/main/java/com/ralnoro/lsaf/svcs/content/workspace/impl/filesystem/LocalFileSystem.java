package com.ralnoro.lsaf.svcs.content.workspace.impl.filesystem;

import com.ralnoro.lsaf.svcs.content.workspace.impl.filesystem.exception.FileSystemItemCopyException;
import com.ralnoro.lsaf.svcs.content.workspace.impl.filesystem.exception.FileSystemItemCreateException;
import com.ralnoro.lsaf.svcs.content.workspace.impl.filesystem.exception.FileSystemItemDeleteException;
import com.ralnoro.lsaf.svcs.content.workspace.impl.filesystem.exception.FileSystemItemException;
import com.ralnoro.lsaf.svcs.content.workspace.impl.filesystem.exception.FileSystemItemExistsException;
import com.ralnoro.lsaf.svcs.content.workspace.impl.filesystem.exception.FileSystemItemMoveException;
import com.ralnoro.lsaf.svcs.content.workspace.impl.filesystem.exception.FileSystemItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.impl.filesystem.exception.FileSystemItemPermissionException;
import com.ralnoro.lsaf.svcs.core.utils.client.DateUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.RuntimeUtils;
import com.ralnoro.lsaf.svcs.core.utils.server.FileIndexUtils;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.ReadPermissionRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.WriteContentPermissionRequiredAccessDeniedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

/**
 * This {@link LocalFileSystem} class is used to read and write files to the local disk.
 * 
 */
public class LocalFileSystem implements InitializingBean {
    /**
     * Every public path is relative to root and uses '/' separators. Each entry point turns it
     * into a File or Path through toFile or toRootedPath, so it is checked against root before
     * use.
     */
    private static final Log LOG = LogFactory.getLog(LocalFileSystem.class);

    private FileHandleMonitor monitor = null;

    /**
     * The file system root
     */
    private File root;
    /**
     * The static path separator for all file systems
     */
    public static final String SEPARATOR = "/";
    /**
     * The static path separator character for all file systems
     */
    public static final char SEPARATOR_CHAR = '/';
	/**
	 * ${time} and ${path} must be whole space-separated tokens, because they are found and
	 * replaced by position.
	 */
	private String unixTouchCommand = "sudo touch -c -m -t ${time} ${path}";
	private String unixTouchDateFormat = "yyyyMMddHHmm.ss";
    private int unixTouchCommandTimeArg;
    private int unixTouchCommandPathArg;
    private String userFolderGroupName;
    private String transientFolderGroupName;
    private String transientFolderOwner;
    /**
     * These two values also drive the retries in copy.
     */
    private int deleteRetryAttempts = 5;
    private int deleteRetryWait = 1000;
    
    private void doCopy(File src, File dest) throws IOException {
    	if (!src.canRead()) {
    		throw new IOException("Cannot read from " + src.getPath());
    	}
    	if (src.isDirectory()) {
    		// notFileFilter inverts the filter, so entries that PathFileFilter accepts for the
    		// destination path are left out of the copy.
    		FileUtils.copyDirectory(src, dest, FileFilterUtils.notFileFilter(new PathFileFilter(dest.getPath())));
    	} else {
    		File newDest = dest;
    		File destParent;
	    	// If the destination is an existing folder, the file goes inside it under its own
	    	// name; otherwise dest is the new file's full path.
	    	if (dest.isDirectory()) {
	    		destParent = dest;
	    		newDest = new File(destParent, src.getName());
	    	} else {
	    		destParent = dest.getParentFile();
	    	}
	    	if (!destParent.canWrite()) {
	    		throw new IOException("Cannot write to " + destParent.getPath());
	    	}
	    	FileUtils.copyFile(src, newDest);
    	}
    }
    
    private String toUnrootedPath(File file) {
    	return toUnrootedPath(file.getPath());
    }
    
    private String toUnrootedPath(String path) {
    	// This relies on every File here being built from root, so its path starts with root's
    	// path. For example, root "/srv/fs" and file "/srv/fs/a/b" give "/a/b", with the leading
    	// separator kept.
    	return path.substring(root.getPath().length());
    }
    
    /**
     * Children are removed depth-first because File.delete only removes empty folders. The delete
     * is not atomic: a failure part way leaves earlier siblings already removed.
     */
    private void doDelete(File file) throws FileSystemItemDeleteException {
		if (file.isDirectory() && !Files.isSymbolicLink(file.toPath())) {
			File[] children = file.listFiles();
            if (children == null) {
            	String path = toUnrootedPath(file);
                throw new FileSystemItemDeleteException(path, "I/O error deleting " + path + ", file listing returned null");
            }
			// listFiles returns null on an I/O error or when the folder cannot be read, which is
			// checked above.
			for (File child : children) {
				doDelete(child);
			}
		}
        // A symbolic link reached anywhere in the tree makes the whole delete fail.
        Path link = FileSystems.getDefault().getPath(file.getPath());
        if (Files.isSymbolicLink(link)) {
        	String path = toUnrootedPath(file);
        	// Symbolic links are not deleted here; the symbolic link operations handle them
            throw new FileSystemItemDeleteException(path, "Unable to delete symbolic link " + path);
        }
        // The file handle monitor can show open streams only for streams opened through
        // getInputStream while it was enabled.
        if (!file.delete()) {
        	if (file.isDirectory()) {
            	String path = toUnrootedPath(file);
                throw new FileSystemItemDeleteException(path, "Failed to delete folder " + path);
        	} else {
        		// Debugging file handle monitor
				if (monitor != null && monitor.isOpen(file)) {
					// There are open streams on the file system item: dump() looks at the set of all
					// file system items with open streams while dump(File) looks more specifically at
					// all open streams on a single file system item
					LOG.error("Unable to delete. There are still open streams.");
	        		monitor.dump(file);
				}
            	String path = toUnrootedPath(file);
	        	throw new FileSystemItemDeleteException(path, "Failed to delete file " + path);
        	}
        }
    }
    
    /**
     * A failure here is only logged, so the item counts as deleted even if its index files remain.
     */
    private void doDeleteIndexFiles(File f) {
    	try {
    		FileIndexUtils.clearIndex(f);
    	} catch (IOException e) {
    		LOG.error("Error removing index files", e);
    	}
    }
    
	private String toOsPath(final String genericPath) {
		if (File.separator.equals(SEPARATOR)) {
			return genericPath;
		}
		// For example, on Windows "a/b" becomes "a\b". On '/' systems the path is returned
		// unchanged.
		String osPath = genericPath.replace(SEPARATOR_CHAR, File.separatorChar);
		return osPath;
	}

	private File toFile(final String genericPath) {
		File f = new File(root, toOsPath(genericPath));
		checkInsideRoot(f.toPath(), genericPath);
		return f;
	}

	private Path toRootedPath(final String genericPath) {
		Path p = FileSystems.getDefault().getPath(root.getPath(), toOsPath(genericPath));
		checkInsideRoot(p, genericPath);
		return p;
	}

	/**
	 * Both paths are made absolute and normalized before the comparison, so "a/../../x" is
	 * rejected while "a/../b" is accepted. Path.startsWith compares whole name elements, so a root
	 * of "/srv/fs" does not admit "/srv/fs2/x". The check is purely textual and does not follow
	 * symbolic links under root.
	 */
	private void checkInsideRoot(final Path p, final String genericPath) {
		Path base = root.toPath().toAbsolutePath().normalize();
		if (!p.toAbsolutePath().normalize().startsWith(base)) {
			throw new IllegalArgumentException("Path is outside the file system root: " + genericPath);
		}
	}

	private static void closeProcess(Process p) {
		if (p == null) {
			return;
		}
		try {
			p.getOutputStream().close();
			p.getInputStream().close();
			p.getErrorStream().close();
		} catch (IOException e) {
			LOG.warn("Error closing process streams", e);
		}
	}

    private void doRecursiveList(File f, List<String> entries, boolean recurse) {
        String[] children = f.list();
        if (children == null) {
            return;
        }
        for (String element : children) {
            // On Windows the separators are turned into '/' before the root prefix is cut. The
            // prefix length is unchanged because one character replaces one character. Entries
            // come out root-relative with a leading '/'.
            String path = f.getPath() + File.separator + element;
            if (File.separatorChar == '\\') {
                path = path.replace('\\', '/');
            }
            File child = new File(path);
            path = path.substring(root.getPath().length());
            entries.add(path);
            // isDirectory follows symbolic links, so linked folders are descended into as well.
            if (recurse && child.isDirectory()) {
                doRecursiveList(child, entries, recurse);
            }
        }
    }

    /**
     * Set the file system root to the value referenced by the rootPath parameter.
     * @param rootPath	The resolvable file system path
     * @throws IllegalArgumentException	if the rootPath parameter is null or empty
     * @throws IllegalArgumentException	if the referenced path does not point to a folder
     * @throws IllegalArgumentException	if the referenced path points to file that cannot be made into a folder
     */
    @Required
    public void setRootPath(String rootPath) {
    	Assert.hasText(rootPath, "Filesystem root is required");
        // The stored root is neither made absolute nor normalized; checkInsideRoot normalizes both
        // sides at each call. A missing root is created along with any missing parents.
        root = new File(toOsPath(rootPath));
        if (root.exists()) {
        	Assert.isTrue(root.isDirectory(), "Filesystem root must be a folder: " + root.getPath());
        } else {
        	Assert.isTrue(root.mkdirs(), "Filesystem root could not be created: " + root.getPath());
        }
        if (LOG.isDebugEnabled()) {
        	LOG.debug("LocalFileSystem initialized at path " + root.getPath());
        	LOG.debug("Current java temporary directory is set to " + System.getProperty("java.io.tmpdir"));
        }
    }
    
    /**
     * Set the user folder group name
     * @param userFolderGroupName	The user folder group name
     */
    @Required
    public void setUserFolderGroupName(String userFolderGroupName) {
		this.userFolderGroupName = userFolderGroupName;
	}

	/**
	 * Set the transient group name
	 * @param transientFolderGroupName	The transient group name
	 */
    @Required
	public void setTransientFolderGroupName(String transientFolderGroupName) {
		this.transientFolderGroupName = transientFolderGroupName;
	}

	/**
	 * Set the transient folder owner
	 * @param transientFolderOwner	The transient folder owner
	 */
    @Required
	public void setTransientFolderOwner(String transientFolderOwner) {
		this.transientFolderOwner = transientFolderOwner;
	}

	/**
	 * Reference to the unix touch command to be used to set the last modified file attribute
	 * @param unixTouchCommand	The unix touch command (by default 'sudo touch -c -m -t ${time} ${path}')
	 */
	public void setUnixTouchCommand(String unixTouchCommand) {
		this.unixTouchCommand = unixTouchCommand;
	}

    /**
     * Reference to the date format used for the unix touch command time argument
     * @param unixTouchDateFormat	The date format (by default 'yyyyMMddHHmm.ss')
     */
	public void setUnixTouchDateFormat(String unixTouchDateFormat) {
		this.unixTouchDateFormat = unixTouchDateFormat;
	}
	
	/**
	 * Set the number of attempts to retry deleting permanent or transient storage items
	 * @param deleteRetryAttempts	The number of delete retries
	 */
	public void setDeleteRetryAttempts(int deleteRetryAttempts) {
		this.deleteRetryAttempts = deleteRetryAttempts;
	}

	/**
	 * Set the number milliseconds to wait between delete retries
	 * @param deleteRetryWait	The number of milliseconds to wait between delete retries
	 */
	public void setDeleteRetryWait(int deleteRetryWait) {
		this.deleteRetryWait = deleteRetryWait;
	}

	/**
	 * Disabling drops the monitor and its records. Streams already opened through it still report
	 * their close to that old instance.
	 */
	public void setEnableFileHandleMonitor(boolean enable) {
		if (enable && monitor == null) {
			monitor = new FileHandleMonitor();
		}
		if (!enable && monitor != null) {
			monitor = null;
		}
		LOG.info("LocalFileSystem using file handle monitor: " + (monitor != null));
	}
	
	public boolean getEnableFileHandleMonitor() {
		return monitor != null;
	}

	/**
	 * Get the file system root
	 * @return The file system root
	 */
	public String getRootPath() {
		return root.getPath();
	}
	
	/**
	 * Referenced the system file at the filePath parameter
	 * @param filePath	The relative path to referenced system file
	 * @return The system file at the filePath parameter
	 */
	public File getFile(String filePath) {
		return toFile(filePath);
	}
	
	/**
	 * Copy the item at the sourcePath parameter to the item at the destinationPath parameter
	 * @param sourcePath	The relative path to the source file system item
	 * @param destinationPath	The relative path to the destination file system item
	 * @exception FileSystemItemCopyException
	 */
	public void copy(String sourcePath, String destinationPath) throws FileSystemItemCopyException {
		File src = toFile(sourcePath);
		File dest = toFile(destinationPath);
    	// A retry is taken while retries <= deleteRetryAttempts, so with the default of 5 there
    	// are up to 7 attempts, each followed by a wait of deleteRetryWait ms except the last.
    	// Every attempt reruns the whole copy over whatever an earlier attempt left behind.
    	for (int retries = 0; true; retries++) {
			try {
				doCopy(src, dest);  
				return;
			} catch (IOException e) {
				LOG.warn("Copy failed:  source size = " + src.length() + "  destination size = " + dest.length());
				if (retries <= deleteRetryAttempts) {
					LOG.info(e.getMessage() + " -> retrying copy " + sourcePath + " " + destinationPath);
					try {
						Thread.sleep(deleteRetryWait);
					} catch (InterruptedException e1) {
						LOG.error("Error copying", e1);
						Thread.currentThread().interrupt();
						throw new FileSystemItemCopyException(sourcePath, destinationPath, "Failed to copy " + sourcePath + " to " + destinationPath, e);
					}
				} else {
					LOG.error(e.getMessage() + " -> failed to copy after " + retries + " retries", e);
			        throw new FileSystemItemCopyException(sourcePath, destinationPath, "Failed to copy " + sourcePath + " to " + destinationPath, e);
				}
			}
    	}
	}
	
	/**
	 * Create a folder at the folderPath parameter
	 * @param folderPath	The relative path to the folder
	 * @exception FileSystemItemExistsException
	 * @exception FileSystemItemCreateException
	 */
	public void createFolder(String folderPath) throws FileSystemItemExistsException, FileSystemItemCreateException {
		File f = toFile(folderPath);
		if (f.exists()) {
			throw new FileSystemItemExistsException(folderPath, "Failed to create folder at " + folderPath + " because it already exists");
		} else {
			if (!f.mkdirs()) {
				throw new FileSystemItemCreateException(folderPath, "Failed to create folder at " + folderPath);
			}
		}
	}
	
	/**
	 * Set the user folder permissions at the folderPath parameter
	 * @param folderPath	The relative path to the user folder
	 * @param name	The name associated with the user folder to be used when setting ownership
	 * @exception FileSystemItemPermissionException
	 */
	public void setUserFolderPermissions(String folderPath, String name) throws FileSystemItemPermissionException {
		// Order matters here: both chmod calls run before chown, because once another user owns
		// the folder, only root could change its mode. The result is mode rwxrws--- (2770) owned
		// by name:userFolderGroupName. On Windows nothing is changed and no error is raised.
		String err = null;
		File f = toFile(folderPath);
		String osFolderPath = f.getAbsolutePath();
		if (!RuntimeUtils.isWindows()) {
			Process p = null;
			Process p2 = null;
			Process p3 = null;
			try {
				// Set sticky bit, so sub-directories will inherit folder group ownership (g+s)
				p = Runtime.getRuntime().exec(new String[] {"chmod", "ugo+rwx,g+s", osFolderPath});
				BufferedReader stdError = new BufferedReader(new InputStreamReader(p.getErrorStream()));
				// readLine blocks until the command writes an error line or closes its error
				// stream, which in effect makes each command finish before the next one starts.
				// Only output on stderr counts as failure; the exit status is not read, and only
				// the first error line is kept.
				err = stdError.readLine();
				if (err != null) {
					throw new FileSystemItemPermissionException(folderPath, "Failed to set user folder sticky bit permission on " + folderPath + "  Error: " + err);
				}

				// Revoke OTHERS group access (o-rwx)
				p2 = Runtime.getRuntime().exec(new String[] {"chmod", "o-rwx", osFolderPath});
				// The first chmod granted rwx to everyone, and this step removes all access for
				// others, leaving rwxrws---.
				BufferedReader stdError2 = new BufferedReader(new InputStreamReader(p2.getErrorStream()));
				err = stdError2.readLine();
				if (err != null) {
					throw new FileSystemItemPermissionException(folderPath, "Failed to remove user folder permissions on " + folderPath + "  Error: " + err);
				}

				// Set folder owner and group ownership
				p3 = Runtime.getRuntime().exec(new String[] {"sudo", "chown", 
						name + ":" + userFolderGroupName, osFolderPath});
				// chown goes through sudo because giving a folder to another user needs root.
				BufferedReader stdError3 = new BufferedReader(new InputStreamReader(p3.getErrorStream()));
				err = stdError3.readLine();
				if (err != null) {
					throw new FileSystemItemPermissionException(folderPath, "Failed to set owner and group user folder permissions on " + folderPath + "  Error: " + err);
				}
			} catch (IOException e) {
				throw new FileSystemItemPermissionException(folderPath, "Failed to set user folder permissions on " + folderPath, e);
			} finally {
				closeProcess(p);
				closeProcess(p2);
				closeProcess(p3);
			}
		}
	}
	
	/**
	 * Set the transient folder permissions
	 * @param folderPath	The folder path
	 * @exception FileSystemItemPermissionException
	 */
	public void setTransientFolderPermissions(String folderPath) throws FileSystemItemPermissionException {
		// This follows the same order as setUserFolderPermissions, but others keep read and
		// execute, leaving rwxrwsr-x (2775) owned by
		// transientFolderOwner:transientFolderGroupName.
		String err = null;
		File f = toFile(folderPath);
		String osFolderPath = f.getAbsolutePath();
		if (!RuntimeUtils.isWindows()) {
			Process p = null;
			Process p2 = null;
			Process p3 = null;
			try {
				// Set sticky bit, so sub-directories will inherit folder group ownership (g+s)
				p = Runtime.getRuntime().exec(new String[] {"chmod", "ugo+rwx,g+s", osFolderPath});
				BufferedReader stdError = new BufferedReader(new InputStreamReader(p.getErrorStream()));
				err = stdError.readLine();
				if (err != null) {
					throw new FileSystemItemPermissionException(folderPath, "Failed to set transient folder sticky bit permission on " + folderPath + "  Error: " + err);
				}

				// Revoke OTHERS group access (o-w)
				p2 = Runtime.getRuntime().exec(new String[] {"chmod", "o-w", osFolderPath});
				BufferedReader stdError2 = new BufferedReader(new InputStreamReader(p2.getErrorStream()));
				err = stdError2.readLine();
				if (err != null) {
					throw new FileSystemItemPermissionException(folderPath, "Failed to remove transient folder permissions on " + folderPath + "  Error: " + err);
				}

				// Set folder owner and group ownership
				p3 = Runtime.getRuntime().exec(new String[] {"sudo", "chown", 
						transientFolderOwner + ":" + transientFolderGroupName, osFolderPath});
				BufferedReader stdError3 = new BufferedReader(new InputStreamReader(p3.getErrorStream()));
				err = stdError3.readLine();
				if (err != null) {
					throw new FileSystemItemPermissionException(folderPath, "Failed to set owner and group transient folder permissions on " + folderPath + "  Error: " + err);
				}
			} catch (IOException e) {
				throw new FileSystemItemPermissionException(folderPath, "Failed to set transient folder permissions on " + folderPath, e);
			} finally {
				closeProcess(p);
				closeProcess(p2);
				closeProcess(p3);
			}
		}
	}
	
	/**
	 * Delete the file at the filePath parameter
	 * @param filePath	The relative path to the file to be deleted
	 * @exception FileSystemItemDeleteException
	 */
	public void deleteFile(String filePath) throws FileSystemItemDeleteException {
		File f = toFile(filePath);
        // isFile is false for a missing path as well, so deleting a missing file raises instead of
        // doing nothing.
        if (!f.isFile()) {
        	throw new FileSystemItemDeleteException(filePath, "Failed to delete the file at " + filePath + " because the path is to a folder");
        } else {
        	doDelete(f);
        	doDeleteIndexFiles(f);
        }
	}
	
	/**
	 * Delete the file at the filePath parameter
	 * @param filePath	The relative path to the file to be deleted
	 * @exception FileSystemItemDeleteException
	 */
	public void deleteFileWithRetries(String filePath) throws FileSystemItemDeleteException {
		File f = toFile(filePath);
		if (!f.isFile()) {
			throw new FileSystemItemDeleteException(filePath, "Failed to delete the file at " + filePath + " because the path is to a folder");
		} else {
			// The count works as in copy: with the default of 5 there are up to 7 attempts. Index
			// files are cleared only after the file itself is gone.
			for (int retries = 0; true; retries++) {
				try {
					doDelete(f);
					doDeleteIndexFiles(f);
					break;
				} catch (FileSystemItemDeleteException e) {
					if (retries <= deleteRetryAttempts) {
						LOG.info(e.getMessage() + " -> retrying");
						try {
							Thread.sleep(deleteRetryWait);
						} catch (InterruptedException e1) {
							LOG.error("Error deleting file", e1);
							Thread.currentThread().interrupt();
							throw e;
						}
					} else {
						LOG.error(e.getMessage() + " -> failed after " + retries + " retries");
						throw e;
					}
				}
			}
		}
	}
	
	/**
	 * Delete the folder at the folderPath parameter
	 * @param folderPath	The relative path to the folder to be deleted
	 * @exception FileSystemItemDeleteException
	 */
	public void deleteFolder(String folderPath) throws FileSystemItemDeleteException {
		File f = toFile(folderPath);
        if (!f.isDirectory()) {
        	throw new FileSystemItemDeleteException(folderPath, "Failed to delete the folder at " + folderPath + " because the path is to a file");
        } else {	
        	doDelete(f);
        }
	}
	
	/**
	 * Delete the folder at the folderPath parameter
	 * @param folderPath	The relative path to the folder to be deleted
	 * @exception FileSystemItemDeleteException
	 */
	public void deleteFolderWithRetries(String folderPath) throws FileSystemItemDeleteException {
		File f = toFile(folderPath);
		deleteFolderWithRetries(f);
	}
	
	/**
	 * Delete the folder referenced by the file parameter
	 * @param file	The folder to be deleted
	 * @exception FileSystemItemDeleteException
	 */
	public void deleteFolderWithRetries(File file) throws FileSystemItemDeleteException {
		if (!file.isDirectory()) {
			throw new FileSystemItemDeleteException(file.getPath(), "Failed to delete the folder at " + file.getPath() + " because the item is a file");
		} else {
			for (int retries = 0; true; retries++) {
				try {
					doDelete(file); 
					break;
				} catch (FileSystemItemDeleteException e) {
					// This uses < rather than <=, so the default of 5 gives up to 6 attempts, one
					// fewer than deleteFileWithRetries and copy.
					if (retries < deleteRetryAttempts) {
						LOG.info(e.getMessage() + " -> retrying");
						try {
							Thread.sleep(deleteRetryWait);
						} catch (InterruptedException e1) {
							LOG.error("Error deleting file", e1);
							Thread.currentThread().interrupt();
							throw e;
						}
					} else {
						LOG.error(e.getMessage() + " -> failed after " + retries + " retries");
						throw e;
					}
				}
			}
		}
	}
	
	/**
	 * Returns whether a file path exists
	 * @param path	The relative path to the file system item
	 * @return Return true, if the file system item exists
	 */
	public boolean exists(String path) {
		File f = toFile(path);
		boolean b = f.exists();
		return b;
	}
	
	/**
	 * Return an open input stream for the file system item at the given file path
	 * @param filePath	The relative path to the file system item
	 * @return An open input stream for the file system item at the given file path
	 * @throws FileSystemItemNotFoundException
	 */
	public InputStream getInputStream(String filePath) throws FileSystemItemNotFoundException {
		File f = toFile(filePath);
		// canRead is false for a missing file as well, so a missing file raises the
		// read-permission exception. FileSystemItemNotFoundException appears only if the file
		// vanishes between the check and the open.
		if (!f.canRead()) {
			throw new ReadPermissionRequiredAccessDeniedException("File is not readable " + filePath);
		}
		try {
			// Only input streams are tracked; output streams are never monitored.
			if (monitor == null) {
				return new FileInputStream(f);
			} else {
				return monitor.open(f);
			}
		} catch (FileNotFoundException e) {
			throw new FileSystemItemNotFoundException(filePath, "File does not exist " + filePath, e);
		}
	}

	/**
	 * Return an open output stream for the file system item at the given file path
	 * @param filePath	The relative path to the file system item
	 * @return An open output stream for the file system item at the given file path
	 * @throws FileSystemItemNotFoundException
	 */
	public OutputStream getOutputStream(String filePath) throws FileSystemItemNotFoundException {
		File f = toFile(filePath);
		// A file that does not exist yet passes this check and is created. An existing one is
		// truncated. A missing parent folder surfaces as FileSystemItemNotFoundException.
		if (f.exists() && !f.canWrite()) {
			throw new WriteContentPermissionRequiredAccessDeniedException("File is not writeable " + filePath);
		}
		try {				
			return new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			throw new FileSystemItemNotFoundException(filePath, "File does not exist " + filePath, e);
		}
	}

	/**
	 * Returns whether the file system item at the given file path has children
	 * @param path	The relative the path to the file system item
	 * @return Return true, if the file system item at the given file path has children
	 * @throws FileSystemItemNotFoundException
	 */
	public boolean hasChildren(String path) throws FileSystemItemNotFoundException {
		// toFile is called only for its root check, which throws IllegalArgumentException on
		// escape; its result is then rebuilt the same way.
		toFile(path);
		File f = new File(root, toOsPath(path));	
		if (!f.exists()) {
			throw new FileSystemItemNotFoundException(path, path + " does not exist");
		}
		if (f.isFile()) {
			return false;
		}
		return f.list().length > 0;
	}

	/**
	 * Returns whether the file system item at the given file path is a file
	 * @param path	The relative path to the file system item
	 * @return True, if the file system item at the given file path is a file
	 */
	public boolean isFile(String path) {
		File f = toFile(path);
		boolean b = f.isFile();
		return b;
	}

	/**
	 * Returns whether the file system item at the given file path is a folder
	 * @param path	The relative path to the file system item
	 * @return True, if the file system item at the given file path is a folder
	 */
	public boolean isFolder(String path) {
		File f = toFile(path);
		return f.isDirectory();
	}

	/**
	 * Return the last modified date for the file system item at the given file path
	 * @param path	The relative path to the file system item
	 * @return The last modified date for the file system item at the given file path in milliseconds 
	 */
	public long lastModified(String path) {
		File f = toFile(path);
		return f.lastModified();
	}

	/**
	 * Get the length of a the file at the given file path
	 * @param path	The relative the path to the file system file item
	 * @return -1, if item at the given file path does not exist, otherwise the length of the file in bytes
	 */
	public long length(String path) {
		toFile(path);
		File f = new File(root, toOsPath(path));	
		// File.length returns 0 for a missing item, so absence is checked explicitly to report -1.
		if (!f.exists()) {
			return -1;
		}
		return f.length();
	}

	/**
	 * Update the last modified date of the file system item at the given path parameter to the current system time in milliseconds.
	 * @param path	The relative the path to the file system item
	 */
	public void touch(String path) {
		File f = toFile(path);
		f.setLastModified(System.currentTimeMillis());
	}

	/**
	 * List the folder items of the folder path denoted by the folder path parameter. 
	 * @param folderPath	The relative path to the folder
	 * @return List contents of the files fields
	 * @throws FileSystemItemException
	 */
	public String[] list(String folderPath) throws FileSystemItemException {
		File f = toFile(folderPath);
		// list returns null for a file, a missing path or an I/O error, and all three get the same
		// exception.
		String[] entries = f.list();
		if (entries == null) {
			throw new FileSystemItemException(folderPath, "Failed to retrieve the children of the folder at " + 
					folderPath + " because the path is to a file");
		}
		return entries;
	}
	
	/**
	 * List all descendant folder items list by the relative paths to the folder path denoted by the folderPath parameter. Specify whether
	 * descendant folder items should be listed recursively using the recurse parameter.
	 * @param folderPath	The relative path to the folder
	 * @param recurse	Indicate whether the listing should be a recursive
	 * @return A List containing the descendant folder items listed recursively
	 * @throws FileSystemItemException
	 */
    public List<String> list(String folderPath, boolean recurse) throws FileSystemItemException {
    	toFile(folderPath);
    	File f = new File(root, toOsPath(folderPath));
        if (!f.isDirectory()) {
            throw new FileSystemItemException(folderPath, "Failed to retrieve the children of the folder at " + 
            		folderPath + " because the path is to a file");
        }
        List<String> entries = new ArrayList<String>();
        doRecursiveList(f, entries, recurse);
        return entries;
    }
    
	/**
	 * List the files fields of the folder path denoted by the folder path parameter.
	 * @param folderPath	The relative path to the folder
	 * @return List the files fields of the folder
	 * @throws FileSystemItemException
	 */
	public String[] listFiles(String folderPath) throws FileSystemItemException {
		File folder = toFile(folderPath);
		// Only names are returned, not paths. isFile and isDirectory follow links, so a link is
		// listed by the kind of its target.
		File[] files = folder.listFiles(
				new FileFilter() {
					public boolean accept(File f) {
						return f.isFile();
					}
				});
		if (files == null) {
			throw new FileSystemItemException(folderPath, "Failed to retrieve the children of the folder at " + 
					folderPath + " because the path is to a file");
		}
		String[] entries = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			entries[i] = files[i].getName();
		}
		return entries;
	}
	
	/**
	 * List the folders fields of the folder path denoted by the folder path parameter.
	 * @param folderPath	The relative path to the folder
	 * @return List the folders fields of the folder
	 * @throws FileSystemItemException
	 */
	public String[] listFolders(String folderPath) throws FileSystemItemException {
		File file = toFile(folderPath);
		File[] folders = file.listFiles(
				new FileFilter() {
					public boolean accept(File f) {
						return f.isDirectory();
					}
				});
		if (folders == null) {
			throw new FileSystemItemException(folderPath, "Failed to retrieve the children of the folder at " + 
					folderPath + " because the path is to a file");
		}
		String[] entries = new String[folders.length];
		for (int i = 0; i < folders.length; i++) {
			entries[i] = folders[i].getName();
		}
		return entries;
	}
	
	/**
	 * Move the system item at the sourcePath parameter to a new system item at the destinationPath
	 * @param sourcePath	The relative path to the source system item
	 * @param destinationPath	The relative path to the destination system item
	 * @throws FileSystemItemMoveException
	 */
	public void move(String sourcePath, String destinationPath) throws FileSystemItemMoveException {
		File src = toFile(sourcePath);
		File dest = toFile(destinationPath);
		// When the paths differ only in case, the destination is not deleted first. On a
		// case-insensitive disk it is the source itself, so a case-only rename would otherwise
		// delete the item being moved.
		if (!sourcePath.equalsIgnoreCase(destinationPath)) {
			if (dest.exists()) {
				try {
					// An existing destination is removed outright, including a whole folder tree,
					// before the rename is attempted.
					doDelete(dest);
				} catch (FileSystemItemDeleteException e) {
					throw new FileSystemItemMoveException(sourcePath, destinationPath, "Failed to move " + sourcePath + " to " + destinationPath, e);
				}
				doDeleteIndexFiles(dest);
			}
		}
		// dest always lies under root, so it has a parent. Missing parent folders are created so
		// that renameTo can succeed.
		File destParent = dest.getParentFile();
		if (!destParent.exists() && !destParent.mkdirs()) {
			throw new FileSystemItemMoveException(sourcePath, destinationPath, "Failed to move " + sourcePath + " to " + destinationPath);
		}
		if (!src.renameTo(dest)) {
			throw new FileSystemItemMoveException(sourcePath, destinationPath, "Failed to move " + sourcePath + " to " + destinationPath);
		}	
	}
	
	/**
	 * Set the last modified date to time parameter in milliseconds since January 1, 1970
	 * @param path	The relative path to the system item
	 * @param time	The last modified date time in milliseconds since January 1, 1970
	 */
	public void setLastModified(String path, long time) {
		File f = toFile(path);
		// If setLastModified fails, fall back to using the UNIX touch command to set last modified date
		if (!f.setLastModified(time)) {
			if (!RuntimeUtils.isWindows()) {
				try {
					// The template is split on single spaces, and the two placeholder tokens are
					// then overwritten by position, so a path containing spaces still travels as
					// one argument. The positions come from afterPropertiesSet, so a template set
					// later without rerunning it keeps the old positions. With the default
					// template, ${time} is token 5 and ${path} is token 6 of 7.
					String[] cmd = unixTouchCommand.split(" ");
					// The default format gives twelve digits, then a dot and seconds, which is the
					// shape touch -t expects. The -c option keeps touch from creating a missing
					// file.
					cmd[unixTouchCommandTimeArg] = DateUtils.format(new Date(time), unixTouchDateFormat);
					cmd[unixTouchCommandPathArg] = f.getPath();
					if (LOG.isDebugEnabled()) {
						String c = cmd[0];
						for (int i = 1; i < cmd.length; i++) {
							c += " " + cmd[i];
						}
						LOG.debug("<temporary> Executing runtime command: " + c);
					}
					// The command is started but not waited for, and its exit status is not read,
					// so this method can return before the date has changed.
					Runtime.getRuntime().exec(cmd).getOutputStream().close();
				} catch (IOException e) {
					LOG.error("Failed to set the last modified date from " + f.lastModified() + " to " + time + " for " + f.getPath(), e);
				}
			} else {
				LOG.error("Failed to set the last modified date on windows " + path);
			}
		}
	}
	
	/**
	 * Create a symbolic link to a target file system item
	 * @param linkPath	The relative path to the symbolic link file system item
	 * @param path	The relative path to the target file system item
	 * @throws FileSystemItemExistsException
	 * @throws FileSystemItemNotFoundException
	 * @throws FileSystemItemCreateException
	 */
	public void createSymbolicLink(String linkPath, String path)
			throws FileSystemItemExistsException, FileSystemItemNotFoundException, FileSystemItemCreateException {
        FileSystem fs = FileSystems.getDefault();
        // The link target is used as given rather than resolved under root. A relative target is
        // tested for existence against the process working directory, but the link stores it
        // verbatim, so the OS later resolves it relative to the link's own folder.
        Path source = fs.getPath(path);
        Path link = toRootedPath(linkPath);
        // Files.exists follows links, so an existing link is replaced only when its target still
        // exists. Any other item already at linkPath is an error.
        if (Files.exists(link)) {
        	if (Files.isSymbolicLink(link)) {
            	try {
					Files.delete(link);
            	} catch (IOException e) {
            		throw new FileSystemItemCreateException(linkPath, "Failed to create symbolic link " + linkPath, e);
            	}
        	} else {
        		throw new FileSystemItemExistsException(linkPath, "Symbolic link path already exists " + linkPath);
        	}
        }
        if (Files.exists(source)) {
        	try {
				Files.createSymbolicLink(link, source);
            } catch (FileAlreadyExistsException e) {
            	// Because Files.exists follows links, a dangling link at linkPath is missed by the
            	// first check and only shows up here.
            	if (Files.isSymbolicLink(link)) {
                	try {
    					Files.delete(link);
    					Files.createSymbolicLink(link, source);
                	} catch (IOException e1) {
                		throw new FileSystemItemCreateException(linkPath, "Failed to create symbolic link " + linkPath, e1);
                	}
            	} else {
            		throw new FileSystemItemExistsException(linkPath, "Symbolic link path already exists " + linkPath, e);
            	}
			} catch (IOException e) {
        		throw new FileSystemItemCreateException(linkPath, "Failed to create symbolic link " + linkPath, e);
			}
        } else {
        	throw new FileSystemItemNotFoundException(linkPath, 
    				"Symbolic link target path does not exist or is hidden " + linkPath);
        }
	}
	
	/**
	 * Delete object at symbolic link path
	 * @param linkPath	The relative path to the symbolic link
	 * @throws FileSystemItemDeleteException
	 */
	public void deleteSymbolicLink(String linkPath) throws FileSystemItemDeleteException {
        Path link = toRootedPath(linkPath);
        // NOFOLLOW_LINKS checks the link itself, so a link whose target is gone is still
        // removed.
        if (!Files.exists(link, LinkOption.NOFOLLOW_LINKS)) {
        	return;
        }
        if (!Files.isSymbolicLink(link)) {
        	if (Files.isDirectory(link)) {
        		throw new FileSystemItemDeleteException(linkPath, "Path is a folder, not a symbolic link " + linkPath);
        	} else {
        		throw new FileSystemItemDeleteException(linkPath, "Path is a file, not a symbolic link " + linkPath);
        	}
        }
    	try {
			Files.delete(link);
    	} catch (IOException e) {
    		throw new FileSystemItemDeleteException(linkPath, "Failed to delete the symbolic link " + linkPath, e);
    	}
	}
	
	/**
	 * Return whether the file system item is a symbolic link
	 * @param  path	The relative path to the file system item
	 * @return	True, if the file system item is a symbolic link
	 */
	public boolean isSymbolicLink(String path) {
        Path link = toRootedPath(path);
        return Files.isSymbolicLink(link);
	}
	
	@Override
	public void afterPropertiesSet() throws Exception {
    	Assert.hasText(unixTouchCommand, "Unix touch command is required");
		// This must run after the last setUnixTouchCommand. A placeholder that is absent from the
		// template leaves its index at 0.
		String [] cmd = unixTouchCommand.split(" "); 
		for (int i = 0; i < cmd.length; i++) {
			if (cmd[i].equals("${time}")) {
				unixTouchCommandTimeArg = i;
			} else if (cmd[i].equals("${path}")) {
				unixTouchCommandPathArg = i;
			}
		}
	}
	/**
	 * Tracks the input streams opened per file
	 *
	 */
	public static class FileHandleMonitor {
		/**
		 * There is one Handle per file while at least one stream opened through it is open. The
		 * entry is removed when the last of those streams closes, so isOpen means "has open
		 * monitored streams".
		 */
		static final Log logger = LogFactory.getLog(FileHandleMonitor.class);
	
		private final Map<File,Handle> openHandles = new HashMap<File,Handle>();
		
		public FileHandleMonitor() {	
		}
		
		public InputStream open(File file) throws FileNotFoundException {
			Handle handle = getHandle(file);
			InputStream in = handle.open();
			return in;
		}
		
		public boolean isOpen(File file) {
			return openHandles.containsKey(file);
		}

		void close(File file){
			openHandles.remove(file);
		}
		
		private Handle getHandle(File file) {
			Handle handle = openHandles.get(file);
			if (handle == null) {
				handle = new Handle(file);
				openHandles.put(file, handle);
			}
			return handle;
		}
		
		public void dump() {
			logger.info("Number of open files: " + openHandles.size());
			for (File f : openHandles.keySet()) {
				Handle handle = openHandles.get(f);
				handle.dump();
			}
		}
		
		public void dump(File file) {
			Handle handle = openHandles.get(file);
			if (handle != null) {
				handle.dump(true);
			}
		}
		
		private class Handle {
			private final File file;
			private final Set<MonitoredInputStream> streams = new HashSet<MonitoredInputStream>();
			
			Handle(File file) {
				this.file = file;
			}
			
			/**
			 * Each stream is added to the set only after FileInputStream opened successfully, so a
			 * failed open leaves an empty Handle registered.
			 */
			InputStream open() throws FileNotFoundException{
				MonitoredInputStream in = new MonitoredInputStream(file);
				streams.add(in);
				return in;
			}
			
			/**
			 * When the set becomes empty, the file's entry is dropped, so a later open starts a
			 * new Handle.
			 */
			void close(MonitoredInputStream in) {
				streams.remove(in);
				if (streams.isEmpty()) {
					FileHandleMonitor.this.close(file);
				}
			}
			
			void dump() {
				dump(false);
			}
			
			void dump(boolean detailed) {
				if (detailed) {
					logger.info("- " + file.getPath() + ", " + streams.size());
					for (MonitoredInputStream in : streams) {
						in.dump();
					}
				} else {
					logger.info("- " + file.getPath() + ", " + streams.size());
				}
			}
			
			@SuppressWarnings("serial")
			private class MonitoredInputStream extends FileInputStream {
				/**
				 * This is created with the stream, so it holds the stack of the code that opened
				 * it; dump logs that stack.
				 */
				private final Throwable throwable = new Exception();

				MonitoredInputStream(File file) throws FileNotFoundException {
					super(file);
				}
				
				void dump() {
					logger.info("- opened by : ", throwable);
				}
				
				/**
				 * The bookkeeping runs before the real close, so the entry is released even if
				 * super.close throws.
				 */
				public void close() throws IOException {
					Handle.this.close(this);
					super.close();
				}
			}
		}
	}
}
