/*
 * Signs repository files and reads their signatures by mapping repository items to the signable
 * objects of the security layer. Each public method resolves its paths, id or file to repository
 * files and asks the SigningProvider for their signable objects. It then either signs the first
 * signable object through the security SignatureService, using converted parameters, or loads
 * stored signatures from the SignatureDao for each signable object. Repository lookup failures are
 * rethrown as SigningObjectNotFoundException. The collaborators and the properties are injected
 * through @Required setters and are used unchecked by the other methods.
 */
package com.ralnoro.lsaf.svcs.content.signature.impl;

import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFile;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryService;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.signature.client.Signature;
import com.ralnoro.lsaf.svcs.content.signature.client.SignatureParameters;
import com.ralnoro.lsaf.svcs.content.signature.client.SignatureService;
import com.ralnoro.lsaf.svcs.content.signature.client.exception.SigningException;
import com.ralnoro.lsaf.svcs.content.signature.client.exception.SigningIllegalStateException;
import com.ralnoro.lsaf.svcs.content.signature.client.exception.SigningObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.AuthenticationException;
import com.ralnoro.lsaf.svcs.security.signature.client.SignableObject;
import com.ralnoro.lsaf.svcs.security.signature.impl.dao.SignatureDao;
import com.ralnoro.lsaf.svcs.security.signature.server.SigningProvider;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * Signing of repository files: the path and file view of the security signature service. Signing goes
 * through the security SignatureService; the signable objects of a file come from the repository
 * signing provider and the stored signatures from the SignatureDao.
 */
public class SignatureServiceImpl implements SignatureService {

	/**
	 * Security-layer service that performs the actual signing; its fully qualified type keeps it
	 * apart from the SignatureService this class implements.
	 */
	private com.ralnoro.lsaf.svcs.security.signature.client.SignatureService signatureService;
	private SignatureDao signatureDao;
	private SigningProvider signingProvider;
	private RepositoryService repositoryService;
	/**
	 * Both sets are null until setProperties runs; they keep the order of the numbered keys.
	 */
	private Set<String> signatureReasons;
	private Set<String> signatureRoles;

	@Required
	public void setSignatureService(com.ralnoro.lsaf.svcs.security.signature.client.SignatureService signatureService) {
		this.signatureService = signatureService;
	}

	@Required
	public void setSignatureDao(SignatureDao signatureDao) {
		this.signatureDao = signatureDao;
	}

	@Required
	public void setSigningProvider(SigningProvider signingProvider) {
		this.signingProvider = signingProvider;
	}

	@Required
	public void setRepositoryService(RepositoryService repositoryService) {
		this.repositoryService = repositoryService;
	}

	/**
	 * The same signature.reason.N and signature.role.N settings the security signature service reads
	 * (and validates).
	 */
	@Required
	public void setProperties(Properties properties) {
		signatureReasons = readNumbered(properties, "signature.reason.");
		signatureRoles = readNumbered(properties, "signature.role.");
	}

	/**
	 * Reads prefix+1, prefix+2 and onward up to prefix+999 and stops at the first missing number,
	 * so a gap hides every later entry. For example, reason.1 and reason.3 without reason.2 yield
	 * only reason.1. Values are trimmed, and a trimmed duplicate is kept once.
	 */
	private static Set<String> readNumbered(Properties properties, String prefix) {
		Set<String> values = new LinkedHashSet<String>();
		for (int i = 1; i < 1000; i++) {
			String s = properties.getProperty(prefix + i);
			if (s == null) {
				break;
			}
			values.add(s.trim());
		}
		return values;
	}

	public Set<String> getSignatureReasons() {
		return signatureReasons;
	}

	public Set<String> getSignatureRoles() {
		return signatureRoles;
	}

	@Transactional(rollbackFor = AuthenticationException.class)
	public Signature sign(String path, SignatureParameters parameters) throws AuthenticationException {
		// A path is resolved to the current file (null version) before signing.
		Assert.hasText(path, "Path is required");
		return sign(getFile(path, null), parameters);
	}

