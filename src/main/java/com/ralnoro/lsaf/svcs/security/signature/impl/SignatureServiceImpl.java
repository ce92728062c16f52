package com.ralnoro.lsaf.svcs.security.signature.impl;

import com.ralnoro.lsaf.svcs.core.common.client.ConfigurationException;
import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.utils.client.IOUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.UnicodeBOMInputStream;
import com.ralnoro.lsaf.svcs.core.validation.client.ValidationException;
import com.ralnoro.lsaf.svcs.core.validation.server.ValidationUtils;
import com.ralnoro.lsaf.svcs.security.authentication.client.ClientSecurityContext;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.AuthenticationException;
import com.ralnoro.lsaf.svcs.security.authentication.server.InternalAuthenticationService;
import com.ralnoro.lsaf.svcs.security.authorization.server.AccessDecisionManager;
import com.ralnoro.lsaf.svcs.security.signature.client.SignableObject;
import com.ralnoro.lsaf.svcs.security.signature.client.Signature;
import com.ralnoro.lsaf.svcs.security.signature.client.SignatureParameters;
import com.ralnoro.lsaf.svcs.content.signature.client.SignaturePrivileges;
import com.ralnoro.lsaf.svcs.security.signature.client.SignatureService;
import com.ralnoro.lsaf.svcs.content.signature.client.exception.SigningValidationException;
import com.ralnoro.lsaf.svcs.security.signature.impl.dao.SignatureDao;
import com.ralnoro.lsaf.svcs.security.signature.server.SigningProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.security.core.codec.Base64;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

/**
 * Signature service implementation.
 * <p>
 * <b>Usage:</b><br>
 * When using this class, clients should:
 * <ul>
 * <li>Sign one or many files as required</li>
 * </ul>
 */
public class SignatureServiceImpl implements SignatureService {
    private static final Log LOG = LogFactory.getLog(SignatureServiceImpl.class);

    private SignatureDao signatureDao;
    private InternalAuthenticationService internalAuthenticationService;
    private AccessDecisionManager accessDecisionManager;
    private List<String> signatureReasons;
    private List<String> signatureRoles;
    private List<SigningProvider> signingProviders;
    private int bufferSize = 1024;
    private String algorithm = "MD5";

    /**
     * Locate relevant signature provider.
     * <p>
     * 
     * @param i Identifiable
     * @return SigningProvider
     */
    private SigningProvider doLookupSigningProvider(Identifiable i) {
        if (signingProviders != null) {
            for (SigningProvider sp : signingProviders) {
                if (sp.supports(i)) {
                    return sp;
                }
            }
        }
        throw new ConfigurationException("Signing provider not found for object of type " + i.getObjectType());
    }

    private void doValidate(SignatureParameters sp) {
        Assert.notNull(sp, "Signature parameters are required");
        Assert.hasText(sp.getUserId(), "Signature user ID is required");
        Assert.hasText(sp.getPassword(), "Signature password is required");
        Assert.hasText(sp.getRole(), "Signature role is required");
        Assert.hasText(sp.getReason(), "Signature reason is required");
        if (!getSignatureReasons().contains(sp.getReason())) {
            throw new SigningValidationException("Signature reason is not valid: " + sp.getReason());
        }
        if (!getSignatureRoles().contains(sp.getRole())) {
            throw new SigningValidationException("Signature role is not valid: " + sp.getRole());
        }
        ValidationUtils.validateMultiLineString("comment", sp.getComment(), 0, 256, false);
    }

    /**
     * Perform the signing of the object
     * <p>
     * 
     * @param so SignableObject
     * @param sp SignatureParameters
     * @throws ObjectNotFoundException Could not locate object for signing
     * @return {@link Signature}
     */
    private Signature doSigning(SignableObject so, SignatureParameters sp) throws ObjectNotFoundException, IOException {
        Assert.notNull(so, "Signable object is required");
        Assert.hasText(so.getObjectType(), "Signable object type is required");
        Assert.hasText(so.getIdentifier(), "Signable object identifier is required for signature" + so);
        accessDecisionManager.checkPrivilege(so, SignaturePrivileges.PRIVILEGE_SIGN_FILE);
        SigningProvider provider = doLookupSigningProvider(so);
        return doSigning(so, sp, provider);
    }

