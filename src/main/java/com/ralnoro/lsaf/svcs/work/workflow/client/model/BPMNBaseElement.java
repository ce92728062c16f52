package com.ralnoro.lsaf.svcs.work.workflow.client.model;

import com.ralnoro.lsaf.svcs.work.workflow.client.ActivityType;
import java.util.List;

/**
 * An element of the diagram of a process definition, with its place in the diagram.
 */
public class BPMNBaseElement implements BPMNElement {

	private static final long serialVersionUID = 1L;

	private String elementId;
	private BPMNElementType elementType;
	private ActivityType activityType;
	private String name;
	private String description;
	private List<LocationInfo> location;

	public BPMNBaseElement() {
	}

	/**
	 * Copies the fields of another element; the location list is shared.
	 */
	public BPMNBaseElement(BPMNBaseElement other) {
		this.elementId = other.getElementId();
		this.elementType = other.getElementType();
		this.activityType = other.getActivityType();
		this.name = other.getName();
		this.description = other.getDescription();
		this.location = other.getLocation();
	}

	public String getElementId() {
		return elementId;
	}

	public void setElementId(String elementId) {
		this.elementId = elementId;
	}

	public BPMNElementType getElementType() {
		return elementType;
	}

	public void setElementType(BPMNElementType elementType) {
		this.elementType = elementType;
	}

	public ActivityType getActivityType() {
		return activityType;
	}

	public void setActivityType(ActivityType activityType) {
		this.activityType = activityType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<LocationInfo> getLocation() {
		return location;
	}

	public void setLocation(List<LocationInfo> location) {
		this.location = location;
	}

	/**
	 * Elements are equal when they are of the same class and have the same element id.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		return java.util.Objects.equals(elementId, ((BPMNBaseElement) obj).elementId);
	}

	@Override
	public int hashCode() {
		return elementId == null ? 0 : elementId.hashCode();
	}
}
