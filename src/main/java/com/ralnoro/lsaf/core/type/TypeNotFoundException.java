package com.ralnoro.lsaf.core.type;

import com.ralnoro.lsaf.core.AbstractCheckedException;

/**
 * TypeNotFoundException is thrown when a type cannot be located based on a given ID.
 */
public class TypeNotFoundException extends AbstractCheckedException {
    private static final long serialVersionUID = -4846869653053287668L;

    /**
     * Unlike the other type exceptions here, this extends AbstractCheckedException;
     * TypeService.getTypeById declares it.
     */
    public TypeNotFoundException(String message) {
        super(message);
    }
}
