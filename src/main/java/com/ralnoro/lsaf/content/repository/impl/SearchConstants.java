package com.ralnoro.lsaf.content.repository.impl;

/**
 * Defines constants that are used to identify searchable attributes
 * of repository files and folders.
 * 
 */
public abstract class SearchConstants
{
	//------------------------------------------------------------------------- 
	// Searchable attributes for files and folders
	//-------------------------------------------------------------------------
	public final static String ATTRIBUTE_CREATED = "created";
	public final static String ATTRIBUTE_CREATEDBY = "createdBy";
	public final static String ATTRIBUTE_OWNER = "owner";
	/**
	 * The constant name differs from its value. Searches match on "syncable", so changing a value
	 * changes which attribute is queried.
	 */
	public final static String ATTRIBUTE_COPY_TO_WORKSPACE = "syncable";
	public final static String ATTRIBUTE_LASTMODIFIED = "lastModified";
	public final static String ATTRIBUTE_LASTMODIFIEDBY = "lastModifiedBy";
	public final static String ATTRIBUTE_TYPE = "type";
	public final static String ATTRIBUTE_NAME = "name";
}
