/*
 * Reports a worksheet by name under the fixed code standard.create.error.invalid.worksheet.
 */
package com.ralnoro.lsaf.svcs.clinical.standards.client.exception;

public class StandardImportInvalidWorkSheetException extends StandardException
{

    private static final long serialVersionUID = 1L;
    private final String worksheetName;

    public StandardImportInvalidWorkSheetException(String worksheetName)
    {
        // The worksheet name is both the only message argument and the value returned by
        // getWorksheetName.
        super("standard.create.error.invalid.worksheet", new Object[]
        { worksheetName });
        this.worksheetName = worksheetName;
    }

    public String getWorksheetName()
    {
        return worksheetName;
    }

}
