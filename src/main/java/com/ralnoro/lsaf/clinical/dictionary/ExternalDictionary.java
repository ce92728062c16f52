package com.ralnoro.lsaf.clinical.dictionary;

import com.ralnoro.lsaf.core.AbstractIdentifiable;
import com.ralnoro.lsaf.core.DataType;

import java.util.Date;
import java.util.Locale;

/**
 * The information describing a particular "instance" of a dictionary i.e. Loinc 232
 * <p>
 * The instance data in <i>dictionary</i> includes the instance of the dictionary (e.g Loinc 232), the version (e.g 2012AB),  
 * the type (e.g mapping, dictionary, etc) and the short product name. 
 * 
 */
public class ExternalDictionary extends AbstractIdentifiable
{
	private static final long serialVersionUID = 418238191905252692L;
		
	private String name;
	private DataType dataType;	
	private String shortName;
	private String dictionary;
	private String version;
	private String href;
	private String description;
	private Date created;
	private String createdBy;
	private Date lastModified;
	private String lastModifiedBy;
	private int numStudiesAssociated;
	
	/** 
	 * Constructs an ExternalDictionary instance
	 * 
	 * @param id The identifier of the external dictionary
	 * @param dictionary The dictionary name (e.g Loinc, Snomed, etc)
	 * @param version The dictionary  version (e.g 2012AB)
	 * @param dataType The dictionary type (e.g MAPPING, DICTIONARY)
	 * @param shortName The dictionary short product name 
	 * @param name The display name of the dictionary
	 * @param href Path to the external dictionary data set
	 * @param description The dictionary instance description 
	 * @param createdBy The user name that registered the dictionary instance
	 * @param created The created date
	 * @param lastModifiedBy The user name that last modified the dictionary instance 
	 * @param lastModified The last modified date
	 * @param numStudiesAssociated The number of associated studies
	 */
	public ExternalDictionary(String id, String dictionary, String version, DataType dataType, String shortName, String name, String href, String description, String createdBy,
			Date created, String lastModifiedBy, Date lastModified, int numStudiesAssociated) {
		// The type name "sas:externalDictionary" is fixed for every instance.
		super("sas:externalDictionary", id);
		this.dictionary = dictionary;
		this.version = version;
		this.dataType = dataType;
		this.shortName = shortName;
		this.name = name;
		this.href = href;
		this.description = description;
		this.createdBy = createdBy;
		this.created = created;
		this.lastModifiedBy = lastModifiedBy;
		this.lastModified = lastModified;
		this.numStudiesAssociated = numStudiesAssociated;
	}


	/**
	 * Get the short product name
	 * @return The short product name
	 */
	public String getShortName() {
		return shortName;
	}
	
	/**
	 * Get the display name
	 * @return The display name of the dictionary
	 */
	public String getName()
	{
		return name;
	}
	
	/**
	 * Get the dictionary name
	 * @return The dictionary name (e.g Loinc)
	 */
	public String getDictionary() {
		return dictionary;
	}
	
	/**
	 * Get the dictionary version
	 * @return The dictionary version  (e.g 2012AB)
	 */
	public String getVersion() {
		return version;
	}
	
	/**
	 * Get the path of the external dictionary
	 * @return The dictionary path
	 */
	public String getHref()
	{
		return href;
	}
	
	/**
	 * Get the dictionary description
	 * @return The description of the external dictionary
	 */
	public String getDescription() {
		return description;
	}
	
	/**
	 * Get the user that registered the external dictionary
	 * @return The user name that registered the external dictionary 
	 */
	public String getCreatedBy() {
		return createdBy;
	}
	/**
	 * Get the created date
	 * @return The dictionary created date
	 */
	public Date getCreated() {
		return created;
	}
	/**
	 * Get the last modified date
	 * @return The dictionary last modified date
	 */
	public Date getLastModified() {
		return lastModified;
	}
	/**
	 * Get the user that last modified the external dictionary
	 * @return The user name that last modified the external dictionary
	 */
	public String getLastModifiedBy() {
		return lastModifiedBy;
	}
	
	public DataType getDataType() {
		return dataType;
	}

	public int getNumStudiesAssociated() {
		return numStudiesAssociated;
	}

	/**
	 * The hash is built from data type, dictionary and version only, with 31 as the multiplier and
	 * 0 for a null field. Example: with all three null the result is 29791, which is 31 cubed.
	 */
	@Override
	public int hashCode() 
	{
		final int prime = 31;
		int result = 1;		
         result = prime * result
                + ((dataType == null) ? 0 : dataType.hashCode());     
        result = prime * result
                + ((dictionary == null) ? 0 : dictionary.toLowerCase(Locale.ROOT).hashCode());
        
        result = prime * result
                + ((version == null) ? 0 : version.toLowerCase(Locale.ROOT).hashCode());
        
        return result;
	}

	/**
	 * Instances of a subclass are also accepted as equal candidates.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass() && !(obj instanceof ExternalDictionary))
			return false;
		ExternalDictionary other = (ExternalDictionary) obj;

		
		// The id and data type must match exactly. Short name, dictionary and version are compared
		// ignoring case, and two nulls count as equal for each field.
		if(getId() == null)
		{
			if(other.getId() != null)
				return false;
		}
		else if (!getId().equals(other.getId()))
		{
			return false;
		}
	
		
		if(getShortName() == null)
		{
			if(other.getShortName() != null)
				return false;
		}
		else if (!getShortName().equalsIgnoreCase(other.getShortName()))
		{
			return false;
		}
		
		if(getDictionary() == null)
		{
			if(other.getDictionary() != null)
				return false;
		}
		else if (!getDictionary().equalsIgnoreCase(other.getDictionary()))
		{
			return false;
		}
		
		if(getVersion() == null)
		{
			if(other.getVersion() != null)
				return false;
		}
		else if (!getVersion().equalsIgnoreCase(other.getVersion()))
		{
			return false;
		}
		
		
		if(getDataType() == null)
		{
			if(other.getDataType()!= null)
				return false;
		}
		else if (!getDataType().equals(other.getDataType()))
		{
			return false;
		}
		
		return true;
	}

	@Override
	public String toString() {
		// The id, display name, description and audit fields are left out.
		return "ExternalDictionary [shortName=" + shortName + ", dictionary="
				+ dictionary + ", version=" + version + ", dataType="
				+ dataType + ", href=" + href + ", numStudiesAssociated=" + numStudiesAssociated + "]";
	}	
}
