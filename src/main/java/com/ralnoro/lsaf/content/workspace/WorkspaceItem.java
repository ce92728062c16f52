/*
 * Base for workspace files and folders, holding a path and a last-modified date fixed at
 * construction. Equality and hashing rest on the path alone, while the exact class keeps the two
 * kinds apart.
 */
package com.ralnoro.lsaf.content.workspace;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

/**
 * A file or folder in the caller's workspace.
 */
public abstract class WorkspaceItem implements Serializable {

	private static final long serialVersionUID = 1846534132666452632L;

	private final String path;
	private final Date lastModifiedDate;

	public WorkspaceItem(String path, Date lastModifiedDate) {
		this.path = path;
		this.lastModifiedDate = lastModifiedDate;
	}

	public String getPath() {
		return path;
	}

	public Date getLastModifiedDate() {
		return lastModifiedDate;
	}

	/**
	 * A workspace holds one item per path.
	 */
	@Override
	public int hashCode() {
		return path == null ? 0 : path.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Because of the getClass test, a WorkspaceFile and a WorkspaceFolder at the same path are
		// unequal, even though their hash codes match.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		// The date and any subclass state are ignored, so two WorkspaceFile objects at "/a" with
		// sizes 1 and 2 are equal.
		return Objects.equals(path, ((WorkspaceItem) obj).path);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [path=" + path + ", lastModifiedDate=" + lastModifiedDate + "]";
	}
}
