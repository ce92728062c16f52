// Stand-in for the maker's shared resource-bundle base class (com.ralnoro.util.RBBase), not served by any registry.
package com.ralnoro.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Base of the per-package resource bundle accessors: the bundle name given to the constructor is taken
 * relative to the package of the subclass, so RB in com.x with "Resources" reads com.x.Resources. A bundle or
 * key that is not there yields the key itself, so a page shows the key rather than failing.
 */
public abstract class RBBase {

    private final String baseName;

    protected RBBase(String bundleName) {
        this.baseName = getClass().getPackage().getName() + "." + bundleName;
    }

    protected String _getStringResource(String key) {
        return _getStringResource(key, Locale.getDefault());
    }

    protected String _getStringResource(String key, Locale locale) {
        ResourceBundle bundle = doGetBundle(locale == null ? Locale.getDefault() : locale);
        if (bundle == null || !bundle.containsKey(key)) {
            return key;
        }
        return bundle.getString(key);
    }

    protected ResourceBundle _getResources() {
        return doGetBundle(Locale.getDefault());
    }

    private ResourceBundle doGetBundle(Locale locale) {
        try {
            return ResourceBundle.getBundle(baseName, locale, getClass().getClassLoader());
        } catch (MissingResourceException e) {
            return null;
        }
    }
}
