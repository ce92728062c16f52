package com.ralnoro.lsaf.svcs.content.project.client;

import com.ralnoro.lsaf.svcs.content.organization.client.OrganizationDescriptor;
import com.ralnoro.lsaf.svcs.core.common.client.Attribute;
import com.ralnoro.lsaf.svcs.core.common.client.Leadable;

import java.util.ArrayList;
import java.util.List;

/**
 * A project with its lead and the organization that holds it.
 */
public class Project extends ProjectDescriptor implements Leadable, Cloneable {

    private static final long serialVersionUID = 1L;

    /** The user id of the lead. */
    private String lead;
    private OrganizationDescriptor context;

    public Project() {
    }

    public Project(String name) {
        super(name);
    }

    @Override
    public String getLead() {
        return lead;
    }

    public void setLead(String lead) {
        this.lead = lead;
    }

    /** The organization that holds this project. */
    public OrganizationDescriptor getContext() {
        return context;
    }

    public void setContext(OrganizationDescriptor context) {
        this.context = context;
    }

    /**
     * @return a copy with its own list of attribute copies, so changes made to the copy leave this
     *         object as it is
     */
    @Override
    public Project clone() throws CloneNotSupportedException {
        final Project copy = (Project) super.clone();
        final List<Attribute> attributes = new ArrayList<Attribute>(getAttributes().size());
        for (Attribute a : getAttributes()) {
            attributes.add(new Attribute(a));
        }
        copy.setAttributes(attributes);
        return copy;
    }
}