	@Transactional(rollbackFor = AuthenticationException.class)
	public Signature sign(RepositoryFile file, SignatureParameters parameters) throws AuthenticationException {
		Assert.notNull(file, "File is required");
		// toServerParameters rejects null parameters.
		return doSign(file, toServerParameters(parameters));
	}

	@Transactional(rollbackFor = AuthenticationException.class)
	public Set<Signature> signAll(Set<RepositoryFile> files, SignatureParameters parameters) throws AuthenticationException {
		// The parameters are converted once and reused for every file. All files are signed in one
		// transaction, so an AuthenticationException or a runtime signing error on any file rolls
		// back the signatures made before it.
		Assert.notEmpty(files, "Files are required");
		com.ralnoro.lsaf.svcs.security.signature.client.SignatureParameters sp = toServerParameters(parameters);
		// Keeps file order, but Signature equality is by id, so two results with the same id are
		// stored once.
		Set<Signature> signatures = new LinkedHashSet<Signature>();
		for (RepositoryFile file : files) {
			signatures.add(doSign(file, sp));
		}
		return signatures;
	}

	@Transactional(readOnly = true)
	public Set<Signature> getSignatures(RepositoryFile file) {
		Assert.notNull(file, "File is required");
		Set<Signature> signatures = new LinkedHashSet<Signature>();
		// Passes false to getSignableObjects, where signing passes true. Each signable object adds
		// the signatures stored for its identifier and exact version.
		for (SignableObject so : signingProvider.getSignableObjects(file, false)) {
			signatures.addAll(toSignatures(signatureDao.findByIdentifierAndVersion(so.getIdentifier(), so.getVersion())));
		}
		return signatures;
	}

	@Transactional(readOnly = true)
	public Set<Signature> getSignatures(String path, String version) {
		Assert.hasText(path, "Path is required");
		return getSignatures(getFile(path, version));
	}

	@Transactional(readOnly = true)
	public Set<Signature> getAllSignatures(RepositoryFile file) {
		Assert.notNull(file, "File is required");
		Set<Signature> signatures = new LinkedHashSet<Signature>();
		// Unlike getSignatures, looks up by identifier only, so the signatures of every stored
		// version of each signable object are collected.
		for (SignableObject so : signingProvider.getSignableObjects(file, false)) {
			signatures.addAll(toSignatures(signatureDao.findByIdentifier(so.getIdentifier())));
		}
		return signatures;
	}

	@Transactional(readOnly = true)
	public Set<Signature> getAllSignatures(String id) {
		Assert.hasText(id, "Id is required");
		try {
			// The item found by id is cast to RepositoryFile, so an item that is not a file raises
			// ClassCastException here.
			return getAllSignatures((RepositoryFile) repositoryService.getById(id));
		} catch (RepositoryItemNotFoundException e) {
			throw new SigningObjectNotFoundException(e.getLocalizedMessage(), e);
		}
	}

	@Transactional(readOnly = true)
	public RepositoryFile getSignableFile(String path) {
		Set<RepositoryFile> files = getSignableFiles(path);
		// More than one signable file is an error, while none yields null instead of an exception.
		if (files.size() > 1) {
			throw new IllegalStateException("Path resolved to multiple signable files, please call getSignableFiles().");
		}
		return files.isEmpty() ? null : files.iterator().next();
	}

	@Transactional(readOnly = true)
	public Set<RepositoryFile> getSignableFiles(String path) {
		Assert.hasText(path, "Path is required");
		// Wraps the single path in a one-element set so that getAllSignableFiles does the work.
		Set<String> paths = new LinkedHashSet<String>(1);
		paths.add(path);
		return getAllSignableFiles(paths);
	}

