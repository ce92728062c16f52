/*
 * Routes string-addressed resource operations to a provider chosen by the URI scheme.
 * setResourceProviders must run first. It fills the scheme-to-provider map and the read-only info
 * list, and until then every operation fails with a NullPointerException on the unset map. Each
 * operation checks its arguments with Spring Assert, which throws IllegalArgumentException on
 * failure. It then turns the string into a URI with UriUtils.toURI, resolves the provider through
 * doLookupResourceProvider and passes the call on, returning the provider's result or exception
 * unchanged. The two content-reading operations first check the download privilege, and the batch
 * methods loop over their single-URI counterparts.
 */
package com.ralnoro.lsaf.svcs.content.resource.impl;

import com.ralnoro.lsaf.svcs.content.repository.server.ClientContext;
import com.ralnoro.lsaf.svcs.content.resource.client.Resource;
import com.ralnoro.lsaf.svcs.content.resource.client.ResourceCheckinSpecification;
import com.ralnoro.lsaf.svcs.content.resource.client.ResourceFilter;
import com.ralnoro.lsaf.svcs.content.resource.client.ResourceProviderInfo;
import com.ralnoro.lsaf.svcs.content.resource.client.ResourceService;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceCheckinException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceCheckoutException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceDeleteException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceExistsException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceLockException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceNotFoundException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceUndoCheckoutException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceUnlockException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceVersioningException;
import com.ralnoro.lsaf.svcs.content.resource.server.FileResourceService;
import com.ralnoro.lsaf.svcs.content.resource.server.ResourceProvider;
import com.ralnoro.lsaf.svcs.core.config.client.ApplicationPrivileges;
import com.ralnoro.lsaf.svcs.core.utils.client.UriUtils;
import com.ralnoro.lsaf.svcs.security.authorization.server.AccessDecisionManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

/**
 * Standard resource service implementation.
 * 
 */
public class ResourceServiceImpl implements ResourceService, FileResourceService {

    private static final Log LOG = LogFactory.getLog(ResourceServiceImpl.class);
    /**
     * Keyed by the exact scheme string from each provider's info, one provider per key, and filled
     * only by setResourceProviders.
     */
    private Map<String, ResourceProvider> resourceProvidersByScheme;
    /**
     * Infos of the registered providers in list order, wrapped read-only once registration
     * finishes and returned as is by getResourceProviders.
     */
    private List<ResourceProviderInfo> resourceProviderInfos;
    /**
     * Used only in checkDownloadPrivilege.
     */
    private AccessDecisionManager accessDecisionManager;

    private ResourceProvider doLookupResourceProvider(URI uri) {
        // Resolution is an exact, case-sensitive scheme match. A URI without a scheme, such as a
        // relative path, gives a null key. Registration rejects null schemes, so no entry matches
        // and the call ends in IllegalArgumentException before any provider is reached.
        ResourceProvider rp = this.resourceProvidersByScheme.get(uri.getScheme());
        if (rp == null) {
            throw new IllegalArgumentException("URI does not resolve to a valid resource provider: " + uri);
        }
        return rp;
    }

    /**
     * When called from the download client, checks the allow download
     * privilege before any file contents are read.
     */
    private void checkDownloadPrivilege() {
        // Any other client value, including null, skips the check entirely, so only the download
        // client is asked for the privilege.
        if (ClientContext.getClient() == ClientContext.Client.DOWNLOAD) {
            this.accessDecisionManager.checkPrivilege(ApplicationPrivileges.PRIVILEGE_ALLOW_DOWNLOAD);
        }
    }

    /**
     * Registers the resource providers by their scheme.
     * 
     * @param resourceProviders
     *            list of resource providers
     */
    @Required
    public void setResourceProviders(List<ResourceProvider> resourceProviders) {
        // A null list fails here. An empty list is accepted and leaves no providers, so every
        // later lookup throws IllegalArgumentException.
        Assert.notNull(resourceProviders, "Resource providers are required");
        if (LOG.isDebugEnabled()) {
            LOG.debug("Initializing resource provider service...");
        }
        // Both collections are replaced rather than merged, so calling the setter again discards
        // earlier registrations.
        this.resourceProvidersByScheme = new HashMap<String, ResourceProvider>(resourceProviders.size());
        this.resourceProviderInfos = new ArrayList<ResourceProviderInfo>(resourceProviders.size());
        for (ResourceProvider rp : resourceProviders) {
            // A provider whose info or scheme is null aborts the setter with
            // IllegalArgumentException. By that point the fields already refer to the new, partly
            // filled collections.
            Assert.notNull(rp.getResourceProviderInfo(), "Resource provider info is required");
            Assert.notNull(rp.getResourceProviderInfo().getScheme(), "Resource provider scheme is required");
            if (LOG.isDebugEnabled()) {
                LOG.debug("Registering resource provider: " + rp.getResourceProviderInfo());
            }
            // If two providers share a scheme, the later one replaces the earlier in the map,
            // while both infos stay in the list.
            this.resourceProvidersByScheme.put(rp.getResourceProviderInfo().getScheme(), rp);
            this.resourceProviderInfos.add(rp.getResourceProviderInfo());
        }
        // Wrapped only after the loop so the entries above can be appended. Callers of
        // getResourceProviders then get UnsupportedOperationException on any change.
        this.resourceProviderInfos = Collections.unmodifiableList(this.resourceProviderInfos);
    }

