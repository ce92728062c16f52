/*
 * Connects repository files to the signing flow: it resolves signable objects back to repository
 * files, serves their content for signing and records each completed signature. getSignableObjects
 * turns a file, a depot file or a container into SignableObject descriptors, walking containers
 * recursively and keeping files that are not checked out and whose state allows metadata writes.
 * getStream repeats those checks before returning content. signatureComplete increments a counter
 * attribute, marks the signing status current and sends a transactional sign event. The counter
 * attribute name is read by toSignableObject and written by signatureComplete, so
 * setSigningAttributeName changes both sides at once.
 */
package com.ralnoro.lsaf.svcs.content.repository.impl;

import com.ralnoro.lsaf.svcs.content.depot.client.DepotFile;
import com.ralnoro.lsaf.svcs.content.depot.impl.DepotServiceImpl;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryContainer;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFile;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryItemState;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryNode;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryService;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.server.InternalRepositoryService;
import com.ralnoro.lsaf.svcs.content.repository.server.RepositoryFileService;
import com.ralnoro.lsaf.svcs.content.repository.server.RepositoryItemStateManager;
import com.ralnoro.lsaf.svcs.content.repository.server.event.RepositoryFileEvent;
import com.ralnoro.lsaf.svcs.core.common.client.Attribute;
import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.Referenceable;
import com.ralnoro.lsaf.svcs.core.event.server.EventSender;
import com.ralnoro.lsaf.svcs.core.event.server.TransactionalEvent;
import com.ralnoro.lsaf.svcs.security.signature.client.SignableObject;
import com.ralnoro.lsaf.svcs.security.signature.client.Signature;
import com.ralnoro.lsaf.svcs.security.signature.client.SignatureParameters;
import com.ralnoro.lsaf.svcs.content.signature.client.exception.SigningCheckedOutItemException;
import com.ralnoro.lsaf.svcs.content.signature.client.exception.SigningIllegalStateException;
import com.ralnoro.lsaf.svcs.security.signature.server.SigningProvider;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

/**
 * Content repository implementation of the signing provider.
 *
 */
public class RepositorySigningProvider implements SigningProvider {

    private final static Log log = LogFactory.getLog(RepositorySigningProvider.class);

    public static final String DEFAULT_SIGNING_ATTRIBUTE_NAME = "signatures";

    /**
     * Name of the attribute that holds the signature count as a Long; reading in toSignableObject
     * and writing in signatureComplete both use this field.
     */
    private String signingAttributeName = DEFAULT_SIGNING_ATTRIBUTE_NAME;

    private RepositoryService repositoryService;
    private RepositoryFileService repositoryFileService;
    private RepositoryItemStateManager repositoryItemStateManager;
    /**
     * Used only by signatureComplete to write the counter and signing status attributes.
     */
    private InternalRepositoryService internalRepositoryService;

    private EventSender eventSender;

    /**
     * Load repository file from signable object
     * 
     * @param so the signable object
     * @return the repository file
     * @throws RepositoryItemNotFoundException when the repository file has not been found
     */
    private RepositoryFile doLoadRepositoryFile(SignableObject so) throws RepositoryItemNotFoundException {

        // A missing node surfaces as RepositoryItemNotFoundException, which getStream turns into
        // ObjectNotFoundException and signatureComplete into SigningIllegalStateException.
        RepositoryNode rn = repositoryService.getByIdentifier(so.getIdentifier());

        // Containers and other non-file nodes cannot be signed; a null result also fails
        // instanceof and lands here as IllegalStateException rather than a not-found error.
        if (!(rn instanceof RepositoryFile)) {
            throw new IllegalStateException("Signable object reference is not a signable type " + rn);
        }

        RepositoryFile rf = (RepositoryFile) rn;

        return rf;
    }

