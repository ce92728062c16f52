/*
 * Bundles a TLF template id and revision with that template's sections and TLF descriptors.
 * Equality and hash use only the revision and the template id, so the two lists never affect
 * comparison.
 */
package com.ralnoro.lsaf.svcs.clinical.tlf.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TlfTemplateSectionInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tlfTemplateId;
	private long revision;

	/**
	 * Both lists start empty and are exposed directly, so callers that change the returned lists
	 * change this object's state.
	 */
	private List<Section> sections = new ArrayList<>();
	private List<TlfDescriptor> tlfs = new ArrayList<>();

	public String getTlfTemplateId() {
		return tlfTemplateId;
	}

	public void setTlfTemplateId(String templateId) {
		this.tlfTemplateId = templateId;
	}

	public long getRevision() {
		return revision;
	}

	public void setRevision(long sectionRevision) {
		this.revision = sectionRevision;
	}

	public List<TlfDescriptor> getTlfs() {
		return tlfs;
	}

	public void setTlfs(List<TlfDescriptor> tlfs) {
		this.tlfs = tlfs;
	}

	public List<Section> getSections() {
		return sections;
	}

	public void setSections(List<Section> sections) {
		this.sections = sections;
	}

	@Override
	public String toString() {
		// The TLF list is left out, and the labels read templateId and sectionRevision rather than
		// the field names.
		return "TlfTemplateSectionInfo [templateId=" + tlfTemplateId + ", sectionRevision=" + revision + ", sections=" + sections + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The revision's high and low 32 bits are xored before mixing, the same folding
		// Long.hashCode uses; for example, revision 5 adds 5 before the multiply.
		result = prime * result + (int) (revision ^ (revision >>> 32));
		result = prime * result + ((tlfTemplateId == null) ? 0 : tlfTemplateId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		TlfTemplateSectionInfo other = (TlfTemplateSectionInfo) obj;
		// The cheap revision check runs first; the template id then matches only an equal string,
		// or null against null.
		if (revision != other.revision) {
			return false;
		}
		if (tlfTemplateId == null) {
			if (other.tlfTemplateId != null) {
				return false;
			}
		} else if (!tlfTemplateId.equals(other.tlfTemplateId)) {
			return false;
		}
		return true;
	}

}
