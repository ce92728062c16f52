package com.ralnoro.lsaf.svcs.core.type.server;

import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.type.client.TypeService;

/**
 * Static helpers around types.
 */
public final class TypeUtils {

	private TypeUtils() {
	}

	/**
	 * Returns the display name of a type, as audit records and notifications show it.
	 *
	 * @param typeService the type service
	 * @param typeName the name of the type, such as sas:folder
	 * @return the type's display name, or the name itself if no type has that name
	 */
	public static String getTypeDisplayName(TypeService typeService, String typeName) {
		if (typeName == null) {
			return null;
		}
		try {
			return typeService.getTypeByName(typeName).getDisplayName();
		} catch (ObjectNotFoundException e) {
			return typeName;
		}
	}
}
