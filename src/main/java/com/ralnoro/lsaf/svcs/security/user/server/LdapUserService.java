/*
 * Declares management of LDAP user accounts. Accounts are created from a uid, numeric uid, group
 * id and home directory. They can be looked up by uid or uid number, can have their password and
 * home directory updated, and can be deleted one at a time or all at once.
 */
package com.ralnoro.lsaf.svcs.security.user.server;

import com.ralnoro.lsaf.svcs.security.user.server.exception.LdapUserExistsException;
import com.ralnoro.lsaf.svcs.security.user.server.exception.LdapUserNotFoundException;

public interface LdapUserService {

    /**
     * Throws LdapUserExistsException when the uid is already taken.
     */
    LdapUser create(String uid, int uidNumber, int gid, String homeDir) throws LdapUserExistsException;

    LdapUser updatePassword(String uid) throws LdapUserNotFoundException;

    void updateAllPasswords();

    LdapUser updateHomeDirectory(String uid, String homeDirectory) throws LdapUserNotFoundException;

    void delete(String uid) throws LdapUserNotFoundException;

    void deleteAll();

    boolean existsByUid(String uid);

    boolean existsByUidNumber(int uidNumber);

    LdapUser getByUid(String uid) throws LdapUserNotFoundException;

    LdapUser getByUidNumber(int uidNumber) throws LdapUserNotFoundException;

    void verifyInstall();

}
