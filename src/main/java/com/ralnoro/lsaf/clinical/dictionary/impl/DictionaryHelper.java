package com.ralnoro.lsaf.clinical.dictionary.impl;

import com.ralnoro.lsaf.clinical.common.ClinicalHelper;
import com.ralnoro.lsaf.clinical.dictionary.DictionaryDescriptor;
import com.ralnoro.lsaf.core.SystemException;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.DictionaryState;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.DictionaryVersionInfo;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.ExternalDictionary;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Helper class for mapping between the API and server representations of dictionary data types and 
 * objects related to dictionaries.
 *
 */
public abstract class DictionaryHelper {

	/**
	 * Converts a server-level dictionary descriptor to its API-level counterpart.
	 * 
	 * @param serverItem a server-level dictionary descriptor
	 * @return an API-level dictionary descriptor
	 */
	public static com.ralnoro.lsaf.clinical.dictionary.DictionaryDescriptor toApiDictionaryDescriptor(com.ralnoro.lsaf.svcs.clinical.dictionary.client.DictionaryDescriptor serverItem) {
		if (serverItem == null)
			return null;

		// getVersionInfo() is used without a null check, so the server descriptor must carry
		// version info. Only its type is kept. Current and published states both go through the
		// same state mapping.
		return new com.ralnoro.lsaf.clinical.dictionary.DictionaryDescriptor(serverItem.getId(), serverItem.getName(),
				serverItem.getDescription(), serverItem.getStandard(),
				serverItem.isCheckedOut(), serverItem.getCheckedOutBy(), serverItem.getCheckedOutDate(),
				serverItem.getCreatedBy(), serverItem.getCreated(), serverItem.getLastModifiedBy(),
				serverItem.getLastModified(), serverItem.getReleaseDate(), toApiDictionaryState(serverItem.getState()), toApiDictionaryState(serverItem.getPublishedState()),
				toApiDictionaryType(serverItem.getVersionInfo().getType()), serverItem.getCurrentVersion(), serverItem.getNumStudiesAssociated());
	}
	
	/**
	 * Returns the API-level dictionary state item for a server-level dictionary state item.
	 * 
	 * @param serverItem a server-level dictionary state item
	 * @return an API-level dictionary state item
	 */
	public static com.ralnoro.lsaf.core.EntityState toApiDictionaryState(DictionaryState.DictionaryStateId serverItem) {
		if (serverItem == null)
			return null;
		
		// Names differ between layers: DEV maps to DEVELOPMENT and PROD maps to PRODUCTION.
		// RETIRED maps by name.
		switch (serverItem) {
		case DEV:
			return com.ralnoro.lsaf.core.EntityState.DEVELOPMENT;
		case PROD:
			return com.ralnoro.lsaf.core.EntityState.PRODUCTION;
		case RETIRED:
			return com.ralnoro.lsaf.core.EntityState.RETIRED;
		default:
			throw new SystemException("Unmapped server dictionary state: " + serverItem.name());
		}
	}

	/**
	 * Returns the API-level dictionary type item for a server-level dictionary version type item.
	 * 
	 * @param serverItem a server-level dictionary version type item
	 * @return an API-level dictionary type item
	 */
	public static com.ralnoro.lsaf.core.EntityStatus toApiDictionaryType(DictionaryVersionInfo.DictionaryVersionType serverItem) {
		if (serverItem == null)
			return null;
		
		// The server version type and the API status share constant names.
		// toServerDictionaryVersionType is the inverse mapping.
		switch (serverItem) {
		case CHECKEDOUT:
			return com.ralnoro.lsaf.core.EntityStatus.CHECKEDOUT;
		case INPROGRESS:
			return com.ralnoro.lsaf.core.EntityStatus.INPROGRESS;
		case PUBLISHED:
			return com.ralnoro.lsaf.core.EntityStatus.PUBLISHED;
		default:
			throw new SystemException("Unmapped server dictionary type: " + serverItem.name());
		}
	}

