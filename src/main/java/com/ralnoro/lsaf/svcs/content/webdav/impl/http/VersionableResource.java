package com.ralnoro.lsaf.svcs.content.webdav.impl.http;

import com.dalririx.http.Resource;
import com.dalririx.http.exceptions.BadRequestException;
import com.dalririx.http.exceptions.ConflictException;
import com.dalririx.http.exceptions.NotAuthorizedException;

import java.util.List;

/**
 * A WebDAV resource with version control. Versioning can be enabled or disabled, and the resource
 * can be checked out, checked in, or have its checkout undone. Each of these fails with Milton's
 * authorization, conflict or bad-request exceptions. getVersionInfos must not return null, because
 * VersionTreeReport iterates it directly and turns each entry into one response.
 */
public interface VersionableResource extends Resource{

	/**
	 * Check if the resource is versioned or not
	 */
	public boolean isVersioned();

	/**
	 * Check if the resource is checked out or not
	 */
	public boolean isCheckedOut();

	/**
	 * If checked out for the current user
	 */
	public boolean isCheckedOutByCurrentUser();

	/**
	 * Get the checkout token
	 */
	public String getCheckoutToken();

	/**
	 * Get the checkin token
	 */
	public String getCheckinToken();

	/**
	 * Enable versioning the resource
	 * @throws NotAuthorizedException
	 * @throws ConflictException
	 * @throws BadRequestException
	 */
	public void enableVersioning() throws NotAuthorizedException, ConflictException, BadRequestException;

	/**
	 * Disable versioning the resource
	 * @throws NotAuthorizedException
	 * @throws ConflictException
	 * @throws BadRequestException
	 */
	public void disableVersioning() throws NotAuthorizedException, ConflictException, BadRequestException;

	/**
	 * Checkout the resource
	 * @throws NotAuthorizedException
	 * @throws ConflictException
	 * @throws BadRequestException
	 */
	public void checkout() throws NotAuthorizedException, ConflictException, BadRequestException;

	/**
	 * Undo the checkout of the resource
	 * @throws NotAuthorizedException
	 * @throws ConflictException
	 * @throws BadRequestException
	 */
	public void uncheckout() throws NotAuthorizedException, ConflictException, BadRequestException;
	/**
	 * Checkin the resource
	 * @throws NotAuthorizedException
	 * @throws ConflictException
	 * @throws BadRequestException
	 */
	public void checkin() throws NotAuthorizedException, ConflictException, BadRequestException;

	/**
	 * Return the version info
	 */
	public List<VersionInfo> getVersionInfos();

}
