package com.ralnoro.lsaf.clinical.tlf;

import com.ralnoro.lsaf.core.AbstractIdentifiable;
import com.ralnoro.lsaf.core.Identifiable;

/**
 * Table, listing or figure without its attribute values.
 */
public class TlfDescriptor extends AbstractIdentifiable {

	private static final long serialVersionUID = -4120013091823460128L;

	private String name;
	private String identifier;
	private final Identifiable parent;
	private final int order;
	private boolean enableAutoFlow;

	/**
	 * @param id The optional identifier of the TLF.
	 * @param typeId The identifier of the object type of the TLF.
	 * @param name The TLF name.
	 * @param identifier The TLF identifier.
	 * @param parent The parent of the TLF, may be null.
	 * @param order The position of the TLF under its parent.
	 * @param enableAutoFlow Whether auto flow is enabled for the TLF.
	 */
	public TlfDescriptor(String id, String typeId, String name, String identifier, Identifiable parent, int order, boolean enableAutoFlow) {
		super(typeId, id);
		this.name = name;
		this.identifier = identifier;
		this.parent = parent;
		this.order = order;
		this.enableAutoFlow = enableAutoFlow;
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

	public Identifiable getParent() {
		return parent;
	}

	public int getOrder() {
		return order;
	}

	public boolean isEnableAutoFlow() {
		return enableAutoFlow;
	}

	public void setEnableAutoFlow(boolean enableAutoFlow) {
		this.enableAutoFlow = enableAutoFlow;
	}
}
