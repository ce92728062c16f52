package com.ralnoro.lsaf.content.workspace;

import com.ralnoro.lsaf.core.AbstractIdentifiable;

/**
 * 
 * Represents a database entry for a shared workspace entry.
 *
 */
public class SharedWorkspaceEntry extends AbstractIdentifiable
{
	
	private static final long serialVersionUID = -3541201309834556103L;
	
	private String sharedWorkspaceId;
	private String path;
	private String userId;
	private boolean linkExists;
	
	/**
	 * Constructs a {@code SharedWorkspaceEntry} with the specified properties.
	 * 
	 * @param id The id of this entry
	 * @param sharedWorkspaceId The parent shared workspace id
	 * @param path The path of this entry
	 * @param userId The user id of this entry
	 * @param linkExists Whether the link to the entry file exists in the user workspace
	 */
	public SharedWorkspaceEntry(String id, String sharedWorkspaceId, String path, String userId, boolean linkExists)
	{
		// The type tag "sas:sharedWorkspaceEntry" is fixed here, so every entry is identified by
		// this tag together with the given id.
		super("sas:sharedWorkspaceEntry",id);
		
		this.sharedWorkspaceId = sharedWorkspaceId;
		this.path = path;
		this.userId = userId;
		this.linkExists = linkExists;
	}

	/**
	 * 
	 * @return The parent shared workspace id
	 */
	public String getSharedWorkspaceId()
	{
		return sharedWorkspaceId;
	}

	/**
	 * Returns the path of this shared workspace entry. For instance: "/entry-folder/entry-file.txt".
	 * 
	 * @return The path of this shared workspace entry
	 */
	public String getPath() 
	{
		return path;
	}

	/**
	 * 
	 * @return The user id of this shared workspace entry
	 */
	public String getUserId() 
	{
		return userId;
	}

	/**
	 * @return true if and only if the link to the entry file exists in the user workspace
	 */
	public boolean isLinkExists()
	{
		return linkExists;
	}

	@Override
	public int hashCode() 
	{
		// Hashing and equality are left to the superclass, so the shared workspace id, path, user
		// id and link flag of this class play no part in them.
		return super.hashCode();
	}

	@Override
	public boolean equals(Object obj) 
	{
		// Must stay consistent with hashCode, which also delegates to the superclass.
		return super.equals(obj);
	}

	@Override
	public String toString()
	{
		// The path is not included in this text.
		return "SharedWorkspaceEntry [sharedWorkspaceId=" + sharedWorkspaceId + ",id="+getId()
				+ ", userId=" + userId + ", linkExists=" + linkExists
				+ "]";
	}
	
	
	

}
