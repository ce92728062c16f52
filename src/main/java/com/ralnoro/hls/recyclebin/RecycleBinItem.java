/*
 * Holds a read-only record of one entry in the recycle bin: its identifier, object type, path, who
 * deleted it and when, its size, and when and by whom it was last modified. Every field is final
 * and set once by the constructor, and the class is serializable.
 */
package com.ralnoro.hls.recyclebin;

import java.io.Serializable;
import java.util.Date;

public class RecycleBinItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String identifier;
	private final String objectType;
	private final String path;
	private final String deletedBy;
	private final Date deletedDate;
	private final long size;
	private final Date lastModified;
	private final String lastModifiedBy;

	/**
	 * The argument order puts lastModifiedBy before lastModified, the reverse of the field
	 * declarations, so positional callers must pass the author string before the date.
	 */
	public RecycleBinItem(final String identifier, final String objectType,
			final String path, final String deletedBy,
			final Date deletedDate, final long size,
			final String lastModifiedBy, final Date lastModified) {
		this.identifier = identifier;
		this.objectType = objectType;
		this.path = path;
		this.deletedBy = deletedBy;
		this.deletedDate = deletedDate;
		this.size = size;
		this.lastModifiedBy = lastModifiedBy;
		this.lastModified = lastModified;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getPath() {
		return path;
	}

	public String getDeletedBy() {
		return deletedBy;
	}

	public Date getDeletedDate() {
		return deletedDate;
	}

	public String getObjectType() {
		return objectType;
	}

	public Date getLastModified() {
		return lastModified;
	}

	public String getLastModifiedBy() {
		return lastModifiedBy;
	}

	public long getSize() {
		return size;
	}

	@Override
	public String toString() {
		// Prints all eight fields. The two Date values use Date.toString, and any null field
		// prints as "null".
		return "RecycleBinItem [identifier=" + identifier + ", objectType="
				+ objectType + ", path=" + path + ", deletedBy=" + deletedBy
				+ ", deletedDate=" + deletedDate + ", size=" + size
				+ ", lastModified=" + lastModified + ", lastModifiedBy="
				+ lastModifiedBy + "]";
	}
}
