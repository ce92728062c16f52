package com.ralnoro.lsaf.svcs.content.repository.impl.xythos;

import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryContainer;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryContext;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryExecutableFile;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFile;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFolder;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryItem;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryNode;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositorySharedFolder;
import com.ralnoro.lsaf.svcs.content.repository.client.RunHealthStatus;
import com.ralnoro.lsaf.svcs.content.repository.client.VersionInfo;
import com.ralnoro.lsaf.svcs.content.repository.client.VersionLimits;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemDeletedException;
import com.ralnoro.lsaf.svcs.content.repository.server.RepositoryTypeHelper;
import com.ralnoro.lsaf.svcs.content.repository.server.RepositoryWorkingVersionProvider;
import com.ralnoro.lsaf.svcs.core.common.client.Attribute;
import com.ralnoro.lsaf.svcs.core.common.client.ConfigurationException;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.content.common.client.Synchronizable;
import com.ralnoro.lsaf.svcs.core.type.client.AttributeDefinition;
import com.ralnoro.lsaf.svcs.core.type.client.Type;
import com.ralnoro.lsaf.svcs.core.type.client.TypeService;
import com.ralnoro.lsaf.svcs.core.utils.client.CollectionUtils;
import com.ralnoro.lsaf.svcs.security.acl.server.AclPrivileges;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;
import com.xythos.security.api.Context;
import com.xythos.storageServer.api.FileSystemDirectory;
import com.xythos.storageServer.api.FileSystemEntry;
import com.xythos.storageServer.api.FileSystemFile;
import com.xythos.storageServer.properties.api.BooleanArrayProperty;
import com.xythos.storageServer.properties.api.BooleanProperty;
import com.xythos.storageServer.properties.api.LongArrayProperty;
import com.xythos.storageServer.properties.api.LongProperty;
import com.xythos.storageServer.properties.api.Property;
import com.xythos.storageServer.properties.api.StringArrayProperty;
import com.xythos.storageServer.properties.api.TimestampArrayProperty;
import com.xythos.storageServer.properties.api.TimestampProperty;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

/**
 * Helper class for XythosEntries and related classes.
 */
public class XythosEntryFactoryImpl implements XythosEntryFactory {
    private static final Log                log         = LogFactory.getLog(XythosEntryFactoryImpl.class);
    private RepositoryWorkingVersionProvider repositoryWorkingVersionProvider;

    private XythosPropertyDefinitionManager xythosPropertyDefinitionManager;

    private TypeService                     typeService;

    private String                          rootPath    = "/root";

    /**
     * @param repositoryWorkingVersionProvider
     *            the repositoryWorkingVersionProvider to set
     */
    @Required
    public void setRepositoryWorkingVersionProvider(RepositoryWorkingVersionProvider repositoryWorkingVersionProvider) {
        this.repositoryWorkingVersionProvider = repositoryWorkingVersionProvider;
    }

    /**
     * @param xythosPropertyDefinitionManager
     *            the xythosPropertyDefinitionManager to set
     */
    @Required
    public void setXythosPropertyDefinitionManager(XythosPropertyDefinitionManager xythosPropertyDefinitionManager) {
        this.xythosPropertyDefinitionManager = xythosPropertyDefinitionManager;
    }

    /**
     * @param typeService
     *            the type service to set
     */
    @Required
    public void setTypeService(TypeService typeService) {
        this.typeService = typeService;
    }

