package com.ralnoro.lsaf.svcs.security.principal.server;

import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;

import java.util.Collection;
import java.util.Set;

/**
 * Turns principal references into identities or full descriptors and checks that principals exist.
 * The lookup, conversion and validation methods each come in a single and a bulk form. In the bulk
 * validation form, one missing principal is enough to throw ObjectNotFoundException.
 */
public interface PrincipalLookupHelper {
    
    /**
     * Creates a {@link PrincipalIdentity PrincipalIdentity} object based on the specified Principal
     * @param principal
     *            The source principal object
     * @return A {@link PrincipalIdentity PrincipalIdentity} object
     */
    public PrincipalIdentity toPrincipalIdentity (Principal principal);


    /**
     * Creates a collection of {@link Principal} objects based on the specified input principal references
     * 
     * @param principals
     *            The source principal objects
     * @return A collection of {@link Principal Principal} objects
     */
    public Set<Principal> toPrincipalIdentities(Set<Principal> principals);

    /**
     * Retrieves a descriptor instance of the specified principal
     * 
     * @param p
     *            The principal to retrieve the descriptor for
     * @param internal
     *            Whether to lookup internal principals or not
     * @return The properties of the principal
     */
    public Principal lookupPrincipalDescriptor(PrincipalIdentity p, boolean internal);

    /**
     * Retrieves the descriptors of the specified principals
     * 
     * @param principals
     *            The principal objects to retrieve the descriptors for
     * @return A collections of descriptors for the specified principals
     */
    public Set<Principal> lookupPrincipalDescriptors(Set<Principal> principals);

    /**
     * Validates that the specified principal is an available security entity 
     * @param principal The principal to validate existence for
     * @throws ObjectNotFoundException If the specified principal can not be found in the system.
     */
    public void validatePrincipal(Principal principal) throws ObjectNotFoundException;

    /**
     * Validates that all the specified principals are available security entities
     * @param principals The principals to validate existence for
     * @throws ObjectNotFoundException If any of the specified principals can not be found in the system.
     */
    public void validatePrincipals (Collection<Principal> principals) throws ObjectNotFoundException;
    

}
