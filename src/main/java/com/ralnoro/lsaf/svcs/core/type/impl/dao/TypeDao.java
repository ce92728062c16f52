package com.ralnoro.lsaf.svcs.core.type.impl.dao;

import com.ralnoro.lsaf.svcs.core.type.client.Type;

import java.util.Date;
import java.util.List;

/**
 * Type definitions are looked up by name, and the name is the key for replacing a stored
 * definition.
 */
public interface TypeDao {

    /**
     * Find all of the types
     * 
     * @return the types
     */
    List<Type> findAll();

    /**
     * Find the type by name
     * 
     * @param name type name
     * @return the type, or null if not found
     */
    Type findByName(String name);
    
    /**
     * Persist the given type definition, replacing any stored definition that has the same name.
     */
    void update(Type type);

    /**
     * Find the type by name at the date
     * @param name type name
     * @param date point in time
     * @return the type as it was at the date, or null if no history exists
     */
    Type findByNameAndDate(String name, Date date);

    /**
     * Find the dates of the stored history of the type
     * @param name type name
     * @return the dates the history entries of the type were taken, oldest first
     */
    List<Date> findHistoryDatesByName(String name);
}
