/*
 * Wraps a Xythos FileSystemFile as a repository file, keeping its metadata in the properties
 * "version", "checkedOutBy", "checkedOutDate" and "signatures" and turning each XythosException
 * into the result of XythosHelper.translate. Checkout works in two ways: a revisionable file gets
 * a working version, and any other file is locked instead. isCheckedOut, checkout and undoCheckout
 * all branch on isRevisionable in that same way. The version listing methods point the underlying
 * file at each version id in turn and call clearCache before reading it, so afterwards the file is
 * left targeted at the last version listed. Conversion to client objects goes through the factory.
 */
package com.ralnoro.lsaf.svcs.content.repository.impl.xythos;

import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFile;
import com.ralnoro.lsaf.svcs.content.repository.client.VersionInfo;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.AlreadyCheckedoutException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.CheckedoutException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.NotCheckedoutException;
import com.ralnoro.lsaf.svcs.core.common.client.Attribute;
import com.ralnoro.lsaf.svcs.core.common.client.ConfigurationException;
import com.ralnoro.lsaf.svcs.core.type.client.AttributeDefinition;
import com.ralnoro.lsaf.svcs.core.type.client.Type;
import com.ralnoro.lsaf.svcs.security.authentication.client.ClientSecurityContext;
import com.xythos.common.api.ExternalStorageLocation;
import com.xythos.common.api.StorageLocation;
import com.xythos.common.api.XythosException;
import com.xythos.security.api.Context;
import com.xythos.storageServer.api.FileSystemFile;
import com.xythos.storageServer.api.LockEntry;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class XythosFile extends XythosEntry {
    private static final long serialVersionUID = 1L;
    /** The version to use if no version metadata is available */
    public static final String DEFAULT_VERSION = "0.0";
    /**
     * Shared read-only result that getVersionInfos returns for files without versioning, so
     * callers get an empty list rather than null.
     */
    private static final List<VersionInfo> EMPTY_VERSIONINFO_LIST = Collections.unmodifiableList(new ArrayList<VersionInfo>(0));
    
    /**
     * These definitions are used when writing the version and checkout properties; reads use the
     * plain names "version" and "checkedOutBy" instead.
     */
    private static final AttributeDefinition ATTRDEF_VERSION = new AttributeDefinition("version", AttributeDefinition.AttributeType.STRING);
    private static final AttributeDefinition ATTRDEF_CHECKEDOUT_BY = new AttributeDefinition("checkedOutBy", AttributeDefinition.AttributeType.STRING);
    private static final AttributeDefinition ATTRDEF_CHECKEDOUT_DATE = new AttributeDefinition("checkedOutDate", AttributeDefinition.AttributeType.DATE);
    
    public XythosFile(Context context, FileSystemFile file, XythosEntryFactory factory) {
        super(context, file, factory);
    }
    
    /**
     * @return the created by value without the domain part if any.
     * Created by attribute is not mandatory. In this case returns null.
     */
    private String doGetVersionCreatedBy() throws XythosException {
        // Keeps only the text before the first '@', so "user@domain" becomes "user". A value
        // without '@', or null, comes back unchanged.
        String s = getFileSystemFile().getFileVersionCreatedBy();
        if (s != null) {
            int i = s.indexOf('@');
            if (i > -1) {
                return s.substring(0, i);
            }
        }
        return s;
    }
    
    public FileSystemFile getFileSystemFile() {
        return (FileSystemFile)getFileSystemEntry();
    }

    /**
     * Falls back to DEFAULT_VERSION "0.0" when the version property is unset, for example after
     * disableVersioning clears it, so this method never returns null.
     */
    public String getVersion(){
        String versionProperty = getStringProperty("version");
        if (versionProperty != null) {
            return versionProperty;
        }
        return DEFAULT_VERSION;
    }
    
    /**
     * Null when no checkout is recorded, because undoCheckout stores null here.
     */
    public String getCheckedOutBy(){
        return getStringProperty("checkedOutBy");
    }

    public void setCurrentVersion(String version) {
        setProperty(ATTRDEF_VERSION, version);
    }

    @Override
    public void initialize(XythosDirectory parent, Type t, List<String> mixins, List<Attribute> properties, String creator, Date creationTime) {
        super.initialize(parent, t, mixins, properties, creator, creationTime);
        
        // Each newly initialized file starts with signatures at 0, the same reset that enabling or
        // disabling versioning performs.
        resetSignatureProperty();
    }

    public void resetSignatureProperty() {
        setProperty("signatures", Long.valueOf(0));
    }

    public void lock(){
        // The modification user and time are stamped only when setLocked returns true; a false
        // result leaves them untouched.
        if (setLocked(true)) {
            setPropertiesModificationProperties(ClientSecurityContext.getCurrentUserId(), new Date());
        }
    }
    
    public void unlock(){
        if (setLocked(false)) {
            setPropertiesModificationProperties(ClientSecurityContext.getCurrentUserId(), new Date());
        }
    }
    
    public void enableVersioning(String startingVersion, String comment) {
        // Rejects a file that is already revisionable with IllegalStateException, so a second call
        // cannot overwrite the starting version.
        if (getFileSystemFile().isRevisionable()) {
            throw new IllegalStateException("File is already versioned " + getPath());
        }
        try {
            // Turns revisions on first, then records the current user and the comment on the
            // version, stores startingVersion as the version property, resets signatures to 0 and
            // stamps the modification details.
            getFileSystemFile().setFileRevisionable(true);
            getFileSystemFile().changeFileVersionCreatedBy(ClientSecurityContext.getCurrentUserId());
            getFileSystemFile().changeFileVersionComment(comment);
            setCurrentVersion(startingVersion);
            resetSignatureProperty();
            setPropertiesModificationProperties(ClientSecurityContext.getCurrentUserId(), new Date());
        } catch (XythosException e) {
            throw XythosHelper.translate(e);
        }
    }
    
    public void disableVersioning(String comment) {
        // Mirror of enableVersioning: a file that is not revisionable is refused.
        if (!getFileSystemFile().isRevisionable()) {
            throw new IllegalStateException("File is not versioned " + getPath());
        }
        try {
            getFileSystemFile().setFileRevisionable(false);
            getFileSystemFile().changeFileVersionComment(comment);
            resetSignatureProperty();
            // Clearing the version property makes getVersion report DEFAULT_VERSION afterwards.
            setCurrentVersion(null);
            setPropertiesModificationProperties(ClientSecurityContext.getCurrentUserId(), new Date());
        } catch (XythosException e) {
            throw XythosHelper.translate(e);
        }
    }
    
    public boolean isCheckedOut() {
        try {
            // Revisionable files count as checked out by Xythos's own checkout state, and other
            // files by having any lock, matching the two paths taken in checkout.
            if (getFileSystemFile().isRevisionable()) {
                if (getFileSystemFile().isCheckedOut()) {
                    return true;
                }
            } else {
                if (getFileSystemFile().hasExistingLocks()) {
                    return true;
                }
            }
            return false;
        } catch (XythosException e) {
            throw XythosHelper.translate(e);
        }
    }
    
    public void failIfCheckedOut() {
        // Compares the checkedOutBy property with the current user id to tell the caller's own
        // checkout (AlreadyCheckedoutException) apart from someone else's (CheckedoutException).
        if (isCheckedOut()) {
            String checkedOutBy = getCheckedOutBy();
            if (checkedOutBy.equals(ClientSecurityContext.getCurrentUserId())) {
                throw new AlreadyCheckedoutException(getPath(), "File is already checked out " + getPath());
            }
            throw new CheckedoutException(getPath(), "File is already checked out " + getPath());
        }
    }
    
    /**
     * Returns normally only when the file is checked out and checkedOutBy equals the current user.
     * A file that is not checked out gives NotCheckedoutException, and one held by another user
     * gives CheckedoutException.
     */
    public void failIfNotCheckedOutByCurrentUser() throws NotCheckedoutException {
        if (isCheckedOut()) {
            String checkedOutBy = getCheckedOutBy();
            if (!checkedOutBy.equals(ClientSecurityContext.getCurrentUserId())) {
                throw new CheckedoutException(getPath(), "File is checked out by another user");
            }
        } else {
            throw new NotCheckedoutException(getPath(), "Checkout is required");
        }
    }
    
    /**
     * Writes the content of the currently targeted version into out; the stream is not closed
     * here.
     */
    public void getContents(OutputStream out) {
        try {
            getFileSystemFile().getFileContent(out);
        } catch (XythosException e) {
            throw XythosHelper.translate(e);
        }
    }  
    
    public void checkout() {
        try {
            // Throws before anything is written when a checkout already exists, so that checkout's
            // properties are kept.
            failIfCheckedOut();
            setCheckoutProperties(ClientSecurityContext.getCurrentUserId(), new Date());
            if(getFileSystemFile().isRevisionable()){
	            // Creates a working version and points the file's version target at it.
	            getFileSystemFile().doCheckOutWorking();
	            getFileSystemFile().setFileVersionTargetToWorking();
            }else{
            	// A non-revisionable file is held by a lock in the current user's name instead;
            	// isCheckedOut detects it through hasExistingLocks.
            	getFileSystemFile().lock(1, 0, Integer.MAX_VALUE, ClientSecurityContext.getCurrentUserId());
            }
        } catch (XythosException e) {
            throw XythosHelper.translate(e);
        }
    }
    
    public void undoCheckout() {
        try {
        	// Reverses checkout. A revisionable file has its working version targeted and deleted;
        	// any other file has every one of its locks removed.
        	if(getFileSystemFile().isRevisionable()){
	            getFileSystemFile().setFileVersionTargetToWorking();
	            getFileSystemFile().deleteFileVersion();
        	}else{
        		for(LockEntry l : getFileSystemFile().getLocks()){
        			getFileSystemFile().deleteLock(l);
        		}
        	}

            // The checkout properties are cleared last, so they remain set if deleting the version
            // or the locks throws.
            setCheckoutProperties(null, null);        	
        } catch (XythosException e) {
            throw XythosHelper.translate(e);
        }
    }
    
    public boolean isRevisionable() {
        return getFileSystemFile().isRevisionable();
    }
    

    public String getMimeType() {
        try {
            return getFileSystemFile().getFileMimeType();
        } catch (XythosException e) {
            throw XythosHelper.translate(e);
        }
    }
    
    public String getVersionComment() {
        try {
            return getFileSystemFile().getFileVersionComment();
        } catch (XythosException e) {
            throw XythosHelper.translate(e);
        }
    }
    
    public long getSizeOfVersion() {
        try {
            return getFileSystemFile().getSizeOfFileVersion();
        } catch (XythosException e) {
            throw XythosHelper.translate(e);
        }
    }

    public boolean isLatestVersion() {
        try {
            // Compares the latest version with the one currently targeted, so the answer depends
            // on the most recent setFileVersionTarget call.
            return getFileSystemFile().getLatestFileVersion() == getFileSystemFile().getFileVersion();
        } catch (XythosException e) {
            throw XythosHelper.translate(e);
        }
    }

    public String getRevisionId() {
        try {
            return getFileSystemFile().getFileRevisionID();
        } catch (XythosException e) {
            throw XythosHelper.translate(e);
        }
    }
        
    public String getVersionCreatedBy() {
        try {
            return doGetVersionCreatedBy();
        } catch (XythosException e) {
            throw XythosHelper.translate(e);
        }
    }
    
    public Date getVersionCreatedDate() {
        try {
            // Copies the creation timestamp into a plain java.util.Date through its millisecond
            // value.
            return new Date(getFileSystemFile().getFileVersionCreationTimestamp().getTime());
        } catch (XythosException e) {
            throw XythosHelper.translate(e);
        }
    }

    /**
     * Passing null for both arguments clears the checkout, as undoCheckout does.
     */
    public void setCheckoutProperties(String who, Date when) {
        setProperty(ATTRDEF_CHECKEDOUT_BY, who);
        setProperty(ATTRDEF_CHECKEDOUT_DATE, when);
    }
    
    public File getFile() throws XythosException {
        // Resolves the on-disk file of the targeted version by joining a storage root with the
        // version's storage file name. Only external storage locations are accepted; any other
        // location raises ConfigurationException.
        StorageLocation sl = getFileSystemFile().getFileVersionStorageLocation();

        if (!(sl instanceof ExternalStorageLocation)) {
            throw new ConfigurationException("External file system storage is required");
        }
        
        String path = getFileSystemFile().getFileVersionStorageFileName(); 
        String winRoot = ((ExternalStorageLocation)getFileSystemFile().getFileVersionStorageLocation()).getWindowsStorageLocation();
        String unixRoot = ((ExternalStorageLocation)getFileSystemFile().getFileVersionStorageLocation()).getUnixStorageLocation();
        
        // Having both roots null or empty is treated as a configuration error.
        if ( ((winRoot == null) || winRoot.equals("")) && ((unixRoot == null) || unixRoot.equals("")) ) {
            throw new ConfigurationException("Windows and UNIX storage locations are both unspecified");
        }

        // The Windows root wins when both roots are set. The file name is appended with no
        // separator, so root "/data/" and name "a/b" give "/data/a/b".
        if ( (winRoot != null) && (winRoot.length() > 0) ) {
            return new File(winRoot + path);
        }

        if ( (unixRoot != null) && (unixRoot.length() > 0) ) {
            return new File(unixRoot + path);
        }

        throw new ConfigurationException("External storage locations are misconfigured");
    }

    public List<RepositoryFile> getRepositoryFileVersions() {
        try {
            // Visits every version id, retargeting the file and clearing the cache each time so
            // that getVersion reads that version's properties.
            int[] vids = getFileSystemFile().getFileVersionIDs();
            List<RepositoryFile> rfs = new ArrayList<RepositoryFile>(vids.length);
            
            // Read before any retargeting, from whichever version was targeted on entry.
            String currentVersion = getVersion();
            for (int vid: vids) {
                getFileSystemFile().setFileVersionTarget(vid);
                clearCache();
                String version = getVersion();
                // A version whose version property equals the current one becomes a full
                // repository file, and every other version becomes a version entry. With current
                // "2.0" and versions "1.0" then "2.0", the result is one version entry followed by
                // one file.
                if (version.equals(currentVersion)) {
                    rfs.add(toRepositoryFile());
                } else {
                    rfs.add(toRepositoryFileVersion());
                }
            }
            return rfs;
        } catch (XythosException e) {
            throw XythosHelper.translate(e);
        }
    }

    public RepositoryFile toRepositoryFile() {
        return factory.toRepositoryFile(this);
    }

    public RepositoryFile toRepositoryFileVersion() {
        return factory.toRepositoryFileVersion(this);
    }

    public VersionInfo getVersionInfo(boolean includeNonVersioned) {
        // Returns null for a non-revisionable file unless includeNonVersioned is set. In that case
        // the file is reported with identifier "1" and name "-" in place of a revision id and
        // version property, and every other field is read from the targeted version.
        if (!includeNonVersioned && !getFileSystemFile().isRevisionable()) {
            return null;
        }
        try {
            VersionInfo vi = new VersionInfo();
            if (getFileSystemFile().isRevisionable()) {
                vi.setIdentifier(getFileSystemFile().getFileRevisionID());
                // Reads the raw property, so unlike getVersion this name can be null.
                vi.setName(getStringProperty("version"));
            } else {
                vi.setIdentifier("1");
                vi.setName("-");
            }
            vi.setLatest(getFileSystemFile().getLatestFileVersion() == getFileSystemFile().getFileVersion());
            vi.setComment(getFileSystemFile().getFileVersionComment());
            vi.setCreatedBy(doGetVersionCreatedBy());
            vi.setCreatedDate(new Date(getFileSystemFile().getFileVersionCreationTimestamp().getTime()));
            vi.setSize(getFileSystemFile().getSizeOfFileVersion());
            
            return vi;
        } catch (XythosException e) {
            throw XythosHelper.translate(e);
        }
    }

    public List<VersionInfo> getVersionInfos() {
        // Non-versioned files get the shared empty list, not the single pseudo-version that
        // getVersionInfo(true) would build.
        if (!getFileSystemFile().isRevisionable()) {
            return EMPTY_VERSIONINFO_LIST;
        }
        
        try {
            int[] vids = getFileSystemFile().getFileVersionIDs();
            List<VersionInfo> vs = new ArrayList<VersionInfo>(vids.length);
            for (int vid: vids) {
                getFileSystemFile().setFileVersionTarget(vid);
                clearCache();
                // Passing false is enough because the file is known to be revisionable here; each
                // entry describes the version targeted just before.
                vs.add(getVersionInfo(false));
            }
            return vs;
        } catch (XythosException e) {
            throw XythosHelper.translate(e);
        }
    }
}
