/*
 * Wraps one SasQueryRecord together with a column type and a validation note. Each String getter
 * passes its value through SasUtils.toSasString before returning it, while getIsCaseSensitive
 * returns the record's int as it is.
 */
package com.ralnoro.lsaf.macro.query;

import com.ralnoro.lsaf.macro.common.utils.SasUtils;

public class SasQueryValidatedRecord
{
  private SasQueryRecord queryRecord;  
  
  private String columnType;

  private String validationNote;

  /**
   * Leaves queryRecord null, and no setter exists for it, so the getters that read the record and
   * toString need an instance built with the other constructor.
   */
  public SasQueryValidatedRecord()
  {
  }

  public SasQueryValidatedRecord(SasQueryRecord record)
  {
    queryRecord = record;
  }
  
  public void setColumnType(String value)
  {
    columnType = value;
  }

  public void setValidationNote(String value)
  {
    validationNote = value;
  }
 
  public String getColumnType()
  {
    return SasUtils.toSasString(columnType);
  }
  
  public String getValidationNote()
  {
    return SasUtils.toSasString(validationNote);
  }

  public String getRecordType()
  {
    return SasUtils.toSasString(queryRecord.getRecordType());
  }

  public String getColumnClass()
  {
    return SasUtils.toSasString(queryRecord.getColumnClass());
  }

  public String getColumnName()
  {
    return SasUtils.toSasString(queryRecord.getColumnName());
  }

  public String getValue()
  {
    return SasUtils.toSasString(queryRecord.getValue());
  }

  public String getComparator()
  {
    return SasUtils.toSasString(queryRecord.getComparator());
  }

  public int getIsCaseSensitive()
  {
    return queryRecord.getIsCaseSensitive();
  }

  public String toString()
  {
    // Type and note appear in their toSasString form, while the wrapped record is shown through
    // its own toString.
    StringBuffer buf = new StringBuffer("SasQueryValidatedRecord [");
    buf.append("SasQueryRecord=" + queryRecord.toString());
    buf.append(", ColumnType=" + getColumnType());
    buf.append(", ValidationNote=" + getValidationNote());
    buf.append("]"); 

    return buf.toString();
  }
}
