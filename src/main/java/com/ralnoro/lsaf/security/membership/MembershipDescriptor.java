/*
 * Identifies the membership of one context. Equality and hash code depend only on that context,
 * and toString prints only that context.
 */
package com.ralnoro.lsaf.security.membership;

import com.ralnoro.lsaf.core.ObjectIdentity;
import java.io.Serializable;
import java.util.Objects;

/**
 * The membership of one context.
 */
public class MembershipDescriptor implements Serializable {

	private static final long serialVersionUID = -1629078567015491451L;

	private final ObjectIdentity context;

	public MembershipDescriptor(ObjectIdentity context) {
		this.context = context;
	}

	public ObjectIdentity getContext() {
		return context;
	}

	@Override
	public int hashCode() {
		// Objects.hash accepts a null context. Two descriptors with null contexts hash alike, and
		// Objects.equals below treats them as equal.
		return Objects.hash(context);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// The exact class comparison means a Membership never equals a plain MembershipDescriptor
		// with the same context, which keeps equals symmetric.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		MembershipDescriptor other = (MembershipDescriptor) obj;
		return Objects.equals(context, other.context);
	}

	@Override
	public String toString() {
		return "MembershipDescriptor [context=" + context + "]";
	}
}
