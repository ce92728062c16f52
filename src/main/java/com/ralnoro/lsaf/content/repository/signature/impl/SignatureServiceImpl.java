/*
 * Implements the public signature service by delegating to a client-side signature service and
 * repository service, converting arguments and results through SignatureHelper and
 * RepositoryHelper. Each method checks its arguments with Spring Assert, then maps known server
 * exceptions to the API exceptions it declares and passes anything else through
 * CoreHelper.handleThrowable. The three collaborators are injected through setters marked
 * @Required and must all be set before any call. Lookups by path first resolve the repository item
 * and reject containers, version lookups fetch a file version directly, and isVersionSigned is
 * built on getSignaturesByVersion.
 */
package com.ralnoro.lsaf.content.repository.signature.impl;

import com.ralnoro.lsaf.content.repository.RepositoryFile;
import com.ralnoro.lsaf.content.repository.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.content.repository.impl.RepositoryHelper;
import com.ralnoro.lsaf.content.repository.signature.CreateSignatureInfo;
import com.ralnoro.lsaf.content.repository.signature.Signature;
import com.ralnoro.lsaf.content.repository.signature.SignatureService;
import com.ralnoro.lsaf.content.repository.signature.SigningException;
import com.ralnoro.lsaf.core.CoreHelper;
import com.ralnoro.lsaf.security.authentication.AuthenticationException;
import com.ralnoro.lsaf.security.authentication.impl.AuthenticationHelper;
import com.ralnoro.lsaf.security.crypto.impl.EncryptionHelper;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryContainer;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryItem;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryService;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

/**
 * Implementation of the signature service
 */
public class SignatureServiceImpl implements SignatureService
{
    /**
     * Client-side signing service; its type has the same simple name as the interface implemented
     * here, so it is fully qualified.
     */
    private com.ralnoro.lsaf.svcs.content.signature.client.SignatureService signatureService;
    private RepositoryService repositoryService;
    /**
     * Decrypts the encrypted password carried by CreateSignatureInfo before the signing request is
     * built.
     */
    private EncryptionHelper encryptionHelper;


    /**
     * @param signatureService the signatureService to set
     */
    @Required
    public void setSignatureService( final com.ralnoro.lsaf.svcs.content.signature.client.SignatureService signatureService )
    {
        this.signatureService = signatureService;
    }


    /**
     * @param repositoryService the repositoryService to set
     */
    @Required
    public void setRepositoryService( final RepositoryService repositoryService )
    {
        this.repositoryService = repositoryService;
    }


    /**
     * @param encryptionHelper the encryptionHelper to set
     */
    @Required
    public void setEncryptionHelper( final EncryptionHelper encryptionHelper )
    {
        this.encryptionHelper = encryptionHelper;
    }


    @Override
    public Set<String> getSignatureReasons()
    {
        try
        {
            // The server's reasons are copied into a new HashSet and wrapped read-only, so callers
            // cannot change the returned set; the server's order is not kept.
            return Collections.unmodifiableSet( new HashSet<String>( signatureService.getSignatureReasons() ) );
        }
        catch ( final Throwable t )
        {
            // Whatever handleThrowable returns is thrown, so a failure never produces a return
            // value from this method.
            throw CoreHelper.handleThrowable( t );
        }
    }


    @Override
    public Set<String> getSignatureRoles()
    {
        try
        {
            // Same copy-and-wrap as for reasons: a read-only, unordered snapshot of the server
            // roles.
            return Collections.unmodifiableSet( new HashSet<String>( signatureService.getSignatureRoles() ) );
        }
        catch ( final Throwable t )
        {
            throw CoreHelper.handleThrowable( t );
        }
    }


    @Override
    public Signature createSignature( final String path, final CreateSignatureInfo csi )
        throws AuthenticationException, SigningException
    {
        // Preconditions are a non-blank path, a non-null csi, a non-blank user id and a non-empty
        // password array. A failed check throws IllegalArgumentException before any decryption or
        // server call, and csi is left untouched.
        Assert.hasText( path, "Path is required to create signature." );
        Assert.notNull( csi, "Create signature info is required to create signature." );
        Assert.hasText( csi.getUserId(), "UserId on create signature info is required to create signature." );
        Assert.isTrue( csi.getPassword() != null && csi.getPassword().length > 0,
            "Password on create signature info is required to create signature." );
        // Keeps the caller's encrypted bytes so the finally block can put them back whatever
        // happens inside the try.
        final byte[] encryptedPassword = csi.getPassword();

        try
        {
            // The incoming password is encrypted. It is decrypted and written back onto the
            // caller's csi before conversion, because toServerSignatureParameters copies whatever
            // password csi holds. The encrypted password is put back onto csi afterwards.
            // getBytes uses the platform default charset.
            csi.setPassword( encryptionHelper.decrypt( new String( csi.getPassword() ) ).getBytes() );

            // The converted parameters now carry the decrypted password. sign receives the path
            // and those parameters, and the server signature it returns is mapped back with the
            // same path.
            return SignatureHelper.toApiSignature( path, signatureService.sign( path, SignatureHelper.toServerSignatureParameters( csi ) ) );
        }
        catch ( final com.ralnoro.lsaf.svcs.security.authentication.client.exception.AuthenticationException e )
        {
            // Server authentication failures are converted to the API AuthenticationException that
            // this method declares.
            throw AuthenticationHelper.toApiAuthenticationException( e );
        }
        catch ( final com.ralnoro.lsaf.svcs.content.signature.client.exception.SigningException e )
        {
            // A server signing failure becomes the API SigningException, carrying the path, the
            // server's message and the original exception as cause.
            throw new SigningException( path, e.getLocalizedMessage(), e );
        }
        catch ( final Throwable t )
        {
            throw CoreHelper.handleThrowable( t );
        }
        finally
        {
            // Runs after success and after every exception, including a failed decrypt, so csi
            // holds its encrypted password again when the call ends.
            csi.setPassword( encryptedPassword );
        }
    }


