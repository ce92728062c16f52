/*
 * Tells the subscription framework which object types the repository accepts subscriptions for,
 * and checks that a subscription's path exists. The supported type list is built on the first
 * supports call from six fixed container types plus every file type the type service reports, then
 * cached in a volatile field for later calls. validate throws ValidationException when the path
 * cannot be found, and load does nothing.
 */
package com.ralnoro.lsaf.svcs.content.repository.impl;

import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryService;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.core.type.client.Type;
import com.ralnoro.lsaf.svcs.core.type.client.TypeService;
import com.ralnoro.lsaf.svcs.core.validation.client.ValidationException;
import com.ralnoro.lsaf.svcs.messaging.subscription.client.Subscription;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableProvider;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

/**
 * Repository implementation of a subscribable provider
 */
public class RepositorySubscribableProvider implements SubscribableProvider {

    private final static Log LOG = LogFactory.getLog(RepositorySubscribableProvider.class);

    private RepositoryService repositoryService;
    private TypeService typeService;

    /** cached list of supported object types */
    private volatile List<String> supportedObjectTypes = null;

    @Required
    public void setRepositoryService(RepositoryService repositoryService) {
        this.repositoryService = repositoryService;
    }

    @Required
    public void setTypeService(TypeService typeService) {
        this.typeService = typeService;
    }

    @Override
    public boolean supports(String objectType) {

        Assert.hasText(objectType);

        // Concurrent first calls may each build a list; the last assignment wins.
        if (supportedObjectTypes == null) {

            if (LOG.isDebugEnabled()) {
                LOG.debug("Initializing types for repository subscribable provider");
            }

            List<String> supportedObjectTypes = new ArrayList<String>();

            // add the supported types
            supportedObjectTypes.add("sas:tenant");
            supportedObjectTypes.add("sas:organization");
            supportedObjectTypes.add("sas:project");
            supportedObjectTypes.add("sas:analysis");
            supportedObjectTypes.add("sas:depot");
            supportedObjectTypes.add("sas:folder");

            // add the file types
            for (Type t : typeService.getTypes()) {
                if (t.isFileType()) {
                    supportedObjectTypes.add(t.getName());
                }
            }

            if (LOG.isDebugEnabled()) {
                LOG.debug("Initialized types for repository subscribable provider are "
                        + StringUtils.collectionToCommaDelimitedString(supportedObjectTypes));
            }

            // The list is filled in a local variable and published only when complete, so no
            // caller sees a partly built list through the volatile field.
            this.supportedObjectTypes = supportedObjectTypes;
        }

        return supportedObjectTypes.contains(objectType);
    }

    @Override
    public void validate(Subscription s) {

        Assert.notNull(s);
        Assert.hasText(s.getPath());

        // validate that the path exists
        try {
            // The returned node is not used; only whether the lookup succeeds matters.
            repositoryService.getByPath(s.getPath());
        } catch (RepositoryItemNotFoundException e) {
            throw new ValidationException("Subscription cannot be created because the path " + s.getPath()
                    + " does not exist.");
        }
    }

    @Override
    public void load(List<Subscription> subscriptions) {
        // nothing to do
    }
}
