/*
 * Delegates the API dictionary calls to a server dictionary service. Each method checks its
 * arguments with Spring Assert, maps API statuses and export details to server forms through
 * DictionaryHelper and ClinicalHelper, and maps results back to API descriptors. Both lookups
 * require the manage-standards privilege on the repository root for any status other than
 * PUBLISHED. Server not-found and export failures become the API exceptions, and every other
 * throwable goes through CoreHelper.handleThrowable.
 */
package com.ralnoro.lsaf.clinical.dictionary.impl;

import com.ralnoro.lsaf.clinical.common.ClinicalHelper;
import com.ralnoro.lsaf.clinical.common.ExportException;
import com.ralnoro.lsaf.clinical.common.ExportFileCreateInfo;
import com.ralnoro.lsaf.clinical.dictionary.DictionaryDescriptor;
import com.ralnoro.lsaf.clinical.dictionary.DictionaryNotFoundException;
import com.ralnoro.lsaf.clinical.dictionary.DictionaryService;
import com.ralnoro.lsaf.core.AccessDeniedException;
import com.ralnoro.lsaf.core.CoreHelper;
import com.ralnoro.lsaf.core.EntityStatus;
import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalPrivileges;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryContext;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.server.InternalRepositoryService;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceException;
import com.ralnoro.lsaf.svcs.security.authorization.client.AuthorizationService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

/**
 * Implementation of the {@link DictionaryService}.
 *
 */
public class DictionaryServiceImpl implements DictionaryService {

	/**
	 * Every public method sends its lookup or export to this server service; the two fields below
	 * are read only by checkStandardPrivilege.
	 */
	private com.ralnoro.lsaf.svcs.clinical.dictionary.client.DictionaryService dictionaryService;
	private AuthorizationService authorizationService;
	private InternalRepositoryService internalRepositoryService;

	/**
	 * Sets the server dictionary service implementation to use.
	 * 
	 * @param dictionaryService an assembly of the server dictionary service
	 */
	@Required
	public void setDictionaryService(com.ralnoro.lsaf.svcs.clinical.dictionary.client.DictionaryService dictionaryService) {
		this.dictionaryService = dictionaryService;
	}

	/**
	 * Sets the authorization service implementation to use.
	 * 
	 * @param authorizationService an assembly of the server authorization service
	 */
	@Required
	public void setAuthorizationService(AuthorizationService authorizationService) {
		this.authorizationService = authorizationService;
	}

	/**
	 * Sets the server internal repository service implementation to use.
	 * 
	 * @param internalRepositoryService an assembly of the server internal repository service
	 */
	@Required
	public void setInternalRepositoryService(InternalRepositoryService internalRepositoryService) {
		this.internalRepositoryService = internalRepositoryService;
	}

	@Override
	public Set<DictionaryDescriptor> getDictionaryDescriptorsByStatus(EntityStatus status) {
		// Status decides both the privilege rule and the server version type, so a null fails here
		// with IllegalArgumentException before any service call.
		Assert.notNull(status, "Dictionary status is required.");
		try {
			// PUBLISHED skips the privilege check; CHECKEDOUT or INPROGRESS must pass it before
			// the server is queried.
			if (!status.equals(EntityStatus.PUBLISHED)) {
				checkStandardPrivilege();
			}
			List<DictionaryDescriptor> dictionaries = DictionaryHelper.toApiDictionaryDescriptors(dictionaryService
					.getLatestVersionOfDictionaryDescriptorsByType(DictionaryHelper.toServerDictionaryVersionType(status)));
			// Copying into a HashSet drops the server order and merges equal descriptors; a null
			// list stays null rather than becoming an empty set.
			return dictionaries != null ? new HashSet<>(dictionaries) : null;
		} catch (Throwable t) {
			// Any failure, including a denial or a missing root context from
			// checkStandardPrivilege, is rethrown as whatever CoreHelper.handleThrowable returns.
			throw CoreHelper.handleThrowable(t);
		}
	}
	
	@Override
	public String exportDictionaryToDataSet(String dictionaryId, EntityStatus dictionaryStatus, String version, ExportFileCreateInfo info) throws DictionaryNotFoundException, ExportException {
		// Status is required even when a version is given and then goes unused; location and path
		// must be set because the server export info is built from them.
		Assert.hasText(dictionaryId, "Dictionary id is required.");
		Assert.notNull(dictionaryStatus, "Dictionary status is required.");
		Assert.notNull(info, "Export file details are required.");
		Assert.notNull(info.getLocation(), "Export file source location is required.");
		Assert.hasText(info.getPath(), "Export file path is required.");
		try {
			// A non-blank version takes precedence: version "2.0" exports that exact version,
			// while null or "  " trims to empty and exports by the given status type instead.
			if (version != null && !version.trim().isEmpty())
				return dictionaryService.exportDictionaryToDataSet(dictionaryId, version, ClinicalHelper.toServerExportFileCreateInfo(info));
			else
				return dictionaryService.exportDictionaryToDataSet(dictionaryId, DictionaryHelper.toServerDictionaryVersionType(dictionaryStatus), ClinicalHelper.toServerExportFileCreateInfo(info));
		} catch (com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.DictionaryNotFoundException e) {
			// Only the server message is carried over; the server exception is not passed on as a
			// cause.
			throw new DictionaryNotFoundException(e.getLocalizedMessage());
		} catch (com.ralnoro.lsaf.svcs.clinical.common.client.exception.ExportException | RepositoryException | WorkspaceException e) {
			throw new ExportException(e.getLocalizedMessage());
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	@Override
	public DictionaryDescriptor getDictionaryDescriptorByNameAndStatus(String name, EntityStatus dictionaryStatus) throws DictionaryNotFoundException {
		Assert.hasText(name, "Dictionary name is required.");
		Assert.notNull(dictionaryStatus, "Dictionary status is required.");
		try {
			// Same rule as the status lookup: any status other than PUBLISHED needs the
			// manage-standards privilege.
			if (!dictionaryStatus.equals(EntityStatus.PUBLISHED)) {
				checkStandardPrivilege();
			}

			return DictionaryHelper.toApiDictionaryDescriptor(dictionaryService.getDictionaryDescriptorByNameAndVersionType(name, DictionaryHelper.toServerDictionaryVersionType(dictionaryStatus)));
		} catch (com.ralnoro.lsaf.svcs.clinical.dictionary.client.exception.DictionaryNotFoundException e) {
			// The server message is replaced by one naming the requested name and status.
			throw new DictionaryNotFoundException("Dictionary was not found with name " + name + " and status " + dictionaryStatus + ".");
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	/**
	 * Checks that the user has the manage standards privilege at the repository root.
	 * 
	 * @throws RepositoryItemNotFoundException if the repository root cannot be found.
	 */
	private void checkStandardPrivilege() throws RepositoryItemNotFoundException {
		// The privilege is checked against the context at path "/", so it must be granted at the
		// repository root; a missing root surfaces as RepositoryItemNotFoundException.
		RepositoryContext tenant = internalRepositoryService.internalGetContextByPath("/");
		if (!authorizationService.hasPrivilege(tenant, ClinicalPrivileges.PRIVILEGE_MANAGE_STANDARDS)) {
			// Thrown inside the callers' try blocks, so it reaches them through
			// CoreHelper.handleThrowable.
			throw new AccessDeniedException("User has access to published dictionaries only.");
		}
	}

}
