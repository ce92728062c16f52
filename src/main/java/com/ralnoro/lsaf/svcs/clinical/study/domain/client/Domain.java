/*
 * A study table together with its column set. It can be built empty, from an id, from a standards
 * TableTemplate, or from an existing DomainDescriptor. Equality and hashing defer fully to
 * DomainDescriptor, so the columns never affect either.
 */
package com.ralnoro.lsaf.svcs.clinical.study.domain.client;

import com.ralnoro.lsaf.svcs.clinical.standards.client.ColumnTemplate;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardAttributeValue;
import com.ralnoro.lsaf.svcs.clinical.standards.client.TableTemplate;
import com.ralnoro.lsaf.svcs.clinical.study.table.client.Column;

import java.util.HashSet;
import java.util.Set;

public class Domain extends DomainDescriptor {

	private static final long serialVersionUID = 1L;

	private Set<Column> columns;

	public Domain() {
	}

	public Domain(String id) {
		setId(id);
	}

	/**
	 * Copies only the template's name, attributes and column templates. No id, study id, base
	 * standard or model is set here.
	 */
	public Domain(TableTemplate template) {
		this();
		
		setName(template.getName());
		
		Set<StandardAttributeValue> attrs = new HashSet<>(0);
		
		for(StandardAttributeValue ta : template.getAttributes()){
			StandardAttributeValue sa = new StandardAttributeValue(ta);
			// Each copy has its id cleared, so the domain's attributes never carry over the ids of
			// the template's attributes.
			sa.setId(null);
			attrs.add(sa);
		}
		
		setAttributes(attrs);
		
		Set<Column> cols = new HashSet<>(0);
		
		for(ColumnTemplate ct : template.getColumnTemplates()){
			Column c = new Column(ct);
			cols.add(c);
		}
		
		setColumns(cols);
	}

	/**
	 * Copies the descriptor's identity, scope, attributes and standard id. The columns stay null,
	 * so a caller that needs them must set them separately.
	 */
	public Domain(DomainDescriptor domain) {
		super(domain.getId(), domain.getStudyId(), domain.getName(), domain.getBaseStandard(), domain.getModelId());
		setAttributes(domain.getAttributes());
		setStandardId(domain.getStandardId());
	}

	public Set<Column> getColumns() {
		return columns;
	}

	public void setColumns(Set<Column> columns) {
		this.columns = columns;
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

}