    @Required
    public void setAccessDecisionManager(AccessDecisionManager accessDecisionManager) {
        this.accessDecisionManager = accessDecisionManager;
    }

    /**
     * Returns null until setResourceProviders has run.
     */
    public List<ResourceProviderInfo> getResourceProviders() {
        return this.resourceProviderInfos;
    }

    @Override
    public List<Resource> getRelatedResources(String uri, List<String> relationships) throws ResourceNotFoundException {
        // The URI must hold non-whitespace text and the list must have at least one entry. The
        // relationship names themselves are passed through unchecked.
        Assert.hasText(uri, "URI is required");
        Assert.notEmpty(relationships, "Relationship types are required");
        URI u = UriUtils.toURI(uri);
        ResourceProvider rp = doLookupResourceProvider(u);
        return rp.getRelatedResources(u, relationships);
    }

    @Override
    public Resource getResource(String uri) throws ResourceNotFoundException {
        Assert.hasText(uri, "URI is required");
        URI u = UriUtils.toURI(uri);
        ResourceProvider rp = doLookupResourceProvider(u);
        return rp.getResource(u);
    }

    @Override
    public boolean exists(String uri) {
        Assert.hasText(uri, "URI is required");
        URI u = UriUtils.toURI(uri);
        ResourceProvider rp = doLookupResourceProvider(u);
        return rp.exists(u);
    }

    /**
     * Results line up with the input by index: for [a, b], the array holds exists(a) at 0 and
     * exists(b) at 1. Each entry goes through the checks in exists, so a blank entry or an unknown
     * scheme aborts the whole call and no partial array is returned.
     */
    public boolean[] existsByUris(List<String> uris) {
        Assert.notEmpty(uris, "URIs are required");
        boolean[] bs = new boolean[uris.size()];
        for (int i = 0; i < uris.size(); i++) {
            bs[i] = this.exists(uris.get(i));
        }
        return bs;
    }

    /**
     * Providers that extend AbstractResourceProvider without overriding this method throw an
     * unchecked exception here instead of returning versions.
     */
    public List<Resource> getVersions(String uri) throws ResourceNotFoundException {
        Assert.hasText(uri, "URI is required");
        URI u = UriUtils.toURI(uri);
        ResourceProvider rp = doLookupResourceProvider(u);
        return rp.getVersions(u);
    }

    @Override
    public Resource createContainer(String uri, boolean createParentContainers)
            throws ResourceNotFoundException, ResourceExistsException {
        Assert.hasText(uri, "URI is required");
        URI u = UriUtils.toURI(uri);
        ResourceProvider rp = doLookupResourceProvider(u);
        return rp.createContainer(u, createParentContainers);
    }

    @Override
    public List<Resource> getChildren(String uri, ResourceFilter rf, int depthLimit) throws ResourceNotFoundException {
        Assert.hasText(uri, "URI is required");
        URI u = UriUtils.toURI(uri);
        ResourceProvider rp = doLookupResourceProvider(u);
        return rp.getChildren(u, rf, depthLimit);
    }

    /**
     * Appends each URI's children in input order without removing duplicates. Unlike getChildren,
     * a null filter is rejected. The first exception stops the loop and discards what was gathered
     * so far.
     */
    public List<Resource> getAllChildren(List<String> uris, ResourceFilter rf, int depthLimit)
            throws ResourceNotFoundException {
        Assert.notEmpty(uris, "URIs are required");
        Assert.notNull(rf, "Resource filter is required");
        List<Resource> rs = new ArrayList<Resource>();
        for (String uri : uris) {
            rs.addAll(this.getChildren(uri, rf, depthLimit));
        }
        return rs;
    }

    /**
     * Locking is optional for providers. The provider chosen by the scheme decides whether the
     * call succeeds or throws.
     */
    public Resource lock(String uri) throws ResourceNotFoundException, ResourceLockException {
        Assert.hasText(uri, "URI is required");
        URI u = UriUtils.toURI(uri);
        ResourceProvider rp = doLookupResourceProvider(u);
        return rp.lock(u);
    }

    public Resource unlock(String uri) throws ResourceNotFoundException, ResourceUnlockException {
        Assert.hasText(uri, "URI is required");
        URI u = UriUtils.toURI(uri);
        ResourceProvider rp = doLookupResourceProvider(u);
        return rp.unlock(u);
    }

    public Resource checkout(String uri) throws ResourceNotFoundException, ResourceCheckoutException {
        Assert.hasText(uri, "URI is required");
        URI u = UriUtils.toURI(uri);
        ResourceProvider rp = doLookupResourceProvider(u);
        return rp.checkout(u);
    }

