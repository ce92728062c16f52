/*
 * Holds the description of one resource provider as a serializable bean, filled through setters
 * and read through getters with no checks or derived values.
 */
package com.ralnoro.lsaf.svcs.content.resource.client;

import java.io.Serializable;

/**
 * Describes a resource provider: the uri scheme it serves, its root resource and which actions
 * it supports.
 */
public class ResourceProviderInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String scheme;
	private String description;
	/**
	 * The root resource is kept by reference, so changes made through the Resource's own setters
	 * show through this object too.
	 */
	private Resource rootResource;
	/**
	 * The four support flags start as false, so a provider whose flag was never set reads as not
	 * supporting that action.
	 */
	private boolean writeSupported;
	private boolean versioningSupported;
	private boolean checkinCheckoutSupported;
	private boolean lockingSupported;

	public String getScheme() {
		return scheme;
	}

	public void setScheme(String scheme) {
		this.scheme = scheme;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Resource getRootResource() {
		return rootResource;
	}

	public void setRootResource(Resource rootResource) {
		this.rootResource = rootResource;
	}

	public boolean isWriteSupported() {
		return writeSupported;
	}

	public void setWriteSupported(boolean writeSupported) {
		this.writeSupported = writeSupported;
	}

	public boolean isVersioningSupported() {
		return versioningSupported;
	}

	public void setVersioningSupported(boolean versioningSupported) {
		this.versioningSupported = versioningSupported;
	}

	public boolean isCheckinCheckoutSupported() {
		return checkinCheckoutSupported;
	}

	public void setCheckinCheckoutSupported(boolean checkinCheckoutSupported) {
		this.checkinCheckoutSupported = checkinCheckoutSupported;
	}

	public boolean isLockingSupported() {
		return lockingSupported;
	}

	public void setLockingSupported(boolean lockingSupported) {
		this.lockingSupported = lockingSupported;
	}
}
