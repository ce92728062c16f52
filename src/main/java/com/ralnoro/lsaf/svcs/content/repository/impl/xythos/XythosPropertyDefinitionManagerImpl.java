package com.ralnoro.lsaf.svcs.content.repository.impl.xythos;

import com.ralnoro.lsaf.svcs.content.repository.impl.xythos.springframework.XythosContextFactoryUtils;
import com.ralnoro.lsaf.svcs.core.type.client.AttributeDefinition;
import com.xythos.common.api.XythosException;
import com.xythos.common.properties.DeadPropertyDefinition;
import com.xythos.security.api.Context;
import com.xythos.storageServer.properties.api.PropertyDefinition;
import com.xythos.storageServer.properties.api.PropertyDefinitionManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implementation of {@code XythosPropertyDefinitionManager} that provides a
 * means of finding/creating a Xythos property definition based on an
 * attribute definition.
 * 
 *
 */
public class XythosPropertyDefinitionManagerImpl implements XythosPropertyDefinitionManager {

    private static final Log log = LogFactory.getLog(XythosPropertyDefinitionManagerImpl.class);

    /**
     * Injected property definition manager that will be used for property definition
     * retrieval/creation
     */
    private XythosPropertyDefinitionManager xythosPropertyDefinitionManager;

    /**
     * In-memory cache of the property definitions created here, keyed by
     * property name.
     */
    private final Map<String, PropertyDefinition> propertyDefinitionCache = new ConcurrentHashMap<String, PropertyDefinition>();

    /**
     * Assigns the XythosPropertyDefinitionManager that property definition
     * creation is delegated to.
     * 
     * @param xythosPropertyDefinitionManager Spring assignable instance (injected)
     */
    @Required
    public void setXythosPropertyDefinitionManager(XythosPropertyDefinitionManager xythosPropertyDefinitionManager) {
        this.xythosPropertyDefinitionManager = xythosPropertyDefinitionManager;
    }

    /**
     * Looks the definition up first and creates it only if absent. Creation goes through the
     * injected manager, not through this. Spring applies the REQUIRES_NEW transaction on
     * createPropertyDefinition through its proxy, and a self-call would bypass it.
     */
    @Override
    public PropertyDefinition getPropertyDefinition(AttributeDefinition ad) {
        //  See if the property definition already exists in Xythos
        PropertyDefinition pd = getPropertyDefinition(ad.getName());

        //  If it does not, create it.
        if (pd == null) {
            pd = xythosPropertyDefinitionManager.createPropertyDefinition(ad);
        }

        return pd;
    }

    @Override
    public PropertyDefinition getPropertyDefinition(String propertyName) {
        try {
            Context ctx = XythosContextFactoryUtils.getContext(false);

            
            PropertyDefinition pd = null;
            // Only definitions created by this instance are cached. A name found in Xythos is
            // looked up again on every call, and a name absent from both yields null. No entries
            // are ever removed.
            if (propertyDefinitionCache.containsKey(propertyName)) {
                pd = propertyDefinitionCache.get(propertyName);
            }else {
                // This namespace string must match the one passed in createPropertyDefinition, or
                // created definitions would not be found by lookup.
                pd = PropertyDefinitionManager.findPropertyDefinition("http://www.ralnoro.com/sas", propertyName, ctx);
            }
                
                
            return pd;            
            
        } catch (XythosException e) {
            throw XythosHelper.translate(e);
        }
    }

    /**
     * Runs in its own transaction, which suspends any caller transaction, so the new definition
     * commits independently of the caller's outcome.
     */
    @Override
    @Transactional(propagation=Propagation.REQUIRES_NEW)
    public PropertyDefinition createPropertyDefinition(AttributeDefinition ad) {

        if (log.isDebugEnabled()) {
            log.debug("Creating xythos property definition for " + ad);
        }

        try {
            Context ctx = XythosContextFactoryUtils.getContext(false);

            String propertyName = ad.getName();
            // Every path overwrites the -1.
            int dataType = -1;

            //  Set the Xythos datatype code
            switch (ad.getAttributeType()) {
            case BOOLEAN:
                if (ad.isMultiple()) {
                    dataType = 8;
                } else {
                    dataType = 7;
                }
                break;

            case DATE:
                if (ad.isMultiple()) {
                    dataType = 6;
                } else {
                    dataType = 5;
                }
                break;
                
            case LONG:
                if (ad.isMultiple()) {
                    dataType = 4;
                } else {
                    dataType = 3;
                }
                break;
            default:
                if (ad.isMultiple()) {
                    dataType = 2;
                } else {
                    dataType = 1;
                }
            }

            boolean isVersioned = true;
            boolean isReadable = true;
            boolean isWriteable = true;
            boolean isCaseSensitive = true;
            boolean isProtected = false;
            boolean isFullTextIndexed = false;

            // The display name becomes the Xythos description.
            String description = ad.getDisplayName();
            PropertyDefinition pd = PropertyDefinitionManager.createPropertyDefinition("http://www.ralnoro.com/sas", 
            		propertyName, dataType, isVersioned, isReadable, isWriteable, isCaseSensitive, isProtected, isFullTextIndexed, description, ctx);
            
            // Cached under the same name that getPropertyDefinition(String) looks up, so later
            // lookups skip Xythos.
            propertyDefinitionCache.put(ad.getName(), pd);
            return pd;
        } catch (XythosException e) {
            throw XythosHelper.translate(e);
        }
    }

    /**
     * Return the Xythos internal identifier.
     * 
     * @param propertyName Xythos property name
     * @return Xythos internal ID
     */
    @Override
    public int getPropertyDefinitionIdentifier(String propertyName) {
        // Check the property definition
        PropertyDefinition pd = getPropertyDefinition(propertyName);

        // If the property definition exists and is a Dead Property, retrieve its
        // internal ID.
        if (pd != null && pd instanceof DeadPropertyDefinition) {
            DeadPropertyDefinition dpd = (DeadPropertyDefinition) pd;
            return dpd.getID();
        }

        // Returned when the name is not found or its definition is not a DeadPropertyDefinition.
        return -1;
    }

}
