package com.ralnoro.lsaf.svcs.content.utilization.client.exception;

/**
 * Represents an error when a path has no utilization to report because it does not exist.
 */
public class ResourceUtilizationPathNotFoundException extends ResourceUtilizationException {
    private static final long serialVersionUID = 1L;

    private final String path;

    public ResourceUtilizationPathNotFoundException(String path, String msg) {
        super(msg);
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
