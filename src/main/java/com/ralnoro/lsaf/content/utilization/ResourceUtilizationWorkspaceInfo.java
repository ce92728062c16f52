/*
 * Pairs an owner with a size, both fixed at construction, and compares instances by value. Lists
 * of these can therefore be matched or deduplicated by content.
 */
package com.ralnoro.lsaf.content.utilization;

import java.io.Serializable;
import java.util.Objects;

/**
 * Space used by the workspace of one owner.
 */
public class ResourceUtilizationWorkspaceInfo implements Serializable {

	private static final long serialVersionUID = -591345534443127192L;

	private final String owner;
	private final long size;

	public ResourceUtilizationWorkspaceInfo(String owner, long size) {
		this.owner = owner;
		this.size = size;
	}

	public String getOwner() {
		return owner;
	}

	public long getSize() {
		return size;
	}

	@Override
	public int hashCode() {
		// Built from the same two fields that equals compares, so equal instances always hash
		// alike, as hash-based collections need.
		return Objects.hash(owner, size);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Comparing with getClass rather than instanceof keeps a subclass instance from ever
		// equalling a base one.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		ResourceUtilizationWorkspaceInfo other = (ResourceUtilizationWorkspaceInfo) obj;
		// Both fields must match, so owner "u1" with size 10 and owner "u1" with size 12 are
		// unequal.
		return Objects.equals(owner, other.owner)
				&& size == other.size;
	}

	@Override
	public String toString() {
		return "ResourceUtilizationWorkspaceInfo [owner=" + owner + ", size=" + size + "]";
	}
}
