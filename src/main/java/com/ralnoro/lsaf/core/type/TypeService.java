package com.ralnoro.lsaf.core.type;

import java.util.List;

/**
 * This interface provides methods to discover information about the types in the system.
 *
 * <p>Type objects contain a set of attribute definitions, the capabilities that belong to
 * objects having that type, and the allowable children types for that type.
 *
 * @see com.ralnoro.lsaf.core.type.Type
 * @see com.ralnoro.lsaf.core.type.Type.Capability
 * @see TypeConstants
 */
public interface TypeService {

    /**
     * Return whether or not a type exists with the given id.
     *
     * @param typeId type id to use in testing existence
     * @return true if the type with the given id exists, false otherwise
     */
    boolean typeExists(String typeId);

    /**
     * Return the detail Type object for the specified type id
     * value.
     *
     * @param id type id to return
     * @return Type object
     * @throws TypeNotFoundException if the type ID cannot be found
     */
    Type getTypeById(String id) throws TypeNotFoundException;

    /**
     * Return the list of Type objects.
     *
     * @return list of Type objects
     */
    List<Type> getTypes();

    /**
     * Return the list of searchable Type objects.
     *
     * @return list of searchable Type objects
     */
    List<Type> getSearchableTypes();

    /**
     * Return the list of Type objects that are marked as auditable.
     *
     * @return list Type objects
     */
    List<Type> getAuditableTypes();

    /**
     * Return the list of Context Type objects.
     *
     * @return list of Context Type objects
     */
    List<Type> getContextTypes();

    /**
     * Return the list of top-level types.
     *
     * @return a list of top-level type descriptors
     */
    List<TypeDescriptor> getTopLevelTypes();

    /**
     * Return the list of all Type objects having the given
     * capability.
     *
     * @param capability
     *            to isolate types that have the given capability
     * @return a list of matching Type objects
     */
    List<Type> getTypesByCapability(Type.Capability capability);

    /**
     * Return whether or not the type with the given id has the specified
     * capability.
     *
     * @param typeId
     *            type id to use in testing capability
     * @param capability
     *            to use in testing
     * @return true if the capability is found, false otherwise
     */
    boolean isTypeCapable(String typeId, Type.Capability capability);

}
