/*
 * Transfers file contents between local files and the platform's workspace and repository URIs
 * over HTTP, using one file servlet URL. getContents streams a GET reply into a local file. Every
 * write goes through upload, which posts a multipart form of option fields, the target URI and the
 * file, and reduces the reply to its first error code or null. Callers then map that code to an
 * exception: notFound and the checks in setContentsInPlace pick typed exceptions, and failOn turns
 * any other code into an IOException. The create methods first check existence through the
 * repository or workspace service, and afterwards read the new resource back from it.
 */
package com.ralnoro.hls.resource.impl;

import com.ralnoro.hls.resource.exception.ResourceNotFoundException;
import com.ralnoro.hls.resource.repository.RepositoryFile;
import com.ralnoro.hls.resource.repository.RepositoryResourceService;
import com.ralnoro.hls.resource.repository.ResourceCheckinSpecification;
import com.ralnoro.hls.resource.repository.VersionType;
import com.ralnoro.hls.resource.repository.exception.RepositoryResourceCheckoutException;
import com.ralnoro.hls.resource.repository.exception.RepositoryResourceExistsException;
import com.ralnoro.hls.resource.repository.exception.RepositoryResourceNotFoundException;
import com.ralnoro.hls.resource.repository.exception.RepositoryResourceVersioningException;
import com.ralnoro.hls.resource.workspace.WorkspaceFile;
import com.ralnoro.hls.resource.workspace.WorkspaceResourceService;
import com.ralnoro.hls.resource.workspace.exception.WorkspaceResourceExistsException;
import com.ralnoro.hls.resource.workspace.exception.WorkspaceResourceNotFoundException;
import com.ralnoro.hls.utils.impl.PathUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.util.EntityUtils;
import org.springframework.beans.factory.annotation.Required;

/**
 * Client implementation of {@link FileResourceService}. The server leaves content transfer to its file handler
 * servlet: downloads are a GET of fileUrl?uri=..., uploads a multipart POST to fileUrl whose reply lists the outcome
 * of each file as ActionStatusEntry elements with message codes starting info, warn or error. Both go through the
 * HTTP client of the service calls, so the session that the calls opened authenticates them.
 */
public class ClientFileResourceServiceImpl implements FileResourceService {

	private static final Log LOG = LogFactory.getLog(ClientFileResourceServiceImpl.class);

	/**
	 * Group 1 captures the whole message code, prefix included, but only for codes starting with
	 * error., so info and warn codes never fail an upload.
	 */
	private static final Pattern ERROR_CODE = Pattern.compile("messageCode=\"(error\\.[^\"]*)\"");

	private HttpClient httpClient;
	private String fileUrl;
	private RepositoryResourceService repositoryResourceService;
	private WorkspaceResourceService workspaceResourceService;

	@Required
	public void setHttpClient(HttpClient httpClient) {
		this.httpClient = httpClient;
	}

	@Required
	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	@Required
	public void setRepositoryResourceService(RepositoryResourceService repositoryResourceService) {
		this.repositoryResourceService = repositoryResourceService;
	}

	@Required
	public void setWorkspaceResourceService(WorkspaceResourceService workspaceResourceService) {
		this.workspaceResourceService = workspaceResourceService;
	}

	@Override
	public void getContents(String uri, String localFilePath) throws ResourceNotFoundException, IOException {
		HttpGet get;
		try {
			get = new HttpGet(new URIBuilder(fileUrl).addParameter("uri", uri).build());
		} catch (URISyntaxException e) {
			throw new IllegalArgumentException("Illegal file URL: " + fileUrl);
		}
		try {
			HttpResponse response = httpClient.execute(get);
			int status = response.getStatusLine().getStatusCode();
			// A 404 is kept apart from other failures so that callers get the checked not-found
			// exception, with a path derived from the URI. Any other status except 200 becomes an
			// IOException.
			if (status == 404) {
				throw new ResourceNotFoundException(PathUtils.makePathFromURIString(uri), "Resource does not exist: " + uri);
			}
			if (status != 200) {
				throw new IOException("File download failed [" + response.getStatusLine() + "]: " + uri);
			}
			// FileOutputStream creates or truncates the local file. Both streams close before the
			// finally block runs, even when the copy fails part way.
			try (InputStream in = response.getEntity().getContent(); OutputStream out = new FileOutputStream(localFilePath)) {
				in.transferTo(out);
			}
		} finally {
			// Releasing the connection in finally returns it to the client on every path,
			// including the 404 and bad-status exceptions.
			get.releaseConnection();
		}
	}

