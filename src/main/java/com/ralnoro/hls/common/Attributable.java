package com.ralnoro.hls.common;

import java.util.List;

/**
 * An object that carries extended attributes.
 */
public interface Attributable {

	List<Attribute> getAttributes();

	void setAttributes(List<Attribute> attributes);
}
