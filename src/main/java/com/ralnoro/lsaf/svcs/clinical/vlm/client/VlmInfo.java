package com.ralnoro.lsaf.svcs.clinical.vlm.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds a group id, a revision number and that group's VLM list. It is both the argument and the
 * result of VlmService.setVlm.
 */
public class VlmInfo implements Serializable {

  private static final long serialVersionUID = 1L;

  private String vlmGroupId;
  private long revision;
  /**
   * Starts empty; getVlm returns this list itself, not a copy.
   */
  private List<Vlm> vlm = new ArrayList<Vlm>();

  public String getVlmGroupId() {
    return this.vlmGroupId;
  }

  public void setVlmGroupId(String vlmGroupId) {
    this.vlmGroupId = vlmGroupId;
  }

  /**
   * Get the revision number.
   * 
   * @return the revision number
   */
  public long getRevision() {
    return this.revision;
  }

  /**
   * Set the revision number.
   * 
   * @param revision the revision number
   */
  public void setRevision(long revision) {
    this.revision = revision;
  }

  /**
   * Retrieve all VLM Objects
   * 
   * @return the list of all VLM Objects.
   */
  public List<Vlm> getVlm() {
    return this.vlm;
  }

  /**
   * Set or replace the list of VLM objects.
   * 
   * @param vlmObjects the new list of VLM.
   */
  public void setVlm(List<Vlm> vlmObjects) {
    this.vlm = vlmObjects;
  }

}