	@Override
	public void setContents(String uri, String localFilePath) throws ResourceNotFoundException, IOException {
		// Overwrites the existing resource without sending version fields. A not-found code is
		// reported as ResourceNotFoundException before failOn treats any other code as a failure.
		String code = upload(uri, new File(localFilePath), MultipartEntityBuilder.create().addTextBody("overwriteExisting", "true"));
		if (notFound(code)) {
			throw new ResourceNotFoundException(PathUtils.makePathFromURIString(uri), "Resource does not exist: " + uri);
		}
		failOn(code, uri);
	}

	@Override
	public void setContentsInPlace(String uri, ResourceCheckinSpecification checkinSpecification, File localFile)
			throws ResourceNotFoundException, IOException, RepositoryResourceVersioningException,
			RepositoryResourceCheckoutException {
		MultipartEntityBuilder fields = MultipartEntityBuilder.create().addTextBody("overwriteExisting", "true");
		// Each check-in option is sent only when it is set. The comment goes through
		// PathUtils.encode, and the version type is sent by its enum name, such as MINOR.
		if (checkinSpecification.getComment() != null) {
			fields.addTextBody("vcomment", PathUtils.encode(checkinSpecification.getComment()));
		}
		if (checkinSpecification.getVersionType() != null) {
			fields.addTextBody("vtype", checkinSpecification.getVersionType().name());
		}
		if (checkinSpecification.getCustomVersion() != null) {
			fields.addTextBody("vcustom", checkinSpecification.getCustomVersion());
		}
		String code = upload(uri, localFile, fields);
		// The codes are tested in order and the first match decides: not found first, then any
		// code containing CheckedOut (error.fileCheckedOut would give the checkout exception),
		// then any code containing CheckIn, and finally the generic IOException.
		if (notFound(code)) {
			throw new ResourceNotFoundException(PathUtils.makePathFromURIString(uri), "Resource does not exist: " + uri);
		}
		if (code != null && code.contains("CheckedOut")) {
			throw new RepositoryResourceCheckoutException(PathUtils.makePathFromURIString(uri), "Repository file is checked out: " + code);
		}
		if (code != null && code.contains("CheckIn")) {
			throw new RepositoryResourceVersioningException(PathUtils.makePathFromURIString(uri), "Check in failed: " + code);
		}
		failOn(code, uri);
	}

	@Override
	public RepositoryFile createRepositoryFile(String path, String comment, String localFilePath, boolean createParentFolders)
			throws RepositoryResourceNotFoundException, RepositoryResourceExistsException, IOException {
		return createRepositoryFile(path, comment, localFilePath, createParentFolders, MultipartEntityBuilder.create());
	}

	@Override
	public RepositoryFile createVersionedFile(String path, String startingVersion, String comment, String localFilePath,
			boolean createParentFolders) throws RepositoryResourceNotFoundException, RepositoryResourceExistsException, IOException {
		MultipartEntityBuilder fields = MultipartEntityBuilder.create().addTextBody("venable", "true");
		// A null or empty startingVersion sends only venable=true. With 1.0 the form also carries
		// vtype=CUSTOM and vcustom=1.0.
		if (startingVersion != null && startingVersion.length() > 0) {
			fields.addTextBody("vtype", VersionType.CUSTOM.name()).addTextBody("vcustom", startingVersion);
		}
		return createRepositoryFile(path, comment, localFilePath, createParentFolders, fields);
	}