    public Resource checkin(String uri, ResourceCheckinSpecification s)
            throws ResourceNotFoundException, ResourceCheckinException {
        Assert.hasText(uri, "URI is required");
        // Checkin needs a specification, which is passed to the provider unchanged.
        Assert.notNull(s, "Checkin specifier is required");
        URI u = UriUtils.toURI(uri);
        ResourceProvider rp = doLookupResourceProvider(u);
        return rp.checkin(u, s);
    }

    /**
     * The comment is not checked, so null reaches the provider.
     */
    public Resource disableVersioning(String uri, String c) throws ResourceNotFoundException {
        Assert.hasText(uri, "URI is required");
        URI u = UriUtils.toURI(uri);
        ResourceProvider rp = doLookupResourceProvider(u);
        return rp.disableVersioning(u, c);
    }

    /**
     * Neither the starting version nor the comment is checked, so null or empty values go to the
     * provider as is.
     */
    public Resource enableVersioning(String uri, String v, String c)
            throws ResourceNotFoundException, ResourceVersioningException {
        Assert.hasText(uri, "URI is required");
        URI u = UriUtils.toURI(uri);
        ResourceProvider rp = doLookupResourceProvider(u);
        return rp.enableVersioning(u, v, c);
    }

    public void undoCheckout(String uri) throws ResourceNotFoundException, ResourceUndoCheckoutException {
        Assert.hasText(uri, "URI is required");
        URI u = UriUtils.toURI(uri);
        ResourceProvider rp = doLookupResourceProvider(u);
        rp.undoCheckout(u);
    }

    @Override
    public Resource createFile(String uri, String comment, InputStream in, boolean createParentContainers) throws ResourceNotFoundException,
            ResourceExistsException, IOException {
        Assert.hasText(uri, "URI is required");
        // The comment may be null, but the stream may not. This method neither reads nor closes
        // the stream; the provider consumes it.
        Assert.notNull(in, "Input stream is required");
        URI u = UriUtils.toURI(uri);
        ResourceProvider rp = doLookupResourceProvider(u);
        return rp.createFile(u, comment, in, createParentContainers);
    }

    @Override
    public Resource createVersionedFile(String uri, String v, String c, InputStream in, boolean createParentContainers) throws ResourceNotFoundException,
            ResourceExistsException, ResourceVersioningException, IOException {
        Assert.hasText(uri, "URI is required");
        Assert.notNull(in, "Input stream is required");
        URI u = UriUtils.toURI(uri);
        ResourceProvider rp = doLookupResourceProvider(u);
        return rp.createVersionedFile(u, v, c, in, createParentContainers);
    }

    @Override
    public Resource renameResource(String uri, String newName) throws ResourceNotFoundException, ResourceExistsException {
        Assert.hasText(uri, "URI is required");
        // The new name must contain non-whitespace text, and any rule on its form is left to the
        // provider.
        Assert.hasText(newName, "New name is required");
        URI u = UriUtils.toURI(uri);
        ResourceProvider rp = doLookupResourceProvider(u);
        return rp.renameResource(u, newName);
    }

    public void deleteResource(String uri) throws ResourceNotFoundException, ResourceDeleteException {
        Assert.hasText(uri, "URI is required");
        URI u = UriUtils.toURI(uri);
        ResourceProvider rp = doLookupResourceProvider(u);
        rp.deleteResource(u);
    }

    @Override
    public InputStream getStream(String uri) throws ResourceNotFoundException, IOException {
        // The privilege check runs before argument validation and lookup, so it happens before any
        // provider is asked to open content, even for a blank URI.
        this.checkDownloadPrivilege();
        Assert.hasText(uri, "URI is required");
        URI u = UriUtils.toURI(uri);
        ResourceProvider rp = doLookupResourceProvider(u);
        return rp.getStream(u);
    }

    @Override
    public void getContents(String uri, OutputStream out) throws ResourceNotFoundException, IOException {
        // Same order as getStream. The provider writes into the caller's stream, and this method
        // leaves it open.
        this.checkDownloadPrivilege();
        Assert.hasText(uri, "URI is required");
        Assert.notNull(out, "Output stream is required");
        URI u = UriUtils.toURI(uri);
        ResourceProvider rp = doLookupResourceProvider(u);
        rp.getContents(u, out);
    }

    @Override
    public Resource setContents(String uri, InputStream in) throws ResourceNotFoundException, IOException {
        // Writing has no download-privilege check; only the two reading methods are gated.
        Assert.hasText(uri, "URI is required");
        Assert.notNull(in, "Input stream is required");
        URI u = UriUtils.toURI(uri);
        ResourceProvider rp = doLookupResourceProvider(u);
        return rp.setContents(u, in);
    }

    @Override
    public Resource setContentsInPlace(String uri, ResourceCheckinSpecification s, InputStream in)
            throws ResourceNotFoundException, IOException, ResourceCheckoutException, ResourceCheckinException {
        Assert.hasText(uri, "URI is required");
        // All three arguments are required. The provider carries out the write within its own
        // checkout and checkin handling.
        Assert.notNull(s, "Checkin specifier is required");
        Assert.notNull(in, "Input stream is required");
        URI u = UriUtils.toURI(uri);
        ResourceProvider rp = doLookupResourceProvider(u);
        return rp.setContentsInPlace(u, s, in);
    }
}
