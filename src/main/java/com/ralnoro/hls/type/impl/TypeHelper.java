package com.ralnoro.hls.type.impl;

import com.ralnoro.hls.common.Attribute;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Maps attributes between the com.ralnoro.hls object models and the SVCS client object models.
 */
public final class TypeHelper {

	/**
	 * The system attributes that the organization, project and analysis services keep in typed properties of their
	 * objects rather than as attributes.
	 */
	private static final Set<String> CONTEXT_PROPERTY_ATTRIBUTES = new HashSet<String>(Arrays.asList("context", "lead",
			"state", "stateComment"));

	private TypeHelper() {
	}

	/**
	 * Converts client attributes into API attributes (name and value); null gives an empty list.
	 */
	public static List<Attribute> toAPIAttributes(final List<com.ralnoro.lsaf.svcs.core.common.client.Attribute> attributes) {
		final List<Attribute> rval = new ArrayList<Attribute>();
		if (attributes != null) {
			for (final com.ralnoro.lsaf.svcs.core.common.client.Attribute a : attributes) {
				rval.add(new Attribute(a.getName(), a.getValue()));
			}
		}
		return rval;
	}

	/**
	 * Converts the client attributes of an organization, project or analysis container into API attributes,
	 * leaving out the attributes that hold the context, lead, state and state comment of the container.
	 */
	public static List<Attribute> toAPIAttributesForProjectOrAnalysisResource(
			final List<com.ralnoro.lsaf.svcs.core.common.client.Attribute> attributes) {
		final List<Attribute> rval = new ArrayList<Attribute>();
		for (final Attribute a : toAPIAttributes(attributes)) {
			if (!CONTEXT_PROPERTY_ATTRIBUTES.contains(a.getName())) {
				rval.add(a);
			}
		}
		return rval;
	}

	/**
	 * Converts API attributes into client attributes; null gives an empty list.
	 */
	public static List<com.ralnoro.lsaf.svcs.core.common.client.Attribute> toAttributes(final List<Attribute> attributes) {
		final List<com.ralnoro.lsaf.svcs.core.common.client.Attribute> rval = new ArrayList<com.ralnoro.lsaf.svcs.core.common.client.Attribute>();
		if (attributes != null) {
			for (final Attribute a : attributes) {
				rval.add(new com.ralnoro.lsaf.svcs.core.common.client.Attribute(a.getName(), a.getValue()));
			}
		}
		return rval;
	}
}
