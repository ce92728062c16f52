package com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception;

/**
 * This exception is thrown when a request was made on a code list with a given (short) name, but no code list exists with that name.
 */
public class CodeListNameNotFoundException extends CodeListNotFoundException {

  private static final long serialVersionUID = 1L;
  private final String name;

  public CodeListNameNotFoundException(String name) {
    // The name is the only message argument, so the resolved message can show it. It is also kept
    // for getName.
    super("dictionary.get.codelist.error.name.not.found", new Object[] { name });
    this.name = name;
  }

  /**
   * Returns the code list name that was used in the operation that triggered this exception.
   * 
   * @return the code list name that was used in the operation that triggered this exception.
   */
  public String getName() {
    return name;
  }
}
