package com.ralnoro.lsaf.svcs.core.cache.server;

import java.io.Serializable;
import java.util.Collection;

/**
 * Interface to the LSAF cache.
 * 
 * @param <K> key class
 * @param <V> value class
 */
public interface Cache<K extends Serializable,V extends Serializable> {

    /**
     * Check if an object is already in the cache.
     * 
     * @param primaryKey Primary key object (required).
     * @return {@code true} if object is in the cache, {@code false} otherwise.
     */
    boolean containsKey(K primaryKey);

    /**
     * Retrieve an object from the cache using its primary key. Return {@code null} if not in cache.
     * 
     * @param primaryKey Primary key object (required).
     * @return Cached object, or {@code null} if not in cache.
     */
    V get(K primaryKey);

    /**
     * Retrieve a single object from the cache using an alternate key. Return {@code null} if not in
     * cache.
     * 
     * @param propertyName Property name corresponding to the alternate key.
     * @param propertyValue Property value to match.
     * @return Cached object, or {@code null} if not in cache.
     */
    V get(String propertyName, Serializable propertyValue);

    /**
     * Find a single object using an SQL query. Be sure your SQL query only returns one
     * value!
     * 
     * @param sql SQL query with arguments used. Arguments are enclosed in curly brackets and will
     * be formatted with the {@code MessageFormat} class of Java API.
     * @param values Optional values to pass as arguments to the query. Passing numbers or booleans
     * will be done directly. Passing strings will be wrapped in single quotes ( ').
     * @return The object that matches the query, or null if no object found.
     */
    V find(String sql, Serializable... values);
    
    /**
     * Find all objects matching an SQL query.
     * 
     * @param sql SQL query with arguments used. Arguments are enclosed in curly brackets and will
     * be formatted with the {@code MessageFormat} class of Java API.
     * @param values Optional values to pass as arguments to the query. Passing numbers or booleans
     * will be done directly. Passing strings will be wrapped in single quotes ( ').
     * @return The objects that match the query, or an empty collection if no object found. 
     */
    Collection<V> findAll(String sql, Serializable... values);
    
    /**
     * Store a new object in the cache. If object is already in the cache, the current object is
     * overwritten.
     * 
     * @param primaryKey Primary key object (required).
     * @param value Object to cache.
     */
    void put(K primaryKey, V value);

    /**
     * Remove an object from the cache. If object is not in the cache, do nothing.
     * 
     * @param primaryKey Primary key object (required).
     */
    void evict(K primaryKey);

    /**
     * Remove all objects from the cache
     */
    void clear();
}
