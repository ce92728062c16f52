/*
 * Provides the message texts for process definition deploy and delete results, read from a
 * resource bundle named after this package. Callers use the key constants with the accessor from
 * getAccessor.
 */
package com.ralnoro.lsaf.svcs.work.workflow.impl;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.ResourceBundleMessageSource;

public class ProcessDefinitionMessages extends ResourceBundleMessageSource {

    public static final String DEPLOY = "ProcessDefinitionService.deploy.status";

    public static final String DELETE = "ProcessDefinitionService.delete.status";

    /**
     * Unlike DEPLOY and DELETE, the delete result keys below have no service prefix.
     */
    public static final String DELETE_INFO_OK = "info.ok";

    public static final String DELETE_ERROR_PROCESSDEF_MISSING = "error.processDefMissing";

    public static final String DELETE_ERROR = "error.deleteError";

    public static final String DELETE_ERROR_PROCESSDEF_IN_USE = "error.processDefInUse";

    public static final String DELETE_ERROR_UNEXPECTED = "error.unexpectedError";

    public ProcessDefinitionMessages() {
        // The bundle base name follows the package, com.ralnoro.lsaf.svcs.work.workflow.impl.messages.
        // The properties files must sit in that package, or every lookup fails.
        this.setBasename(ProcessDefinitionMessages.class.getPackage().getName() + ".messages");
    }

    public static MessageSourceAccessor getAccessor() {
        // Each call builds a new message source, so accessors from separate calls share no bundle
        // state.
        return new MessageSourceAccessor(new ProcessDefinitionMessages());
    }

}
