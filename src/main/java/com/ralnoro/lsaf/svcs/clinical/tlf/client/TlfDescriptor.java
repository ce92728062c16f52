package com.ralnoro.lsaf.svcs.clinical.tlf.client;

import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.core.type.client.TypeConstants;

import java.util.Objects;

/**
 * A TLF (table, listing or figure) without its attributes: name, identifier, parent (a section or the TLF root) and
 * whether an automated flow may be launched for it. Equality uses the id and the identifier.
 */
public class TlfDescriptor extends SectionItem {

	private static final long serialVersionUID = 1L;

	private String name;
	private String identifier;
	private boolean enableAutoFlow;
	private Identifiable parent;

	public TlfDescriptor() {
		setTypeId(TypeConstants.TYPE_TLF);
	}

	public TlfDescriptor(String id, String name, String identifier, boolean enableAutoFlow) {
		super(id, TypeConstants.TYPE_TLF);
		this.name = name;
		this.identifier = identifier;
		this.enableAutoFlow = enableAutoFlow;
	}

	/**
	 * Copy constructor; a null TLF leaves an empty descriptor. The parent is shared with the source.
	 */
	public TlfDescriptor(TlfDescriptor tlf) {
		this();
		if (tlf != null) {
			setId(tlf.getId());
			setOrder(tlf.getOrder());
			setName(tlf.getName());
			setIdentifier(tlf.getIdentifier());
			setEnableAutoFlow(tlf.isEnableAutoFlow());
			setParent(tlf.getParent());
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public boolean isEnableAutoFlow() {
		return enableAutoFlow;
	}

	public void setEnableAutoFlow(boolean enableAutoFlow) {
		this.enableAutoFlow = enableAutoFlow;
	}

	public Identifiable getParent() {
		return parent;
	}

	public void setParent(Identifiable parent) {
		this.parent = parent;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof TlfDescriptor)) {
			return false;
		}
		TlfDescriptor other = (TlfDescriptor) obj;
		return Objects.equals(getId(), other.getId()) && Objects.equals(identifier, other.identifier);
	}

	@Override
	public int hashCode() {
		return Objects.hash(getId(), identifier);
	}
}
