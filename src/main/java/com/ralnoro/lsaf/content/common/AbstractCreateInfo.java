package com.ralnoro.lsaf.content.common;

import java.io.Serializable;

/**
 * Abstract class for creating a file or a folder in the repository
 */
public abstract class AbstractCreateInfo implements Serializable {

    private static final long serialVersionUID = -830083074314365121L;

    /**
     * Fixed at construction; only the description can change afterwards.
     */
    private final String path;
    private String description;

    /**
     * Constructor accepting path of object to be created
     * @param path path to object to be created
     */
    public AbstractCreateInfo(String path) {
        this.path = path;
    }

    /**
     * Constructor accepting parent path and name of object to be created
     * @param parentPath parent path
     * @param name object name
     */
    public AbstractCreateInfo(String parentPath, String name) {
        // Only the exact root "/" is special-cased so it doesn't produce "//": ("/", "a") gives
        // "/a", ("/x", "a") gives "/x/a". A null parentPath throws NullPointerException.
        this.path = (parentPath.equals("/") ? "" : parentPath) + '/' + name;
    }

    /**
     * Get the full path to the object to be created
     * @return the object path
     */
    public String getPath() {
        return path;
    }

    /**
     * Get the description of the object to be created
     * @return the object description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Set the description of the object to be created
     * @param description the description of the object to be created
     */
    public void setDescription(String description) {
        this.description = description;
    }

    // --------------------
    // Fluent API methods
    // --------------------

    /**
     * Set the description of the object to be created
     * @param description the description of the object to be created
     * @return this
     */
    public AbstractCreateInfo description(String description) {
        // Returns this so calls can be chained; subclasses narrow the return type.
        this.description = description;
        return this;
    }
}
