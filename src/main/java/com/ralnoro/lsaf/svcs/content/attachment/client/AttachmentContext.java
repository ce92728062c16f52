package com.ralnoro.lsaf.svcs.content.attachment.client;

import com.ralnoro.lsaf.svcs.core.common.client.Referenceable;

/**
 * An object that files can be attached to, such as a process flow. Attachments refer to the
 * context by its identifier.
 */
public interface AttachmentContext extends Referenceable {
}