    /**
     * Perform the signing of the object
     * <p>
     * 
     * @param so SignableObject
     * @param sp SignatureParameters
     * @param provider SigningProvider
     * @throws ObjectNotFoundException Could not locate object for signing
     * @return {@link Signature}
     */
    private Signature doSigning(SignableObject so, SignatureParameters sp, SigningProvider provider)
            throws ObjectNotFoundException, IOException {
        Assert.notNull(so, "Signable object is required");
        Assert.hasText(so.getIdentifier(), "Signable object identifier is required for signature" + so);
        provider.signatureStart(so, sp);
        String digest = doDigest(provider.getStream(so), algorithm, sp);
        Signature sig = new Signature();
        sig.setComment(sp.getComment());
        sig.setIdentifier(UUID.randomUUID().toString());
        sig.setReason(sp.getReason());
        sig.setRole(sp.getRole());
        sig.setTimestamp(new Date());
        sig.setObjectIdentifier(so.getIdentifier());
        sig.setObjectVersion(so.getVersion());
        sig.setUserId(sp.getUserId());
        sig.setSignature(digest);
        signatureDao.create(sig);
        provider.signatureComplete(so, sig);
        return sig;
    }

    /**
     * Perform digest of the file and selected headers.
     * <p>
     * 
     * @param in InputStream of the file content
     * @param alg MessageDigest algorithm
     * @param sp SignatureParameters
     * @throws IOException File could not be read
     * @return String
     */
    private String doDigest(InputStream in, String alg, SignatureParameters sp) throws IOException {
        MessageDigest md = doGetMessageDigest(alg);
        md.update(sp.getUserId().getBytes());
        md.update(sp.getRole().getBytes());
        md.update(sp.getReason().getBytes());
        if (sp.getComment() != null) {
            md.update(sp.getComment().getBytes());
        }
        try {
            byte[] bytes = new byte[bufferSize];
            for (int read = in.read(bytes); read > 0; read = in.read(bytes)) {
                md.update(bytes, 0, read);
            }
            byte[] digest = md.digest();
            StringBuffer sb = new StringBuffer("{" + alg + "}");
            sb.append(new String(Base64.encode(digest)));
            return sb.toString();
        } finally {
            in.close();
        }
    }

    /**
     * Get MessageDigest instance.
     * <p>
     * 
     * @param alg Algorithm
     * @return MessageDigest
     */
    private MessageDigest doGetMessageDigest(String alg) {
        try {
            return MessageDigest.getInstance(alg);
        } catch (NoSuchAlgorithmException ex) {
            throw new IllegalStateException("Could not find MessageDigest with algorithm \"" + alg + "\"", ex);
        }
    }

    /**
     * Authenticate signature user.
     * <p>
     * 
     * @param sp SignatureParameters
     * @throws AuthenticationException if the credentials are rejected
     */
    private void doAuthentication(SignatureParameters sp) throws AuthenticationException {
        Assert.notNull(sp, "Signature parameters are required");
        Assert.hasText(sp.getUserId(), "Signature user ID is required");
        Assert.hasText(sp.getPassword(), "Signature password is required");
        String id = SignatureContext.getSignatureId();
        if (id == null || !id.equals(ClientSecurityContext.getCurrentUserId())) {
            internalAuthenticationService.internalAuthenticate(sp.getUserId(), sp.getPassword(), false);
            SignatureContext.setSignatureId(sp.getUserId());
        }
    }

    // /////////////////////////////////////////////////////////////////
    // Spring-managed properties
    // /////////////////////////////////////////////////////////////////
    @Required
    public void setSignatureDao(SignatureDao signatureDao) {
        this.signatureDao = signatureDao;
    }

    @Required
    public void setAccessDecisionManager(AccessDecisionManager accessDecisionManager) {
        this.accessDecisionManager = accessDecisionManager;
    }

    @Required
    public void setInternalAuthenticationService(InternalAuthenticationService internalAuthenticationService) {
        this.internalAuthenticationService = internalAuthenticationService;
    }

