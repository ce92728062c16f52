package com.ralnoro.lsaf.svcs.security.user.impl;

import com.ralnoro.lsaf.svcs.core.common.client.MultipleResultsException;
import com.ralnoro.lsaf.svcs.security.user.client.exception.LdapException;
import com.ralnoro.lsaf.svcs.security.user.server.AccountPasswordManager;
import com.ralnoro.lsaf.svcs.security.user.server.LdapUser;
import com.ralnoro.lsaf.svcs.security.user.server.LdapUserService;
import com.ralnoro.lsaf.svcs.security.user.server.exception.LdapUserExistsException;
import com.ralnoro.lsaf.svcs.security.user.server.exception.LdapUserNotFoundException;

import java.util.List;

import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.ldap.CommunicationException;
import org.springframework.ldap.NamingException;
import org.springframework.ldap.core.AttributesMapper;
import org.springframework.ldap.core.DistinguishedName;
import org.springframework.ldap.core.LdapTemplate;
import org.springframework.ldap.filter.AndFilter;
import org.springframework.ldap.filter.EqualsFilter;
import org.springframework.security.authentication.encoding.MessageDigestPasswordEncoder;
import org.springframework.transaction.support.TransactionSynchronizationAdapter;
import org.springframework.transaction.support.TransactionSynchronizationManager;
import org.springframework.util.Assert;

/**
 * <p>
 *     Creates, updates, and deletes LDAP accounts.
 * </p>
 */
public class LdapUserServiceImpl implements LdapUserService, InitializingBean
{
	/** Used for log output */
	private static final Log LOG =
			LogFactory.getLog(LdapUserServiceImpl.class);

	/** Constants for commonly used attributes */
	private static final String ATTRIBUTE_OBJECT_CLASS = "objectClass";
	private static final String ATTRIBUTE_TOP = "top";
	private static final String ATTRIBUTE_POSIX_ACCOUNT = "posixAccount";
	private static final String ATTRIBUTE_ACCOUNT = "account";
	private static final String ATTRIBUTE_USER_PASSWORD = "userPassword";
	private static final String ATTRIBUTE_CN = "cn";
	private static final String ATTRIBUTE_UID = "uid";
	private static final String ATTRIBUTE_UID_NUMBER = "uidNumber";
	private static final String ATTRIBUTE_GID_NUMBER = "gidNumber";
	private static final String ATTRIBUTE_HOME_DIRECTORY = "homeDirectory";
	private static final String ATTRIBUTE_DESCRIPTION = "description";

	/** Our Spring LdapTemplate bean */
	private LdapTemplate ldapTemplate;

	/** Our account password manager */
	private AccountPasswordManager accountPasswordManager;

	/** Password encoder to use when encoding passwords */
	private MessageDigestPasswordEncoder passwordEncoder;

	/** Prefix for passwords */
	private String passwordPrefix;

	/** Flag for resetting all passwords */
	private boolean resetPasswords = false;

	/** Current LDAP revision, 0 if one has never been set */
	private int revision = 0;

	/**
	 * @param ldapTemplate the LDAP Template
	 */
	@Required
	public void setLdapTemplate(LdapTemplate ldapTemplate)
	{
		this.ldapTemplate = ldapTemplate;
	}

	/**
	 * 
	 * @param accountPasswordManager Our account password manager
	 */
	@Required
	public void setAccountPasswordManager(AccountPasswordManager accountPasswordManager)
	{
		this.accountPasswordManager = accountPasswordManager;
	}

	/**
	 * 
	 * @param passwordEncoder the message digest password encoder
	 */
	@Required
	public void setMessageDigestPasswordEncoder(
			MessageDigestPasswordEncoder passwordEncoder)
	{
		this.passwordEncoder = passwordEncoder;
	}

	/**
	 * <p>
	 *     Sets the password prefix.
	 * </p>
	 * @param passwordPrefix the password prefix
	 */
	@Required
	public void setPasswordPrefix(String passwordPrefix)
	{
		this.passwordPrefix = passwordPrefix;
	}

