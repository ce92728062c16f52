/*
 * Gives resource providers a shared base. It offers scheme validation for incoming URIs, the
 * relationship names that files and folders support, and default bodies for the optional
 * versioning, locking and checkin/checkout operations. Each default only throws, and the
 * capability flags in the provider info decide which exception. A flag that claims support yields
 * ConfigurationException, because the subclass advertises an operation it did not override; a
 * cleared flag yields UnsupportedOperationException. Both are unchecked, since no method declares
 * ConfigurationException. The info must be set before validateUri or any default runs, or they
 * fail with NullPointerException.
 */
package com.ralnoro.lsaf.svcs.content.resource.server;

import com.ralnoro.lsaf.svcs.content.resource.client.Resource;
import com.ralnoro.lsaf.svcs.content.resource.client.ResourceCheckinSpecification;
import com.ralnoro.lsaf.svcs.content.resource.client.ResourceProviderInfo;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceCheckinException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceCheckoutException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceExistsException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceLockException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceNotFoundException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceUndoCheckoutException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceUnlockException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceVersioningException;
import com.ralnoro.lsaf.svcs.core.common.client.ConfigurationException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * Abstract implementation of the resource provider interface.
 *
 *
 */
public abstract class AbstractResourceProvider implements ResourceProvider {

    public static final String PARENT_CHILD_RELATIONSHIP = "parent-child";

    public static final String CHILD_PARENT_RELATIONSHIP = "child-parent";

    /**
     * Files list only the child-parent name. The wrapper makes any change attempt on these shared
     * static lists throw UnsupportedOperationException.
     */
    public static final List<String> FILE_SUPPORTED_RELATIONSHIPS = Collections.unmodifiableList(Arrays.asList(CHILD_PARENT_RELATIONSHIP));

    // Folders support both the parent/child and child/parent relationship types
    public static final List<String> FOLDER_SUPPORTED_RELATIONSHIPS = Collections.unmodifiableList(Arrays.asList(PARENT_CHILD_RELATIONSHIP, CHILD_PARENT_RELATIONSHIP));

    /**
     * Holds the scheme and capability flags read by every method here. It stays null until set;
     * there is no default.
     */
    private ResourceProviderInfo resourceProviderInfo;

    /**
     * Validate URI is not null and contains the correct scheme
     *
     * @param uri uri
     */
    protected void validateUri(URI uri) {
        // Subclasses call this to reject a URI routed to the wrong provider. A null URI or a
        // missing scheme fails first. Then the scheme must equal the provider's scheme exactly,
        // case included: with provider scheme 'x', the URI 'X:/a' is rejected with
        // IllegalArgumentException.
        Assert.notNull(uri, "URI is required");
        Assert.notNull(uri.getScheme(), "URI scheme is required");
        if (!uri.getScheme().equals(this.getResourceProviderInfo().getScheme())) {
            throw new IllegalArgumentException("The URI '" + uri + "' was routed incorrectly.  This provider only handles URIs with the following scheme '" + this.getResourceProviderInfo().getScheme() + "'");
        }
    }

    /**
     * Each method reads this field on every call, so a replacement takes effect immediately.
     */
    public void setResourceProviderInfo(ResourceProviderInfo resourceProviderInfo) {
        this.resourceProviderInfo = resourceProviderInfo;
    }

    /**
     * ResourceServiceImpl requires a non-null info with a scheme and registers the provider under
     * that scheme, so this must be set before registration.
     */
    @Override
    public ResourceProviderInfo getResourceProviderInfo() {
        return this.resourceProviderInfo;
    }

    /**
     * Example: with versioning flagged on and no override, this body throws
     * ConfigurationException; with it off, it throws UnsupportedOperationException. In both cases
     * the declared ResourceNotFoundException is never thrown, even for a missing resource.
     */
    @Override
    public List<Resource> getVersions(URI uri) throws ResourceNotFoundException {
        // A provider claiming versioning support must override this method
        if (this.resourceProviderInfo.isVersioningSupported()) {
            throw new ConfigurationException("Resource provider supports versioning but getVersions method is not implemented");
        } else {
            throw new UnsupportedOperationException("Resource provider implementation does not support versioning operations");
        }
    }

    /**
     * lock and unlock share the locking flag, so a subclass that claims locking must override
     * both.
     */
    @Override
    public Resource lock(URI uri) throws ResourceNotFoundException, ResourceLockException {
        // A provider claiming locking support must override this method
        if (this.resourceProviderInfo.isLockingSupported()) {
            throw new ConfigurationException("Resource provider supports locking but lock method is not implemented");
        } else {
            throw new UnsupportedOperationException("Resource provider implementation does not support locking operations");
        }
    }

