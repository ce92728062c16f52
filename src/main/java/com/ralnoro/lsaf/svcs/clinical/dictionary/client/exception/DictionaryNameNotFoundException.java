/*
 * Not-found exception with a fixed error key and no message arguments. The looked-up name is kept
 * only in its own field.
 */
package com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception;

public class DictionaryNameNotFoundException extends DictionaryNotFoundException {

  private static final long serialVersionUID = 1L;
  private final String name;

  public DictionaryNameNotFoundException(String name) {
    super("dictionary.get.error.name.not.found", null);
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