	/**
	 * <p>
	 *     Sets whether all passwords are reset on startup.
	 * </p>
	 * 
	 * @param resetPasswords boolean to determine whether to reset password
	 */
	public void setResetPasswords(boolean resetPasswords)
	{
		this.resetPasswords = resetPasswords;
	}

	/**
	 * <p>
	 *     Sets the revision level
	 * </p>
	 * 
	 * @param revision the current revision level
	 */
	public void setRevision(int revision)
	{
		this.revision = revision;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public LdapUser create(String uid, int uidNumber, int gidNumber,
			String homeDirectory) throws LdapUserExistsException
	{
		Assert.hasText(uid, "LDAP UID is required");
		// Zero is rejected because the mapper reports a missing uidNumber or gidNumber as 0.
		Assert.isTrue(uidNumber > 0, "LDAP UID number is required");
		Assert.isTrue(gidNumber > 0, "LDAP GID number is required");
		Assert.hasText(homeDirectory, "LDAP home directory is required");

		try {
			//
			// One last check to make sure an account does not already exist
			//

			if (existsByUid(uid)) {
				throw new LdapUserExistsException(
						"LDAP account exists with UID "+uid);
			}

			if (existsByUidNumber(uidNumber)) {
				throw new LdapUserExistsException(
						"LDAP account exists with UID Number "+uidNumber);
			}

			//
			// Build the object class attribute, setting each value one at
			// a time.
			//

			BasicAttribute ba = new BasicAttribute(ATTRIBUTE_OBJECT_CLASS);
			ba.add(ATTRIBUTE_TOP);
			ba.add(ATTRIBUTE_POSIX_ACCOUNT);
			ba.add(ATTRIBUTE_ACCOUNT);

			//
			// Create our attributes and set them
			//

			Attributes as = new BasicAttributes();
			as.put(ba);
			as.put(ATTRIBUTE_CN, uid);
			as.put(ATTRIBUTE_UID, uid);
			// Numbers are stored as decimal strings, e.g. 1001 becomes "1001", and parsed back by
			// the mapper.
			as.put(ATTRIBUTE_UID_NUMBER, Integer.toString(uidNumber));
			as.put(ATTRIBUTE_GID_NUMBER, Integer.toString(gidNumber));
			as.put(ATTRIBUTE_HOME_DIRECTORY, homeDirectory);

			//
			// Set password
			//

			as.put(ATTRIBUTE_USER_PASSWORD, doGeneratePassword(uid));

			//
			// Set revision tag
			//

			as.put(ATTRIBUTE_DESCRIPTION, "revision="+revision);

			//
			// Distinguished Name
			//

			DistinguishedName dn = new DistinguishedName();
			// The DN is a single RDN, uid=<uid>, relative to the template base. Every method
			// builds it the same way.
			dn.add(ATTRIBUTE_UID, uid);

			//
			// Bind
			//

			ldapTemplate.bind(dn, null, as);

			//
			// If there is a transaction active, we register synchronization
			// to delete the user in LDAP if the transaction is rolled back
			//

			if (TransactionSynchronizationManager.isActualTransactionActive()) {
				if (LOG.isDebugEnabled()) {
					LOG.debug(
							"Transaction detected, registering transaction " +
							"synchronization to delete LDAP user if " +
							"transaction is rolled back: "+uid
					);
				}
				// This is registered only after the bind succeeded, so a rollback never tries to
				// delete an entry that was never written.
				TransactionSynchronizationManager.registerSynchronization(
						new DeleteLdapUserOnRollback(this, uid));
			}

			//
			// Return the new LDAP user. We are sneaky here and use getByUid.
			// This way we know that all our password connfiguration is
			// applied properly.
			//

			try {
				// The user is read back from the directory, so the returned password is the stored
				// hash and not a local copy.
				return getByUid(uid);
			} catch (LdapUserNotFoundException e) {
				LOG.error("LDAP user creation failed", e);
				// The entry was bound, but the read-back found nothing, so the caller gets null
				// instead of an exception.
				return null;
			}
		} catch (NamingException e) {
			throw convertLdapException(e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public LdapUser updatePassword(String uid)
			throws LdapUserNotFoundException
	{
		Assert.hasText(uid, "LDAP UID is required");

		try {
			//
			// Make sure the ID exists in LDAP
			//

			getByUid(uid);

			//
			// Update the password
			//

			doUpdatePassword(uid);

			//
			// Return the updated LDAP user
			//

			return getByUid(uid);
		} catch (NamingException e) {
			throw convertLdapException(e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void updateAllPasswords()
	{
		try {
			// This lists every direct child of the base, not only posixAccount entries, so each
			// one gets a new password.
			List<String> uidProperties = ldapTemplate.list("");
			if (uidProperties != null) {
				for (String uidProperty : uidProperties) {
					// The list entries are names relative to the template base, e.g. "uid=alice",
					// so everything after the first '=' is the UID ("alice"). A name with no '='
					// gives index 0 and is used whole.
					String uid = uidProperty.substring(
							uidProperty.indexOf('=') + 1);
					LOG.info("Updating password for LDAP user: "+uid);
					doUpdatePassword(uid);
				}
			}
		} catch (NamingException e) {
			throw convertLdapException(e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public LdapUser updateHomeDirectory(String uid, String homeDirectory)
			throws LdapUserNotFoundException
	{
		Assert.hasText(uid, "LDAP UID is required");
		Assert.hasText(homeDirectory, "LDAP home directory is required");

		try {
			//
			// Make sure the ID exists in LDAP
			//

			getByUid(uid);

			//
			// Distinguished Name
			//

			DistinguishedName dn = new DistinguishedName();
			dn.add(ATTRIBUTE_UID, uid);

			//
			// Create and execute modification item
			//

			ModificationItem hd = new ModificationItem(
					DirContext.REPLACE_ATTRIBUTE,
					new BasicAttribute(ATTRIBUTE_HOME_DIRECTORY, homeDirectory)
			);
			// REPLACE leaves homeDirectory with exactly this one value.
			ldapTemplate.modifyAttributes(dn, new ModificationItem[] { hd });

			//
			// Return the updated LDAP user
			//

			return getByUid(uid);
		} catch (NamingException e) {
			throw convertLdapException(e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void delete(String uid) throws LdapUserNotFoundException
	{
		Assert.hasText(uid, "Uid is required");

		try {
			//
			// Make sure the ID exists in LDAP
			//

			getByUid(uid);

			//
			// Delete
			//

			DistinguishedName dn = new DistinguishedName();
			dn.add(ATTRIBUTE_UID, uid);
			// The unbind is recursive, so child entries under the user go as well.
			ldapTemplate.unbind(dn, true);
		} catch (NamingException e) {
			throw convertLdapException(e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void deleteAll()
	{
		try {
			// This removes every direct child of the base, including their subtrees, whatever
			// their object class.
			List<String> uidProperties = ldapTemplate.list("");
			if (uidProperties != null) {
				for (String uidProperty : uidProperties) {
					// Same parsing as in updateAllPasswords: "uid=alice" becomes "alice".
					String uid = uidProperty.substring(
							uidProperty.indexOf('=') + 1);
					LOG.info("Deleting LDAP user: "+uid);
					DistinguishedName dn = new DistinguishedName();
					dn.add(ATTRIBUTE_UID, uid);
					ldapTemplate.unbind(dn, true);
				}
			}
		} catch (NamingException e) {
			throw convertLdapException(e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean existsByUid(String uid)
	{
		Assert.hasText(uid, "Uid is required");

		try {
			getByUid(uid);
			return true;
		} catch (LdapUserNotFoundException e) {
			return false;
		} catch (NamingException e) {
			throw convertLdapException(e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean existsByUidNumber(int uidNumber)
	{
		try {
			getByUidNumber(uidNumber);
			return true;
		} catch (LdapUserNotFoundException e) {
			return false;
		} catch (NamingException e) {
			throw convertLdapException(e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public LdapUser getByUid(String uid) throws LdapUserNotFoundException
	{
		Assert.hasText(uid, "Uid is required");

		try {
			AndFilter filter = new AndFilter();
			filter.and(new EqualsFilter(
					ATTRIBUTE_OBJECT_CLASS, ATTRIBUTE_POSIX_ACCOUNT));
			filter.and(new EqualsFilter(ATTRIBUTE_UID, uid));
			List<LdapUser> lus = ldapTemplate.search("",
					filter.encode(), new LdapUserAttributeMapper());
			// The search is restricted to posixAccount entries, so an entry with this UID but
			// another object class counts as not found.
			if (lus == null || lus.isEmpty()) {
				throw new LdapUserNotFoundException(
						"Account does not exist in LDAP with UID "+uid);
			}

			// MultipleResultsException is not caught here or in existsByUid, so a duplicate UID
			// propagates to the caller instead of counting as found.
			if (lus.size() > 1) {
				throw new MultipleResultsException(
						"Multiple LDAP users were found with UID "+uid);
			}

			return lus.get(0);
		} catch (NamingException e) {
			throw convertLdapException(e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public LdapUser getByUidNumber(int uidNumber)
			throws LdapUserNotFoundException
	{
		try {
			AndFilter filter = new AndFilter();
			filter.and(new EqualsFilter(
					ATTRIBUTE_OBJECT_CLASS, ATTRIBUTE_POSIX_ACCOUNT));
			// The number is compared as the value of the uidNumber attribute, matching the decimal
			// string written by create.
			filter.and(new EqualsFilter(ATTRIBUTE_UID_NUMBER, uidNumber));
			List<LdapUser> lus = ldapTemplate.search("",
					filter.encode(), new LdapUserAttributeMapper());
			if (lus == null || lus.isEmpty()) {
				throw new LdapUserNotFoundException(
						"Account does not exist in LDAP with UID Number "+uidNumber);
			}

			if (lus.size() > 1) {
				throw new MultipleResultsException(
						"Multiple LDAP users were found with UID Number "+uidNumber);
			}

			return lus.get(0);
		} catch (NamingException e) {
			throw convertLdapException(e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void verifyInstall()
	{
		try {
			AndFilter filter = new AndFilter();
			filter.and(new EqualsFilter(
					ATTRIBUTE_OBJECT_CLASS, ATTRIBUTE_POSIX_ACCOUNT));
			List<LdapUser> lus = ldapTemplate.search("",
					filter.encode(), new LdapUserAttributeMapper());
			// Any posixAccount entry under the base makes this fail, not only entries with a
			// clashing UID.
			if (lus != null && !lus.isEmpty()) {
				LOG.fatal(
						"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				LOG.fatal(
						"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				LOG.fatal(
						"");
				LOG.fatal(
						"  "+lus.size()+" existing application LDAP accounts were detected");
				LOG.fatal(
						"");
				LOG.fatal(
						"  Application has been configured to disallow any existing LDAP accounts");
				LOG.fatal(
						"");
				LOG.fatal(
						"  Application accounts cannot be created until this situation is rectified");
				LOG.fatal(
						"");
				LOG.fatal(
						"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				LOG.fatal(
						"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				// The exception propagates to the caller. Nothing is removed from the directory.
				throw new IllegalStateException("LDAP accounts already exist");
			}
		} catch (NamingException e) {
			throw convertLdapException(e);
		}
	}

	/**
	 * This runs once, after the setters have been called. NamingExceptions are not converted here,
	 * so an LDAP failure aborts bean initialisation.
	 */
	@Override
	public void afterPropertiesSet() throws Exception
	{
		//
		// Find all our application LDAP users
		//

		AndFilter filter = new AndFilter();
		filter.and(new EqualsFilter(
				ATTRIBUTE_OBJECT_CLASS, ATTRIBUTE_POSIX_ACCOUNT));
		List<LdapUser> lus = ldapTemplate.search("",
				filter.encode(), new LdapUserAttributeMapper());

		//
		// Loop through the LDAP users to verify
		//

		long start = System.currentTimeMillis();
		// With revision 0 the tag is "revision=0". This tag is also written by create, so freshly
		// created accounts are skipped.
		String revisionTag = "revision="+revision;
		for (LdapUser lu : lus) {

			if (LOG.isDebugEnabled()) {
				LOG.debug("Verifying LDAP account: "+lu);
			}

			//
			// If re-setting passwords is enabled, then just update passwords.
			//

			if (resetPasswords) {
				doUpdatePassword(lu.getUid());
				doSetRevisionTag(lu, revisionTag);
				continue;
			}

			//
			// If the LDAP user already has the current revision tag, then
			// we are done checking them and can continue.
			//

			if (lu.getDescription() != null &&
					lu.getDescription().contains(revisionTag)) {
				continue;
			}

			//
			// Otherwise, update the password and revision tag that indicates
			// the LDAP user was updated for the current revision
			//

			doUpdatePassword(lu.getUid());
			doSetRevisionTag(lu, revisionTag);
		}
		LOG.info("LDAP integrity checks took " +
				(System.currentTimeMillis() - start) + "ms");
	}

	/**
	 * <p>
	 *     Updates the password for the given LDAP user.
	 * </p>
	 * @param uid the UID of the user
	 */
	private void doUpdatePassword(String uid)
	{
		DistinguishedName dn = new DistinguishedName();
		dn.add(ATTRIBUTE_UID, uid);
		// The password is recomputed from the current value supplied by the account password manager, so a
		// changed value or prefix takes effect here.
		String p = doGeneratePassword(uid);
		ModificationItem pmi = new ModificationItem(
				DirContext.REPLACE_ATTRIBUTE,
				new BasicAttribute(ATTRIBUTE_USER_PASSWORD, p)
		);
		ldapTemplate.modifyAttributes(dn, new ModificationItem[] { pmi });
		LOG.debug("Setting password for LDAP user "+uid);
	}

	/**
	 * <p>
	 *     Sets a specified revision tag on a LDAP user.
	 * </p>
	 * @param lu the LDAP user to tag
	 * @param revisionTag the tag
	 */
	private void doSetRevisionTag(LdapUser lu, String revisionTag)
	{
		DistinguishedName dn = new DistinguishedName();
		dn.add(ATTRIBUTE_UID, lu.getUid());
		ModificationItem mi;
		// The description is the one read during the startup search. ADD is used when the entry
		// had none, and REPLACE otherwise, so the attribute ends up holding only the tag.
		if (lu.getDescription() == null) {
			mi = new ModificationItem(
					DirContext.ADD_ATTRIBUTE,
					new BasicAttribute(ATTRIBUTE_DESCRIPTION, revisionTag)
			);
		} else {
			mi = new ModificationItem(
					DirContext.REPLACE_ATTRIBUTE,
					new BasicAttribute(ATTRIBUTE_DESCRIPTION, revisionTag)
			);
		}
		ldapTemplate.modifyAttributes(dn, new ModificationItem[] { mi });
		LOG.info("Setting revision tag "+revisionTag+" for LDAP user "+
				lu.getUid());
	}

	/**
	 * @param e naming exception
	 * @return ldap exception
	 */
	private LdapException convertLdapException(NamingException e)
	{
		Assert.notNull(e, "NamingException must not be null");
		LOG.error("LDAP error detected", e);
		// The match is on the exact class, so a subclass of CommunicationException falls through
		// and keeps its own message.
		if (e.getClass().equals(CommunicationException.class)) {
			return new LdapException("Error communicating with LDAP server", e);
		}
		return new LdapException(e.getMessage(), e);
	}

	/**
	 * @param uid the UID of the user
	 * @return the generated password
	 */
	private String doGeneratePassword(String uid)
	{
		//
		// Fetch the account password for the uid
		//

		AccountPasswordCallbackImpl callback = new AccountPasswordCallbackImpl();
		// The value is read only after get returns, so this relies on process having been called
		// during get. Otherwise getAccountPassword returns null.
		accountPasswordManager.get(uid, callback);

		//
		// Create the password hash
		//

		String hash = passwordPrefix + passwordEncoder.encodePassword(
				callback.getAccountPassword(), null);
		return hash;
	}

	/**
	 * <p>
	 *     Maps ldap user attributes to an LdapUser object.
	 * </p>
	 */
	static class LdapUserAttributeMapper implements AttributesMapper
	{

		/**
		 * Returns a null safe string value from an attributes set.
		 * 
		 * @param as the attributes
		 * @param name name of attribute to retrieve
		 * @return string value, null if not found
		 */
		private String getNullSafeString(Attributes as, String name)
				throws javax.naming.NamingException
		{
			Attribute a = as.get(name);
			if (a == null) {
				return null;
			}
			//
			// Values may also be stored as raw bytes
			//
			if (a.get() instanceof byte[]) {
				// Raw bytes are decoded with the platform default charset.
				return new String((byte[])a.get());
			}
			return (String)a.get();
		}
		
		/**
		 * Returns a null safe int value from an attributes set.
		 * 
		 * @param as the attributes
		 * @param name name of attribute to retrieve
		 * @return int value, 0 if not found
		 */
		private int getNullSafeInt(Attributes as, String name)
				throws javax.naming.NamingException
		{
			String s = getNullSafeString(as, name);
			// A missing attribute gives 0. A non-numeric value throws NumberFormatException.
			return s == null ? 0 : Integer.parseInt(s);
		}

		@Override
		public Object mapFromAttributes(Attributes as) 
				throws javax.naming.NamingException
		{
			String uid =  getNullSafeString(as, ATTRIBUTE_UID);
			String password = getNullSafeString(as, ATTRIBUTE_USER_PASSWORD);
			int uidNumber = getNullSafeInt(as, ATTRIBUTE_UID_NUMBER);
			int gidNumber =  getNullSafeInt(as, ATTRIBUTE_GID_NUMBER);
			String homeDirectory = getNullSafeString(as, ATTRIBUTE_HOME_DIRECTORY);
			String description = getNullSafeString(as, ATTRIBUTE_DESCRIPTION);
			LdapUser user = new LdapUser(uid, password, uidNumber,
					gidNumber, homeDirectory, description);
			return user;
		}
	}

	/**
	 * <p>
	 *     Synchronization on a transaction that when rolled back, will ensure
	 *     that the LDAP user that is being created is removed
	 * </p>
	 */
	private static class DeleteLdapUserOnRollback extends
			TransactionSynchronizationAdapter
	{
		/** Used for log output */
		private static final Log LOG =
				LogFactory.getLog(DeleteLdapUserOnRollback.class);

		/** Service to use to delete user */
		private final LdapUserService ldapUserService;

		/** LDAP user UID to delete on rollback */
		private final String userIdToDelete;

		/**
		 * @param ldapUserService the LDAP user service
		 * @param userIdToDelete the LDAP user ID to delete
		 */
		public DeleteLdapUserOnRollback(LdapUserService ldapUserService,
				String userIdToDelete)
		{
			// The delete goes through the service, so it repeats the existence check and throws
			// not-found if the entry is already gone.
			this.ldapUserService = ldapUserService;
			this.userIdToDelete = userIdToDelete;
		}

		@Override
		public void afterCompletion(int status)
		{
			//
			// If we are rolling back, delete the LDAP user
			//

			if (status != STATUS_COMMITTED) {

				//
				// Log
				//

				if (LOG.isDebugEnabled()) {
					LOG.debug("Rollback detected, deleting user from LDAP: "+
							userIdToDelete);
					
				}
				
				//
				// Delete user from LDAP
				//
				
				try {
					// Only not-found is caught. An LdapException from the delete is not handled
					// here.
					ldapUserService.delete(userIdToDelete);
				} catch (LdapUserNotFoundException e) {
					LOG.error("LDAP user could not be deleted because it " +
							"was not found: "+userIdToDelete, e);
				}
			} else {
				
				//
				// Log
				//
				
				if (LOG.isDebugEnabled()) {
					LOG.debug("Commit detected, not doing anything for user: "+
							userIdToDelete);
				}
			}
		}
	}

	/**
	 * <p>
	 *     Callback used to retrieve account password from account password manager
	 * </p>
	 */
	private static final class AccountPasswordCallbackImpl implements
			AccountPasswordManager.AccountPasswordCallback
	{
		/**
		 * This stays null until process is called.
		 */
		private String accountPassword;

		/**
		 * Constructor
		 */
		AccountPasswordCallbackImpl()
		{
		}

		@Override
		public void process(String accountPassword)
		{
			this.accountPassword = accountPassword;
		}

		/**
		 * @return account password
		 */
		public String getAccountPassword()
		{
			return accountPassword;
		}
	}
}
