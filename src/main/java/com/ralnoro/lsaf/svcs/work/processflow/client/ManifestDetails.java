package com.ralnoro.lsaf.svcs.work.processflow.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;

/**
 * Serializable holder for manifest location, form version and identifier. JAXB unmarshalling needs
 * the public no-argument constructor.
 */
public class ManifestDetails implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The path to the manifest file
     */
    private String manifestUri;

    /**
     * The manifest form version
     */
    private String manifestVersion;

    /**
     * The manifest file identifier
     */
    private String identifier;

    /**
     * Constructor
     */
    public ManifestDetails() {
    }

    /**
     * Constructor
     *
     * @param manifestLocation
     * @param version
     * @param manifestIdentifier
     */
    public ManifestDetails(String manifestLocation, String version, String manifestIdentifier) {
        this.manifestUri = manifestLocation;
        this.manifestVersion = version;
        setIdentifier(manifestIdentifier);
    }

    /**
     * Constructor
     *
     * @param manifestLocation
     */
    public ManifestDetails(String manifestLocation) {
        // Version and identifier stay null with this constructor.
        this.manifestUri = manifestLocation;

    }

    /**
     * The path to the manifest file
     *
     * @return The manifest location
     */
    public String getManifestUri() {
        return manifestUri;
    }

    /**
     * The path to the manifest file
     *
     * @param manifestUri
     */
    public void setManifestUri(String manifestUri) {
        this.manifestUri = manifestUri;
    }

    /**
     * The manifest form version
     * @return The version of the manifest
     */
    public String getManifestVersion() {
        return this.manifestVersion;
    }

    /**
     * The manifest form version
     *
     * @param manifestVersion
     */
    @XmlElement
    public void setManifestVersion(String manifestVersion) {
        this.manifestVersion = manifestVersion;
    }

    /**
     * The manifest file identifier
     *
     * @return identifier
     */
    public String getIdentifier() {
        return identifier;
    }

    /**
     * The manifest file identifier
     * @param identifier
     */
    @XmlElement
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * Identity rests on manifestUri alone. Two details with the same URI but different version or
     * identifier are equal and hash alike, for example "a.pmnf" with version "1.0" and "a.pmnf"
     * with "2.0". Two details with a null URI are also equal.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((manifestUri == null) ? 0 : manifestUri.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ManifestDetails other = (ManifestDetails) obj;
        if (manifestUri == null) {
            if (other.manifestUri != null) {
                return false;
            }
        } else if (!manifestUri.equals(other.manifestUri)) {
            return false;
        }
        return true;
    }
}
