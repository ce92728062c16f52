/*
 * Checked exception for the Excel loader that carries a message, optionally with the underlying
 * cause passed to the parent class.
 */
package com.ralnoro.lsaf.svcs.clinical.excelloader.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

public class ExcelLoaderException extends AbstractCheckedException {

    private static final long serialVersionUID = 1L;

    public ExcelLoaderException(String message) {
        super(message);
    }

    public ExcelLoaderException(String message, Throwable t) {
        super(message, t);
    }

}
