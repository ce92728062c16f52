/*
 * Adds a lead to the descriptor: the constructor passes the shared fields to the superclass, which
 * also sets the object type, and keeps the lead as a final field.
 */
package com.ralnoro.hls.organization;

import com.ralnoro.hls.common.Attribute;

import java.util.List;

/**
 * The organization together with its lead.
 */
public class Organization extends OrganizationDescriptor {

	private static final long serialVersionUID = 1L;

	private final String lead;

	public Organization(String identifier, String path, String name, long revision, List<Attribute> attributes, String lead) {
		super(identifier, path, name, revision, attributes);
		this.lead = lead;
	}

	public String getLead() {
		return lead;
	}
}
