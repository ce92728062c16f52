/*
 * Code list not-found exception for a lookup by id. The fixed error key is given no arguments, so
 * the id is kept only in its own field.
 */
package com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception;

public class CodeListIdNotFoundException extends CodeListNotFoundException {
  private static final long serialVersionUID = 1L;
  private final String id;

  public CodeListIdNotFoundException(String id) {
    super("dictionary.get.error.name.not.found", null);
    this.id = id;
  }

  public String getId() {
    return id;
  }
}
