package com.ralnoro.lsaf.svcs.core.type.client;

import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.type.client.exception.AttributeDefinitionExistsException;
import com.ralnoro.lsaf.svcs.core.type.client.exception.HistoricalTypeNotFoundException;
import com.ralnoro.lsaf.svcs.core.type.client.exception.TypeNotFoundException;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Interface that describes the operations for the type service.
 *
 */
public interface TypeService {

	/**
	 * Updates or creates a type based on a given type update info.
	 *
	 * @param typeUpdateInfo
	 *            Type update info to update or create
	 * @return Type updated or created
	 * @throws TypeNotFoundException
	 */
	Type updateType(TypeUpdateInfo typeUpdateInfo) throws TypeNotFoundException, AttributeDefinitionExistsException;

	/**
	 * Updates or creates a set of types based based on a given set of type update infos
	 *
	 * @param typeUpdateInfos
	 *            set of type update infos to update or create
	 * @return list of types updated or created
	 * @throws TypeNotFoundException
	 */
	List<Type> updateTypes(Set<TypeUpdateInfo> typeUpdateInfos) throws TypeNotFoundException, AttributeDefinitionExistsException;

	/**
	 * Checks if a type with a given ID exists.
	 *
	 * @param id
	 *            ID to check.
	 * @return true, if a type with given ID exists, false otherwise.
	 */
	boolean typeExists(String id);

	/**
	 * Gets a type description.
	 *
	 * @param id
	 *            ID of type to get description for.
	 * @return Type description.
	 * @throws TypeNotFoundException
	 *             If a type with given ID does not exists.
	 */
	TypeDescriptor getTypeDescriptorById(String id) throws TypeNotFoundException;

	/**
	 * Gets a type.
	 *
	 * @param id
	 *            ID of type to get
	 * @return Type.
	 * @throws TypeNotFoundException
	 *             If a type with given ID does not exists.
	 */
	Type getTypeById(String id) throws TypeNotFoundException;

	/**
	 * Gets a type collection.
	 *
	 * @return Type collection.
	 */
	List<Type> getTypes();

	/**
	 * Gets the extendable types.
	 *
	 * @return Extendable types collection.
	 */
	List<Type> getExtendableTypes();
	
	/**
	 * Gets the context types.
	 *
	 * @return Context types collection.
	 */
	List<Type> getContextTypes();

	/**
	 * Gets a type collection containing a given capability.
	 *
	 * @param capability
	 *            Capability to check.
	 *
	 * @return Type collection containing given capability.
	 */
	List<Type> getTypesByCapability(Type.Capability capability);

	/**
	 * Gets a type collection containing a given mixin.
	 *
	 * @param mixinId
	 *            ID of mixin to check.
	 * @return Type collection containing given mixin, empty if none.
	 */
	List<Type> getTypesByMixin(String mixinId);

	/**
	 * Gets a type collection considered a super-type of a given type.
	 *
	 * @param typeId
	 *            ID of type to check.
	 * @return Type collection considered a super-type of given type, empty if none.
	 * @throws ObjectNotFoundException
	 *             If the given type does not exist.
	 */
	List<Type> getSuperTypes(String typeId) throws ObjectNotFoundException;

	/**
	 * Get a type collection considered a sub-type of a given type.
	 *
	 * @param typeId
	 *            ID of type to check.
	 * @return Type collection considered a sub-type of given type, empty if none.
	 * @throws ObjectNotFoundException
	 *             If the given type does not exist.
	 */
	List<Type> getSubTypes(String typeId) throws ObjectNotFoundException;

	/**
	 * Get an historical type from a given ID and date.
	 *
	 * @param id
	 *            ID of historical type.
	 * @param date
	 *            Date of historical type.
	 * @return Historical type corresponding to given ID and date.
	 * @throws HistoricalTypeNotFoundException
	 */
	HistoricalType getHistoricalType(final String id, final Date date) throws HistoricalTypeNotFoundException;

	/**
	 * Get the historical types for a given ID.
	 *
	 * @param id
	 *            ID of historical types.
	 * @return The historical types for given ID.
	 */
	List<HistoricalType> getHistoricalTypes(String id);

	/**
	 * Checks the existence of a historical type from a given ID and date.
	 *
	 * @param id
	 *            ID of historical type.
	 * @param date
	 *            Date of historical type.
	 * @return true, if a historical type for given ID and date exists, false otherwise.
	 */
	boolean historicalTypeExists(String id, Date date);

	/**
	 * Gets a type descriptor collection of allowable child types for a given ID.
	 * @param id
	 *            ID of types.
	 * @return A type descriptor collection of allowable child types for given ID.
	 * @throws TypeNotFoundException
	 */
	List<TypeDescriptor> getAllowableChildTypesById(String id) throws TypeNotFoundException;

	/**
	 * Gets a type descriptor collection of top level allowable types.
	 * @return A type descriptor collection of allowable top level child types.
	 */
	List<TypeDescriptor> getTopLevelTypes();

	/**
	 * Get a map of client types with their corresponding collection of allowable types.
	 * @return Map of types with their allowable types.
	 */
	Map<TypeDescriptor, List<TypeDescriptor>> getAllowableChildTypes();

	/**
	 * Get a map of client types with their corresponding collection of allowable container types.
	 * @return Map of types with their allowable types.
	 */
	Map<TypeDescriptor, List<TypeDescriptor>> getAllowableContainerChildTypes();
	
	/**
	 * Gets if a type has a given capability.
	 * 
	 * @param id
	 * 			Id of the type
	 * @param capability
	 * 			Capability to check
	 * @return true if the type has the capability
	 */
	boolean isTypeCapable(String id, Type.Capability capability);

	/**
	 * @param name the name of the type
	 * @return the type of that name
	 */
	Type getTypeByName(String name) throws ObjectNotFoundException;

	/**
	 * @param filename a file name
	 * @return the file type for the extension of the file name
	 */
	Type getTypeByExtension(String filename);

	/**
	 * @return the type of that name as it was defined at the date
	 */
	Type getTypeByNameAndDate(String name, Date date);
}
