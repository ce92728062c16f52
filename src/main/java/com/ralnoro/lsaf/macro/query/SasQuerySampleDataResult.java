/*
 * Result carrying sample query records, with per-index getters for SAS. Each index arrives as a
 * double and is cast to int, which drops any fraction (2.9 reads record 2). An index outside 0 to
 * size-1 throws IndexOutOfBoundsException.
 */
package com.ralnoro.lsaf.macro.query;

import com.ralnoro.lsaf.macro.common.result.Result;

import java.util.ArrayList;
import java.util.List;

public class SasQuerySampleDataResult extends Result 
{
  private List<SasQueryRecord> sampleRecords = new ArrayList<SasQueryRecord>();

  public void setSampleRecords(List<SasQueryRecord> records)
  {
    // Stores the given list reference without copying it; passing null makes getSize and the index
    // getters throw NullPointerException.
    sampleRecords = records;
  }

  public List<SasQueryRecord> getSampleRecords()
  {
    return sampleRecords;
  }

  // SAS access methods
  public int getSize() {
    return sampleRecords.size();
  }

  public String getRecordType(double index) {
    return sampleRecords.get((int)index).getRecordType();
  }

  public String getColumnClass(double index) {
    return sampleRecords.get((int)index).getColumnClass();
  }

  public String getColumnName(double index) {
    return sampleRecords.get((int)index).getColumnName();
  }

  public String getValue(double index) {
    return sampleRecords.get((int)index).getValue();
  }

  public String getComparator(double index) {
    return sampleRecords.get((int)index).getComparator();
  }

  public int getIsCaseSensitive(double index) {
    return sampleRecords.get((int)index).getIsCaseSensitive();
  }
}
