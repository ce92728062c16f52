package com.ralnoro.lsaf.macro.content.repository.signature;

import com.ralnoro.lsaf.content.repository.RepositoryFile;
import com.ralnoro.lsaf.content.repository.signature.CreateSignatureInfo;
import com.ralnoro.lsaf.content.repository.signature.Signature;
import com.ralnoro.lsaf.macro.common.ExceptionHandler;
import com.ralnoro.lsaf.macro.common.ServiceManagerFactory;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils;
import com.ralnoro.lsaf.macro.content.repository.RepositoryUtils;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A utility class for the public Signature Service.  Obtains Signature Services from the
 * ServiceManager.
 *
 */
public final class SignatureService {

    /**
     * Constructor hiding.
     */
    private SignatureService() {
    }

    private static final Log LOG = LogFactory.getLog(SignatureService.class); 


	private static SignatureService FOR_COVERAGE = new SignatureService();
	
	/**
	 * Gets the Api Service.
	 * 
	 * @return the Api Service.
	 */
    private static com.ralnoro.lsaf.content.repository.signature.SignatureService doGetService() {
        // The service is fetched on every call rather than kept in a field.
        return ServiceManagerFactory.getApiSignatureService();
    }	
    

    
	/**
	 * Helper - Creates and initializes a CreateSignatureInfo Object.
     * 
	 * @param userId      		A userId.
	 * @param password			A password.
	 * @param role				A role name.
	 * @param reason			A reason string.
	 * @param comment			A comment string.
	 * @return the signature info object.
	 */
	private static CreateSignatureInfo doCreateSignatureInfo(String userId, byte[] password, String role, String reason, String comment) {
		// The password bytes are passed on as given; no copy is made here.
		CreateSignatureInfo sigInfo = new CreateSignatureInfo();
		sigInfo.setUserId(userId);
		sigInfo.setPassword(password);
		sigInfo.setRole(role);
		sigInfo.setReason(reason);
		sigInfo.setComment(comment);
		return sigInfo;
	}

    /**
     * Gets the Signatures for an asset, either all of them or those of one version.
     *
     * @param path             the path of the asset.
     * @param version          the version, or missing to get all signatures.
     * @param result           SasSignaturesResult used to record the results of method.
     */
    public static void getSignatures(String path, String version, SasSignaturesResult result) {
    	// The guard keeps the message string from being built when debug logging is off.
    	if (LOG.isDebugEnabled()) {
    		LOG.debug("Getting esign for information " + path + " version: " + version);
    	}
    	
        Set<Signature> sigs;
        
        try {
            // The path is checked before the service lookup, so a missing path fails without
            // contacting the service.
            ValidationUtils.assertRequiredPath(path);

            com.ralnoro.lsaf.content.repository.signature.SignatureService srv = doGetService();
			// A missing version selects every signature of the asset; a given version narrows the
			// lookup to that version.
			if (ValidationUtils.valueIsMissing(version)) {
				// Get All
	            sigs = srv.getSignatures(path);
			} else {
				// Get by version
				sigs = srv.getSignaturesByVersion(path, version);		
			}			
			// setSignatures runs only after the lookup succeeds. The item type is derived from the
			// path and shared by all returned signatures.
			result.setSignatures(sigs, RepositoryUtils.getItemTypeByPath(path));
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
        }	
    }    
    
    

    /**
     * Gets whether a version is signed.
     *
     * @param path      the path of the asset.
     * @param version	the version who is in question.
     * @param result     Result used to record the results of method.
     * @return true if the version is signed.
     */
    public static boolean isVersionSigned(String path, String version, Result result) {
    	if (LOG.isDebugEnabled()) {
    		LOG.debug("Checking if version " + version + " is signed: " + path);
    	}
    	
        
        try {
            ValidationUtils.assertRequiredPath(path);
            ValidationUtils.validateRequiredParameter(version, "Version");


            boolean signed = doGetService().isVersionSigned(path, version);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
            return signed;
        } catch (Exception e) {
            ExceptionHandler.handleBooleanMethodException(e, result);
			// False is returned both for an unsigned version and for any failure, so callers must
			// read the result's code to tell them apart.
			return false;
        }	
    }      
    
 
    /**
     * Gets the string containing the signing status.
     *
     * @param path      the path of the asset.
     * @param result     Result used to record the results of method.
     * @return the signing status name, or empty if none.
     */
    public static String getSigningStatus(String path,  Result result) {
    	if (LOG.isDebugEnabled()) {
    		LOG.debug("Getting file signing status: " + path);
    	}
    	
        
        try {
            ValidationUtils.assertRequiredPath(path);

            RepositoryFile.SigningStatus ss = doGetService().getSigningStatus(path);
            // A null status becomes an empty string, the same value returned on failure; only the
            // result's code separates the two cases.
            String stat = ss == null ? "" : ss.name();
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
            return stat;
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
			return "";
        }	
    }    
    
    
    
    /**
     * Signs an asset and records the created signature.
     *
     * @param path      the path of the asset.
     * @param userId    the user id of the signer.
     * @param password  the password of the signer.
     * @param role      the signature role.
     * @param reason    the signature reason.
     * @param comment   an optional comment.
     * @param result     SasSignaturesResult used to record the results of method.
     */
    public static void signFile(
    		String path, 
    		String userId, 
    		String password, 
    		String role, 
    		String reason, 
    		String comment, 
    		SasSignaturesResult result) {

        try {
        	
            ValidationUtils.assertRequiredPath(path);
            ValidationUtils.assertRequiredUserId(userId);
            // The password comes back as bytes for CreateSignatureInfo. All checks run before
            // createSignature, so a validation failure creates no signature.
            byte[] pw = ValidationUtils.assertRequiredPassword(password);
            
            // Note - comment is not required.
            ValidationUtils.validateRequiredString(role, "Signature Role is required");
            ValidationUtils.validateRequiredString(reason, "Signature Reason is required");
            
            CreateSignatureInfo csi = doCreateSignatureInfo(userId, pw, role, reason, comment);
            Signature signature = doGetService().createSignature(path, csi);	
            // The single created signature is wrapped in a set so the same result type serves both
            // lookups and signing; it sits at index 0.
            Set<Signature> sigs = new HashSet<>(1);
            sigs.add(signature);
            result.setSignatures(sigs, RepositoryUtils.getItemTypeByPath(path));
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
            
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
        }	
    }        
    
    
}
