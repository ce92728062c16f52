package com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception;

public class CodeListNotSubsettableException extends DictionaryUpdateException {

  private static final long serialVersionUID = 1L;
  private final String codelistName;

  /**
   * With this constructor no name is known, so getCodelistName returns null.
   */
  public CodeListNotSubsettableException(String errorCode, Object[] messageArgs) {
    super(errorCode, messageArgs);
    codelistName = null;
  }

  /**
   * The name is the only message argument and is also kept for getCodelistName.
   */
  public CodeListNotSubsettableException(String codelistName) {
    super("dictionary.update.error.codelist.not.subsettable", new Object[] { codelistName });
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
