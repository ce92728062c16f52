package com.ralnoro.lsaf.svcs.core.utils.client;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.springframework.util.Assert;

/**
 * ReflectionUtils provides static convenience methods for the following:
 * <ul>
 * <li>retrieving the static value of a field for a given class;</li>
 * <li>retrieving all bean getter and setter methods for a class;</li>
 * <li>identifying getter and setter methods.</li>
 * </ul>
 * 
 * @see org.springframework.util.ReflectionUtils
 */
public final class ReflectionUtils {
    private ReflectionUtils() {
        // Exists only to prevent instantiation
    }

    /**
     * Returns the static value of the field with the given name for a class.
     * 
     * @param clazz Class to retrieve the field from.
     * @param name Static name of the field.
     * @return Value of the field.
     */
    public static Object getStaticFieldValue(Class<?> clazz, String name) {
        // findField also searches superclasses and returns null when no field has the name. The
        // null target passed to getField means only a static field can be read.
        Field f = org.springframework.util.ReflectionUtils.findField(clazz, name);
        // Lets non-public fields be read.
        org.springframework.util.ReflectionUtils.makeAccessible(f);
        return org.springframework.util.ReflectionUtils.getField(f, null);
    }

    /**
     * Returns all Bean getter methods of a class, that is, the getter methods for which a setter method with the matching "set" name exists.
     * 
     * @param clazz Class whose Bean getter methods to retrieve.
     * @return List of Bean getter methods; empty list if no getters found for the class.
     */
    public static List<Method> getBeanGetters(Class<?> clazz) {
        Assert.notNull(clazz, "Class must not be null");
        List<Method> getters = getGetters(clazz);
        List<Method> setters = getSetters(clazz);
        List<Method> beanGetters = new ArrayList<Method>(getters.size());
        for (Method getter : getters) {
            // Pairing is by name only; parameter and return types are not compared. Example:
            // getName pairs with setName.
            String name = "set" + getter.getName().substring(getter.getName().startsWith("is") ? 2 : 3);
            boolean found = false;
            for (Method setter : setters) {
                if (setter.getName().equals(name)) {
                    found = true;
                    break;
                }
            }
            if (found) {
                beanGetters.add(getter);
            }
        }
        return beanGetters;
    }

    /**
     * Returns all Bean setter methods of a class, that is, the setter methods for which a getter method with the matching "get" name exists.
     * 
     * @param clazz Class whose Bean setter methods to retrieve.
     * @return List of Bean setter methods; empty list if no setters found for the class.
     */
    public static List<Method> getBeanSetters(Class<?> clazz) {
        Assert.notNull(clazz, "Class must not be null");
        List<Method> getters = getGetters(clazz);
        List<Method> setters = getSetters(clazz);
        List<Method> beanSetters = new ArrayList<Method>(setters.size());
        for (Method setter : setters) {
            // Only a "get" counterpart is looked for, so a setter whose only matching getter
            // starts with "is" is not returned.
            String name = "get" + setter.getName().substring(3);
            boolean found = false;
            for (Method getter : getters) {
                if (getter.getName().equals(name)) {
                    found = true;
                    break;
                }
            }
            if (found) {
                beanSetters.add(setter);
            }
        }
        return beanSetters;
    }

    /**
     * Returns all public getter methods of a class, as identified by {@link #isGetter(Method)}.
     * 
     * @param clazz Class whose getter methods to retrieve.
     * @return List of getter methods; empty list if no getters found for the class.
     */
    public static List<Method> getGetters(Class<?> clazz) {
        Assert.notNull(clazz, "Class must not be null");
        // getMethods returns public methods only, including inherited ones, in no particular
        // order. Object.getClass counts as a getter here, so getGetters always returns at least
        // that one.
        Method[] methods = clazz.getMethods();
        List<Method> getters = new ArrayList<Method>(methods.length);
        for (Method method : methods) {
            if (isGetter(method)) {
                getters.add(method);
            }
        }
        return getters;
    }

    /**
     * Returns all public setter methods of a class, as identified by {@link #isSetter(Method)}.
     * 
     * @param clazz Class whose setter methods to retrieve.
     * @return List of setter methods; empty list if no setters found for the class.
     */
    public static List<Method> getSetters(Class<?> clazz) {
        Assert.notNull(clazz, "Class must not be null");
        Method[] methods = clazz.getMethods();
        List<Method> setters = new ArrayList<Method>(methods.length);
        for (Method method : methods) {
            if (isSetter(method)) {
                setters.add(method);
            }
        }
        return setters;
    }

    /**
     * Identifies whether the given method is a getter method.
     * <p>
     * A getter method will:
     * </p>
     * <ul>
     * <li>start with the "get" or "is" prefix;</li>
     * <li>accept no arguments;</li>
     * <li>not return void.</li>
     * </ul>
     * If a method does not meet all of requirements stated above, this method will return false.
     * 
     * @param method Method whose status as a getter to determine.
     * @return Whether the method is a getter.
     */
    public static boolean isGetter(Method method) {
        Assert.notNull(method, "Method must not be null");
        // simply return false if prefix is not "get" or "is"
        if (!method.getName().startsWith("get") && !method.getName().startsWith("is")) {
            return false;
        }
        // simply return false if method has arguments
        if (method.getParameterTypes().length != 0) {
            return false;
        }
        // simply return false if method returns void
        if (void.class.equals(method.getReturnType())) {
            return false;
        }
        return true;
    }

    /**
     * Identifies whether the given method is a setter method.
     * <p>
     * A setter method will:
     * </p>
     * <ul>
     * <li>start with the "set" prefix;</li>
     * <li>accept one argument.</li>
     * </ul>
     * If a method does not meet all of requirements stated above, this method will return false.
     * 
     * @param method Method whose status as a setter to determine.
     * @return Whether the method is a setter.
     */
    public static boolean isSetter(Method method) {
        Assert.notNull(method, "Method must not be null");
        // simply return false if prefix is not "set"
        if (!method.getName().startsWith("set")) {
            return false;
        }
        // simply return false if method does not accept 1 arg
        if (method.getParameterTypes().length != 1) {
            return false;
        }
        return true;
    }

}
