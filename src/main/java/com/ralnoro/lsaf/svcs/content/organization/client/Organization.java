package com.ralnoro.lsaf.svcs.content.organization.client;

import com.ralnoro.lsaf.svcs.core.common.client.Attribute;
import com.ralnoro.lsaf.svcs.core.common.client.Leadable;

import java.util.ArrayList;
import java.util.List;

/**
 * The organization with its lead.
 */
public class Organization extends OrganizationDescriptor implements Leadable, Cloneable {

    private static final long serialVersionUID = 1L;

    /** The user id of the lead. */
    private String lead;

    public Organization() {
    }

    public Organization(String name) {
        super(name);
    }

    @Override
    public String getLead() {
        return lead;
    }

    public void setLead(String lead) {
        this.lead = lead;
    }

    /**
     * @return a copy with its own list of attribute copies, so changes made to the copy leave this
     *         object as it is
     */
    @Override
    public Organization clone() throws CloneNotSupportedException {
        final Organization copy = (Organization) super.clone();
        final List<Attribute> attributes = new ArrayList<Attribute>(getAttributes().size());
        for (Attribute a : getAttributes()) {
            attributes.add(new Attribute(a));
        }
        copy.setAttributes(attributes);
        return copy;
    }
}
