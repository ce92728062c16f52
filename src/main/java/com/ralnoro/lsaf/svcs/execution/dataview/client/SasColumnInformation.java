package com.ralnoro.lsaf.svcs.execution.dataview.client;

/**
 * The Class SasColumnInformation represents the attributes of a SAS dataset column.
 * <p>
 * Additional attributes also include the column nPos (the position of the column in the underlying SAS dataset),
 * sortedBy, precision, scale and the column transcode attribute.
 * 
 */
public class SasColumnInformation extends BaseColumnInformation {

	/**
	 * If this value changes, instances written under the old value no longer deserialize; keep it
	 * unless the serialized form is meant to break.
	 */
	private static final long serialVersionUID = 5544448808988476653L;

	/**
	 * The dataset column format.
	 */
	private String format;
	
	/**
	 * The dataset column informat.
	 */
	private String informat;
	
	/**
	 * The dataset column indexUsage.
	 */
	private String indexUsage;
	
	/**
	 * The dataset column notNull attribute.
	 */
	private String notNull;
	
	/**
	 * The dataset column sortedBy attribute.
	 */
	private int sortedBy;
	
	/**
	 * The dataset column nPos.
	 */
	private int nPos;
	
	/**
	 * The dataset column precision attribute.
	 */
	private int precision;
	
	/**
	 * The dataset column scale attribute.
	 */
	private int scale;
	
	/**
	 * The dataset column transcode attribute.
	 */
	private String transcode;
	
	/**
	 * The dataset column xType attribute.
	 */
	private String xType;
	
	/**
	 * Gets the column format.
	 * 
	 * @return the format
	 */
	public String getFormat() {
		return format;
	}

	/**
	 * Sets the column format.
	 * 
	 * @param format
	 *            the new format
	 */
	public void setFormat(String format) {
		this.format = format;
	}

	/**
	 * Gets the column informat.
	 * 
	 * @return the informat
	 */
	public String getInformat() {
		return informat;
	}

	/**
	 * Sets the column informat.
	 * 
	 * @param informat
	 *            the new informat
	 */
	public void setInformat(String informat) {
		this.informat = informat;
	}

	/**
	 * Gets the column indexUsage.
	 * 
	 * @return the indexUsage
	 */
	public String getIndexUsage() {
		return indexUsage;
	}

	/**
	 * Sets the column indexUsage.
	 * 
	 * @param indexUsage
	 *            the new indexUsage
	 */
	public void setIndexUsage(String indexUsage) {
		this.indexUsage = indexUsage;
	}

	/**
	 * Gets the column notNull attribute.
	 * 
	 * @return the notNull attribute
	 */
	public String getNotNull() {
		return notNull;
	}

	/**
	 * Sets the column notNull attribute.
	 * 
	 * @param notNull
	 *            the new notNull attribute
	 */
	public void setNotNull(String notNull) {
		this.notNull = notNull;
	}

	/**
	 * Gets the sortedBy attribute.
	 * 
	 * @return the sortedBy attribute
	 */
	public int getSortedBy() {
		// sortedBy, nPos, precision and scale are primitive ints that default to 0 when never set,
		// so a 0 here cannot be told apart from an unset attribute.
		return sortedBy;
	}

	/**
	 * Sets the column sortedBy attribute.
	 * 
	 * @param sortedBy
	 *            the new sortedBy attribute
	 */
	public void setSortedBy(int sortedBy) {
		this.sortedBy = sortedBy;
	}

	/**
	 * Gets the column nPos.
	 * 
	 * @return the column nPos
	 */
	public int getnPos() {
		// The lowercase letter after "get" belongs to the accessor name. Bean introspection reads
		// this pair as property "nPos", while getNPos would be read as "NPos", so renaming changes
		// the property name.
		return nPos;
	}

	/**
	 * Sets the column nPos.
	 * 
	 * @param nPos
	 *            the new nPos
	 */
	public void setnPos(int nPos) {
		this.nPos = nPos;
	}

	/**
	 * Gets the column precision.
	 * 
	 * @return the precision
	 */
	public int getPrecision() {
		return precision;
	}

	/**
	 * Sets the column precision.
	 * 
	 * @param precision
	 *            the new precision
	 */
	public void setPrecision(int precision) {
		this.precision = precision;
	}

	/**
	 * Gets the column scale.
	 * 
	 * @return the scale
	 */
	public int getScale() {
		return scale;
	}

	/**
	 * Sets the column scale.
	 * 
	 * @param scale
	 *            the new scale
	 */
	public void setScale(int scale) {
		this.scale = scale;
	}

	/**
	 * Gets the column transcode attribute.
	 * 
	 * @return the transcode
	 */
	public String getTranscode() {
		return transcode;
	}

	/**
	 * Sets the column transcode attribute .
	 * 
	 * @param transcode
	 *            the new transcode
	 */
	public void setTranscode(String transcode) {
		this.transcode = transcode;
	}

	/**
	 * @return the xType
	 */
	public String getxType() {
		// Same naming rule as getnPos: this pair is read as property "xType". The String
		// attributes stay null until set and are stored without checks.
		return xType;
	}

	/**
	 * @param xType the xType to set
	 */
	public void setxType(String xType) {
		this.xType = xType;
	}

	
}
