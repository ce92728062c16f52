package com.ralnoro.hls.common;

import java.io.Serializable;

/**
 * An object that the platform can look up by its identifier and object type.
 */
public interface Identifiable extends Serializable {

	String getIdentifier();

	String getObjectType();
}
