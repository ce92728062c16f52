package com.ralnoro.lsaf.content.repository.recyclebin;

import java.io.Serializable;
import java.util.Date;

/**
 * Represent an item that is contained in the RecycleBin, together with the location it had before its deletion.
 * <BR>
 * The Object type can be used check the class of the object that was deleted, and thus call
 * to the correct service to handle it (Repository service, Workspace service or other). <BR>
 * <BR>
 * <B>Note</B> As an equals/hashcode is defined on this class, it can be efficiently used in a set.
 * <BR>
 */
public class RecycleBinItem implements Serializable {

    /**
     * Equality and hash use only id, so every other field is ignored. Two items with the same id
     * are one element of a Set, even if their paths or dates differ.
     */
    private static final long serialVersionUID = -1665757760302982762L;

    private final String id;
    private final String typeId;
    private final String path;
    private final String deletedBy;
    private final Date deletedDate;
    private final long size;
    private final Date lastModified;
    private final String lastModifiedBy;

    /**
     * Constructor.
     *
     * @param id The unique recycle bin item identifier.
     * @param typeId The type identifier of the original item, example : Repository Folder, Workspace File.
     * @param path The path where it was located before the deletion operation.
     * @param deletedBy The user who performed the deletion (deleted means : added to the recycle bin).
     * @param deletedDate The date the object was deleted.
     * @param size The size of the item (0 for folders or containers)
     * @param lastModifiedBy The last user who modified the item before its deletion.
     * @param lastModified The date the item was last modified before its deletion.
     */
    public RecycleBinItem(String id, String typeId, String path, String deletedBy, Date deletedDate, long size, String lastModifiedBy,  Date lastModified) {
        this.id = id;
        this.typeId = typeId;
        this.path = path;
        this.deletedBy = deletedBy;
        this.deletedDate = deletedDate;
        this.size = size;
        this.lastModifiedBy = lastModifiedBy;
        this.lastModified = lastModified;
    }

    /**
     * @return The unique recycle bin item identifier
     */
    public String getId() { return id; }

    /**
     * @return The path where the element was located before it was added in the recycle bin.
     */
    public String getPath() { return path; }

    /**
     * @return The user who performed the deletion
     */
    public String getDeletedBy() { return deletedBy; }

    /**
     * @return The date the object was deleted
     */
    public Date getDeletedDate() { return deletedDate; }

    /**
     * @return The type identifier of the element.
     */
    public String getTypeId() { return typeId; }

    /**
     * @return The date the item was last modified before its deletion.
     */
    public Date getLastModified() { return lastModified; }

    /**
     * @return The last user who modified the item before its deletion.
     */
    public String getLastModifiedBy() { return lastModifiedBy; }

    /**
     * @return The size, or 0 for container like objects.
     */
    public long getSize() { return size; }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class match, so a subclass instance never equals a RecycleBinItem with the same
        // id.
        if (getClass() != obj.getClass())
            return false;
        RecycleBinItem other = (RecycleBinItem) obj;
        // Two items whose ids are both null are equal to each other.
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }

    @Override
    public String toString() {
        // Prints every field, with id shown as "identifier" and typeId as "objectType".
        return "RecycleBinItem [identifier=" + id + ", objectType=" + typeId + ", path=" + path + ", deletedBy=" + deletedBy + ", deletedDate=" + deletedDate + ", size=" + size + ", lastModified=" + lastModified + ", lastModifiedBy=" + lastModifiedBy + "]";
    }

}
