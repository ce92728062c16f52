/*
 * A GroupDescriptor that also holds a mutable set of member principals. Equality, hashing and the
 * string form come only from the descriptor part, so two groups that differ only in their members
 * compare equal, and members never appear in toString. The copy constructor and clone each give
 * the copy its own member set, while the four-argument constructor and setMembers keep the
 * caller's set.
 */
package com.ralnoro.lsaf.svcs.security.group.client;

import com.ralnoro.lsaf.svcs.core.common.client.ObjectIdentity;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;

import java.util.HashSet;
import java.util.Set;

public class Group extends GroupDescriptor implements Cloneable {

    private static final long serialVersionUID = -5752856706421239834L;

    /**
     * Starts as an empty HashSet; the four-argument constructor and setMembers replace it with the
     * caller's own set, which is then shared rather than copied.
     */
    private Set<Principal> members = new HashSet<>();

    public Group() {
        super();
    }

    public Group(ObjectIdentity context, String name) {
        super(context, name);
    }

    public Group(ObjectIdentity context, String name, String description) {
        super(context, name, description);
    }

    public Group(ObjectIdentity context, String name, String description, Set<Principal> members) {
        super(context, name, description);

        this.members = members;
    }

    public Group(Group group) {
        super(group);

        // Members are copied into the fresh set from the field initializer, so later edits to
        // either group's members don't reach the other; a source with null members leaves the copy
        // empty.
        if (group != null && group.getMembers() != null) {
            this.members.addAll(group.getMembers());
        }
    }

    // ==========================
    // GETTER
    // ==========================

    public Set<Principal> getMembers() {
        return members;
    }


    // ==========================
    // SETTER
    // ==========================

    public void setMembers(Set<Principal> members) {
        this.members = members;
    }

    /**
     * Adds into whatever set the group currently holds, so if that set came from a caller, the
     * caller sees the additions too.
     */
    public void addMembers(Set<Principal> members) {
        for (Principal member : members) {
            this.members.add(member);
        }
    }

    public void removeMembers(Set<Principal> members) {
        for (Principal member : members) {
            this.members.remove(member);
        }
    }

    /**
     * @return a copy of this group with its own member set
     */
    @Override
    public Group clone() throws CloneNotSupportedException {
        Group g = (Group) super.clone();
        // super.clone copies only the reference to the same set, so it is replaced here; the
        // Principal objects themselves stay shared.
        if (members != null) {
            g.members = new HashSet<>(members);
        }
        return g;
    }

    /**
     * @return a descriptor of this group (without its members)
     */
    public GroupDescriptor toDescriptor() {
        return new GroupDescriptor(this);
    }

    // ==========================
    // HASHING / COMPARE / STRING
    // ==========================

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public String toString() {
        return "Group [context=" + getContext() + ", name=" + getName() + ", id=" + getId() + "]";
    }
}
