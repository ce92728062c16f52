/*
 * Holds a privilege type label and a list of privileges that SAS reads by position, with indices
 * arriving as doubles. setPrivileges fills the list, and the getters convert each id and name with
 * SasUtils.toSasString.
 */
package com.ralnoro.lsaf.macro.security.privilege;

import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;
import com.ralnoro.lsaf.security.privilege.Privilege;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SasPrivilegesResult extends Result {          
    private String type;
    private final List<Privilege> privileges = new ArrayList<Privilege>();

    public void setPrivileges(String privType, 
            Set<? extends Privilege> privileges) {
        this.type = privType;
        // Clearing first means each call replaces the earlier contents.
        this.privileges.clear();
        this.privileges.addAll(privileges);
    }

    public String getType() {
        return this.type;
    }

    /**
     * The double index is truncated to int, so 1.7 reads element 1; indices are zero-based and
     * follow the order in which the set was iterated when it was added.
     */
    public String getId(double index) {
        return SasUtils.toSasString(
                privileges.get((int) index).getId());
    }

    public String getName(double index) {
        Privilege p = privileges.get((int) index);
        return SasUtils.toSasString(p.getName());
    }

    public int getSize() {
        return privileges.size();
    }

    public List<Privilege> getPrivileges(){
        return privileges;
    }
}