    /**
     * Convert repository file into signable object
     * 
     * @param rf the repository file
     * @return the signable object
     */
    private SignableObject toSignableObject(RepositoryFile rf) {

        SignableObject so = new SignableObject();
        // Builds the depot view of the file and copies its identifier, path, name and type, so the
        // signable object matches what depot clients see; the depot file itself becomes the
        // source.
        DepotFile df = DepotServiceImpl.toDepotFile(null, rf);

        so.setIdentifier(df.getIdentifier());
        so.setPath(df.getPath());
        so.setName(df.getName());
        so.setObjectType(df.getObjectType());
        so.setSource(df);
        // Unversioned files get a null version name.
        so.setVersion(df.isVersioned() ? df.getVersion().getName() : null);

        Attribute attribute = df.getAttribute(signingAttributeName);

        // A missing or null counter leaves signatures unset; a present value must be a Long or the
        // cast throws ClassCastException.
        if (attribute != null && attribute.getValue() != null) {
            so.setSignatures((Long) attribute.getValue());
        }

        return so;
    }

    /**
     * Visit the repository node recursively, collecting nodes that are signable files
     * 
     * @param parent the container to start the recursion
     * @param sos the list of signable objects to collect into
     */
    private void doVisitRecursively(RepositoryContainer parent, List<SignableObject> sos) {

        // Stays null when the lookup fails, so the loop is skipped for this container and the rest
        // of the walk continues.
        List<RepositoryNode> children = null;

        try {
            // get the children for the container
            children = repositoryService.getChildren(parent.getPath(), false);

        } catch (RepositoryItemNotFoundException e) {

            // log an error here but continue on rather than stopping the entire visit
            log.error("Object does not exist therefore will not be visited", e);
        }

        if (children != null) {
            for (RepositoryNode child : children) {
                // Files found in a walk must always pass doIsSignable; the forSigning flag of
                // getSignableObjects does not reach here.
                if (child instanceof RepositoryFile) {
                    RepositoryFile rf = (RepositoryFile) child;
                    if (doIsSignable(rf)) {
                        sos.add(toSignableObject(rf));
                    }
                } else {
                    // Every non-file child is cast to RepositoryContainer and descended into
                    // without a state check of its own; only the starting container's state is
                    // checked, in getSignableObjects.
                    doVisitRecursively((RepositoryContainer) child, sos);
                }
            }
        }
    }

    /**
     * Is the file internally signable by virtue of the repository lock status and state
     * 
     * @param rf the repository file
     * @return true if the file is signable
     */
    private boolean doIsSignable(RepositoryFile rf) {

        // A checked-out file is rejected before its state is looked up.
        if (rf.isCheckedOut()) {
            return false;
        }

        return doIsStateSignable(rf);
    }

    /**
     * Is the node considered signable based on the ability to write metadata.
     * 
     * @param rn the repository node
     * @return true if the metadata associated with the node can be written
     */
    private boolean doIsStateSignable(RepositoryNode rn) {

        // A node without a state attribute counts as signable; with one, the state manager decides
        // through isMetadataWriteable.
        String state = rn.getAttributeAsString("state");

        if (state != null) {

            RepositoryItemState ris = repositoryItemStateManager.getRepositoryItemState(state);
            if (!ris.isMetadataWriteable()) {
                return false;
            }
        }

        return true;
    }

    @Required
    public void setRepositoryService(RepositoryService repositoryService) {
        this.repositoryService = repositoryService;
    }

    @Required
    public void setRepositoryFileService(RepositoryFileService repositoryFileService) {
        this.repositoryFileService = repositoryFileService;
    }

    @Required
    public void setInternalRepositoryService(InternalRepositoryService internalRepositoryService) {
        this.internalRepositoryService = internalRepositoryService;
    }

    @Required
    public void setRepositoryItemStateManager(RepositoryItemStateManager repositoryItemStateManager) {
        this.repositoryItemStateManager = repositoryItemStateManager;
    }

    @Required
    public void setEventSender(EventSender eventSender) {
        this.eventSender = eventSender;
    }

    public void setSigningAttributeName(String signingAttributeName) {
        this.signingAttributeName = signingAttributeName;
    }

    /**
     * Accepts any Referenceable; getSignableObjects rejects anything else with
     * IllegalArgumentException.
     */
    @Override
    public boolean supports(Identifiable i) {
        return i instanceof Referenceable;
    }

    @Override
    public void signatureStart(SignableObject so, SignatureParameters sp) {
        // nothing to be done
    }

