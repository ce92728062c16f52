/*
 * Abstract base for section errors, so callers can catch SectionNotFoundException and its siblings
 * through one type.
 */
package com.ralnoro.lsaf.clinical.tlf;

import com.ralnoro.lsaf.core.AbstractCheckedException;

/**
 * Root class of section exception
 */
public abstract class SectionException extends AbstractCheckedException {

    private static final long serialVersionUID = -946303517024744874L;

    public SectionException(String message) {
        super(message);
    }
}
