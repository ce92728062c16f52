package com.ralnoro.lsaf.svcs.core.cache.impl;

import com.hazelcast.core.IMap;
import com.hazelcast.query.SqlPredicate;
import com.ralnoro.lsaf.svcs.core.cache.client.exception.CacheException;
import com.ralnoro.lsaf.svcs.core.cache.server.Cache;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

/**
 * Hazelcast-based implementation of a cache. Allow to cache serializable objects and search those
 * objects using alternate keys and SQL.
 * 
 * @param <K> key class
 * @param <V> value class
 */
public class HazelcastCache<K extends Serializable,V extends Serializable> implements Cache<K, V>, InitializingBean {

    private static final Log LOG = LogFactory.getLog(HazelcastCache.class);

    /* Bean properties */

    /**
     * Enabled flag. If cache is not enabled, all cache methods return {@code false}, {@code null}
     * or an empty collection, without any access to Hazelcast.
     */
    private boolean enabled = true;

    /**
     * The cache implementation.
     */
    private IMap<K,V> cache;

    /**
     * Values are turned into strings before MessageFormat sees them, so numbers are not
     * locale-formatted. For example, 1000 is inserted as 1000, not 1,000. A literal quote in the
     * pattern itself must be doubled, because MessageFormat treats single quotes as quoting.
     */
    private String doEscapeSql(String sql, Serializable... values) {
        List<Object> list = new ArrayList<Object>(values.length);
        for (int i = 0; i < values.length; i++) {
            list.add(doEscapeValue(values[i]));
        }
        return MessageFormat.format(sql, list.toArray());

    }

    /**
     * A null value returns null, and MessageFormat renders a null argument as the text null.
     * Strings get single quotes, with inner quotes doubled: O'Brien becomes 'O''Brien'.
     */
    private String doEscapeValue(Serializable value) {
        if (value == null) {
            return null;
        } else if (value instanceof String) {
            String escapedValue = "'" + ((String)value).replace("'", "''") + "'";
            return escapedValue;
        } else {
            return value.toString();
        }
    }

    /**
     * Set the cache implementation (required).
     * 
     * @param cache The cache implementation (required).
     */
    @Required
    public void setCache(IMap<K, V> cache) {
        this.cache = cache;
    }

    /**
     * Set the enabled flag. If cache is enabled, all cache methods behave normally. If cache is not
     * enabled, all cache methods return {@code false}, {@code null} or an empty collection without
     * any access to Hazelcast. This way, you don't have to test if cache is enabled before calling it.
     * 
     * @param enabled The enabled flag.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /* Cache implementation */

    @Override
    public boolean containsKey(K key) {
        // The key is checked before the enabled flag, so a null key is rejected even when the
        // cache is disabled.
        Assert.notNull(key, "Cache key is required");
        if (!enabled) {
            return false;
        }
        return this.cache.containsKey(key);
    }

    @Override
    public V get(K key) {
        Assert.notNull(key, "Cache key is required");
        if (!enabled) {
            return null;
        }
        return this.cache.get(key);
    }

    @Override
    public V get(String name, Serializable value) {
        Assert.hasText(name, "Alternate key name is required");
        Assert.notNull(value, "Alternate key value is required");
        if (!enabled) {
            return null;
        }
        // Only the value is escaped. The name goes into the predicate as given, for example
        // email='a''b'.
        String escapedSql = name + "=" + doEscapeValue(value);
        Collection<V> found = this.cache.values(new SqlPredicate(escapedSql));
        if (found == null || found.isEmpty()) {
            return null;
        } else if (found.size() > 1) {
            throw new CacheException("Cache contained more than one value for alternate key " + name);
        } else {
            return found.iterator().next();
        }
    }

    @Override
    public V find(String sql, Serializable... values) {
        Assert.hasText(sql, "Sql value is required");
        if (!enabled) {
            return null;
        }
        String escapedSql = doEscapeSql(sql, values);
        Collection<V> found = this.cache.values(new SqlPredicate(escapedSql));
        if (found == null || found.isEmpty()) {
            return null;
        } else if (found.size() > 1) {
            throw new CacheException("Cache contained more than one value for alternate key " + sql);
        } else {
            return found.iterator().next();
        }
    }

    @Override
    public Collection<V> findAll(String sql, Serializable... values) {
        Assert.hasText(sql, "Sql value is required");
        if (!enabled) {
            return new ArrayList<V>(0);
        }
        String escapedSql = doEscapeSql(sql, values);
        Collection<V> found = this.cache.values(new SqlPredicate(escapedSql));
        if (found == null || found.isEmpty()) {
            return new ArrayList<V>(0);
        } else {
            // The result is copied into a new list, so the caller never gets the collection
            // returned by the map.
            return new ArrayList<V>(found);
        }
        
    }

    @Override
    public void put(K key, V value) {
        // Unlike the read methods, put, evict and clear do not check for a null key.
        if (!enabled) {
            return;
        }
        this.cache.put(key, value);
    }

    @Override
    public void evict(K key) {
        if (!enabled) {
            return;
        }
        this.cache.remove(key);
    }

    @Override
    public void clear() {
        if (!enabled) {
            return;
        }
        this.cache.clear();
    }

    /* Bean lifecycle callbacks */

    @Override
    public void afterPropertiesSet() throws Exception {
        // This reads the cache name even when the cache is disabled, so the map must be set either
        // way. Only the disabled state is logged at info level.
        if (this.enabled) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("The cache " + this.cache.getName() + " is enabled");
            }
        } else {
            LOG.info("The cache " + this.cache.getName() + " is NOT enabled");
        }
    }
}
