package com.ralnoro.lsaf.query;

import com.ralnoro.lsaf.content.common.FileCreateInfo;
import com.ralnoro.lsaf.core.SourceLocation;

/**
 * Describes the requirements of a new file that is to be created in the repository for data extract.
 *
 */
public class ExtractFileCreateInfo extends FileCreateInfo {

	private static final long serialVersionUID = -6213639956250225937L;
	private SourceLocation location;

	/**
	 * Construct a file create information object.
	 *
	 * @param parentPath parent path
	 * @param name name
	 * @param location source location
	 */
	public ExtractFileCreateInfo(String parentPath, String name, SourceLocation location) {
		// The parent path and name are handled by FileCreateInfo. The location is kept only in
		// this class.
		super(parentPath, name);
		this.location = location;
	}

	/**
	 * Construct a file create information object.
	 *
	 * @param path the path
	 * @param location source location
	 */
	public ExtractFileCreateInfo(String path, SourceLocation location) {
		super(path);
		this.location = location;
	}

	/**
	 * Construct a file create information object.
	 *
	 * @param path      the path
	 * @param location  source location
	 * @param overwrite whether an existing file with the same name may be overwritten
	 */
	public ExtractFileCreateInfo(String path, SourceLocation location, boolean overwrite) {
		// setOverwrite runs after super, so it overrides whatever FileCreateInfo set. The other
		// constructors keep that default.
		super(path);
		this.location = location;
		setOverwrite(overwrite);
	}

	/**
	 * Source Location attributes.
	 */
	public SourceLocation getLocation() {
		return location;
	}

	public void setLocation(SourceLocation location) {
		this.location = location;
	}

	@Override
	public String toString() {
		// Includes FileCreateInfo's own toString output after the location.
		return "ExtractFileCreateInfo [location=" + location +
				", FileInfo =" + super.toString() +  "]";
	}
}
