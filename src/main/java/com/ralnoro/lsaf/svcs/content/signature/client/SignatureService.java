/*
 * Declares signing for repository files, addressed by path or as a RepositoryFile, one at a time
 * or as a set. It also reads signatures back by file, by path or by path and version, finds
 * signable files, and lists the allowed signature reasons and roles.
 */
package com.ralnoro.lsaf.svcs.content.signature.client;

import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFile;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.AuthenticationException;

import java.util.Set;

public interface SignatureService {
    
    Set<String> getSignatureReasons();
    
    Set<String> getSignatureRoles();


    /**
     * Only the three signing methods declare AuthenticationException; the lookups declare no
     * checked exception.
     */
    Signature sign(String path, SignatureParameters parameters) throws AuthenticationException;

    Signature sign(RepositoryFile file, SignatureParameters parameters) throws AuthenticationException;

    Set<Signature> signAll(Set<RepositoryFile> files, SignatureParameters parameters)
            throws AuthenticationException;


    Set<Signature> getSignatures(RepositoryFile file);

    Set<Signature> getSignatures(String path, String version);

    Set<Signature> getAllSignatures(RepositoryFile file);

    Set<Signature> getAllSignatures(String path);

    
    RepositoryFile getSignableFile(String path);

    Set<RepositoryFile> getSignableFiles(String path);

    Set<RepositoryFile> getAllSignableFiles(Set<String> paths);

}
