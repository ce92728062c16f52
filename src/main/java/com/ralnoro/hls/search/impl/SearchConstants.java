package com.ralnoro.hls.search.impl;

/**
 * 
 * Constant values used by the Search package.
 *
 */
public abstract class SearchConstants {
	
	// attribute names used in search constraints
	public static final String ATTRIBUTE_CREATED = "created";
	public static final String ATTRIBUTE_CREATEDBY = "createdBy";
	public static final String ATTRIBUTE_OWNER = "owner";
	/**
	 * The constant name and the stored attribute name differ. The status is matched exactly by its
	 * enum name, not with LIKE.
	 */
	public static final String ATTRIBUTE_COPY_TO_WORKSPACE = "syncable";
	public static final String ATTRIBUTE_LASTMODIFIED = "lastModified";
	public static final String ATTRIBUTE_LASTMODIFIEDBY = "lastModifiedBy";
	public static final String ATTRIBUTE_TYPE = "type";
	public static final String ATTRIBUTE_NAME = "name";
}
