/*
 * Serializable bean for a TLF template, fixed to the TLF template type id, holding a name, a
 * description, audit fields and two revision counters.
 */
package com.ralnoro.lsaf.svcs.clinical.tlftemplate.client;

import com.ralnoro.lsaf.svcs.core.common.client.AbstractIdentifiable;
import com.ralnoro.lsaf.svcs.core.type.client.TypeConstants;

import java.util.Date;

/**
 * A TLF template: a named collection of TLF definitions that studies take their TLFs from. The revision counts the
 * changes of the template itself, the TLF revision those of its TLFs.
 */
public class TlfTemplate extends AbstractIdentifiable {

	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * Starts at 0 for a new bean and is raised by one on each updateTlfTemplate.
	 */
	private long revision;
	private String description;
	private String createdBy;
	private Date created;
	private String lastModifiedBy;
	private Date lastModified;
	/**
	 * JdbcTlfTemplateDao.updateTlfRevision raises this counter only while the stored value still
	 * equals the expected one, and the plain update does not write it.
	 */
	private long tlfRevision;

	public TlfTemplate() {
		// Because this type id is not the section type, the TLF DAO stores a null parent for items
		// placed directly under a template.
		super(TypeConstants.TYPE_TLF_TEMPLATE);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getRevision() {
		return revision;
	}

	public void setRevision(long revision) {
		this.revision = revision;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public String getLastModifiedBy() {
		return lastModifiedBy;
	}

	public void setLastModifiedBy(String lastModifiedBy) {
		this.lastModifiedBy = lastModifiedBy;
	}

	public Date getLastModified() {
		return lastModified;
	}

	public void setLastModified(Date lastModified) {
		this.lastModified = lastModified;
	}

	public long getTlfRevision() {
		return tlfRevision;
	}

	public void setTlfRevision(long tlfRevision) {
		this.tlfRevision = tlfRevision;
	}
}