    @Override
    public RepositoryFile.SigningStatus getSigningStatus( final String path )
        throws RepositoryItemNotFoundException
    {
        Assert.hasText( path, "Path is required." );

        try
        {
            // The lookup result is cast to RepositoryItem. A container path throws
            // IllegalArgumentException inside the try, so it is passed through the Throwable
            // handler below rather than escaping directly.
            final RepositoryItem ri = (RepositoryItem) repositoryService.getByPath( path );
            if ( ri instanceof RepositoryContainer )
            {
                throw new IllegalArgumentException( "Path must be to a file." );
            }

            // Any item that is not a container is cast to the server RepositoryFile, and its
            // signing status is mapped to the API enum.
            return RepositoryHelper.toApiSigningStatus( ( (com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFile) ri ).getSigningStatus() );
        }
        catch ( final com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException e )
        {
            // Rebuilt as the API not-found exception with the caller's path and the server's
            // message.
            throw new RepositoryItemNotFoundException( path, e.getLocalizedMessage() );
        }
        catch ( final Throwable t )
        {
            throw CoreHelper.handleThrowable( t );
        }
    }


    @Override
    public boolean isVersionSigned( final String path, final String version )
    {
        Assert.hasText( path, "Path is required to check for signatures" );
        Assert.hasText( version, "Version is required to check for signatures" );

        try
        {
            // True as soon as the version has at least one signature, false for an empty set.
            return getSignaturesByVersion( path, version ).isEmpty() ? false : true;
        }
        catch ( final RepositoryItemNotFoundException e )
        {
            // A missing path or version counts as unsigned rather than an error, which is why this
            // method declares no checked exception.
            return false;
        }
        catch ( final Throwable t )
        {
            throw CoreHelper.handleThrowable( t );
        }
    }


    @Override
    public Set<Signature> getSignatures( final String path )
        throws RepositoryItemNotFoundException
    {
        Assert.hasText( path, "Path is required to get signatures" );

        try
        {
            final RepositoryItem ri = (RepositoryItem) repositoryService.getByPath( path );
            if ( ri instanceof RepositoryContainer )
            {
                throw new IllegalArgumentException( "Path must be to a file." );
            }

            // All signatures are fetched by the item's id, whereas getSignaturesForLatestVersion
            // passes the resolved file object to getSignatures.
            return SignatureHelper.toApiSignatures( path, signatureService.getAllSignatures( ri.getId() ) );
        }
        catch ( final com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException e )
        {
            throw new RepositoryItemNotFoundException( path, e.getLocalizedMessage() );
        }
        catch ( final Throwable t )
        {
            throw CoreHelper.handleThrowable( t );
        }
    }


    @Override
    public Set<Signature> getSignaturesForLatestVersion( final String path )
        throws RepositoryItemNotFoundException
    {
        Assert.hasText( path, "Path is required to get signatures" );

        try
        {
            final RepositoryItem ri = (RepositoryItem) repositoryService.getByPath( path );
            if ( ri instanceof RepositoryContainer )
            {
                throw new IllegalArgumentException( "Path must be to a file." );
            }

            // The file object resolved by path is handed to getSignatures, the same call
            // getSignaturesByVersion makes with a specific version's file.
            return SignatureHelper.toApiSignatures( path,
                signatureService.getSignatures( (com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFile) ri ) );
        }
        catch ( final com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException e )
        {
            throw new RepositoryItemNotFoundException( path, e.getLocalizedMessage() );
        }
        catch ( final Throwable t )
        {
            throw CoreHelper.handleThrowable( t );
        }
    }


    @Override
    public Set<Signature> getSignaturesByVersion( final String path, final String version )
        throws RepositoryItemNotFoundException
    {
        Assert.hasText( path, "Path is required to get signatures" );
        Assert.hasText( version, "Version is required to get signatures" );

        try
        {
            // getVersion returns the file at that version directly, so no container check is made
            // here. A server not-found exception is mapped below as in the other lookups.
            final com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFile rf = repositoryService.getVersion( path, version );
            return SignatureHelper.toApiSignatures( path, signatureService.getSignatures( rf ) );
        }
        catch ( final com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException e )
        {
            throw new RepositoryItemNotFoundException( path, e.getLocalizedMessage() );
        }
        catch ( final Throwable t )
        {
            throw CoreHelper.handleThrowable( t );
        }
    }
}
