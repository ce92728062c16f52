/*
 * Static lookup of localized strings: each static method delegates to one shared instance, created
 * at class initialization with the base name "Resources", and RBBase's underscore methods do the
 * lookup, with or without an explicit Locale.
 */
package com.ralnoro.lsaf.commons.html.taglib;

import com.ralnoro.util.RBBase;

import java.util.Locale;
import java.util.ResourceBundle;

public final class RB extends RBBase {

    /**
     * The class name and key are joined with no separator, so "Foo." with "title" looks up
     * "Foo.title".
     */
    public static String getStringResource(String className, String key) {
        return rb._getStringResource( className + key );
    }
    
    public static String getStringResource(String className, String key, Locale locale) {
        return rb._getStringResource( className + key, locale );
    }
    
    public static String getStringResource( String key ) {
        return rb._getStringResource( key );
    }
    
    public static String getStringResource( String key, Locale locale ) {
        return rb._getStringResource( key, locale );
    }

    public static ResourceBundle getResources() {
        return rb._getResources();
    }

    public RB() {
        super("Resources");
    }

    private static RB rb = new RB();
}
