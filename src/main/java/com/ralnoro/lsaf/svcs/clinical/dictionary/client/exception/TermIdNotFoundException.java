/*
 * Term not-found exception for a lookup by id. The fixed key takes no arguments, so the id is kept
 * in its own field.
 */
package com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception;

public class TermIdNotFoundException extends TermNotFoundException {

  private static final long serialVersionUID = 1L;
  private final String id;

  public TermIdNotFoundException(String id) {
    super("dictionary.get.error.name.not.found", null);
    this.id = id;
  }

  public String getId() {
    return id;
  }
}