	/**
	 * Returns API-level dictionary descriptor items for server-level dictionary descriptor items.
	 * 
	 * @param serverItems a collection of server-level dictionary descriptors
	 * @return a collection of API-level dictionary descriptors
	 */
	public static List<DictionaryDescriptor> toApiDictionaryDescriptors(
			List<com.ralnoro.lsaf.svcs.clinical.dictionary.client.DictionaryDescriptor> serverItems) {
		if (serverItems == null)
			return null;

		// The list is presized to the input and keeps its order. A null element becomes a null
		// entry, because the element conversion returns null for null.
		List<DictionaryDescriptor> apiItems = new ArrayList<DictionaryDescriptor>(serverItems.size());
		for (com.ralnoro.lsaf.svcs.clinical.dictionary.client.DictionaryDescriptor serverItem : serverItems) {
			apiItems.add(toApiDictionaryDescriptor(serverItem));
		}

		return apiItems;
	}

	/**
	 * Returns the server-level dictionary type for an API-level dictionary type item.
	 * 
	 * @param apiItem an API-level version type item
	 * @return the equivalent server-level dictionary type item
	 */
	public static DictionaryVersionInfo.DictionaryVersionType toServerDictionaryVersionType(com.ralnoro.lsaf.core.EntityStatus apiItem) {
		if (apiItem == null)
			return null;

		// This is the inverse of toApiDictionaryType. The API status must be CHECKEDOUT,
		// INPROGRESS or PUBLISHED, or SystemException is thrown.
		switch (apiItem) {
		case CHECKEDOUT:
			return DictionaryVersionInfo.DictionaryVersionType.CHECKEDOUT;
		case INPROGRESS:
			return DictionaryVersionInfo.DictionaryVersionType.INPROGRESS;
		case PUBLISHED:
			return DictionaryVersionInfo.DictionaryVersionType.PUBLISHED;
		default:
			throw new SystemException("Unmapped api dictionary status type: " + apiItem.name());
		}
	}

	/**
	 * Converts a collection of server-level external dictionaries to their API-level counterparts.
	 * 
	 * @param serverItems a collection of external dictionaries
	 * @return a collection of external dictionaries
	 */
	public static Set<com.ralnoro.lsaf.clinical.dictionary.ExternalDictionary> toApiExternalDictionaries(Set<ExternalDictionary> serverItems) {
		if (serverItems == null)
			return null;
		// The result is a HashSet, so order is lost. Converted items that are equal collapse into
		// one entry, and several null inputs leave a single null.
		Set<com.ralnoro.lsaf.clinical.dictionary.ExternalDictionary> apiItems = new HashSet<>(
				serverItems.size());
		for (ExternalDictionary serverItem : serverItems) {
			apiItems.add(toApiExternalDictionary(serverItem));
		}
		return apiItems;
	}

	/**
	 * Converts a server-level external dictionary to its API-level counterpart.
	 * 
	 * @param serverItem an external dictionary
	 * @return an external dictionary
	 */
	public static com.ralnoro.lsaf.clinical.dictionary.ExternalDictionary toApiExternalDictionary(ExternalDictionary serverItem) {
		if (serverItem == null)
			return null;
		// The data type is mapped through ClinicalHelper, so a null data type stays null. All
		// other fields are copied unchanged.
		return new com.ralnoro.lsaf.clinical.dictionary.ExternalDictionary(
				serverItem.getId(),
				serverItem.getDictionaryName(),
				serverItem.getDictionaryVersion(),
				ClinicalHelper.toApiDataType(serverItem.getDataType()),
				serverItem.getShortName(),
				serverItem.getReferenceName(),
				serverItem.getDictionaryHref(),
				serverItem.getDescription(),
				serverItem.getCreatedBy(),
				serverItem.getCreated(),
				serverItem.getLastModifiedBy(),
				serverItem.getLastModified(),
				serverItem.getNumStudiesAssociated());
	}

}
