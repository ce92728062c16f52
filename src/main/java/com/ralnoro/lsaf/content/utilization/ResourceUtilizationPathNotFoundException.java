package com.ralnoro.lsaf.content.utilization;

/**
 * Exception thrown when the utilization of a path that does not exist is asked for.
 */
public class ResourceUtilizationPathNotFoundException extends ResourceUtilizationException {

	private static final long serialVersionUID = 4148295001420690841L;

	private final String path;

	public ResourceUtilizationPathNotFoundException(String path, String message) {
		super(message);
		this.path = path;
	}

	/**
	 * @return the path that does not exist.
	 */
	public String getPath() {
		return path;
	}
}
