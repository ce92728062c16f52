/*
 * Serializable value describing one member of a library: its name, type, size, member type, dates,
 * path, engine, workspace flag and owning LibraryDescriptor. A static table maps each entity type
 * to a file extension. Equality rests on two keys only: the entity name and the refName of the
 * owning library. The hash uses the name alone, which stays consistent with equals because equal
 * objects always share a name.
 */
package com.ralnoro.lsaf.svcs.execution.library.client;

import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LibraryEntity implements Serializable {
	public enum EntityType{
		DATASET, INDEX, VIEW, CATALOG, ITEMSTORE, MDDB, PROGRAM, AUDIT, OTHER		
	}
	
	/**
	 * Has no entry for OTHER, so TYPE_EXTENSION_MAP.get(EntityType.OTHER) returns null, and
	 * callers must handle that case.
	 */
	public final static Map<EntityType,String> TYPE_EXTENSION_MAP;
	static{
		Map<EntityType, String> map = new HashMap<EntityType, String>();
		map.put(EntityType.DATASET, "sas7bdat");
		map.put(EntityType.INDEX, "sas7bndx");
		map.put(EntityType.VIEW, "sas7bvew");
		map.put(EntityType.CATALOG, "sas7bcat");
		map.put(EntityType.ITEMSTORE, "sas7bitm");
		map.put(EntityType.MDDB, "sas7bmdb");
		map.put(EntityType.PROGRAM, "sas7bpgm");
		map.put(EntityType.AUDIT, "sas7baud");
		
		// Wrapping happens only after every entry is added, so the published map rejects put and
		// remove with UnsupportedOperationException.
		TYPE_EXTENSION_MAP = Collections.unmodifiableMap(map);
	}
	
	private static final long serialVersionUID = 1541143170303575718L;
	private String name;
	private EntityType type;
	private long fileSize;
	private String memType;
	private String description;
	private Date modifiedDate;
	private String engineName;
	private String path;
	private boolean inWorkspace;
	private LibraryDescriptor library;
		
	public boolean isInWorkspace() {
		return inWorkspace;
	}
	public void setInWorkspace(boolean inWorkspace) {
		this.inWorkspace = inWorkspace;
	}
	public String getEngineName() {
		return engineName;
	}
	public void setEngineName(String engineName) {
		this.engineName = engineName;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getMemType() {
		return memType;
	}
	public void setMemType(String memType) {
		this.memType = memType;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public Date getModifiedDate() {
		return modifiedDate;
	}
	public void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public EntityType getType() {
		return type;
	}
	public void setType(EntityType type) {
		this.type = type;
	}
	public LibraryDescriptor getLibrary() {
		return library;
	}
	public void setLibrary(LibraryDescriptor library) {
		this.library = library;
	}
	public long getFileSize() {
		return fileSize;
	}
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only the name feeds the hash, so entities with the same name in different libraries land
		// in the same bucket, and equals then separates them.
		result = prime * result + ((name == null) ? 0 : name.hashCode());		
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		LibraryEntity other = (LibraryEntity) obj;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		// The second key is the owning library's refName, matched null-aware like the name: entity
		// "dm" in a library with refName "A" does not equal "dm" in refName "B". Type, size, path
		// and the other fields never take part.
		if (library.getRefName() == null) {
			if (other.getLibrary().getRefName() != null)
				return false;
		} else if (!library.getRefName().equals(other.getLibrary().getRefName()))
			return false;
		return true;
	}
	@Override
	public String toString() {
		return "LibraryEntity [name=" + name + ", type=" + type + ", fileSize=" + fileSize + ", memType=" + memType
				+ ", description=" + description + ", modifiedDate=" + modifiedDate + ", engineName=" + engineName
				+ ", path=" + path + ", inWorkspace=" + inWorkspace + ", library=" + library + "]";
	}
}
