/*
 * Dictionary exception with a fixed error key whose message arguments come from the caller. The
 * name is stored separately for getName.
 */
package com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception;

public class DictionaryNotCreatedException extends DictionaryException {
  private static final long serialVersionUID = 1L;
  private final String name;

  public DictionaryNotCreatedException(String name, Object[] messageArgs) {
    super("external.dictionary.create.error.unexpected", messageArgs);
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
