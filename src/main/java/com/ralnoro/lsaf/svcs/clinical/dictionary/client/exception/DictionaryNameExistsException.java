/*
 * Exists exception with a fixed error key and no message arguments. The name is kept only in its
 * own field for getName.
 */
package com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception;

public class DictionaryNameExistsException extends DictionaryExistsException {
  private static final long serialVersionUID = 1L;
  private final String name;

  public DictionaryNameExistsException(String name) {
    super("dictionary.get.error.name.exists", null);
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
