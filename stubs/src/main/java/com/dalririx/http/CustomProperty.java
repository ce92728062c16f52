// Stand-in for the WebDAV library (Milton 1.x line under a renamed package, not served by any registry): a property beyond the standard WebDAV ones.
package com.dalririx.http;

/**
 * The value of a resource's own property, as PROPFIND shows it and PROPPATCH sets it.
 */
public interface CustomProperty {

    Class<?> getValueClass();

    Object getTypedValue();

    String getFormattedValue();

    void setFormattedValue(String s);
}