	@Transactional(readOnly = true)
	public Set<RepositoryFile> getAllSignableFiles(Set<String> paths) {
		Assert.notEmpty(paths, "Paths are required");
		Set<RepositoryFile> files = new LinkedHashSet<RepositoryFile>();
		for (String path : paths) {
			Identifiable item;
			try {
				// One missing path aborts the whole lookup, and no partial set is returned.
				item = repositoryService.getByPath(path);
			} catch (RepositoryItemNotFoundException e) {
				throw new SigningObjectNotFoundException(e.getLocalizedMessage(), e);
			}
			// Each signable object is turned back into a repository file; files reached from
			// several paths are kept once, as judged by RepositoryFile equality.
			for (SignableObject so : signingProvider.getSignableObjects(item, true)) {
				files.add(toFile(so));
			}
		}
		return files;
	}

	private Signature doSign(RepositoryFile file,
			com.ralnoro.lsaf.svcs.security.signature.client.SignatureParameters sp) throws AuthenticationException {
		// Only the first signable object is signed. An empty list raises
		// SigningIllegalStateException before the security service is called.
		List<SignableObject> sos = signingProvider.getSignableObjects(file, true);
		if (sos.isEmpty()) {
			throw new SigningIllegalStateException("The file cannot be signed in its current state: " + file.getPath());
		}
		try {
			// Checked lookup and I/O failures from the security service are rewrapped as runtime
			// signing exceptions, while AuthenticationException passes through to the caller
			// unchanged.
			return toSignature(signatureService.sign(sos.get(0), sp));
		} catch (ObjectNotFoundException e) {
			throw new SigningObjectNotFoundException(e.getLocalizedMessage(), e);
		} catch (IOException e) {
			throw new SigningException(e.getLocalizedMessage(), e);
		}
	}

	private RepositoryFile getFile(String path, String version) {
		try {
			// A null version selects the current file by path; any other version is fetched as
			// that version.
			return version == null ? repositoryService.getFileByPath(path) : repositoryService.getVersion(path, version);
		} catch (RepositoryItemNotFoundException e) {
			throw new SigningObjectNotFoundException(e.getLocalizedMessage(), e);
		}
	}

	private RepositoryFile toFile(SignableObject so) {
		try {
			// A signable object with a version maps to that file version; one without a version
			// maps to the item found by identifier, cast to RepositoryFile.
			return so.getVersion() != null ? repositoryService.getVersionByIdentifier(so.getIdentifier(), so.getVersion())
					: (RepositoryFile) repositoryService.getByIdentifier(so.getIdentifier());
		} catch (RepositoryItemNotFoundException e) {
			throw new SigningObjectNotFoundException(e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Copies every field, password included, into the security-layer parameter type.
	 */
	private static com.ralnoro.lsaf.svcs.security.signature.client.SignatureParameters toServerParameters(SignatureParameters p) {
		Assert.notNull(p, "Signature parameters are required");
		com.ralnoro.lsaf.svcs.security.signature.client.SignatureParameters sp = new com.ralnoro.lsaf.svcs.security.signature.client.SignatureParameters();
		sp.setUserId(p.getUserId());
		sp.setPassword(p.getPassword());
		sp.setRole(p.getRole());
		sp.setReason(p.getReason());
		sp.setComment(p.getComment());
		return sp;
	}

	private static Set<Signature> toSignatures(List<com.ralnoro.lsaf.svcs.security.signature.client.Signature> sigs) {
		Set<Signature> signatures = new LinkedHashSet<Signature>();
		for (com.ralnoro.lsaf.svcs.security.signature.client.Signature sig : sigs) {
			signatures.add(toSignature(sig));
		}
		return signatures;
	}

	/**
	 * The security signature's identifier, object identifier and object version become the id,
	 * fileId and fileVersion of the client Signature.
	 */
	private static Signature toSignature(com.ralnoro.lsaf.svcs.security.signature.client.Signature sig) {
		return new Signature(sig.getIdentifier(), sig.getObjectIdentifier(), sig.getObjectVersion(), sig.getUserId(),
				sig.getRole(), sig.getReason(), sig.getComment(), sig.getTimestamp(), sig.getSignature());
	}
}
