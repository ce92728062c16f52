/*
 * Describes an immutable, serializable object type by id, name and description, plus four
 * independent flags saying whether its objects are contexts, folders, shared folders or files.
 * Equality and hashing use the id alone, so two descriptors with the same id but different names
 * or flags are equal.
 */
package com.ralnoro.lsaf.core.type;

import java.io.Serializable;
import java.util.Objects;

/**
 * A type of the objects in the system: whether its objects are contexts, folders, shared folders or files.
 */
public class TypeDescriptor implements Serializable {

	private static final long serialVersionUID = 3614636332807617779L;

	private final String id;
	private final String name;
	private final String description;
	private final boolean contextType;
	private final boolean folderType;
	private final boolean sharedFolderType;
	private final boolean fileType;

	public TypeDescriptor(String id, String name, String description, boolean contextType, boolean folderType, boolean fileType) {
		// The six-argument form passes false for the shared folder flag. The flags are not checked
		// against each other, so more than one can be true.
		this(id, name, description, contextType, folderType, false, fileType);
	}

	public TypeDescriptor(String id, String name, String description, boolean contextType, boolean folderType, boolean sharedFolderType,
			boolean fileType) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.contextType = contextType;
		this.folderType = folderType;
		this.sharedFolderType = sharedFolderType;
		this.fileType = fileType;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public boolean isContextType() {
		return contextType;
	}

	public boolean isFolderType() {
		return folderType;
	}

	public boolean isSharedFolderType() {
		return sharedFolderType;
	}

	public boolean isFileType() {
		return fileType;
	}

	/**
	 * A type is identified by its identifier.
	 */
	@Override
	public int hashCode() {
		// A null id hashes to 0, which agrees with equals, where two null ids are equal.
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Because getClass is compared, a subclass instance never equals a plain TypeDescriptor
		// with the same id.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		return Objects.equals(id, ((TypeDescriptor) obj).id);
	}

	@Override
	public String toString() {
		return "TypeDescriptor [id=" + id + ", name=" + name + "]";
	}
}
