/*
 * Signs a list of objects on behalf of one user. It checks that user's ID and password once, then
 * passes each object to the signature service in turn. The signer's ID stays in the thread-local
 * SignatureContext while the batch runs and is cleared in a finally block. Every object gets its
 * own entry in one ActionStatus, either success or an error message key, so a failure on one
 * object never stops the others.
 */
package com.ralnoro.lsaf.svcs.security.signature.impl;

import com.ralnoro.lsaf.svcs.core.common.client.ActionStatus;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.impl.FileActionStatusHelper;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.AccountLockedException;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.AuthenticationException;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.CredentialsExpiredException;
import com.ralnoro.lsaf.svcs.security.authentication.server.InternalAuthenticationService;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.PermissionRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.PrivilegeRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.security.signature.client.BatchSignatureService;
import com.ralnoro.lsaf.svcs.security.signature.client.SignableObject;
import com.ralnoro.lsaf.svcs.security.signature.client.SignatureParameters;
import com.ralnoro.lsaf.svcs.security.signature.client.SignatureService;
import com.ralnoro.lsaf.svcs.content.signature.client.exception.SigningCheckedOutItemException;
import com.ralnoro.lsaf.svcs.content.signature.client.exception.SigningIllegalStateException;
import com.ralnoro.lsaf.svcs.security.signature.server.SignatureMessages;

import java.io.IOException;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.MessageSource;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.util.Assert;

/**
 * Implementation of {@link BatchSignatureService}, delegating each signature
 * to a {@link SignatureService}.
 * 
 */
public class BatchSignatureServiceImpl implements BatchSignatureService {
	private static final Log log = LogFactory.getLog(BatchSignatureServiceImpl.class);
	/**
	 * Defaults to the signature package's messages; setMessageSource replaces it, and signAll
	 * reads it each time it builds its status helper.
	 */
	private MessageSourceAccessor messageSource = SignatureMessages.getAccessor();
	private InternalAuthenticationService internalAuthenticationService;
	private SignatureService signatureService;

	/**
	 * Required for initialization by Spring
	 * 
	 * @param signatureService
	 *            the signature service
	 */
	@Required
	public void setSignatureService(SignatureService signatureService) {
		this.signatureService = signatureService;
	}

	/**
	 * Required for initialization by Spring.
	 * 
	 * @param internalAuthenticationService
	 *            the new internal authentication service
	 */
	@Required
	public void setInternalAuthenticationService(InternalAuthenticationService internalAuthenticationService) {
		this.internalAuthenticationService = internalAuthenticationService;
	}

	/**
	 * Optional message source override. Defaults to get messages from the
	 * {@link com.ralnoro.lsaf.svcs.security.signature.server} package.
	 * 
	 * @param messageSource
	 *            the messageSource
	 */
	public void setMessageSource(MessageSource messageSource) {
		this.messageSource = new MessageSourceAccessor(messageSource);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ActionStatus signAll(List<SignableObject> sos, SignatureParameters sp) {
		// These checks run before the try block, so a failed assertion throws
		// IllegalArgumentException without touching the signature context.
		Assert.notEmpty(sos, "Signable objects are required");
		Assert.notNull(sp, "Signature parameters are required");
		Assert.hasText(sp.getUserId(), "Signature user ID is required");
		Assert.hasText(sp.getPassword(), "Signature password is required");

		// Authenticate the signer once for the whole batch
		String authenticationErrorMessage = null;
		// authenticationErrorMessage stays null on success; otherwise it holds the one message key
		// that every object in the batch is reported with.
		try {
			try {
				internalAuthenticationService.internalAuthenticate(sp.getUserId(), sp.getPassword(), false);
				// Set only after authentication succeeds; setSignatureId throws
				// IllegalStateException if this thread already holds a signer ID, which is why the
				// finally block clears it.
				SignatureContext.setSignatureId(sp.getUserId());
			}

			// Handle user locked or credentials problems
			catch (CredentialsExpiredException e) {
				// The expired-credentials and locked-account cases are caught ahead of the general
				// AuthenticationException so they keep their own message keys.
				authenticationErrorMessage = "error.authenticationFailed.credentialsExpired";
			} catch (AccountLockedException e) {
				authenticationErrorMessage = "error.authenticationFailed.accountLocked";
			} catch (AuthenticationException e) {
				authenticationErrorMessage = "error.authenticationFailed";
			}

			FileActionStatusHelper fash = new FileActionStatusHelper(messageSource,
					new ActionStatus("SignatureService.sign.status"));

			// Process each signable object
			for (SignableObject so : sos) {

				// If authentication failed, report the failure for this object
				if (authenticationErrorMessage != null) {
					// No object is signed once authentication has failed: three objects and a
					// locked account give three entries, each
					// error.authenticationFailed.accountLocked.
					fash.addActionStatusEntry(so.getPath(), authenticationErrorMessage);
					continue;
				}

				// Otherwise process it
				try {
					// Each known failure below maps to its own message key, so a bad object is
					// recorded and the loop goes on to the next one.
					signatureService.sign(so, sp);
					fash.addActionStatusEntry(so.getPath(), "info.ok");
				} catch (ObjectNotFoundException e) {
					fash.addActionStatusEntry(so.getPath(), "error.fileMissing");
				} catch (IOException e) {
					fash.addActionStatusEntry(so.getPath(), "error.IOError");
				} catch (PermissionRequiredAccessDeniedException e) {
					fash.addActionStatusEntry(so.getPath(), "error.permissionRequired");
				} catch (PrivilegeRequiredAccessDeniedException e) {
					fash.addActionStatusEntry(so.getPath(), "error.privilegeRequired");
				} catch (SigningCheckedOutItemException e) {
					fash.addActionStatusEntry(so.getPath(), "error.itemCheckedOut");
				} catch (SigningIllegalStateException e) {
					fash.addActionStatusEntry(so.getPath(), "error.itemState");
				} catch (Throwable t) {
					// Any other throwable, runtime errors included, is logged with its stack
					// trace, and its message becomes the argument of the error.unexpectedError
					// entry.
					log.error("An unexpected error occurred signing item", t);
					fash.addActionStatusEntry(so.getPath(), "error.unexpectedError", t.getMessage());
				}
			}

			return fash.endAndGetActionStatus();

		}

		// Ensure the thread local for the sign context is always cleared
		finally {
			// Runs on every exit, including an exception thrown from the helper. Without it, a
			// reused thread would carry this signer's ID into a later call, and setSignatureId
			// would reject that call.
			SignatureContext.clearContext();
		}
	}
}