    /**
     * Sets the root path.
     * 
     * @param rootPath
     *            the rootPath to set
     */
    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    /**
     * Sets the attributes on rn from xe.
     * 
     * @param xe
     * @param rn
     */
    private void doSetRepositoryNodeAttributes(XythosEntry xe, RepositoryNode rn) {
        Type type = xe.getType();
        rn.setObjectType(type.getName());
        rn.setPath(xe.getPath());
        rn.setName(xe.getName());
        List<AttributeDefinition> ads = new ArrayList<AttributeDefinition>();

        // The base type's definitions come first and mixin definitions are appended after them. A
        // name defined by both is therefore visited twice.
        ads.addAll(type.getAttributeDefinitions());

        // Include the mixins.
        String[] mixinNames = xe.getStringArrayProperty("mixins");
        if ((mixinNames != null) && (mixinNames.length > 0)) {
            rn.setMixins(CollectionUtils.asSerializableList(mixinNames));
            for (String mixinName : mixinNames) {
                try {
                    // An unknown mixin is only logged and skipped, so the node is still built.
                    // getTypeByName below instead turns the same exception into a
                    // ConfigurationException.
                    Type t = typeService.getTypeByName(mixinName);
                    ads.addAll(t.getAttributeDefinitions());
                } catch (ObjectNotFoundException e) {
                    log.error("Type was not found, ignoring", e);
                }
            }
        } else {
            // With no mixins, the node gets an empty list, never null.
            rn.setMixins(new ArrayList<String>(0));
        }
        // Check if the current user is the owner or the super user
        boolean isOwnerOrSuperUser = doIsCurrentUserOwnerOrSuperUser(xe);
        // Set attributes.
        List<Attribute> attributes = new ArrayList<Attribute>();
        for (AttributeDefinition ad : ads) {
            // These reserved names fill dedicated node fields instead of the attribute list. They
            // are never passed to toAttribute or to the owner check.
            if (ad.getName().equals("identifier")) {
                String id = xe.getStringProperty("identifier");
                if (id != null) {
                    rn.setIdentifier(id);
                }
            } else if (ad.getName().equals("syncable")) {
                String syncable = xe.getStringProperty("syncable");
                if (syncable != null) {
                    // valueOf throws IllegalArgumentException if the stored string is not an exact
                    // Syncable constant name.
                    rn.setSyncable(Synchronizable.Syncable.valueOf(syncable));
                }
            } else if (ad.getName().equals("lock")) {
                // Cannot lock a Xythos Directory only the file
                if (rn instanceof RepositoryFile) {
                    boolean isLocked = xe.getBooleanProperty("lock");
                    ((RepositoryFile) rn).setLocked(isLocked);       
                }
            }
            // xythos properties that are not attributes
            else if (ad.getName().equals("name") || ad.getName().equals("path") || ad.getName().equals("mixins")) {
                continue;
            } else if (ad.getName().equals("type")) {
                // When present, the stored "type" string replaces the name set from xe.getType()
                // at the top of this method.
                String t = xe.getStringProperty("type");
                if (t != null) {
                    rn.setObjectType(t);
                }
            } else {
                Attribute attribute = toAttribute(xe, ad);
                // Only OWNER definitions are re-evaluated here. They become editable for the owner
                // or a super user and read-only for everyone else, overriding the flag toAttribute
                // set.
                if (ad.getUpdateType() == AttributeDefinition.UpdateType.OWNER) {
                    if (isOwnerOrSuperUser) {
                        attribute.setEditable(true);
                    } else {
                        attribute.setEditable(false);
                    }
                }
                attributes.add(attribute);
            }
        }
        rn.setAttributes(attributes);
    }

