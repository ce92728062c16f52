package com.ralnoro.lsaf.svcs.security.user.server;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.lsaf.svcs.core.common.client.ConfigurationException;
import com.ralnoro.lsaf.svcs.security.user.server.exception.MetadataRepositoryConnectionException;
import com.ralnoro.lsaf.svcs.security.user.server.exception.MetadataRepositoryException;
import com.ralnoro.lsaf.svcs.security.user.server.exception.MetadataUserExistsException;
import com.ralnoro.lsaf.svcs.security.user.server.exception.MetadataUserNotFoundException;
import com.ralnoro.meta.SASOMI.ISecurity_1_1;
import com.ralnoro.meta.SASOMI.ISecurity_1_1Helper;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.AuthenticationDomain;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Email;
import com.ralnoro.metadata.remote.InternalLogin;
import com.ralnoro.metadata.remote.Login;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdFactoryImpl;
import com.ralnoro.metadata.remote.MdOMIUtil;
import com.ralnoro.metadata.remote.MdOMRConnection;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Person;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.util.SasPasswordEncodingException;
import com.ralnoro.util.SasPasswordString;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;

/**
 * Creates, updates and deletes Person objects and their Email and Login associations in the
 * metadata server. Each public operation opens its own connection and disconnects in a finally
 * block, so no connection or object store outlives a single call. All settings come from
 * setSessionConnectionProperties, and every field stays null until it runs.
 */
public class MetadataHelper {

    private static final Log LOG = LogFactory.getLog(MetadataHelper.class);

    private String omrHost;
    private String omrPort;
    private String omrRepositoryName;
    private String omrUser;
    private String omrPassword;
    private String wsAuthDomain;
    private String emailTypeName;


    // Below are the template definitions for the objects returned when retrieving Person objects.
    // This will look like attributes and not the actual childeren objects
	/*
	*		<Templates>
	*			<Person Id="" Name="" DisplayName="">
	*				<EmailAddresses/>
	*				<Logins/>
	*			</Person>
	*			<EmailAddresses Id="" Name="" Address="" EmailType=""></EmailAddresses>
	*			<Login Id="" Name="" Desc="" UserID=""></Login>
	*		</Templates>
	*/
    private static final String PERSON_TEMPLATES =  "<Templates>"
            + "<Person Id=\"\" Name=\"\" DisplayName=\"\">"
            + "<EmailAddresses/>"
            + "<Logins/>"
            + "</Person>"
            + "<EmailAddresses Id=\"\" Name=\"\" Address=\"\" EmailType=\"\"></EmailAddresses>"
            + "<Login Id=\"\" Name=\"\" Desc=\"\" UserID=\"\"></Login>"
            + "</Templates>";

