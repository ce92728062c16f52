/*
 * Converts signature data between the public API types and the client-side server types. A
 * CreateSignatureInfo becomes SignatureParameters for a signing request, and server signatures
 * come back as API Signatures stamped with the caller's path. The set conversion calls the single
 * conversion once per element, and no state is kept between calls.
 */
package com.ralnoro.lsaf.content.repository.signature.impl;

import com.ralnoro.lsaf.content.repository.signature.CreateSignatureInfo;
import com.ralnoro.lsaf.content.repository.signature.Signature;
import com.ralnoro.lsaf.svcs.content.signature.client.SignatureParameters;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Helper class to deal with signatures
 */
public final class SignatureHelper
{

    public static SignatureParameters toServerSignatureParameters( final CreateSignatureInfo csi )
    {
        SignatureParameters serverSigParams = new SignatureParameters();

        serverSigParams.setComment( csi.getComment() );
        // The API carries the password as a byte array and the server parameters take a String. A
        // null password stays null, and new String decodes the bytes with the platform default
        // charset.
        serverSigParams.setPassword( csi.getPassword() != null ? new String( csi.getPassword() ) : null );
        serverSigParams.setReason( csi.getReason() );
        serverSigParams.setRole( csi.getRole() );
        serverSigParams.setUserId( csi.getUserId() );
        return serverSigParams;
    }


    public static Signature toApiSignature( final String path, final com.ralnoro.lsaf.svcs.content.signature.client.Signature serverSig )
    {
        // The path is not read from the server signature but taken from the argument, so every
        // returned Signature reports the path the caller asked about.
        return new Signature( serverSig.getId(), serverSig.getFileId(), path, serverSig.getFileVersion(), serverSig.getUserId(),
            serverSig.getRole(), serverSig.getReason(), serverSig.getComment(), serverSig.getTimestamp(), serverSig.getSignature() );
    }


    public static Set<Signature> toApiSignatures( final String path, final Set<com.ralnoro.lsaf.svcs.content.signature.client.Signature> serverSigs )
    {
        // LinkedHashSet keeps the iteration order of the server set, and an empty input gives an
        // empty set.
        Set<Signature> apiSigs = new LinkedHashSet<Signature>();
        for ( com.ralnoro.lsaf.svcs.content.signature.client.Signature sddSig : serverSigs )
        {
            apiSigs.add( toApiSignature( path, sddSig ) );
        }
        return apiSigs;
    }
}
