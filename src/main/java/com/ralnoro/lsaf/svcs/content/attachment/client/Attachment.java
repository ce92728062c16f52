package com.ralnoro.lsaf.svcs.content.attachment.client;

import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.messaging.subscription.client.Subscribable;

import java.util.Date;

/**
 * The <code>Attachment</code> class represents the association of a resource to a context.
 */
public class Attachment implements Identifiable, Subscribable {
	
	private static final long serialVersionUID = 7265848441809696050L;
	
	public static final String OBJECT_TYPE = "sas:attachment";
	
	private String id;
	private final String typeId;
	private String contextId;
	private String attachedResourceUri;
	private Date dateAttached;
	private String attachedBy;
	private String attachedPath;
	private String attachedVersion;

	/**
	 * typeId is final and always OBJECT_TYPE, so every instance reports the same type.
	 */
	public Attachment() {
		this.typeId = OBJECT_TYPE;
	}

	public void setId(String id) { this.id = id; }

	/** Same as {@link #setId(String)}. */
	public void setIdentifier(String identifier) { this.id = identifier; }

	@Override
	public String getId() { return id; }

	@Override
	public String getTypeId() { return typeId; }

	/**
	 * Return the identifier of the context the resource is attached to.
	 */
	public String getContextId() { return contextId; }
	public void setContextId(String contextId) { this.contextId = contextId; }

	/**
	 * Return the URI of the attached resource.
	 */
	public String getAttachedResourceUri() { return attachedResourceUri; }
	public void setAttachedResourceUri(String attachedResourceUri) { this.attachedResourceUri = attachedResourceUri; }

	/**
	 * Return the date the attachment was created.
	 */
	public Date getDateAttached() { return dateAttached; }
	public void setDateAttached(Date dateAttached) { this.dateAttached = dateAttached; }

	/**
	 * Return the id of the user that attached the resource.
	 */
	public String getAttachedBy() { return attachedBy; }
	public void setAttachedBy(String attachedBy) { this.attachedBy = attachedBy; }

	/**
	 * Return the path at the time the resource was attached.
	 */
	public String getAttachedPath() { return attachedPath; }
	public void setAttachedPath(String attachedPath) { this.attachedPath = attachedPath; }

	/**
	 * Return the version of a versionable resource at the time the resource was attached.
	 */
	public String getAttachedVersion() { return attachedVersion; }
	public void setAttachedVersion(String attachedVersion) { this.attachedVersion = attachedVersion; }

	/**
	 * Only attachedPath, attachedVersion and contextId count. Id, resource URI, date and
	 * attachedBy are ignored, so two attachments with the same path and version in one context are
	 * equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Null fields hash to 0. Changing any of these three fields while the object is in a
		// HashSet leaves it in the wrong bucket.
		result = prime * result + ((attachedPath == null) ? 0 : attachedPath.hashCode());
		result = prime * result + ((attachedVersion == null) ? 0 : attachedVersion.hashCode());
		result = prime * result + ((contextId == null) ? 0 : contextId.hashCode());
		return result;
	}

	/**
	 * Must match hashCode: compare the same three fields, and treat two nulls as equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Attachment other = (Attachment) obj;
		if (attachedPath == null) {
			if (other.attachedPath != null)
				return false;
		} else if (!attachedPath.equals(other.attachedPath))
			return false;
		if (attachedVersion == null) {
			if (other.attachedVersion != null)
				return false;
		} else if (!attachedVersion.equals(other.attachedVersion))
			return false;
		if (contextId == null) {
			if (other.contextId != null)
				return false;
		} else if (!contextId.equals(other.contextId))
			return false;
		return true;
	}

}
