package com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception;

/**
 * This exception is thrown when a code list is not extensible.
 */
public class CodeListNotExtensibleException extends DictionaryUpdateException {

  private static final long serialVersionUID = 1L;
  private final String codelistName;

  public CodeListNotExtensibleException(String codelistName) {
    // The code list name is both the only message argument and the value that getCodelistName
    // returns. It may be null.
    super("dictionary.update.error.codelist.not.extensible", new Object[] { codelistName });
    this.codelistName = codelistName;
  }

  /**
   * Returns the code list name that was used in the operation that triggered this exception.
   * 
   * @return the code list name that was used in the operation that triggered this exception.
   */
  public String getCodelistName() {
    return codelistName;
  }
}