    @Required
    public void setSigningProviders(List<SigningProvider> signingProviders) {
        this.signingProviders = signingProviders;
    }

    // /////////////////////////////////////////////////////////////////
    // Other properties
    // /////////////////////////////////////////////////////////////////

    @Required
    public void setProperties(Properties properties) {
        List<String> reasons = getSignatureReasons(properties, false);
        signatureReasons = Collections.unmodifiableList(reasons);
        if (LOG.isDebugEnabled()) {
            LOG.debug("Signature service reasons for signing: " + StringUtils.collectionToCommaDelimitedString(reasons));
        }

        List<String> roles = getSignatureRoles(properties, false);
        signatureRoles = Collections.unmodifiableList(roles);
        if (LOG.isDebugEnabled()) {
            LOG.debug("Signature service roles for signing: " + StringUtils.collectionToCommaDelimitedString(roles));
        }
    }

    public void setSignatureProperties(String fileName) {
        Properties signatureProperties = new Properties();

        InputStream in = null;
        InputStream cleanStream = null;
        BufferedReader br = null;
        try {
            if (fileName != null) {
                in = SignatureServiceImpl.class.getClassLoader().getResourceAsStream(fileName);
                if (in != null) {
                    cleanStream = new UnicodeBOMInputStream(in).skipBOM();
                    br = new BufferedReader(new InputStreamReader(cleanStream, IOUtils.DEFAULT_CHARSET));
                    signatureProperties.load(br);

                    if (!signatureProperties.isEmpty()) {
                        List<String> roles = getSignatureRoles(signatureProperties, true);
                        signatureRoles = Collections.unmodifiableList(roles);
                        LOG.info("Custom signature roles for signing: " + StringUtils.collectionToCommaDelimitedString(signatureRoles));

                        List<String> reasons = getSignatureReasons(signatureProperties, true);
                        signatureReasons = Collections.unmodifiableList(reasons);
                        LOG.info("Custom signature reasons for signing: " + StringUtils.collectionToCommaDelimitedString(signatureReasons));
                    }
                }
            }
        } catch (IOException e) {
            // ignored; the current roles and reasons are kept
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }

            if (cleanStream != null) {
                try {
                    cleanStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private static List<String> getSignatureRoles(Properties properties, boolean isCustom) {
        List<String> roles = new ArrayList<String>();
        for (int i = 1; i < 1000; i++) {
            String s = properties.getProperty("signature.role." + i);
            if (s == null) {
                // end of properties
                break;
            }
            s = s.trim();
            ValidationUtils.validateString("signature role", s, 1, 64, true,
                    (isCustom) ? "[^\\u0000-\\u001F\\u0022\\u002A\\u002F\\u003A\\u003C\\u003E\\u003F\\u005C\\u007C\\u1680\\u180E\\u2000\\u2001\\u2002\\u2003\\u2004\\u2005\\u2006\\u2008\\u2009\\u200A\\u200B\\u2028\\u2029\\u205F\\u3000]*"
                            : "^[a-zA-Z0-9\\s]+$", true);
            if (roles.contains(s)) {
                throw new ValidationException("Duplicate signature role detected: " + s);
            }
            roles.add(s);
        }
        return roles;
    }

    private static List<String> getSignatureReasons(Properties properties, boolean isCustom) {
        List<String> reasons = new ArrayList<String>();
        for (int i = 1; i < 1000; i++) {
            String s = properties.getProperty("signature.reason." + i);
            if (s == null) {
                // end of properties
                break;
            }
            s = s.trim();
            ValidationUtils.validateString("signature reason", s, 1, 64, true,
                    (isCustom) ? "[^\\u0000-\\u001F\\u0022\\u002A\\u002F\\u003A\\u003C\\u003E\\u003F\\u005C\\u007C\\u1680\\u180E\\u2000\\u2001\\u2002\\u2003\\u2004\\u2005\\u2006\\u2008\\u2009\\u200A\\u200B\\u2028\\u2029\\u205F\\u3000]*"
                            : "^[a-zA-Z0-9\\s]+$", true);

            if (reasons.contains(s)) {
                throw new ValidationException("Duplicate signature reason detected: " + s);
            }
            reasons.add(s);
        }
        return reasons;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public List<String> getSignatureReasons() {
        return signatureReasons;
    }

    public List<String> getSignatureRoles() {
        return signatureRoles;
    }

    // /////////////////////////////////////////////////////////////////
    // Interface methods
    // (Authentication/Authorization)
    // /////////////////////////////////////////////////////////////////

    @Override
    @Transactional(rollbackFor = AuthenticationException.class)
    public Signature sign(SignableObject so, SignatureParameters sp) throws AuthenticationException, ObjectNotFoundException,
            IOException {
        Assert.notNull(so, "Signable object is required");
        try {
            doAuthentication(sp);
            doValidate(sp);
            Signature sig = doSigning(so, sp);
            return sig;
        } finally {
            SignatureContext.clearContext();
        }
    }

    @Transactional(rollbackFor = { AuthenticationException.class, IOException.class })
    public List<Signature> signAll(List<SignableObject> sos, SignatureParameters sp) throws AuthenticationException,
            ObjectNotFoundException, IOException {
        Assert.notEmpty(sos, "Signable objects are required");
        try {
            doAuthentication(sp);
            doValidate(sp);
            List<Signature> sigs = new ArrayList<Signature>();
            for (SignableObject so : sos) {
                sigs.add(doSigning(so, sp));
            }
            return sigs;
        } finally {
            SignatureContext.clearContext();
        }
    }

    @Override
    @Transactional
    public void deleteAllSignatures(Identifiable i) {
        Assert.notNull(i, "Identifiable is required");
        Assert.hasText(i.getIdentifier(), "Identifier is required");
        signatureDao.delete(i.getIdentifier());
    }

    @Transactional(readOnly = true)
    public List<Signature> getSignatures(Identifiable i) {
        Assert.notNull(i, "Identifiable is required");
        SigningProvider provider = doLookupSigningProvider(i);
        List<SignableObject> sos = provider.getSignableObjects(i, false);
        List<Signature> ss = new ArrayList<Signature>();
        for (SignableObject so : sos) {
            ss.addAll(signatureDao.findByIdentifierAndVersion(so.getIdentifier(), so.getVersion()));
        }
        return ss;
    }

    @Transactional(readOnly = true)
    public List<Signature> getAllSignatures(Identifiable i) {
        Assert.notNull(i, "Identifiable is required");
        SigningProvider provider = doLookupSigningProvider(i);
        List<SignableObject> sos = provider.getSignableObjects(i, false);
        List<Signature> ss = new ArrayList<Signature>();
        for (SignableObject so : sos) {
            ss.addAll(signatureDao.findByIdentifier(so.getIdentifier()));
        }
        return ss;
    }

    @Transactional(readOnly = true)
    public SignableObject getSignableObject(Identifiable i) {
        Assert.notNull(i, "Identifiable is required");
        List<SignableObject> sos = getSignableObjects(i);
        if (sos.size() > 1) {
            throw new IllegalStateException(
                    "Identifiable resolved to multiple signable objects, please call getSignableObjects() to retrieve the full list.");
        }
        return sos.isEmpty() ? null : sos.get(0);
    }

    @Transactional(readOnly = true)
    public List<SignableObject> getSignableObjects(Identifiable i) {
        Assert.notNull(i, "Identifiable is required");
        List<Identifiable> is = new ArrayList<Identifiable>(1);
        is.add(i);
        return getAllSignableObjects(is);
    }

    @Transactional(readOnly = true)
    public List<SignableObject> getAllSignableObjects(List<Identifiable> is) {
        Assert.notEmpty(is, "Identifiables are required");
        List<SignableObject> ret = new ArrayList<SignableObject>();
        for (Identifiable i : is) {
            SigningProvider provider = doLookupSigningProvider(i);
            for (SignableObject toAdd : provider.getSignableObjects(i, true)) {
                if (!ret.contains(toAdd)) {
                    ret.add(toAdd);
                }
            }
        }
        return ret;
    }
}