    /**
     * Converts an attribute definition to an attribute.
     * 
     * @param xe
     * @param ad
     * @return Attribute
     */
    private Attribute toAttribute(XythosEntry xe, AttributeDefinition ad) {
        Serializable value = null;
        Property p = xe.getProperty(ad.getName());
        if (p != null) {
            // The default branch covers string and any other attribute type not listed. Each cast
            // assumes the stored property class matches the definition's type and multiplicity; a
            // mismatch throws ClassCastException.
            switch (ad.getAttributeType()) {
            default:
                if (ad.isMultiple()) {
                    String[] array = ((StringArrayProperty) p).getStringValues();
                    if (array != null) {
                        // Arrays.asList gives a fixed-size list backed by the array, so callers
                        // cannot add to or remove from it.
                        value = (Serializable) Arrays.asList(array);
                    }
                } else {
                    value = p.getValue();
                }
                break;
            case LONG:
                if (ad.isMultiple()) {
                    Long[] array = ((LongArrayProperty) p).getLongValues();
                    if (array != null) {
                        value = (Serializable) Arrays.asList(array);
                    }
                } else {
                    value = ((LongProperty) p).getLongValue();
                }
                break;
            case BOOLEAN:
                if (ad.isMultiple()) {
                    Boolean[] array = ((BooleanArrayProperty) p).getBooleanValues();
                    if (array != null) {
                        value = (Serializable) Arrays.asList(array);
                    }
                } else {
                    value = ((BooleanProperty) p).getBooleanValue();
                }
                break;
            case DATE:
                if (ad.isMultiple()) {
                    Timestamp[] array = ((TimestampArrayProperty) p).getTimestampValues();
                    if (array != null) {
                        List<Date> dates = new ArrayList<Date>(array.length);
                        for (Timestamp element : array) {
                            // Each element must be non-null. The value is narrowed to a Date
                            // carrying the millisecond time only.
                            dates.add(new Date(element.getTime()));
                        }
                        value = (Serializable) dates;
                    }
                } else {
                    Timestamp t = ((TimestampProperty) p).getTimestampValue();
                    if (t != null) {
                        value = new Date(t.getTime());
                    }
                }

                break;
            }           
        } else {
            // A missing property still yields an attribute, with a null value.
            switch (ad.getAttributeType()) {
            default:
                break;
            }

        }
        // Editable only for SERVER, ANY or OWNER update types; any other update type is read-only.
        return new Attribute(ad.getName(), value, ad.getUpdateType() == AttributeDefinition.UpdateType.SERVER
            || ad.getUpdateType() == AttributeDefinition.UpdateType.ANY
            || ad.getUpdateType() == AttributeDefinition.UpdateType.OWNER);
    }

