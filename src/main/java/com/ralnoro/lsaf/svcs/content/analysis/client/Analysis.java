package com.ralnoro.lsaf.svcs.content.analysis.client;

import com.ralnoro.lsaf.svcs.content.project.client.ProjectDescriptor;
import com.ralnoro.lsaf.svcs.core.common.client.Attribute;
import com.ralnoro.lsaf.svcs.core.common.client.Leadable;

import java.util.ArrayList;
import java.util.List;

/**
 * An analysis with its lead and the project that holds it.
 */
public class Analysis extends AnalysisDescriptor implements Leadable, Cloneable {

    private static final long serialVersionUID = 1L;

    /** The user id of the lead. */
    private String lead;
    private ProjectDescriptor context;

    public Analysis() {
    }

    public Analysis(String name) {
        super(name);
    }

    @Override
    public String getLead() {
        return lead;
    }

    public void setLead(String lead) {
        this.lead = lead;
    }

    /** The project that holds this analysis. */
    public ProjectDescriptor getContext() {
        return context;
    }

    public void setContext(ProjectDescriptor context) {
        this.context = context;
    }

    /**
     * @return a copy with its own list of attribute copies, so changes made to the copy leave this
     *         object as it is
     */
    @Override
    public Analysis clone() throws CloneNotSupportedException {
        final Analysis copy = (Analysis) super.clone();
        final List<Attribute> attributes = new ArrayList<Attribute>(getAttributes().size());
        for (Attribute a : getAttributes()) {
            attributes.add(new Attribute(a));
        }
        copy.setAttributes(attributes);
        return copy;
    }
}
