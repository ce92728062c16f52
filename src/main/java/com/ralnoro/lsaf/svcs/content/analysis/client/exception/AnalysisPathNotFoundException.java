package com.ralnoro.lsaf.svcs.content.analysis.client.exception;

/**
 * Represents an error when no analysis exists at the given path.
 */
public class AnalysisPathNotFoundException extends AnalysisNotFoundException {
    private static final long serialVersionUID = 1L;

    private final String path;

    public AnalysisPathNotFoundException(String path, String message, Throwable cause) {
        super(message, cause);
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
