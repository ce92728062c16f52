package com.ralnoro.lsaf.svcs.core.common.client;

import java.util.List;

/**
 * An object that carries a list of named {@link Attribute attributes}.
 */
public interface Attributable {

	public List<Attribute> getAttributes();

	public void setAttributes(List<Attribute> attributes);
}