    /**
     * Checks if the current user is the owener of the Xythos Entry and checks if the current user is the super user
     * 
     * @param xe
     *            the Xythos Entry to check
     * @return true if the current user is the owner of the Xythos Entry or the current user is the super user.
     */
    private boolean doIsCurrentUserOwnerOrSuperUser(XythosEntry xe) {
        // If current user is super user he has all privileges
        if (ServerSecurityContext.hasAuthority(AclPrivileges.PRIVILEGE_ACL_SUPER_USER.getIdentifier())) {
            return true;
        }
        // Just compare the current user with the owner
        String owner = xe.getStringProperty("owner");
        // A missing owner or a null principal id means the user is not the owner.
        if (owner != null) {
            String currentUserPrincipalId = ServerSecurityContext.getCurrentUser().getPrincipalId();
            if ((currentUserPrincipalId != null) && currentUserPrincipalId.equals(owner)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public XythosPropertyDefinitionManager getXythosPropertyDefinitionManager() {
        return xythosPropertyDefinitionManager;
    }

    /* (non-Javadoc)
     * @see
     * com.ralnoro.lsaf.svcs.content.repository.impl.xythos.XythosEntryFactory#getRootPath()
     */
    @Override
    public String getRootPath() {
        return rootPath;
    }

    /* (non-Javadoc)
     * @see com.ralnoro.lsaf.svcs.content.repository.impl.xythos.XythosEntryFactory#toRepositoryPath(java.lang.String)
     */
    @Override
    public String toRepositoryPath(String xythosPath) {
        // The path must begin with rootPath, or Spring's Assert throws IllegalArgumentException; a
        // null path throws NullPointerException. With the default root, "/root/a/b" becomes "/a/b"
        // and "/root" alone becomes "/".
        Assert.isTrue(xythosPath.startsWith(rootPath), "Xythos path is invalid: " + xythosPath);
        String p = xythosPath.substring(rootPath.length());
        if (p.equals("")) {
            return "/";
        }
        return p;
    }

    /**
     * Converts a XythosEntry to a RepositoryNode. <br>
     * If the directory is a RepositoryContainer then it is returned as a
     * RepositoryContainer.
     * 
     * @param xe
     *            The Xythos object
     * @return The RepositoryNode
     */
    @Override
    public RepositoryNode toRepositoryNode(XythosEntry xe) {
        // Anything that is not a XythosDirectory is cast to XythosFile.
        if (xe instanceof XythosDirectory) {
            Type type = xe.getType();
            if (RepositoryTypeHelper.isContainerType(type)) {
                return toRepositoryContainer((XythosDirectory) xe);
            } else {
                return toRepositoryNode((XythosDirectory) xe);
            }
        } else {
            return toRepositoryFile((XythosFile) xe);
        }
    }

    /**
     * Converts a XythosDirectory to a RepositoryContainer.
     * 
     * @param xd
     *            The XythosDirectory.
     * @return The RepositoryContainer.
     */
    @Override
    public RepositoryContainer toRepositoryContainer(XythosDirectory xd) {
        Type type = xd.getType();
        RepositoryContainer rc;
        if (RepositoryTypeHelper.isType(type, "sas:context")) {
            rc = new RepositoryContext();
        } else if (RepositoryTypeHelper.isType(type, "sas:sharedFolder")) {
            rc = new RepositorySharedFolder();
        } else if (RepositoryTypeHelper.isType(type, "sas:folder")) {
            rc = new RepositoryFolder();
        } else {
            rc = new RepositoryContainer();
        }
        doSetRepositoryNodeAttributes(xd, rc);
        doSetRepositoryItemProperties(xd, rc);
        rc.setDefaultVersionLimits(toVersionLimits(rc, "defaultMajorLimit", "defaultMinorLimit"));
        return rc;
    }

    /**
     * Sets the audit stamps, the description and the state of an item from the entry's properties.
     * A state other than CLOSED (or none) reads as ACTIVE.
     */
    private void doSetRepositoryItemProperties(XythosEntry xe, RepositoryItem ri) {
        ri.setDescription(xe.getStringProperty("description"));
        ri.setCreatedBy(xe.getStringProperty("createdBy"));
        ri.setCreated(xe.getDateProperty("created"));
        ri.setLastModifiedBy(xe.getStringProperty("lastModifiedBy"));
        ri.setLastModified(xe.getDateProperty("lastModified"));
        ri.setPropertiesLastModifiedBy(xe.getStringProperty("propertiesLastModifiedBy"));
        ri.setPropertiesLastModified(xe.getDateProperty("propertiesLastModified"));
        ri.setState(RepositoryItem.State.CLOSED.name().equals(xe.getState()) ? RepositoryItem.State.CLOSED
                : RepositoryItem.State.ACTIVE);
    }

    /**
     * Converts a XythosDirectory to a RepositoryNode.
     * 
     * @param xd
     *            The XythosDirectory.
     * @return The RepositoryNode.
     */
    private RepositoryNode toRepositoryNode(XythosDirectory xd) {
        RepositoryNode rn = new RepositoryNode();
        doSetRepositoryNodeAttributes(xd, rn);
        return rn;
    }

    /**
     * Converts a XythosFile to a RepositoryFile.
     * 
     * @param xf
     *            The XythosFile.
     * @return The RepositoryFile.
     */
    @Override
    public RepositoryFile toRepositoryFile(XythosFile xf) {
        // A job file (sas:job) is executable: its run-as-owner flag, last run and health are stored attributes.
        RepositoryFile rf = RepositoryTypeHelper.isType(xf.getType(), "sas:job") ? new RepositoryExecutableFile() : new RepositoryFile();
        doSetRepositoryNodeAttributes(xf, rf);
        if (rf instanceof RepositoryExecutableFile) {
            RepositoryExecutableFile ref = (RepositoryExecutableFile) rf;
            ref.setRunAsOwner(xf.getBooleanProperty("runAsOwner"));
            ref.setLastRunDate(xf.getDateProperty("lastRunDate"));
            String health = xf.getStringProperty("healthStatus");
            ref.setHealthStatus(health != null ? RunHealthStatus.valueOf(health) : RunHealthStatus.UNKNOWN);
        }
        doSetRepositoryItemProperties(xf, rf);
        // toVersionInfo is called with false, so a non-revisionable file gets a null version info.
        rf.setVersioned(xf.isRevisionable());
        rf.setVersionInfo(toVersionInfo(xf, false));
        
        rf.setCheckedOutBy(xf.getStringProperty("checkedOutBy"));
        rf.setCheckedOutDate(xf.getDateProperty("checkedOutDate"));
        // The checked-out flag is derived solely from checkedOutBy being non-null.
        rf.setCheckedOut(rf.getCheckedOutBy() != null);
        // getCurrentUserId() must not be null. When checkedOutBy is null the equals check is false
        // and no working version is looked up.
        if (ServerSecurityContext.getCurrentUserId().equals(rf.getCheckedOutBy())) {
            // This is used to know the working version id when checkedOutBy is the same as this the userId running this command
            rf.setWorkingVersionInfo(repositoryWorkingVersionProvider.getRepositoryWorkingVersionInfo(rf.getPath()));
        }
        rf.setAttribute("contentType", xf.getMimeType());
        rf.setSize(xf.getSizeOfVersion());
        rf.setAttribute("size", rf.getSize());
        // This sets the lock flag for every file, even when the type has no "lock" definition.
        rf.setLocked( xf.getBooleanProperty("lock") );
        rf.setCurrentComment( xf.getVersionComment() );
        String signingStatus = xf.getStringProperty("signingStatus");
        if (signingStatus != null) {
            rf.setSigningStatus(RepositoryFile.SigningStatus.valueOf(signingStatus));
        }
        rf.setVersionLimits(toVersionLimits(rf, "majorLimit", "minorLimit"));
        return rf;
    }

    /**
     * The version limits that the node's two limit attributes (LONG) hold; a limit not set is null.
     */
    private static VersionLimits toVersionLimits(RepositoryNode rn, String majorName, String minorName) {
        Long major = rn.getAttributeAsLong(majorName);
        Long minor = rn.getAttributeAsLong(minorName);
        return new VersionLimits(major == null ? null : major.intValue(), minor == null ? null : minor.intValue());
    }
    
    

    /**
     * Converts a XythosFile version to a RepositoryFile version. <br>
     * The properties that are marked as <i>unversioned</i> in the type are be excluded from the
     * attribute collection.
     * 
     * @param xf
     *            The XythosFile.
     * @return The RepositoryFile.
     */
    @Override
    public RepositoryFile toRepositoryFileVersion(XythosFile xf) {
        RepositoryFile rf = toRepositoryFile(xf);
        Type t = xf.getType();
        if (t != null) {
            // Only the base type's definitions are checked, so unversioned attributes contributed
            // by mixins stay on the result.
            for (AttributeDefinition ad : t.getAttributeDefinitions()) {
                if (ad.isUnversioned()) {
                    rf.removeAttribute(ad.getName());
                }
            }
        }
        return rf;
    }

    /**
     * Converts a XythosFile to a VersionInfo. <br>
     * 
     * @param xf
     *            The XythosFile.
     * @param includeNonVersioned
     *            if true includes non-versioned as versions, if false returns
     *            null for non-versioned
     * @return The VersionInfo.
     */
    @Override
    public VersionInfo toVersionInfo(XythosFile xf, boolean includeNonVersioned) {
        // With includeNonVersioned true, a non-revisionable file still gets a VersionInfo, using
        // the fixed identifier "1" and name "-".
        if (!includeNonVersioned && !xf.isRevisionable()) {
            // Non versioned.
            return null;
        }
        VersionInfo vi = new VersionInfo();
        if (xf.isRevisionable()) {
            vi.setIdentifier(xf.getRevisionId());
            vi.setName(xf.getVersion());
        } else {
            vi.setIdentifier("1");
            vi.setName("-");
        }
        vi.setLatest(xf.isLatestVersion());
        vi.setComment(xf.getVersionComment());
        vi.setCreatedBy(xf.getVersionCreatedBy());
        vi.setCreatedDate(xf.getVersionCreatedDate());
        vi.setSize(xf.getSizeOfVersion());
        return vi;
    }

    /**
     * Converts a repository path to a Xythos path.
     * 
     * @param repositoryPath
     *            The repository path.
     * @return The Xythos path.
     */
    @Override
    public String toXythosPath(String repositoryPath) {
        // This is the inverse of toRepositoryPath. "/" maps to the bare root ("/root") rather than
        // "/root/", and "/a/b" maps to "/root/a/b".
        if (repositoryPath.equals("/")) {
            return rootPath;
        }
        return rootPath + repositoryPath;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.lsaf.svcs.content.repository.impl.xythos.XythosEntryFactory
     * #toXythosEntry
     * (com.xythos.security.api.Context, com.xythos.storageServer.api.FileSystemEntry)
     */
    @Override
    public XythosEntry toXythosEntry(Context ctx, FileSystemEntry fse) {
        // Any entry that is not a FileSystemFile is cast to FileSystemDirectory.
        if (fse instanceof FileSystemFile) {
            return toXythosFile(ctx, (FileSystemFile) fse);
        }
        return toXythosDirectory(ctx, (FileSystemDirectory) fse);
    }

    /* (non-Javadoc)
     * @see
     * com.ralnoro.lsaf.svcs.content.repository.impl.xythos.XythosEntryFactory#toXythosDirectory
     * (com.xythos.security.api.Context,
     * com.xythos.storageServer.api.FileSystemDirectory)
     */
    @Override
    public XythosDirectory toXythosDirectory(Context ctx, FileSystemDirectory fsd) {
        return new XythosDirectory(ctx, fsd, this);
    }

    /* (non-Javadoc)
     * @see
     * com.ralnoro.lsaf.svcs.content.repository.impl.xythos.XythosEntryFactory#toXythosFile
     * (com.xythos.security.api.Context,
     * com.xythos.storageServer.api.FileSystemFile)
     */
    @Override
    public XythosFile toXythosFile(Context ctx, FileSystemFile fsf) {
        return new XythosFile(ctx, fsf, this);
    }

    /** {@inheritDoc} */
    @Override
    public Type getType(XythosEntry xe) {
        String typeName = xe.getStringProperty("type");
        // A missing type property is treated as corruption if the entry still exists, and as
        // permanent deletion otherwise.
        if (typeName == null) {
            if (xe.doesXythosEntryStillExist()) {
                throw new IllegalStateException("File system entry does not contain required type attribute " + xe.getName());
            }
            throw new RepositoryItemDeletedException(xe.getPath(), "Repository item was permanently deleted");
        }

        Type type = getTypeByName(typeName);
        return type;
    }

    /** {@inheritDoc} */
    @Override
    public Type getTypeByName(String name) {
        // A null name returns null instead of failing. An unknown name is a configuration error.
        if (name == null) {
            return null;
        }

        try {
            return typeService.getTypeByName(name);
        } catch (ObjectNotFoundException e) {
            throw new ConfigurationException("Type is not defined " + name, e);
        }
    }

    /** {@inheritDoc} */
    @Override
    public Type getFileTypeByExtension(String filename) {
        return RepositoryTypeHelper.getFileTypeByExtension(typeService, filename);
    }

}
