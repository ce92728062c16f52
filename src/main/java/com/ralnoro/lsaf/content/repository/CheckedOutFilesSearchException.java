package com.ralnoro.lsaf.content.repository;

import com.ralnoro.lsaf.core.AbstractCheckedException;

/**
 * Exception thrown when search of checked out files is not successful
 */
public class CheckedOutFilesSearchException extends AbstractCheckedException {

    private static final long serialVersionUID = 2557416358246670228L;
    private final String path;

    /**
     * The only constructor sets path to "", so getPath never returns null.
     */
    public CheckedOutFilesSearchException(String message) {
        super(message);
        path = "";
    }

    public String getPath() {
        return path;
    }
}
