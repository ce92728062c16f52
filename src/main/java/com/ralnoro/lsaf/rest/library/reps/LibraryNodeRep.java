/*
 * Node of the library tree, filled either from a whole library or from one member of a library.
 * The two toLibraryNodeRep overloads set different fields and leave the others untouched. Path,
 * type, member type, modified date and size have no setters and change only through these
 * overloads. Instances sort by name through compareTo.
 */
package com.ralnoro.lsaf.rest.library.reps;

import com.ralnoro.lsaf.svcs.execution.library.client.LibraryDescriptor;
import com.ralnoro.lsaf.svcs.execution.library.client.LibraryEntity;

public class LibraryNodeRep implements Comparable<LibraryNodeRep> {

	private String _name;
	private String _path;
	private boolean _container;
	private String _description;
	private String _engineName;
	private String _options;
	private String _type;
	private String _memType;
	private String _modifiedDate;
	private long _size;

	public LibraryNodeRep() {
	}

	/**
	 * Copies a library: its reference name is the node's name and path.
	 */
	public void toLibraryNodeRep(LibraryDescriptor library) {
		setName(library.getRefName());
		// A library has no separate path here, so its reference name doubles as the path;
		// description, engine name, type and size keep whatever they held before.
		_path = library.getRefName();
		setOptions(library.getOptions());
	}

	/**
	 * Copies a member of a library; the type is stored as its toString() text and the modified date in
	 * Date.toString() form.
	 */
	public void toLibraryNodeRep(LibraryEntity entity) {
		setName(entity.getName());
		_path = entity.getPath();
		setDescription(entity.getDescription());
		setEngineName(entity.getEngineName());
		// A null type or modified date stays null rather than throwing.
		_type = entity.getType() == null ? null : entity.getType().toString();
		_memType = entity.getMemType();
		_modifiedDate = entity.getModifiedDate() == null ? null : entity.getModifiedDate().toString();
		_size = entity.getFileSize();
	}

	/**
	 * Orders nodes by name, ignoring case; a node without a name comes first.
	 */
	@Override
	public int compareTo(LibraryNodeRep other) {
		// Both null compare as 0, so a list with several unnamed nodes still sorts without
		// throwing.
		if (_name == null) {
			return (other._name == null) ? 0 : -1;
		}
		if (other._name == null) {
			return 1;
		}
		// Names that differ only in case, such as "Work" and "WORK", compare as 0.
		return _name.compareToIgnoreCase(other._name);
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public String getPath() {
		return _path;
	}

	public boolean isContainer() {
		return _container;
	}

	public void setContainer(boolean container) {
		_container = container;
	}

	public String getDescription() {
		return _description;
	}

	public void setDescription(String description) {
		_description = description;
	}

	public String getEngineName() {
		return _engineName;
	}

	public void setEngineName(String engineName) {
		_engineName = engineName;
	}

	public String getOptions() {
		return _options;
	}

	public void setOptions(String options) {
		_options = options;
	}

	public String getType() {
		return _type;
	}

	public String getMemType() {
		return _memType;
	}

	public String getModifiedDate() {
		return _modifiedDate;
	}

	public long getSize() {
		return _size;
	}
}