    /**
     * Reads the same flag as lock; only the message differs.
     */
    @Override
    public Resource unlock(URI uri) throws ResourceNotFoundException, ResourceUnlockException {
        // A provider claiming locking support must override this method
        if (this.resourceProviderInfo.isLockingSupported()) {
            throw new ConfigurationException("Resource provider supports locking but unlock method is not implemented");
        } else {
            throw new UnsupportedOperationException("Resource provider implementation does not support locking operations");
        }
    }

    /**
     * checkout, checkin, setContentsInPlace and undoCheckout all depend on the checkin/checkout
     * flag, not on the versioning flag.
     */
    @Override
    public Resource checkout(URI uri) throws ResourceNotFoundException, ResourceCheckoutException {
        // A provider claiming checkin/checkout support must override this method
        if (this.resourceProviderInfo.isCheckinCheckoutSupported()) {
            throw new ConfigurationException("Resource provider supports checkout but checkout method is not implemented");
        } else {
            throw new UnsupportedOperationException("Resource provider implementation does not support checkout operations");
        }
    }

    /**
     * The specification argument is ignored; only the flag decides which exception is thrown.
     */
    @Override
    public Resource checkin(URI uri, ResourceCheckinSpecification s) throws ResourceNotFoundException, ResourceCheckinException {
        // A provider claiming checkin/checkout support must override this method
        if (this.resourceProviderInfo.isCheckinCheckoutSupported()) {
            throw new ConfigurationException("Resource provider supports checkin but checkinWithSpecification method is not implemented");
        } else {
            throw new UnsupportedOperationException("Resource provider implementation does not support checkin operations");
        }
    }

    @Override
    @Transactional
    public Resource setContentsInPlace(URI uri, ResourceCheckinSpecification s, InputStream in) throws ResourceNotFoundException, IOException, ResourceCheckoutException, ResourceCheckinException {
        // A provider claiming checkin/checkout support must override this method
        if (this.resourceProviderInfo.isCheckinCheckoutSupported()) {
            throw new ConfigurationException("Resource provider supports checkin but inPlaceCheckin method is not implemented");
        } else {
            throw new UnsupportedOperationException("Resource provider implementation does not support checkin operations");
        }
    }

    /**
     * Versioned creation follows the versioning flag, and the stream is left unread.
     */
    @Override
    public Resource createVersionedFile(URI uri, String startingVersion, String comment, InputStream in, boolean createParents) throws ResourceNotFoundException, ResourceExistsException, IOException, ResourceVersioningException {
        // A provider claiming versioning support must override this method
        if (this.resourceProviderInfo.isVersioningSupported()) {
            throw new ConfigurationException("Resource provider supports versioning but createVersionedFile method is not implemented");
        } else {
            throw new UnsupportedOperationException("Resource provider implementation does not support versioning operations");
        }
    }

    /**
     * enableVersioning and disableVersioning share the versioning flag with getVersions and
     * createVersionedFile.
     */
    @Override
    public Resource enableVersioning(URI uri, String startingVersion, String comment) throws ResourceNotFoundException, ResourceVersioningException {
        // A provider claiming versioning support must override this method
        if (this.resourceProviderInfo.isVersioningSupported()) {
            throw new ConfigurationException("Resource provider supports versioning but enableVersioning method is not implemented");
        } else {
            throw new UnsupportedOperationException("Resource provider implementation does not support versioning operations");
        }
    }

    /**
     * The comment argument is ignored; only the versioning flag decides which exception is thrown.
     */
    @Override
    public Resource disableVersioning(URI uri, String comment) throws ResourceNotFoundException {
        // A provider claiming versioning support must override this method
        if (this.resourceProviderInfo.isVersioningSupported()) {
            throw new ConfigurationException("Resource provider supports versioning but disableVersioning method is not implemented");
        } else {
            throw new UnsupportedOperationException("Resource provider implementation does not support versioning operations");
        }
    }

    /**
     * Undo follows the checkin/checkout flag, like checkout itself.
     */
    @Override
    public void undoCheckout(URI uri) throws ResourceNotFoundException, ResourceUndoCheckoutException {
        // A provider claiming checkin/checkout support must override this method
        if (this.resourceProviderInfo.isCheckinCheckoutSupported()) {
            throw new ConfigurationException("Resource provider supports checkout but undoCheckout method is not implemented");
        } else {
            throw new UnsupportedOperationException("Resource provider implementation does not support checkout operations");
        }
    }
}
