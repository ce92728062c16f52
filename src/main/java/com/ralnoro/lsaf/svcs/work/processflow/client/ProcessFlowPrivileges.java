package com.ralnoro.lsaf.svcs.work.processflow.client;

import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;

/**
 * Privileges used by the {@link ProcessFlowService}
 * 
 */
public final class ProcessFlowPrivileges {

    /**
     * The private constructor means the class only holds constants and is never instantiated.
     */
    private ProcessFlowPrivileges() {
    }

    /**
     * Can create process flows
     */
    public static final Privilege PRIVILEGE_CREATE_PROCESS_FLOWS = 
            new Privilege("PRIVILEGE_CREATE_PROCESS_FLOWS", "Create Process Flows", "Can create process flows");

    /**
     * Can create and manage all users process flows
     */
    public static final Privilege PRIVILEGE_MANAGE_PROCESS_FLOWS = 
            new Privilege("PRIVILEGE_MANAGE_PROCESS_FLOWS", "Manage Process Flows",
                    "Can create and manage all users process flows");

    /**
     * Can create, manage and administer all users process flows
     */
    public static final Privilege PRIVILEGE_PROCESS_FLOW_ADMINISTRATION = 
            new Privilege("PRIVILEGE_PROCESS_FLOW_ADMINISTRATION", "Administer Process Flows",
                    "Can create, manage and administer all users process flows");

}