    @Override
    public InputStream getStream(SignableObject so) throws ObjectNotFoundException {

        Assert.notNull(so, "Signable object is required");

        try {
            // The file is reloaded by identifier, so the checks below apply to the current
            // repository state rather than to the descriptor the caller holds.
            RepositoryFile rf = doLoadRepositoryFile(so);

            // Same checks as doIsSignable, but each raises its own exception so the caller learns
            // why signing is refused.
            if (rf.isCheckedOut()) {
                throw new SigningCheckedOutItemException("File is checked out and cannot be signed " + so.getPath());
            }

            if (!doIsStateSignable(rf)) {
                throw new SigningIllegalStateException("File state does not allow signing " + so.getPath());
            }

            return repositoryFileService.getStream(rf.getPath());

        } catch (RepositoryItemNotFoundException e) {
            throw new ObjectNotFoundException(e.getMessage());
        }
    }

    @Override
    public void signatureComplete(SignableObject so, Signature sig) {

        Assert.notNull(so, "Signable object is required");

        try {

            RepositoryFile rf = doLoadRepositoryFile(so);

            Attribute attribute = rf.getAttribute(signingAttributeName);

            // Example: with no stored counter the new value is 1; with a stored 4 it becomes 5.
            long count = 1;

            if (attribute != null && attribute.getValue() != null) {
                count = (Long) attribute.getValue() + 1;
            }

            // update the system attribute, bypassing the state check
            internalRepositoryService.internalUpdateSystemAttribute(rf.getPath(), new Attribute(signingAttributeName,
                    Long.valueOf(count)));
            // the signed content is the current version's (getStream)
            internalRepositoryService.internalUpdateSystemAttribute(rf.getPath(), new Attribute("signingStatus",
                    RepositoryFile.SigningStatus.CURRENT.name()));

            // Sent after both attribute writes; the events carry the file object loaded before
            // those writes.
            eventSender.send(new TransactionalEvent(new RepositoryFileEvent.RepositoryFileSignEvent(rf, sig),
                    new RepositoryFileEvent.RepositoryFileSignPostEvent(rf, sig)));

        } catch (RepositoryItemNotFoundException e) {
            // A file that vanished between getStream and completion is reported as an illegal
            // signing state, keeping the cause.
            throw new SigningIllegalStateException("Signing attribute could not be updated", e);
        }
    }

    @Override
    public List<SignableObject> getSignableObjects(Identifiable i, boolean forSigning) {

        if (!(i instanceof Referenceable)) {
            throw new IllegalArgumentException("Provider method only support signables of type "
                    + Referenceable.class.getName());
        }

        List<SignableObject> ret = new ArrayList<SignableObject>();

        try {

            // Single files are reloaded by identifier, at the caller's version when versioned, so
            // the descriptor is built from repository data rather than from the object passed in.
            if (i instanceof DepotFile) {
                RepositoryFile rf;
                DepotFile df = (DepotFile) i;

                if (df.isVersioned()) {
                    rf = repositoryService.getVersionByIdentifier(i.getIdentifier(), df.getVersion()
                            .getName());
                } else {
                    rf = (RepositoryFile) repositoryService.getByIdentifier(i.getIdentifier());
                }

                // With forSigning false the file is returned even when checked out or in a state
                // that blocks metadata writes.
                if (!forSigning || doIsSignable(rf)) {
                    ret.add(toSignableObject(rf));
                }

            } else if (i instanceof RepositoryFile) {

                RepositoryFile rf = (RepositoryFile) i;

                if (rf.isVersioned()) {
                    rf = repositoryService.getVersionByIdentifier(i.getIdentifier(), rf
                            .getVersionInfo().getName());
                } else {
                    rf = (RepositoryFile) repositoryService.getByIdentifier(i.getIdentifier());
                }

                if (!forSigning || doIsSignable(rf)) {
                    ret.add(toSignableObject(rf));
                }

            } else {

                // Anything else is treated as a container: only its own state is checked before
                // the walk, and a node that is not a container fails the cast with
                // ClassCastException.
                RepositoryNode rn = repositoryService.getByIdentifier(i.getIdentifier());

                if (doIsStateSignable(rn)) {
                    doVisitRecursively((RepositoryContainer) rn, ret);
                }
            }

        } catch (RepositoryItemNotFoundException e) {
            // A missing item is logged and produces an empty list instead of an exception.
            log.error("Error looking up signable objects - continuing", e);
        }

        return ret;
    }
}
