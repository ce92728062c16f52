/*
 * Pairs a TLF id with a TLF template id as a TlfDescriptor subtype. Its equality, hash and string
 * form rest only on these two strings, so any state inherited from TlfDescriptor plays no part in
 * them.
 */
package com.ralnoro.lsaf.svcs.clinical.tlf.client;

public class TlfSource extends TlfDescriptor {

	private static final long serialVersionUID = 1L;

	private String tlfId;
	private String tlfTemplateId;

	/**
	 * Fills both fields through the setters after the implicit no-argument superclass constructor
	 * runs.
	 */
	public TlfSource(String tlfId, String tlfTemplateId) {
		setTlfId(tlfId);
		setTlfTemplateId(tlfTemplateId);
	}

	public String getTlfId() {
		return tlfId;
	}

	public void setTlfId(String tlfId) {
		this.tlfId = tlfId;
	}

	public String getTlfTemplateId() {
		return tlfTemplateId;
	}

	public void setTlfTemplateId(String tlfTemplateId) {
		this.tlfTemplateId = tlfTemplateId;
	}

	@Override
	public int hashCode() {
		// Combines the two ids with multiplier 31, and a null id adds 0; with both ids null the
		// result is 31 * (31 * 1 + 0) + 0 = 961.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((tlfId == null) ? 0 : tlfId.hashCode());
		result = prime * result + ((tlfTemplateId == null) ? 0 : tlfTemplateId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// The exact class check means a subclass instance never equals a TlfSource, which keeps
		// equals symmetric.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		TlfSource other = (TlfSource) obj;
		// A null id matches only another null id; otherwise String.equals decides.
		if (tlfId == null) {
			if (other.tlfId != null) {
				return false;
			}
		} else if (!tlfId.equals(other.tlfId)) {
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

	@Override
	public String toString() {
		return "TlfSource [tlfId=" + tlfId + ", tlfTemplateId=" + tlfTemplateId + "]";
	}

}
