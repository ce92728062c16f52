/*
 * Holds the single privilege constant for managing process flow definitions; the private
 * constructor keeps the class from being instantiated.
 */
package com.ralnoro.lsaf.svcs.work.workflow.client;

import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;

public final class ProcessFlowDefinitionPrivileges {

    private ProcessFlowDefinitionPrivileges() {
    }

    public static final Privilege PRIVILEGE_MANAGE_PROCESS_FLOW_DEFINITIONS = new Privilege("PRIVILEGE_MANAGE_PROCESS_FLOW_DEFINITIONS",
        "Manage Process Flow Definitions",
        "Can manage process flow definitions in the system");
}
