package com.ralnoro.lsaf.svcs.content.repository.impl.xythos;

import com.ralnoro.lsaf.svcs.content.repository.client.exception.InternalRepositoryException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryContainerExistsException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryFileExistsException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemExistsException;
import com.ralnoro.lsaf.svcs.core.validation.client.ValidationException;
import com.ralnoro.lsaf.svcs.core.validation.server.ValidationUtils;
import com.xythos.common.api.XythosException;
import com.xythos.security.api.TransactionLimitExceededException;
import com.xythos.storageServer.api.InvalidEntryNameException;
import com.xythos.storageServer.api.StorageServerException;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

/**
 * Static conversions between Xythos values and repository types; the class cannot be instantiated.
 * Each to* method returns null for a null input and throws IllegalStateException when the runtime
 * type does not match, so a mismatch between stored data and its definition shows up when the
 * value is read.
 */
public final class XythosHelper {
    /*
     * This is non-instantiable class
     */
    private XythosHelper() {
        // non-instantiable
    }

    /**
     * Returns the exception instead of throwing it, so callers write "throw
     * XythosHelper.translate(e)" and the compiler sees the branch end. Branches are tested in
     * order, so an exception matching several types takes the first branch that fits.
     */
    public static RuntimeException translate(XythosException xe) { // NOSONAR
        RuntimeException elmException = null;
        if (xe instanceof TransactionLimitExceededException) {
            // Uses a fixed message, and the original stays attached as the cause.
            elmException = new InternalRepositoryException("Transaction limit has been reached.", xe);
        } else if (xe instanceof StorageServerException) {
            elmException = new InternalRepositoryException(xe.getMessage(), xe);
        } else if (xe instanceof InvalidEntryNameException) {
            // Only the message text is carried over. The original exception is not attached as a
            // cause.
            elmException = new ValidationException("Item name is invalid: " + xe.getMessage());
        } else { // Default exception translation
            // Same mapping as the storage-server branch: both the message and the cause are kept.
            elmException = new InternalRepositoryException(xe.getMessage(), xe);
        }

        return elmException;

    }

    /**
     * Generates and throws the correct file exists exception based on whether
     * the xythos entry is a file or container.
     * 
     * @param xe the existing xythos entry
     * @throws RepositoryItemExistsException This is *always* thrown.
     */
    public static void generateExistsException(XythosEntry xe) throws RepositoryItemExistsException {
        // Any entry that is not a XythosFile is reported as an existing container. The path goes
        // into both the exception field and its message.
        if (xe instanceof XythosFile) {
            throw new RepositoryFileExistsException(xe.getPath(), "Repository file exists at: " + xe.getPath());
        } else {
            throw new RepositoryContainerExistsException(xe.getPath(), "Repository container exists at: " + xe.getPath());
        }
    }

    /**
     * Converts an Object into Boolean.
     * 
     * @param value object to convert, can be null
     * @return converted value, null if input is null
     * @throws IllegalStateException if the object is not a Boolean
     */
    public static Boolean toBoolean(Object value) {
        if (value == null) {
            return null;
        }
        if (!(value instanceof Boolean)) {
            throw new IllegalStateException("Attribute is not a Boolean " + value.getClass());
        }
        return (Boolean) value; // current implementation uses a Boolean internally
    }

    /**
     * Converts an Object into Boolean[].
     * 
     * @param value object to convert, can be null
     * @return Boolean[]
     * @throws IllegalStateException if the object is not a list or an element is not a Boolean
     */
    public static Boolean[] toBooleanArray(Object value) {
        if (value == null) {
            return null;
        }

        // A multi-valued attribute must arrive as a List, so a single Boolean is rejected here. An
        // empty list gives an empty array, not null.
        if (!(value instanceof List)) {
            throw new IllegalStateException("Attribute is not multi-valued " + value.getClass());
        }

        List<?> list = (List<?>) value;
        Boolean[] array = new Boolean[list.size()];
        for (int i = 0; i < list.size(); i++) {
            if (!(list.get(i) instanceof Boolean)) {
                throw new IllegalStateException("Multi-valued attribute is not a Boolean " + list.get(i).getClass());
            }
            array[i] = (Boolean) list.get(i); // current implementation uses a Boolean internally
        }

        return array;
    }

