/*
 * Exists exception with a fixed error key and no message arguments. The clashing name is available
 * only through getName.
 */
package com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception;

public class ExternalDictionaryNameExistsException extends DictionaryExistsException {
  private static final long serialVersionUID = 1L;
  private final String name;

  public ExternalDictionaryNameExistsException(String name) {
    super("external.dictionary.error.name.exists", null);
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
