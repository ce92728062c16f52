/*
 * Exists exception with a fixed delete error key and no message arguments. The name is held
 * separately for getName.
 */
package com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception;

public class ExternalDictionaryDeleteException extends DictionaryExistsException {
  private static final long serialVersionUID = 1L;
  private final String name;

  public ExternalDictionaryDeleteException(String name) {
    super("external.dictionary.delete.error.associatedWithStudy", null);
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
