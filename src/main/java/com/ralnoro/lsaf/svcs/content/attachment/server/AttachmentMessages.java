package com.ralnoro.lsaf.svcs.content.attachment.server;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * Applications can extend this class to enable additional
 *  property files to be loaded.
 */
public class AttachmentMessages extends ResourceBundleMessageSource
{
	public AttachmentMessages()
	{
		// The base name is this package plus ".messages", so the bundle files must sit in this
		// package on the classpath.
		setBasename(AttachmentMessages.class.getPackage().getName()
				+ ".messages");
	}

	/**
	 * Generates a new instance of this class for the purpose
	 * of accessing messages in this bundle using a
	 * {@link MessageSourceAccessor}.
	 * 
	 * @return	suitable accessor for the bundle
	 */
	public static MessageSourceAccessor getAccessor()
	{
		// Each call builds a new message source rather than sharing one.
		return new MessageSourceAccessor(new AttachmentMessages());
	}
}