	@Override
	public WorkspaceFile createWorkspaceFile(String path, String localFilePath, boolean createParentFolders)
			throws WorkspaceResourceNotFoundException, WorkspaceResourceExistsException, IOException {
		// The existence check runs before the upload, and overwriteExisting=false is sent as well.
		// A not-found code in the reply is reported as a missing parent folder.
		if (workspaceResourceService.exists(path)) {
			throw new WorkspaceResourceExistsException(path, "Workspace resource already exists: " + path);
		}
		String code = upload(PathUtils.makeWorkspaceURIStringFromPath(path), new File(localFilePath), MultipartEntityBuilder.create()
				.addTextBody("createParentFolders", Boolean.toString(createParentFolders)).addTextBody("overwriteExisting", "false"));
		if (notFound(code)) {
			throw new WorkspaceResourceNotFoundException(path, "Parent folder does not exist: " + path);
		}
		failOn(code, path);
		// The created file is read back through the workspace service and cast, so the result is
		// what the server now holds.
		return (WorkspaceFile) workspaceResourceService.getResource(path);
	}

	private RepositoryFile createRepositoryFile(String path, String comment, String localFilePath, boolean createParentFolders,
			MultipartEntityBuilder fields) throws RepositoryResourceNotFoundException, RepositoryResourceExistsException, IOException {
		if (repositoryResourceService.exists(path)) {
			throw new RepositoryResourceExistsException(path, "Repository resource already exists: " + path);
		}
		// These fields are added after any the caller already put in, so the versioning fields
		// from createVersionedFile come first. A null comment is sent as an encoded empty string.
		fields.addTextBody("createParentFolders", Boolean.toString(createParentFolders)).addTextBody("overwriteExisting", "false")
				.addTextBody("vcomment", PathUtils.encode(comment == null ? "" : comment));
		String code = upload(PathUtils.makeRepositoryURIStringFromPath(path), new File(localFilePath), fields);
		if (notFound(code)) {
			throw new RepositoryResourceNotFoundException(path, "Parent folder does not exist: " + path);
		}
		failOn(code, path);
		return (RepositoryFile) repositoryResourceService.getResource(path);
	}

	/**
	 * Posts the file to the URI with the given fields and returns the first error code of the reply, or null when
	 * the reply has none.
	 */
	private String upload(String uri, File localFile, MultipartEntityBuilder fields) throws IOException {
		// Checked before any request is made, so a missing or unreadable local file fails without
		// contacting the server.
		if (!localFile.isFile() || !localFile.canRead()) {
			throw new IOException("Local file cannot be read: " + localFile);
		}
		HttpPost post = new HttpPost(fileUrl);
		// the servlet takes the fields that precede the file part
		post.setEntity(fields.addTextBody("uri", uri).addBinaryBody(localFile.getName(), localFile).build());
		try {
			HttpResponse response = httpClient.execute(post);
			// The body is read in full before the status is tested, and is treated as empty when
			// there is no entity. A non-200 status fails regardless of the body.
			String reply = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
			if (response.getStatusLine().getStatusCode() != 200) {
				throw new IOException("File upload failed [" + response.getStatusLine() + "]: " + uri);
			}
			Matcher m = ERROR_CODE.matcher(reply);
			// Only the first error code counts: a reply with messageCode="warn.x" followed by
			// messageCode="error.unfoundResource" returns error.unfoundResource. A reply with no
			// error code returns null, which callers take as success.
			if (m.find()) {
				LOG.debug("Upload of " + uri + " answered " + reply);
				return m.group(1);
			}
			return null;
		} finally {
			post.releaseConnection();
		}
	}

	/** The codes of a missing target, or of a missing parent folder. */
	private static boolean notFound(String code) {
		return "error.unfoundResource".equals(code) || "error.fileCheckOut".equals(code);
	}

	private static void failOn(String code, String uri) throws IOException {
		// A null code means success. Any other code becomes an IOException that names the URI or
		// path together with the code.
		if (code != null) {
			throw new IOException("Upload of " + uri + " failed: " + code);
		}
	}
}
