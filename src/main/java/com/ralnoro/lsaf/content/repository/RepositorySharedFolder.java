package com.ralnoro.lsaf.content.repository;

import com.ralnoro.lsaf.core.Attribute;

import java.util.Date;
import java.util.List;

/**
 * Class used to represent a shared folder.
 */
public class RepositorySharedFolder extends RepositoryFolder {
    /** Serial version ID. */
    private static final long serialVersionUID = 607703272929472740L;

    /**
     * Create a instance of the shared folder.
     *
     * @param typeId              The shared folder type id.
     * @param id                  The shared folder id.
     * @param name                The shared folder name.
     * @param path                The shared folder path.
     * @param revision            The shared folder revision.
     * @param state               The shared folder state.
     * @param createdBy           The shared folder created by.
     * @param created             The shared folder created on.
     * @param lastModifiedBy      The shared folder last modified by.
     * @param lastModified        The shared folder last modified date.
     * @param propertiesLastModifiedBy The shared properties folder last modified by.
     * @param propertiesLastModified  The shared folder last properties modified date.
     * @param description         The shared folder description.
     * @param syncable            The shared folder syncable.
     * @param attributes          The list of attributes of the shared folder.
     * @param defaultVersionLimits The default version limits for this folder.
     */
    public RepositorySharedFolder(String typeId, String id, String name, String path, long revision, State state,
                                  String createdBy, Date created, String lastModifiedBy, Date lastModified,
                                  String propertiesLastModifiedBy, Date propertiesLastModified,
                                  String description, Syncable syncable, List<Attribute> attributes,
                                  VersionLimits defaultVersionLimits) {
        // This type adds no fields; all state is held by RepositoryFolder, including the default
        // version limits, so any new constructor argument there has to be passed through here as
        // well.
        super(typeId, id, name, path, revision, state, createdBy, created, lastModifiedBy, lastModified,
                propertiesLastModifiedBy, propertiesLastModified, description, syncable, attributes,
                defaultVersionLimits);
    }

    /**
     * Provides a string representation of this object.
     * @see RepositoryItem#toString()
     */
    @Override
    public String toString() {
        // Only id, type id and path are printed. Two instances with different state or revision
        // can therefore produce the same text, so this output is not suited for telling versions
        // apart.
        return "RepositorySharedFolder [id=" + getId() + ", type=" + getTypeId() + ", path=" + getPath() + "]";
    }
}
