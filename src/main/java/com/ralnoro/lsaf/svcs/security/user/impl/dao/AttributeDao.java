package com.ralnoro.lsaf.svcs.security.user.impl.dao;

import com.ralnoro.lsaf.svcs.core.common.client.Attribute;
import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;

import java.util.List;

/**
 * Attributes belong to one identifiable object and are told apart by name within it. The create
 * methods add without checking for an existing name, and the update methods change an attribute
 * whose name already exists. Callers that do not know which case applies should use set, which
 * picks between them. The list overloads apply the single-attribute operation to each element in
 * list order, and the returned list is the one passed in. Delete matches on the attribute's name,
 * so its value does not need to match what is stored. deleteByIdentifiable clears every attribute
 * of the object, and findByIdentifiable returns an empty list rather than null when there are
 * none.
 */
public interface AttributeDao
{
	/**
	 * Creates a new attribute and associates it to the identifiable object.
	 * 
	 * @param identifiable
	 *             the object to which the attribute is associated.
	 * @param attribute
	 *             the attribute to be created.
	 * @return the attribute that was created.
	 */
	abstract Attribute create(Identifiable identifiable, Attribute attribute);
	
	/**
	 * Creates the attributes and associates them to the identifiable object.
	 * 
	 * @param identifiable
	 *             the object to which the attributes are associated.
	 * @param attributes
	 *             the list of attributes to be created.
	 * @return 
	 *             the list of attributes that was created.
	 */
	abstract List<Attribute> create(Identifiable identifiable, List<Attribute> attributes);

	/**
	 * Updates the given attribute on the specified identifiable object.
	 * 
	 * @param identifiable
	 *             the object to which the attribute is associated.
	 * @param attribute
	 *             the attribute to be updated.
	 * @return
	 *             the attribute that was updated.
	 */
	abstract Attribute update(Identifiable identifiable, Attribute attribute);
	
	/**
	 * Updates the new attributes in the list on the specified identifiable object. 
	 * 
	 * @param identifiable
	 *             the object to which the attributes are associated.
	 * @param attributes
	 *             the list of attributes to be updated.
	 * @return
	 *             the list of attributes that was updated.
	 */
	abstract List<Attribute> update(Identifiable identifiable, List<Attribute> attributes);
	
	/**
	 * Sets the new attribute on the specified identifiable object. If an attribute of the same name already exists it is updated otherwise the new attribute is added.
	 * 
	 * @param identifiable
	 *             the object to which the attribute is associated.
	 * @param attribute
	 *             the attribute to be set.
	 * @return
	 *             the attribute that was updated.
	 */
	abstract Attribute set(Identifiable identifiable, Attribute attribute);

	/**
	 * Sets the new attributes in the list on the specified identifiable object. If the attribute of the same name already exists it is updated otherwise the new attribute is added.
	 * 
	 * @param identifiable
	 * 				the object to which the attributes are associated.
	 * @param attributes
	 * 				the list of attributes to be set.
	 * @return
	 * 				the list of attributes that was updated.
	 */
	abstract List<Attribute> set(Identifiable identifiable, List<Attribute> attributes);

	/**
	 * Removes the given attribute from the given identifiable object.
	 * 
	 * @param identifiable
	 *             the object to which the attribute is associated.
	 * @param attribute
	 *             the attribute to be deleted.
	 */
	abstract void delete(Identifiable identifiable, Attribute attribute);

	/**
	 * Removes all attributes in the given list from the given identifiable object.
	 * 
	 * @param identifiable
	 *             the object to which the attributes are associated.
	 * @param attributes
	 *             the list of attributes to be deleted.
	 */
	abstract void delete(Identifiable identifiable, List<Attribute> attributes);
	
	/**
	 * Removes all attributes from the given identifiable object.
	 * 
	 * @param identifiable
	 *             the object to which the attributes are associated.
	 */
	abstract void deleteByIdentifiable(Identifiable identifiable);

	/**
	 * Test for the existence of an attribute on the given identifiable object.
	 * 
	 * @param identifiable
	 *             the object to which the attribute is to be associated.
	 * @param name
	 *             the name of the attribute to be tested.
	 * @return
	 *             true if the attribute exists, otherwise false.
	 */
	abstract boolean exists(Identifiable identifiable, String name);

	/**
	 * Lookup the attributes for an identifiable object.
	 * 
	 * @param identifiable
	 *             the object to which the attributes are associated.
	 * @return
	 *             the list of attributes associated with the identifiable object.
	 */
	abstract List<Attribute> findByIdentifiable(Identifiable identifiable);
}
