package com.ralnoro.lsaf.security.acl;

/**
 * Service for Access Control List management
 * 
 * @see Acl
 */
public interface AclService {

    /**
     * Get the {@link Acl} of a given object.
     * 
     * @param path Absolute path to the object
     * @return {@link Acl}
     * @throws AclNotFoundException if no acl is found
     */
    public Acl getAcl(String path) throws AclNotFoundException;

    /**
     * Get the {@link DefaultAcl} of a given container object.
     * 
     * @param path Absolute path to the container
     * @return {@link DefaultAcl}
     * @throws AclNotFoundException if no acl is found
     */
    public DefaultAcl getDefaultAcl(String path) throws AclNotFoundException;

    /**
     * Updates the {@link Acl} of the given object.
     * 
     * @param acl to update with
     * @return the updated object {@link Acl}.
     * @throws AclUpdateException if update is not allowed
     * @throws AclNotFoundException if the specified acl is inexistant
     */
    public Acl updateAcl(Acl acl) throws AclUpdateException, AclNotFoundException;

    /**
     * Updates the {@link DefaultAcl} of the given object.
     * 
     * @param acl to update with
     * @return the updated original {@link DefaultAcl}
     * @throws AclUpdateException if update is not allowed
     * @throws AclNotFoundException if the specified acl is inexistant
     */
    public DefaultAcl updateDefaultAcl(DefaultAcl acl) throws AclUpdateException,
            AclNotFoundException;

}