    /**
     * Opens a connection to the metadata server so it can be used.
     * @return - The connected object
     */
    private MetadataServerConnection doGetConnection() {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Connecting to metadata server");
        }
        try {
            MdFactory mdFactory = new MdFactoryImpl(false);
            // Factory tracing goes to standard output rather than to LOG, and only while debug
            // logging is enabled.
            if (LOG.isDebugEnabled()) {
                mdFactory.setDebug(true);
                mdFactory.setLoggingEnabled(true);
                mdFactory.getUtil().setOutputStream(System.out);
                mdFactory.getUtil().setLogStream(System.out);
            }
            MdOMRConnection connection = mdFactory.getConnection();
            // The repository name is not checked here. An unknown name shows up later as a null
            // repository id from getLongRepositoryId.
            connection.makeOMRConnection(omrHost, omrPort, omrUser, omrPassword);
            return new MetadataServerConnection(mdFactory, omrRepositoryName);
        }
        catch (RemoteException e) {
            throw new MetadataRepositoryConnectionException("Error connecting to metadata server", e);
        }
        catch (MdException e) {
            throw new MetadataRepositoryConnectionException("Error executing operation on metadata server", e);
        }
    }

    /**
     * Renders a value as a quoted string literal for an XMLSELECT search attribute.
     *
     * @param value The value to render
     * @return the value with quotes doubled and XML attribute characters escaped
     */
    private static String toSearchLiteral(final String value) {
        // String.valueOf turns null into the text "null", so a null value searches for that name
        // instead of failing. The ampersand is replaced first so that entities added by the later
        // replacements are not escaped twice. Single quotes are doubled because the literal sits
        // inside single quotes within a double-quoted attribute. For example, O'Brien & Co becomes
        // O''Brien &amp; Co.
        return String.valueOf(value)
                .replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "''");
    }

    /**
     * Returns true if any Person's Name equals userID. Name is what both create methods give a new
     * Person. No templates are passed, so only existence is checked.
     */
    private boolean doCheckUserExists(MetadataServerConnection conn, String userID) throws RemoteException, MdException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Checking to see if user already exists in metadata - : " + userID);
        }
        String xmlSelect = "<XMLSELECT Search=\"@Name='" + toSearchLiteral(userID) + "'\"/>";
        String options = xmlSelect;
        int flags = 388;
        List<?> objectList = conn.getMetadataFactory().getOMIUtil().getMetadataObjectsSubset(conn.getMetadataObjectStore(), conn.getLongRepositoryId(), "Person", flags, options);
        return !objectList.isEmpty();
    }

    /**
     * Returns the first domain with this name. If there is none, it builds a new one in the
     * connection's object store but never saves it here. The caller's later save of the associated
     * objects is what writes it.
     */
    private AuthenticationDomain doGetAuthenticationDomain(final MetadataServerConnection conn, final String authDomainName) throws RemoteException, MdException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Retrieving authentication domain: " + authDomainName);
        }
        String xmlSelect = "<XMLSELECT Search=\"@Name='" + toSearchLiteral(authDomainName) + "'\"/>";
        String options = xmlSelect;
        int flags = 388;
        List<?> objectList = conn.getMetadataFactory().getOMIUtil().getMetadataObjectsSubset(conn.getMetadataObjectStore(), conn.getLongRepositoryId(), "AuthenticationDomain", flags, options);
        if (objectList.isEmpty()) {
            AuthenticationDomain authDom = (AuthenticationDomain) conn.getMetadataFactory().createComplexMetadataObject(conn.getMetadataObjectStore(), authDomainName, "AuthenticationDomain", conn.getShortRepositoryId());
            authDom.setUsageVersion("1000000");
            return authDom;
        }
        else {
            // If several domains share the name, the first one returned is used.
            return (AuthenticationDomain) objectList.get(0);
        }
    }

    /**
     * Retrieves the connection properties from the properties class
     *
     * @param properties The properties object containing the connection properties
     */
    @Required
    public void setSessionConnectionProperties(final Properties properties) {
        // Missing keys leave the matching field null, and nothing is validated here. Only
        // wsAuthDomain is checked later, in createUserInMetadata.
        this.omrHost = properties.getProperty("sassession.manager.omrhost");
        this.omrPort = properties.getProperty("sassession.manager.omrport");
        this.omrRepositoryName = properties.getProperty("sassession.manager.omrrepositoryname");
        this.omrUser = properties.getProperty("sassession.manager.omruser");
        this.omrPassword = properties.getProperty("sassession.manager.omrpassword");
        this.wsAuthDomain = properties.getProperty("sassession.manager.wsauthdomain");
        this.emailTypeName = properties.getProperty("sassession.manager.emailtype.name");
    }

    /**
    * Updates the display name and email address of the given user in metadata.
    *
    * @param  loginID  The User ID to search by
    * @param  displayName  New value to assign
    * @param  emailAddress  New email address to assign
    */
    public void updateUserInMetadata(final String loginID, final String displayName, final String emailAddress) throws MetadataRepositoryException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Updating metadata for user: " + loginID);
        }

        MetadataServerConnection conn =  doGetConnection();
        try {
            String xmlSelect = "<XMLSELECT Search=\"@Name='" + toSearchLiteral(loginID) + "'\"/>";
            // The templates make the query return each Person's EmailAddresses and Logins, which
            // the loop below reads.
            String options = xmlSelect + PERSON_TEMPLATES;
            int flags = 388;
            List<Person> people = conn.getMetadataFactory().getOMIUtil().getMetadataObjectsSubset(conn.getMetadataObjectStore(), conn.getLongRepositoryId(), "Person", flags, options);

            // Unlike deleteUserInMetadata, an unknown user is an error here.
            if (people.isEmpty()) {
                throw new MetadataUserNotFoundException("User does not exist in metadata repository with user id " + loginID);
            }

            // Update the Person in the list, should only be one
            for (Person person : people) {
                person.setDisplayName(displayName);

                // Update the email details of person, there can be mulitple email addresses
                // so only update the address with the type held in emailTypeName.
                AssociationList emails = person.getEmailAddresses();
                for (int i = 0; i < emails.size(); i++) {
                    Email email = (Email) emails.get(i);
                    String emailType = email.getEmailType();
                    // With no configured email type, equalsIgnoreCase(null) is false and no
                    // address changes. If the Person has no Email of the configured type, the new
                    // address is dropped; no Email is created.
                    if (emailType != null && emailType.equalsIgnoreCase(this.emailTypeName)) {
                        email.setAddress(emailAddress);
                        // Rewrites the stored type in the configured casing, so a stored "WORK"
                        // becomes "Work" when "Work" is configured.
                        email.setEmailType(this.emailTypeName);
                        // Each matching Email is saved on its own, before the Person.
                        email.updateMetadataAll();
                    }
                }
                person.updateMetadataAll();
            }
        }
        catch (RemoteException e) {
            throw new MetadataRepositoryException("Error connecting to metadata server", e);
        }
        catch (MdException e) {
            throw new MetadataRepositoryException("Error executing operation on metadata server", e);
        }
        finally {
            // Runs on every path, including the not-found exception thrown inside the try.
            conn.disconnect();
        }
    }

    /**
    * Deletes a user in metadata, including any associated objects - currently Email and Login objects.
    *
    * @param  loginID  The user ID to search by
    */
    public void deleteUserInMetadata(final String loginID) throws MetadataRepositoryException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Deleting metadata for user: " + loginID);
        }

        MetadataServerConnection conn =  doGetConnection();
        try {
            // An unknown login id matches nothing, and the method returns without error.
            String xmlSelect = "<XMLSELECT Search=\"@Name='" + toSearchLiteral(loginID) + "'\"/>";
            String options = xmlSelect + PERSON_TEMPLATES;
            int flags = 388;
            List<Person> people = conn.getMetadataFactory().getOMIUtil().getMetadataObjectsSubset(conn.getMetadataObjectStore(), conn.getLongRepositoryId(), "Person", flags, options);

            // Collection to store all related objects.
            List<CMetadata> deleteList = new ArrayList<>();

            // Add all objects to the delete list, should only be one Person object unless there are duplicates!!
            for (Person person : people) {

                deleteList.add(person);

                // Get all the associated emails and add them to the list - could be multiple.
                AssociationList emails = person.getEmailAddresses();
                for (int i = 0; i < emails.size(); i++) {
                    Email email = (Email) emails.get(i);
                    deleteList.add(email);
                }

                // Get all the logins and add them to the list - could be multiple.
                AssociationList logins = person.getLogins();
                for (int j = 0; j < logins.size(); j++) {
                    Login login = (Login) logins.get(j);
                    deleteList.add(login);
                }

            }

            // Delete the list but check theere are some objects in it first
            if (deleteList.size() > 0) {
                conn.getMetadataFactory().deleteMetadataObjects(deleteList);
            }
        }
        catch (RemoteException e) {
            throw new MetadataRepositoryException("Error connecting to metadata server", e);
        }
        catch (MdException e) {
            throw new MetadataRepositoryException("Error executing operation on metadata server", e);
        }
        finally {
            conn.disconnect();
        }
    }

    /**
     * Creates a user in the meta data repository
     *
     * @param loginId
     * @param displayName
     * @param emailAddress
     * @throws MetadataRepositoryException
     */
    public void createUserInMetadata(final String loginId, final String displayName, final String emailAddress) throws MetadataRepositoryException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Creating metadata for user: " + loginId);
        }

        MetadataServerConnection conn =  doGetConnection();
        try {
            // Check user does not already exist
            if (doCheckUserExists(conn, loginId)) {
                throw new MetadataUserExistsException("User exists in metadata repository with login id " + loginId);
            }

            Person newUser = (Person) conn.getMetadataFactory().createComplexMetadataObject(conn.getMetadataObjectStore(), loginId, "Person", conn.getShortRepositoryId());
            // If the factory returns null, nothing is built and the method returns without error.
            if (newUser != null) {
                newUser.setPublicType("User");
                newUser.setDisplayName(displayName);
                newUser.setUsageVersion("1000000");

                // Create a new property object which holds the identity name.
                Property sddProp = (Property) conn.getMetadataFactory().createComplexMetadataObject(conn.getMetadataObjectStore(), "SDD", "Property", conn.getShortRepositoryId());
                sddProp.setPropertyName("SDD User");
                sddProp.setDefaultValue(loginId);
                sddProp.setPropertyRole("SDDUser");
                // Add the new poperty to the properties
                List<Property> userProps = newUser.getProperties();
                userProps.add(sddProp);

                // Create the login property and add to user
                Login login = (Login) conn.getMetadataFactory().createComplexMetadataObject(conn.getMetadataObjectStore(), loginId, "Login", conn.getShortRepositoryId());
                login.setUserID(loginId);

                Email email = null;
                // Only null skips the Email. An empty string still creates an Email object with an
                // empty address.
                if (null != emailAddress) {
                    // If email address is passed in then create the email object for the user
                    email = (Email) conn.getMetadataFactory().createComplexMetadataObject(conn.getMetadataObjectStore(), emailAddress, "Email", conn.getShortRepositoryId());
                    email.setAddress(emailAddress);
                    email.setEmailType(this.emailTypeName);
                    newUser.getEmailAddresses().add(email);
                }

                // Add the login to the user
                newUser.getLogins().add(login);

                // Check the configuration has been set
                if (null == this.wsAuthDomain || this.wsAuthDomain.trim().isEmpty()) {
                    throw new ConfigurationException("Metadata server authentication domain is required");
                }

                // If no authentication domain exists then this method will create one and pass it back.
                AuthenticationDomain authDom = doGetAuthenticationDomain(conn, this.wsAuthDomain);

                // Clear down the default domains
                login.getDomains(false).clear();
                // Set the domain - should only be one but you never know
                login.setDomain(authDom);

                // Save the Person object and all the associations it has.
                newUser.updateMetadataAll();
            }
        }
        catch (RemoteException e) {
            throw new MetadataRepositoryException("Error connecting to metadata server", e);
        }
        catch (MdException e) {
            throw new MetadataRepositoryException("Error executing operation on metadata server", e);
        }
        finally {
            conn.disconnect();
        }
    }

    /**
     * Creates a internal user in the meta data repository
     *
     *
     * @param loginId
     * @param displayName
     * @param password
     * @throws MetadataRepositoryException
     */
    public void createInternalUserInMetadata(final String loginId, final String displayName, final String password) throws MetadataRepositoryException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Creating metadata for internal user: " + loginId);
        }

        MetadataServerConnection conn =  doGetConnection();
        try {
            // Check user does not already exist
            if (doCheckUserExists(conn, loginId)) {
                throw new MetadataUserExistsException("Internal login exists in metadata repository with user id " + loginId);
            }

            // Unlike createUserInMetadata, no PublicType is set on this Person, and no Email or
            // ordinary Login is added.
            Person newUser = (Person) conn.getMetadataFactory().createComplexMetadataObject(conn.getMetadataObjectStore(), loginId, "Person", conn.getShortRepositoryId());
            if (newUser != null) {
                newUser.setDisplayName(displayName);
                newUser.setUsageVersion("1000000");

                // Create a new property object which holds the identity name.
                Property sddProp = (Property) conn.getMetadataFactory().createComplexMetadataObject(conn.getMetadataObjectStore(), "SDD", "Property", conn.getShortRepositoryId());
                sddProp.setPropertyName("SDD User");
                sddProp.setDefaultValue(loginId);
                sddProp.setPropertyRole("SDDUser");
                // Add the new property to the properties
                List<Property> userProps = newUser.getProperties();
                userProps.add(sddProp);

                // Create the login property and add to user
                InternalLogin login = (InternalLogin) conn.getMetadataFactory().createComplexMetadataObject(conn.getMetadataObjectStore(), "", "InternalLogin", conn.getShortRepositoryId());
                login.setForIdentity(newUser);

                // create the internal login password using the algorithm SAS002
                String passwordHash = SasPasswordString.encode("sas002", password);
                login.setPasswordHash(passwordHash);

                // Add the login to the user
                newUser.setInternalLoginInfo(login);

                // Save the Person object and all the associations it has.
                newUser.updateMetadataAll();

                // set the internal password through the ISecurity interface of the server connection
                final ISecurity_1_1 security = ISecurity_1_1Helper
                        .narrow(conn.getMetadataFactory().getConnection().getCMRHandle());
                // If this call fails, the Person saved above remains, and the error is rethrown as
                // MetadataRepositoryException.
                security.SetInternalPassword(loginId, password);
            }
        }
        catch (RemoteException e) {
            throw new MetadataRepositoryException("Error connecting to metadata server", e);
        }
        catch (MdException e) {
            throw new MetadataRepositoryException("Error executing operation on metadata server", e);
        } catch (SasPasswordEncodingException e) {
            throw new MetadataRepositoryException("Error encoding password on metadata server", e);
        } catch (GenericError e) {
            throw new MetadataRepositoryException("Generic IOM error occurred while communicating with metadata server", e);
        } finally {
            conn.disconnect();
        }
    }

    // List of users which will NOT be deleted.
    private static final List<String> USER_DELETION_BLACKLIST = new ArrayList<>();
    static {
        // These are the SAS system internal accounts which should never be deleted or removed.
        USER_DELETION_BLACKLIST.add("sasadm");
        USER_DELETION_BLACKLIST.add("sastrust");
        USER_DELETION_BLACKLIST.add("sasevs");
        USER_DELETION_BLACKLIST.add("sassrv");
    }
    /**
     * Deletes all users in the metadata server except those on the deletion blacklist
     *
     * @throws MetadataRepositoryException
     */
    public void deleteAllUsers() throws MetadataRepositoryException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Getting metadata for all users");
        }

        MetadataServerConnection conn =  doGetConnection();

        try {
            // An empty Search matches every Person in the repository.
            String xmlSelect = "<XMLSELECT Search=\"\"/>";
            String options = xmlSelect + PERSON_TEMPLATES;
            int flags = 388;
            List<Person> people = conn.getMetadataFactory().getOMIUtil().getMetadataObjectsSubset(conn.getMetadataObjectStore(), conn.getLongRepositoryId(), "Person", flags, options);

            // Collection to store all related objects.
            List<CMetadata> peopleToDelete = new ArrayList<>();

            // Add all objects of every person to the delete list
            for (Person person : people) {
                // Skip over any users that are on the blacklist
                if (USER_DELETION_BLACKLIST.contains(person.getName())) {
                    // contains uses equals, so only exact-case names are kept. A Person named
                    // "SasAdm" would be deleted.
                    continue;
                }

                peopleToDelete.add(person);

                // Get all the associated emails and add them to the list - could be multiple.
                AssociationList emails = person.getEmailAddresses();
                for (int i = 0; i < emails.size(); i++) {
                    Email email = (Email) emails.get(i);
                    peopleToDelete.add(email);
                }

                // Get all the logins and add them to the list - could be multiple.
                AssociationList logins = person.getLogins();
                for (int j = 0; j < logins.size(); j++) {
                    Login login = (Login) logins.get(j);
                    peopleToDelete.add(login);
                }
            }

            // Delete the list but check they are some objects in it first
            if (peopleToDelete.size() > 0) {
                // The count includes Emails and Logins as well as Persons. Two people with one
                // Email and one Login each log 6.
                LOG.info("Deleting " + peopleToDelete.size() + " users from metadata server");
                conn.getMetadataFactory().deleteMetadataObjects(peopleToDelete);
            }
        }
        catch (RemoteException e) {
            throw new MetadataRepositoryException("Error connecting to metadata server", e);
        }
        catch (MdException e) {
            throw new MetadataRepositoryException("Error executing operation on metadata server", e);
        }
        finally {
            conn.disconnect();
        }

        // Reached only on success, because any exception above leaves the method first.
        LOG.info("Finished deleting users from metadata server");
    }

    /**
     * Simple class to hold data relating to a repository connection
     */
    private static class MetadataServerConnection {

        /**
         * Uses the outer class name, so these messages appear under MetadataHelper's logger.
         */
        private static final Log LOG = LogFactory.getLog(MetadataHelper.class);

        private final MdFactory metadataFactory;
        private final String omrRepositoryName;
        private MdObjectStore metadataObjectStore;
        private String longRepositoryId;
        private String shortRepositoryId;

        /**
         * MetadataServerConnection Constructor
         *
         * @param metadataFactory The factory to use for creating objects
         * @param omrRepositoryName The omr repository name
         */
        public MetadataServerConnection(final MdFactory metadataFactory, final String omrRepositoryName) {
            this.metadataFactory = metadataFactory;
            this.omrRepositoryName = omrRepositoryName;
        }

        /**
         * MetadataServerConnection MdFactory object accessor
         */
        public MdFactory getMetadataFactory() {
            return metadataFactory;
        }

        /**
         * Gets the Long repository ID for this repository ID (Needed for OMI)
         *
         * @return the Long Repository ID
         */
        public String getLongRepositoryId() throws RemoteException, MdException {
            // The value is cached once found. If no repository name matches (compared
            // case-insensitively), null is returned and the lookup repeats on the next call.
            if (longRepositoryId == null) {
                MdOMIUtil omiUtil = metadataFactory.getOMIUtil();
                List<CMetadata> reposList = omiUtil.getRepositories();
                String rName = null;
                // Now we have a list of all repos
                // locate our repository and return the fully qualified name
                for (CMetadata repo : reposList) {
                    rName = repo.getName();
                    // If we get a name and it is the one we are looking for, return the fqID
                    if (rName != null && rName.equalsIgnoreCase(omrRepositoryName)) {
                        longRepositoryId = repo.getFQID();
                        break;
                    }
                }
            }
            return longRepositoryId;
        }
        public String getShortRepositoryId() throws RemoteException, MdException {
            if (shortRepositoryId == null) {
                if (longRepositoryId == null) {
                    getLongRepositoryId();
                    // A missing repository gives a null short id, not an exception.
                    if (longRepositoryId == null) return null;
                }
                // Keeps the text after the first dot, so "ABC.DEF" gives "DEF". With no dot,
                // indexOf gives -1, and the whole id is kept.
                shortRepositoryId = longRepositoryId.substring(longRepositoryId.indexOf(".") + 1, longRepositoryId.length());
            }
            return shortRepositoryId;
        }

        /**
         * Disconnect from the metadata server
         */
        public void disconnect() {
            // The object store is disposed before the connection closes. A RemoteException is only
            // logged, so disconnect never throws it and cannot mask an exception from the calling
            // method.
            try {
                if (metadataObjectStore != null) {
                    metadataObjectStore.dispose();
                }
                metadataFactory.closeOMRConnection();
            }
            catch (RemoteException e) {
                LOG.error("Error disconnecting from metadata server", e);
            }
        }

        /**
         * Creates a new object store if necessary
         *
         * @return the objectstore
         */
        public MdObjectStore getMetadataObjectStore() {
            // Created on first use and disposed in disconnect. Every call on one connection shares
            // this store.
            if (metadataObjectStore == null) {
                try {
                    metadataObjectStore = metadataFactory.createObjectStore();
                }
                catch (RemoteException e) {
                    throw new MetadataRepositoryConnectionException("Error creating object store", e);
                }
            }
            return metadataObjectStore;
        }
    }
}
