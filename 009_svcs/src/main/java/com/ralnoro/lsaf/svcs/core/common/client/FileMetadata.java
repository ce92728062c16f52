/*
 * Holds a file's size, line count and per-keyword counts as a serializable value object. The map
 * constructor and setKeywordCounts copy the given map into a new HashMap, so later changes to the
 * caller's map do not reach this object, but getKeywordCounts returns the internal map itself, so
 * changes made through it do.
 */
package com.ralnoro.lsaf.svcs.core.common.client;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class FileMetadata implements Serializable
{
  private static final long serialVersionUID = 4742072825661247978L;

  private long size;
  private long lineCount;
  private Map<String, Long> keywordCounts = new HashMap<String, Long>();

  public FileMetadata()
  {
    super();
  }

  public FileMetadata(long size, long lineCount)
  {
    super();
    this.size = size;
    this.lineCount = lineCount;
  }

  public FileMetadata(long size, long lineCount, Map<String, Long> keywordCounts)
  {
    super();
    this.size = size;
    this.lineCount = lineCount;
    this.keywordCounts = new HashMap<String, Long>(keywordCounts);
  }

  public long getSize()
  {
    return size;
  }

  public void setSize(long size)
  {
    this.size = size;
  }

  public long getLineCount()
  {
    return lineCount;
  }

  public void setLineCount(long lineCount)
  {
    this.lineCount = lineCount;
  }

  public void setKeywordCount(String keyword, long count)
  {
    keywordCounts.put(keyword, count);
  }

  public long getKeywordCount(String keyword)
  {
    // Callers must set a keyword before reading it: for an unknown keyword get returns null, and
    // unboxing that null to long throws NullPointerException.
    return keywordCounts.get(keyword);
  }

  public Map<String, Long> getKeywordCounts()
  {
    return keywordCounts;
  }

  public void setKeywordCounts(Map<String, Long> keywordCounts)
  {
    this.keywordCounts = new HashMap<String, Long>(keywordCounts);
  }
}