    /**
     * Converts an Object into a Timestamp.
     * 
     * @param value object to convert, can be null
     * @return converted value, null if input is null
     * @throws IllegalStateException if the object is not a Date
     */
    public static Timestamp toTimestamp(Object value) {
        if (value == null) {
            return null;
        }
        if (!(value instanceof Date)) {
            throw new IllegalStateException("Attribute is not a Date " + value.getClass());
        }
        // Copies through epoch milliseconds, so the result is always a new object, even when the
        // input is already a Timestamp. Any sub-millisecond nanos of a Timestamp input are
        // dropped.
        return new Timestamp(((Date) value).getTime()); //Current implementation uses a Date internally
    }

    /**
     * Converts an Object into Timestamp[].
     * 
     * @param value object to convert, can be null
     * @return Timestamp[]
     * @throws IllegalStateException if the object is not a list or an element is not a Date
     */
    public static Timestamp[] toTimestampArray(Object value) {
        if (value == null) {
            return null;
        }

        if (!(value instanceof List)) {
            throw new IllegalStateException("Attribute is not multi-valued " + value.getClass());
        }

        List<?> list = (List<?>) value;
        Timestamp[] array = new Timestamp[list.size()];
        for (int i = 0; i < list.size(); i++) {
            if (!(list.get(i) instanceof Date)) {
                throw new IllegalStateException("Multi-valued attribute is not a Date " + list.get(i).getClass());
            }
            array[i] = new Timestamp(((Date) list.get(i)).getTime()); // Current implementation uses a Date internally
        }

        return array;
    }

    /**
     * Converts an Object into a Long.
     * 
     * @param value object to convert
     * @return converted value
     */
    public static Long toLong(Object value) {
        // Unlike the other single-value converters, null handling and type checks here are
        // whatever ValidationUtils applies. The literal is passed as the attribute label.
        Long rval = ValidationUtils.getValidNumericAttributeValue("Attribute", value);
        return rval;
    }

    /**
     * Converts an Object into Long[].
     * 
     * @param value object to convert, can be null
     * @return Long[]
     * @throws IllegalStateException if the object is not a list or an element is not an Integer or Long
     */
    public static Long[] toLongArray(Object value) {
        if (value == null) {
            return null;
        }

        if (!(value instanceof List)) {
            throw new IllegalStateException("Attribute is not multi-valued " + value.getClass());
        }

        List<?> list = (List<?>) value;
        Long[] array = new Long[list.size()];
        for (int i = 0; i < list.size(); i++) {
            // Only Integer and Long are accepted; Short, Double, BigInteger and other Number types
            // are rejected. An Integer is widened with longValue, so its sign and magnitude are
            // kept; for example, -5 becomes -5L.
            if (!(list.get(i) instanceof Integer || list.get(i) instanceof Long)) {
                throw new IllegalStateException("Multi-valued attribute is not a supported numeric type " + list.get(i).getClass());
            }
            
            if(list.get(i) instanceof Integer) {
            	array[i] = ((Integer) list.get(i)).longValue();
            } else {
            	array[i] = (Long)list.get(i);
            }
        }

        return array;
    }

    /**
     * Converts an Object into a String.
     * 
     * @param value object to convert, can be null
     * @return converted value, null if input is null
     * @throws IllegalStateException if the object is not a String
     */
    public static String toString(Object value) {
        if (value == null) {
            return null;
        }
        if (!(value instanceof String)) {
            throw new IllegalStateException("Attribute is not a String " + value.getClass());
        }
        // For a String, toString returns the same value.
        return value.toString();
    }

    /**
     * Converts an Object into String[].
     * 
     * @param value object to convert, can be null
     * @return String[]
     * @throws IllegalStateException if the object is not a list or an element is not a String
     */
    public static String[] toStringArray(Object value) {
        if (value == null) {
            return null;
        }

        if (!(value instanceof List)) {
            throw new IllegalStateException("Attribute is not multi-valued " + value.getClass());
        }

        List<?> list = (List<?>) value;
        String[] array = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            if (!(list.get(i) instanceof String)) {
                throw new IllegalStateException("Multi-valued attribute is not a String " + list.get(i).getClass());
            }
            array[i] = list.get(i).toString();
        }

        return array;
    }
}
