/*
 * Supplies message lookup for the job module from two resource bundles: this package's messages
 * bundle and the synchronization package's messages bundle.
 */
package com.ralnoro.lsaf.svcs.execution.job.impl;

import com.ralnoro.lsaf.svcs.content.synchronization.impl.SynchronizationMessages;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * Resource bundle accessor.
 *
 */
public class JobMessages extends ResourceBundleMessageSource {
	
    /**
     * The bundles are checked in the order given, so a code defined in both resolves from the job
     * bundle.
     */
    public JobMessages() {
    	this.setBasenames(new String[]{
    			JobMessages.class.getPackage().getName() + ".messages" ,
    			SynchronizationMessages.class.getPackage().getName() + ".messages"
    			});
    }
    
    /**
     * Gets a MessageSourceAccessor for this MessageSource.
     * 
     * @return instance of MessageSourceAccessor
     */
    public static MessageSourceAccessor getAccessor() {
        // Builds a new message source and accessor on every call rather than reusing one.
        return new MessageSourceAccessor(new JobMessages());
    }

}
