/*
 * Bundles a template id, a parent, a revision number and a list of TLFs into one serializable
 * value. Equality and hash use only the parent and the revision, so two infos with different
 * template ids or TLF lists compare equal.
 */
package com.ralnoro.lsaf.svcs.clinical.tlf.client;

import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TlfInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tlfTemplateId;
	private Identifiable parent;
	private long revision;

	/**
	 * Starts empty, but setTlfs may replace it with any list, including null.
	 */
	private List<Tlf> tlfs = new ArrayList<>();

	public Identifiable getParent() {
		return parent;
	}

	public void setParent(Identifiable parent) {
		this.parent = parent;
	}

	public String getTlfTemplateId() {
		return tlfTemplateId;
	}

	public void setTlfTemplateId(String tlfTemplateId) {
		this.tlfTemplateId = tlfTemplateId;
	}

	public long getRevision() {
		return revision;
	}

	public void setRevision(long revision) {
		this.revision = revision;
	}

	public List<Tlf> getTlfs() {
		return tlfs;
	}

	public void setTlfs(List<Tlf> tlfs) {
		this.tlfs = tlfs;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((parent == null) ? 0 : parent.hashCode());
		// Folds the 64-bit revision into an int by xoring its high and low halves; for example,
		// revision 1L << 32 contributes 1, the same as revision 1.
		result = prime * result + (int) (revision ^ (revision >>> 32));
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
		TlfInfo other = (TlfInfo) obj;
		if (parent == null) {
			if (other.parent != null) {
				return false;
			}
		} else if (!parent.equals(other.parent)) {
			return false;
		}
		if (revision != other.revision) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// The template id is left out of this text.
		return "TlfInfo [parent=" + parent + ", revision=" + revision + ", tlfs=" + tlfs + "]";
	}

}
