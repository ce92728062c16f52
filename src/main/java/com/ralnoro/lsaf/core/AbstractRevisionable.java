package com.ralnoro.lsaf.core;

/**
 * An abstract revisionable object
 */
public abstract class AbstractRevisionable extends AbstractIdentifiable implements Revisionable {

    /**
     * Keep this value fixed, or previously serialized instances will no longer deserialize.
     */
    private static final long serialVersionUID = -1758952388284699240L;
    
    /** The object's current revision number. */
    private long revision = -1;
    
    /** Creates a new instance of AbstractRevisionable.
     * 
     * @param typeId the object's type identifier.
     * @param id the object's identifier.
     * @param revision the object's revision.
     */
    public AbstractRevisionable(String typeId, String id, long revision) {
        super(typeId, id);
        // This always replaces the -1 default, because this is the only constructor.
        this.revision = revision;
    }

    /**
     * {@inheritDoc}
     */
    public long getRevision() {
        return this.revision;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // These add nothing to the superclass, and the private revision field plays no part in
        // them. Only toString shows the revision.
        return super.hashCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return "AbstractRevisionable [typeId=" + this.getTypeId() + ", id=" + this.getId() + ", revision=" + this.revision
                + "]";
    }

}
