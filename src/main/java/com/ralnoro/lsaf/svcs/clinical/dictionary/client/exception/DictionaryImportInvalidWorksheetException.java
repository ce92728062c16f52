/*
 * Import exception for a named worksheet. The worksheet name is both the sole message argument for
 * its fixed error key and a field on the exception. Unlike its siblings, this field stays mutable
 * through setWorksheetName.
 */
package com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception;

public class DictionaryImportInvalidWorksheetException extends DictionaryImportException {

  private static final long serialVersionUID = 1L;
  private String worksheetName;

  public DictionaryImportInvalidWorksheetException(String worksheetName) {
    super("dictionary.import.error.invalid.worksheet", new Object[] { worksheetName });
    setWorksheetName(worksheetName);
  }

  public String getWorksheetName() {
    return worksheetName;
  }

  public void setWorksheetName(String worksheetName) {
    this.worksheetName = worksheetName;
  }

}
