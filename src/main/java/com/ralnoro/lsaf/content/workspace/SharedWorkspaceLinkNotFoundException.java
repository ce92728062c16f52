package com.ralnoro.lsaf.content.workspace;

/**
 * An exception that is thrown when attempting to delete a link to a shared workspace file that does not exist.
 *
 */
public class SharedWorkspaceLinkNotFoundException extends SharedWorkspaceException 
{
	/**
	 * Fixed serial id, kept so that serialized instances stay compatible while the fields are
	 * unchanged.
	 */
	private static final long serialVersionUID = -2213707861194587382L;
	
	private final String sharedFolderId;
	private final String userId;
	private final String path;

	/**
	 * Constructs a {@link SharedWorkspaceLinkNotFoundException} with the specified shared folder id, user id, path and message.
	 * 
	 * @param sharedFolderId The shared folder id
	 * @param userId The user id
	 * @param path The requested path of the file whose link cannot be deleted
	 * @param message The detailed exception message
	 */
	public SharedWorkspaceLinkNotFoundException(String sharedFolderId, String userId, String path, String message)
	{
		// All three fields are final and stored exactly as passed, including null, so the getters
		// return the values given here.
		super(message);
		this.path = path;
		this.sharedFolderId = sharedFolderId;
		this.userId = userId;
	
	}

	/**
	 * @return The shared folder id
	 */
	public String getSharedFolderId() {
		return sharedFolderId;
	}

	/**
	 * @return The user id
	 */
	public String getUserId() {
		return userId;
	}
	

	/**
	 * @return The requested path of the file whose link cannot be deleted
	 */
	public String getPath() 
	{
		return path;
	}
	
	

}
