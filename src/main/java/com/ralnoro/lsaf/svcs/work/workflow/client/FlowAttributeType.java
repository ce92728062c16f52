package com.ralnoro.lsaf.svcs.work.workflow.client;

public enum FlowAttributeType {

  /**
   * Each id equals the constant's own name. getName returns the display text, not Enum.name().
   */
  USER("USER", "User"), PRINCIPAL("PRINCIPAL", "Principal"), FILE("FILE", "File"), FOLDER("FOLDER", "Folder"), DATE("DATE", "Date"), TEXT("TEXT", "Text"), NUMERIC("NUMERIC", "Numeric"),
  BOOLEAN("BOOLEAN", "Boolean");

  private final String id;
  private final String displayName;

  /**
   * Constructor.
   * 
   * @param id
   *          The id.
   * @param name
   *          The user friendly string representation.
   */
  FlowAttributeType(final String id, final String name) {
    this.id = id;
    this.displayName = name;
  }

  /**
   * Return the user friendly string representation.
   */
  public String getName() {
    return displayName;
  }

  /**
   * 
   * The id.
   * 
   * @return String The id.
   */
  public String getId() {
    return id;
  }

}
