/*
 * Static entry points that fetch item types from the platform type service, convert them to
 * SasType or SasTypeAttributeDefinition objects, and place them in a result supplied by the
 * caller. Each method checks its inputs, calls the service and then marks the result with the
 * success code. Any exception goes to ExceptionHandler with the same result, so success is
 * recorded only when every earlier step finished. The all, auditable, context and searchable
 * listings keep the service's lists in static fields after the first fetch, and the other methods
 * query the service on every call.
 */
package com.ralnoro.lsaf.macro.core.type;

import com.ralnoro.lsaf.core.type.AttributeDefinition;
import com.ralnoro.lsaf.core.type.Type;
import com.ralnoro.lsaf.macro.common.ExceptionHandler;
import com.ralnoro.lsaf.macro.common.ServiceManagerFactory;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class TypeService
{
    private static final Log LOG = LogFactory.getLog(TypeService.class);

    /**
     * Labels passed to SasTypesResult.setTypes to name the listing. The capability prefix is
     * followed by the enum constant name of the requested capability.
     */
    public static final String LISTTYPE_ALL = "All";
    public static final String LISTTYPE_CONTEXT = "Contexts";
    public static final String LISTTYPE_ALLOWABLECHILDREN = "Type allowable children";
    public static final String LISTTYPE_TYPES_WITH_CAPABILITY = "Types with capability: ";
    public static final String LISTTYPE_AUDITABLE = "Auditable";
    public static final String LISTTYPE_SEARCHABLE = "Searchable";

    // caches
    private static List<Type> allTypes;
    /**
     * Like allTypes, each of these stays null until its listing method first fetches successfully,
     * and is then reused unchanged. The SasType list built from it is rebuilt on every call.
     */
    private static List<Type> auditableTypes;
    private static List<Type> contextTypes;
    private static List<Type> searchableTypes;

    private static TypeService FOR_COVERAGE = new TypeService();
    
    private TypeService()
    {
    }
    
    /**
     * Every service call in this class goes through here, so each one asks ServiceManagerFactory
     * for the type service instead of holding a reference.
     */
    private static com.ralnoro.lsaf.core.type.TypeService doGetService()
    {
        return ServiceManagerFactory.getApiTypeService();
    }

    private static Type.Capability doValidateCapabilty(String value)
    {
        // The value is upcased before it is matched against the enum
        return ValidationUtils.validateUpcasedEnum(value, "Capability",
                com.ralnoro.lsaf.core.type.Type.Capability.class);
    }

    /**
     * Keeps only definitions whose isExtended is true, in the order the type lists them. A type
     * with none gives an empty list, which adds nothing when merged.
     */
    private static List<SasTypeAttributeDefinition> doGetExtendedAttrDefsFromType(Type type)
    {
        List<SasTypeAttributeDefinition> attribs = new ArrayList<SasTypeAttributeDefinition>();
        
        // get attribs that are extended for a given type
        for (AttributeDefinition def : type.getAttributeDefinitions())
        {
            if (def.isExtended())
            {
                attribs.add(new SasTypeAttributeDefinition(type, def));
            }
        }
        return attribs;
    }
    
    /**
     * The session check runs before the cache test, so a call without a session fails even when
     * allTypes is already filled. The cache is assigned only after the fetch returns, so a fetch
     * that throws leaves it null and the next call tries again.
     */
    public static void getAllTypes(SasTypesResult result)
    {
        if (LOG.isDebugEnabled())
        {
            LOG.debug("Getting all LSAF item types");
        }

        try
        {
            ValidationUtils.validateHaveLsafSession();

            if (allTypes == null)
            {
                allTypes = doGetService().getTypes();
            }
            List<SasType> sasTypes = SasType.toSasTypes(allTypes);
            result.setTypes(sasTypes, LISTTYPE_ALL);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        }
        catch (Exception e)
        {
            ExceptionHandler.handleException(e, result);
        }
    }

    /**
     * Returns the service's answer on success. When validation or the service call throws, the
     * handler is given the result and the method returns false, so callers need the result to tell
     * a failure from a genuine false.
     */
    public static boolean typeExists(String typeId, Result result)
    {
        if (LOG.isDebugEnabled())
        {
            LOG.debug("Does type exist? " + typeId);
        }

        try
        {
            ValidationUtils.assertRequiredType(typeId);
            boolean exists = doGetService().typeExists(typeId);

            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
            return exists;

        }
        catch (Exception e)
        {
            ExceptionHandler.handleBooleanMethodException(e, result);
        }
        return false;
    }

    /**
     * Same pattern as getAllTypes, using its own cached list and the auditable label.
     */
    public static void getAuditableTypes(SasTypesResult result)
    {
        if (LOG.isDebugEnabled())
        {
            LOG.debug("Getting auditable types");
        }

        try
        {
            ValidationUtils.validateHaveLsafSession();
            if (auditableTypes == null)
            {
                auditableTypes = doGetService().getAuditableTypes();
            }
            List<SasType> sasTypes = SasType.toSasTypes(auditableTypes);
            result.setTypes(sasTypes, LISTTYPE_AUDITABLE);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        }
        catch (Exception e)
        {
            ExceptionHandler.handleException(e, result);
        }
    }

    /**
     * Same pattern as getAllTypes, using its own cached list and the searchable label.
     */
    public static void getSearchableTypes(SasTypesResult result)
    {
        if (LOG.isDebugEnabled())
        {
            LOG.debug("Getting searchable types");
        }

        try
        {
            ValidationUtils.validateHaveLsafSession();
            if (searchableTypes == null)
            {
                searchableTypes = doGetService().getSearchableTypes();
            }
            List<SasType> sasTypes = SasType.toSasTypes(searchableTypes);
            result.setTypes(sasTypes, LISTTYPE_SEARCHABLE);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        }
        catch (Exception e)
        {
            ExceptionHandler.handleException(e, result);
        }
    }

    /**
     * Same pattern as getAllTypes, using its own cached list and the contexts label.
     */
    public static void getContextTypes(SasTypesResult result)
    {
        if (LOG.isDebugEnabled())
        {
            LOG.debug("Getting context types");
        }

        try
        {
            ValidationUtils.validateHaveLsafSession();
            if (contextTypes == null)
            {
                contextTypes = doGetService().getContextTypes();
            }
            List<SasType> sasTypes = SasType.toSasTypes(contextTypes);
            result.setTypes(sasTypes, LISTTYPE_CONTEXT);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        }
        catch (Exception e)
        {
            ExceptionHandler.handleException(e, result);
        }
    }

    /**
     * Looks the type up by id on every call instead of using the contextTypes cache. The answer
     * comes from the returned Type's isContextType, and a thrown exception makes it return false.
     */
    public static boolean isContextType(String typeId, Result result)
    {

        if (LOG.isDebugEnabled())
        {
            LOG.debug("Is type a context " + typeId);
        }
        try
        {
            ValidationUtils.assertRequiredType(typeId);
            Type t = doGetService().getTypeById(typeId);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
            return t.isContextType();
        }
        catch (Exception e)
        {
            ExceptionHandler.handleBooleanMethodException(e, result);
        }
        return false;
    }

    /**
     * Checks run in this order: type id present, session open, then capability text matched to an
     * enum constant. The service is asked only after all three pass, and any failure returns
     * false.
     */
    public static boolean typeHasCapability(String typeId, String capability, Result result)
    {
        if (LOG.isDebugEnabled())
        {
            LOG.debug("Does type " + typeId + " have capability " + capability);
        }
        try
        {
            ValidationUtils.assertRequiredType(typeId);
            ValidationUtils.validateHaveLsafSession();
            Type.Capability cap = doValidateCapabilty(capability);
            boolean hasCap = doGetService().isTypeCapable(typeId, cap);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
            return hasCap;
        }
        catch (Exception e)
        {
            ExceptionHandler.handleBooleanMethodException(e, result);
        }
        return false;
    }

    /**
     * The list label combines the capability prefix with cap.name(), so it shows the validated
     * constant rather than the caller's original text.
     */
    public static void getTypesByCapability(String capability, SasTypesResult result)
    {
        if (LOG.isDebugEnabled())
        {
            LOG.debug("Getting LSAF types by " + capability);
        }
        try
        {
            Type.Capability cap = doValidateCapabilty(capability);
            List<Type> typesWithCap = doGetService().getTypesByCapability(cap);
            List<SasType> sasTypes = SasType.toSasTypes(typesWithCap);
            result.setTypes(sasTypes, LISTTYPE_TYPES_WITH_CAPABILITY + cap.name());
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        }
        catch (Exception e)
        {
            ExceptionHandler.handleException(e, result);
        }
    }

    /**
     * Resolves the parent type, then fetches each child id with its own service call in the
     * parent's order, so a parent listing three child ids costs four lookups. A lookup that throws
     * aborts the listing before setTypes runs.
     */
    public static void getAllowableChildTypes(String typeId, SasTypesResult result)
    {
        if (LOG.isDebugEnabled())
        {
            LOG.debug("Getting allowable children for type " + typeId);
        }
        try
        {
            ValidationUtils.assertRequiredType(typeId);
            Type parentType = doGetService().getTypeById(typeId);
            List<Type> acts = new ArrayList<Type>(parentType.getAllowableChildTypes().size());
            for (String ctId : parentType.getAllowableChildTypes())
            {
                Type childType = doGetService().getTypeById(ctId);
                acts.add(childType);
            }
            List<SasType> sasTypes = SasType.toSasTypes(acts);
            result.setTypes(sasTypes, LISTTYPE_ALLOWABLECHILDREN);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        }
        catch (Exception e)
        {
            ExceptionHandler.handleException(e, result);
        }
    }
    
    /**
     * A missing type id scans every type the service returns, bypassing the allTypes cache. An id
     * that is present reads only that type. Both paths append to the result's existing list.
     */
    public static void getTypeExtendedAttributes(String typeId,
                                                 SasTypeAttributeDefinitionsResult result)
    {
        if (LOG.isDebugEnabled())
        {
            LOG.debug("Getting extended attribute info for type " + typeId);
        }
        try
        {
            // if no type provided, return ALL extended attributes for whatever types have them
            if (ValidationUtils.valueIsMissing(typeId))
            {
                List<SasTypeAttributeDefinition> allTypeAttrs = new ArrayList<SasTypeAttributeDefinition>();
                List<Type> types = doGetService().getTypes();
                for (Type t : types)
                {
                    allTypeAttrs.addAll(doGetExtendedAttrDefsFromType(t));
                }
                
                result.setSasAttributeDefinitions(allTypeAttrs);
            }
            else // return all extended attributes for a specific type
            {
                Type t = doGetService().getTypeById(typeId);
                result.setSasAttributeDefinitions(doGetExtendedAttrDefsFromType(t));
            }
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        }
        catch (Exception e)
        {
            ExceptionHandler.handleException(e, result);
        }
    }
}
