package com.ralnoro.lsaf.security.group;

/**
 * Exception thrown when a group of the same name already exists in the context.
 */
public class GroupExistsException extends GroupException {

	private static final long serialVersionUID = -4480827027585239845L;

	private final String contextId;
	private final String name;

	/**
	 * @param contextId identifier of the context that already holds a group of this name.
	 * @param name the group name.
	 * @param message the exception message.
	 */
	public GroupExistsException(String contextId, String name, String message) {
		super(message);
		this.contextId = contextId;
		this.name = name;
	}

	public String getContextId() {
		return contextId;
	}

	public String getName() {
		return name;
	}
}
