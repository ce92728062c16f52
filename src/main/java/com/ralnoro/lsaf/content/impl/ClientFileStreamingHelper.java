/*
 * Moves file content between the local file system and a remote repository or workspace over HTTP,
 * using one multipart POST or one GET against the configured upload and download URLs. Uploads
 * follow a fixed order: check the arguments and the local file, get a token from an internal
 * service, send that token with the file and options as form parts, then read and clear the
 * completed action status stored under the token. Most upload methods then map the status's first
 * detail to a typed exception or read the stored item back. Downloads check the target, stream the
 * response body into a local file, and turn a 404 into a not-found exception. The HTTP client,
 * URLs, services and timeouts are injected through setters and shared by every call.
 */
package com.ralnoro.lsaf.content.impl;

import com.ralnoro.lsaf.client.HttpException;
import com.ralnoro.lsaf.content.repository.RepositoryCheckinSpecification;
import com.ralnoro.lsaf.content.repository.RepositoryFile;
import com.ralnoro.lsaf.content.repository.RepositoryItem;
import com.ralnoro.lsaf.content.repository.RepositoryItemCheckoutException;
import com.ralnoro.lsaf.content.repository.RepositoryItemExistsException;
import com.ralnoro.lsaf.content.repository.RepositoryItemLockedException;
import com.ralnoro.lsaf.content.repository.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.content.repository.RepositoryService;
import com.ralnoro.lsaf.content.repository.VersionType;
import com.ralnoro.lsaf.content.repository.impl.InternalRepositoryService;
import com.ralnoro.lsaf.content.workspace.WorkspaceFile;
import com.ralnoro.lsaf.content.workspace.WorkspaceItem;
import com.ralnoro.lsaf.content.workspace.WorkspaceItemExistsException;
import com.ralnoro.lsaf.content.workspace.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.content.workspace.WorkspaceService;
import com.ralnoro.lsaf.content.workspace.impl.InternalWorkspaceService;
import com.ralnoro.lsaf.core.AccessDeniedException;
import com.ralnoro.lsaf.core.IllegalPathException;
import com.ralnoro.lsaf.core.SystemException;
import com.ralnoro.lsaf.core.ValidationException;
import com.ralnoro.lsaf.core.action.ActionStatus;
import com.ralnoro.lsaf.core.action.ActionStatusDetail;
import com.ralnoro.lsaf.core.action.impl.InternalActionStatusService;
import com.ralnoro.lsaf.core.type.IllegalChildTypeException;
import com.ralnoro.lsaf.core.utils.impl.CollectionUtils;
import com.ralnoro.lsaf.core.utils.impl.PathUtils;
import com.ralnoro.lsaf.core.utils.impl.UriUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.Assert;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.remoting.httpinvoker.HttpComponentsHttpInvokerRequestExecutor;

/**
 * Keeps no per-call state in fields. Each public method builds its own request and token, so the
 * only state shared between calls is the configuration injected through the setters.
 */
public class ClientFileStreamingHelper {
	private static final Log LOG = LogFactory.getLog(ClientFileStreamingHelper.class);

	/**
	 * Names of the multipart form parts and query parameters read by the upload and download
	 * endpoints. Each upload method sends only the subset listed in its own entity builder.
	 */
	private static final String PARAMETER_ACTION_STATUS = "actionStatusId";
	private static final String PARAMETER_CREATE_PARENT_FOLDERS = "createParentFolders";
	private static final String PARAMETER_OVERWRITE_EXISTING = "overwriteExisting";
	private static final String PARAMETER_UNZIP = "unzip";
	private static final String PARAMETER_UNZIP_TYPE = "unziptype";
	private static final String PARAMETER_URI = "uri";
	private static final String PARAMETER_VERSION_TYPE = "vtype";
	private static final String PARAMETER_VCUSTOM = "vcustom";
	private static final String PARAMETER_VERSION_ENABLE = "venable";
	private static final String PARAMETER_VERSION_COMMENT = "vcomment";
	private static final String PARAMETER_ZIP = "zip";

	/**
	 * EMPTY is the custom version and the comment of the spec built when the caller passes none.
	 * DEFAULT_VERSION fills a blank custom version only when the version type is CUSTOM.
	 */
	private static final String EMPTY = "";
	private static final String DEFAULT_VERSION = "0.1";

	/**
	 * Message codes that the server puts in an action status detail. The upload methods compare
	 * them by exact string equality to choose which exception to throw, and any code not listed
	 * becomes a SystemException.
	 */
	private static final String UPLOAD_WARN_FILE_EXISTS = "file.upload.warn.file.exists";
	private static final String UPLOAD_ERROR_FILE_CHECKEDOUT = "file.upload.error.file.checkedout";
	private static final String UPLOAD_ERROR_FILE_LOCKED = "file.upload.error.file.locked";
	private static final String UPLOAD_ERROR_FOLDER_EXISTS = "file.upload.error.folder.exists";
	private static final String UPLOAD_ERROR_FILE_EXISTS = "file.upload.error.file.check.in.failed";
	private static final String UPLOAD_ERROR_PERMISSION_READ = "file.upload.error.permission.read";
	private static final String UPLOAD_ERROR_PERMISSION_WRITE_CONTENT = "file.upload.error.permission.write.content";
	private static final String UPLOAD_ERROR_PERMISSION_DEFAULT_READ = "file.upload.error.permission.default.read";
	private static final String UPLOAD_ERROR_PARENT_PERMISSION = "file.upload.error.parent.permission";
	private static final String UPLOAD_ERROR_PRIVILEGE = "file.upload.error.privilege";
	private static final String UPLOAD_ERROR_UNSUPPORTED = "file.upload.error.unsupported";
	private static final String UPLOAD_ERROR_VALIDATION = "file.upload.error.validation";
	private static final String UPLOAD_ERROR_VERSION_VALIDATION = "file.upload.error.invalid.version";
	private static final String UPLOAD_ERROR_MISSING = "file.upload.error.missing";

	/**
	 * Supplies the HTTP client used by every GET and POST. The request is posted to uploadUrl as
	 * it stands, while downloadUrl is either extended with '/' and a single URI or given zip and
	 * uri query parameters.
	 */
	private HttpComponentsHttpInvokerRequestExecutor httpInvoker;
	private String uploadUrl;
	private String downloadUrl;
	/**
	 * Timeouts in milliseconds, copied into each request's RequestConfig. In HttpClient a socket
	 * timeout of 0 means reads wait without limit, while a connection attempt gives up after 10
	 * seconds unless this value is changed.
	 */
	private int socketTimeout = 0;
	private int connectTimeout = 10000;

	/**
	 * The public services look up the stored item after an upload or before a download. The
	 * internal services issue the tokens that tie an upload request to its action status.
	 */
	private RepositoryService repositoryService;
	private InternalRepositoryService internalRepositoryService;
	private WorkspaceService workspaceService;
	private InternalWorkspaceService internalWorkspaceService;
	private InternalActionStatusService internalActionStatusService;

	/**
	 * Sends a prepared repository upload and turns its action status into a result. For ERROR or
	 * WARN, only the message code of the first detail is checked, in the order below. On success,
	 * the item at path is read again and cast to RepositoryFile.
	 */
	private RepositoryFile doUploadRepositoryFile(String path, String token, HttpEntity httpEntity) throws RepositoryItemNotFoundException, RepositoryItemExistsException {
		// post the file upload to web application
		ActionStatus actionStatus = doUploadFile(httpEntity, token);

		// take action on any errors or warnings
		if (actionStatus.getCompletionStatus() == ActionStatus.CompletionStatus.ERROR || actionStatus.getCompletionStatus() == ActionStatus.CompletionStatus.WARN) {
			// Details after the first are ignored, even when the server reports several.
			ActionStatusDetail detail = actionStatus.getDetails().get(0);
			// Three different codes lead to RepositoryItemExistsException. Each passes on the
			// server's message, so the cause stays readable even though the exception type is the
			// same.
			if (detail.getMessageCode().equals(UPLOAD_WARN_FILE_EXISTS)) {
				throw new RepositoryItemExistsException(path, detail.getMessage());
			}
			if (detail.getMessageCode().equals(UPLOAD_ERROR_MISSING)) {
				throw new RepositoryItemNotFoundException(path, detail.getMessage());
			}
			if (detail.getMessageCode().equals(UPLOAD_ERROR_FILE_EXISTS)) {
				throw new RepositoryItemExistsException(path, detail.getMessage());
			}
			if (detail.getMessageCode().equals(UPLOAD_ERROR_FOLDER_EXISTS)) {
				throw new RepositoryItemExistsException(path, detail.getMessage());
			}
			if (detail.getMessageCode().equals(UPLOAD_ERROR_UNSUPPORTED)) {
				throw new IllegalChildTypeException(detail.getMessage());
			}
			if (detail.getMessageCode().equals(UPLOAD_ERROR_VALIDATION) || detail.getMessageCode().equals(UPLOAD_ERROR_VERSION_VALIDATION)) {
				throw new ValidationException(detail.getMessage());
			}
			// Five permission-related codes share one AccessDeniedException. A code that matches
			// none of the checks falls through to SystemException.
			if (detail.getMessageCode().equals(UPLOAD_ERROR_PARENT_PERMISSION) || detail.getMessageCode().equals(UPLOAD_ERROR_PERMISSION_DEFAULT_READ)
					|| detail.getMessageCode().equals(UPLOAD_ERROR_PERMISSION_READ) || detail.getMessageCode().equals(UPLOAD_ERROR_PERMISSION_WRITE_CONTENT)
					|| detail.getMessageCode().equals(UPLOAD_ERROR_PRIVILEGE)) {
				throw new AccessDeniedException(detail.getMessage());
			}
			throw new SystemException(detail.getMessage());
		}
		// The upload returns no item, so the item is read back by its path. The cast assumes the
		// path now names a file.
		return (RepositoryFile) repositoryService.getItem(path);
	}

	/**
	 * Rejects the root path and any path with a segment that starts with a dot. For example,
	 * '/a/.git/x' and '/a/./b' fail on '/.', while '/a/b.txt' passes because its dot does not
	 * follow a slash.
	 */
	private void doValidateDownloadPaths(Set<String> paths) {
		/*
		 * The files exclude hidden files or folders (ie: '.' or '/./')
		 */
		for (String path : paths) {
			if (path.equals("/") || path.contains("/.")) {
				throw new IllegalPathException("Path is not valid for download:  " + path);
			}
		}
	}

	/**
	 * Looks the item up first, so a missing path raises WorkspaceItemNotFoundException before the
	 * type check. An existing folder raises IllegalPathException instead.
	 */
	private void doAssertWorkspacePathIsToFile(String workspacePath) throws WorkspaceItemNotFoundException {
		WorkspaceItem wi = workspaceService.getItem(workspacePath);
		if (!(wi instanceof WorkspaceFile)) {
			throw new IllegalPathException("Path must be to a file not a container.");
		}
	}

	/**
	 * Looks the item up first, so a missing path raises RepositoryItemNotFoundException. An
	 * existing folder raises IllegalPathException.
	 */
	private void doAssertRepositoryPathIsToFile(String repositoryPath) throws RepositoryItemNotFoundException {
		RepositoryItem ri = repositoryService.getItem(repositoryPath);
		if (!(ri instanceof RepositoryFile)) {
			throw new IllegalPathException("Path must be to a file not a container.");
		}
	}

	/**
	 * Valid version will be {Major#}.{Minor#} and will be of range 0.1 to 99999.99999
	 */
	private void doValidateVersion(String version) throws ValidationException {
		// Null or empty means no version was given and is accepted as it stands. Callers that need
		// a version rule this case out with Assert.hasText first.
		if (version == null || version.isEmpty()) {
			return;
		}

		/*
		 * Validate Major Version Number.
		 */
		int newMajor = 0;
		// Only the first dot splits the string. So '1.2.3' gives the minor part '2.3', which then
		// fails to parse as an integer, and '.5' or '5.' leaves an empty part that also fails to
		// parse.
		int idx = version.indexOf('.');
		if (idx == -1) {
			throw new ValidationException("Invalid version syntax, missing dot notation:  '" + version + "'");
		}
		String majorStr = version.substring(0, idx);
		try {
			newMajor = Integer.parseInt(majorStr);
		} catch (Exception e) {
			throw new ValidationException("Invalid version syntax, major specification is not an integer:  '" + version + "'");
		}
		// For the major part, parsing runs before the leading-zero test. So '01.5' parses to 1 and
		// is then rejected here, while a lone '0' is allowed.
		if (majorStr.length() > 1 && majorStr.startsWith("0")) {
			throw new ValidationException("Invalid version syntax, major specification cannot lead with zeroes:  '" + version + "'");
		}
		// Each part is capped at 99999. So '99999.99999' is the largest accepted version, and
		// '100000.1' fails here.
		if (newMajor > 99999) {
			throw new ValidationException("Invalid version syntax, major specification cannot exceed 99999:  '" + version + "'");
		}
		/*
		 * Validate Minor Version Number.
		 */
		int newMinor = 0;
		String minorStr = version.substring(idx + 1);
		// For the minor part, the leading-zero test runs before parsing. So '1.05' and also '1.0x'
		// fail with the leading-zero message rather than the not-an-integer one.
		if (minorStr.length() > 1 && minorStr.startsWith("0")) {
			throw new ValidationException("Invalid version syntax, minor specification cannot lead with zeroes:  '" + version + "'");
		}
		try {
			newMinor = Integer.parseInt(minorStr);
		} catch (Exception e) {
			throw new ValidationException("Invalid version syntax, minor specification is not an integer:  '" + version + "'");
		}
		if (newMinor > 99999) {
			throw new ValidationException("Invalid version syntax, minor specification cannot exceed 99999:  '" + version + "'");
		}
		// 0.0 is the only zero pair rejected, which makes '0.1' the lowest accepted version.
		if (newMajor == 0 && newMinor == 0) {
			throw new ValidationException("Invalid version syntax. 0.0 is not a valid version.");
		}
		// Integer.parseInt accepts a leading minus sign. So '1.-5' yields minor -5, and '-0.1'
		// yields major 0. The contains('-') test catches the second case, whose parsed numbers are
		// not negative.
		if (newMajor < 0 || newMinor < 0 || version.contains("-")) {
			throw new ValidationException("Invalid version syntax. Version value cannot be negative.");
		}
	}

	/**
	 * Performs null checks and default specification for customVersion, versionType and comment.
	 */
	private RepositoryCheckinSpecification doValidateCheckinSpecification(RepositoryCheckinSpecification cs) {
		// A null spec becomes a new one with an empty custom version, an empty comment and the
		// MAJOR type. doValidateVersion accepts that empty version.
		if (cs == null) {
			return new RepositoryCheckinSpecification(EMPTY, VersionType.MAJOR, EMPTY);
		} else {
			// A spec that was passed in is changed in place. A blank custom version is filled
			// before the type is defaulted, so a null type gets '1.0' here and then becomes MAJOR.
			// Only an explicit CUSTOM type gets '0.1'.
			if (cs.getCustomVersion() == null || cs.getCustomVersion().trim().isEmpty()) {
				cs.setCustomVersion(cs.getVersionType() == VersionType.CUSTOM ? DEFAULT_VERSION : "1.0");
			}
			if (cs.getVersionType() == null) {
				cs.setVersionType(VersionType.MAJOR);
			}
		}
		// Runs on both branches, so the comment sent as a form part is never null.
		cs.setComment(doValidateComment(cs.getComment()));
		return cs;
	}

	/**
	 * Downloads one URI to a local file. It returns true on HTTP 200 and false on 404, so the
	 * caller can raise its own not-found exception, and throws IOException for any other status.
	 */
	private boolean doDownloadFile(String uri, String localFilePath) throws IOException {
		// make sure local file can be written - PathUtils throws proper exceptions
		File file = PathUtils.assertFileIsWritable(localFilePath);

		// Opening the stream creates or truncates the local file before the request is sent. The
		// file therefore exists even when the method returns false or throws.
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The URI is appended to downloadUrl after a slash, whereas the zip download passes
			// its URIs as a query parameter.
			HttpGet httpGet = new HttpGet(downloadUrl + "/" + uri);
			httpGet.setConfig(RequestConfig.custom().setExpectContinueEnabled(true).setSocketTimeout(socketTimeout).setConnectTimeout(connectTimeout).build());
			HttpResponse resp = httpInvoker.getHttpClient().execute(httpGet);
			try (InputStream in = resp.getEntity().getContent()) {
				StatusLine st = resp.getStatusLine();
				if (st.getStatusCode() == 200) {
					int count = IOUtils.copy(in, out);
					LOG.debug("transferred " + count + " bytes");
					return true;
				} else if (st.getStatusCode() == 404) {
					LOG.error("File download failed with http status of " + st);
					return false;
				} else {
					LOG.error("File download failed with http status of " + st);
					throw new IOException("File download failed [" + st + "]: ");
				}
			} finally {
				// Releases the connection on every outcome, including the 200 path after the copy
				// has finished.
				httpGet.releaseConnection();
			}
		} catch (IOException ioe) {
			throw ioe; /* just rethrow these */
		} catch (Throwable t) {
			// Anything other than an IOException, such as a runtime error from the client, is
			// logged and wrapped in a SystemException.
			LOG.error("Unexpected exception during file download.", t);
			throw new SystemException("Error while attempting to download file: " + t.getLocalizedMessage());
		}
	}

	/**
	 * Downloads several URIs as one zip archive. The overwrite check runs before the try, so an
	 * existing file with overwriteExisting false fails with a plain IOException, and the file is
	 * not opened.
	 */
	private boolean doDownloadAsZip(String uris, String localFilePath, boolean overwriteExisting) throws IOException {

		File file = new File(localFilePath);
		if (file.exists() && !overwriteExisting) {
			throw new IOException("The download did not occur. The zip file exists, and the overwrite option was set to false.");
		}

		// make sure local file can be written - PathUtils throws proper exceptions
		PathUtils.assertFileIsWritable(file);

		try (FileOutputStream out = new FileOutputStream(file)) {
			// The uris string is sent as a single 'uri' query value together with 'zip=true'.
			// URIBuilder encodes it, and a malformed downloadUrl ends up in the Throwable catch
			// below.
			HttpGet httpGet = new HttpGet(new URIBuilder(downloadUrl).addParameter(PARAMETER_ZIP, "true").addParameter(PARAMETER_URI, uris).build());
			httpGet.setConfig(RequestConfig.custom().setExpectContinueEnabled(true).setSocketTimeout(socketTimeout).setConnectTimeout(connectTimeout).build());
			HttpResponse resp = httpInvoker.getHttpClient().execute(httpGet);
			// The status is checked before the body is read, so a failed request writes no bytes.
			// The output stream has still already truncated the file.
			StatusLine st = resp.getStatusLine();
			if (st.getStatusCode() != 200) {
				LOG.error("File download failed with http status of " + st);
				httpGet.releaseConnection();
				// A 404 maps to false, a 401 to AccessDeniedException, and any other non-200
				// status to SystemException. The connection is released just above because these
				// paths never reach the finally below.
				if (st.getStatusCode() == 404) {
					return false;
				} else if (st.getStatusCode() == 401) {
					throw new AccessDeniedException("Error occurred during download. You do not have appropriate permissions on one or more items selected for download.");
				} else {
					throw new SystemException("Error occurred during download operation: " + st);
				}
			}
			try (InputStream in = resp.getEntity().getContent()) {
				int count = IOUtils.copy(in, out);
				LOG.debug("transferred " + count + " bytes");
				return true;
			} finally {
				httpGet.releaseConnection();
			}
		} catch (AccessDeniedException ade) {
			throw ade; /* just rethrow these */
		} catch (SystemException se) {
			throw se; /* just rethrow these */
		} catch (Throwable t) {
			LOG.error("Unexpected exception during download.", t);
			throw new SystemException("Error while attempting to download file: " + t.getLocalizedMessage());
		}
	}

	/**
	 * Posts a multipart entity to uploadUrl and, after an HTTP 200, returns the completed action
	 * status stored under token. The outcome comes only from the status service; the body of the
	 * HTTP response is not read.
	 */
	private ActionStatus doUploadFile(HttpEntity httpEntity, String token) {
		HttpPost httpPost;
		HttpResponse resp;
		ActionStatus status;

		httpPost = new HttpPost(uploadUrl);
		httpPost.setEntity(httpEntity);
		// Expect-continue lets the client send the headers first and wait for the server's reply
		// before streaming the file body.
		httpPost.setConfig(RequestConfig.custom().setExpectContinueEnabled(true).setSocketTimeout(socketTimeout).setConnectTimeout(connectTimeout).build());

		try {
			resp = httpInvoker.getHttpClient().execute(httpPost);
			StatusLine st = resp.getStatusLine();
			if (st.getStatusCode() != 200) {
				LOG.error("File upload failed with http status of " + st);
				// This HttpException is caught by the Throwable handler below. Callers therefore
				// see every failure here, including a non-200 status, as a SystemException.
				throw new HttpException(st.getStatusCode(), "Did not receive successful HTTP response: " +
																												 "status code = " +
																												 st.getStatusCode() +
																												 ", status message = [" +
																												 st.getReasonPhrase() +
																												 "]");
			}
			// wait for actionStatus and return
			status = internalActionStatusService.getCompletedActionStatusById(token);

			return status;
		} catch (Throwable t) {
			LOG.error("Unexpected exception during file upload.", t);
			throw new SystemException("Error while attempting to upload file: " + t.getLocalizedMessage());
		} finally {
			// The token's status is cleared on every path, after it has been read on success. Each
			// token therefore serves exactly one call of this method.
			httpPost.releaseConnection();
			internalActionStatusService.clearById(token);
		}
	}

	/**
	 * Turns null into an empty string and URI-encodes the result before it is sent as the version
	 * comment form part.
	 */
	private String doValidateComment(String comment) {
		// null comment replaced with empty comment
		String c = comment == null ? "" : comment;
		c = UriUtils.encode(c);
		return c;
	}

	@Required
	public void setHttpInvoker(HttpComponentsHttpInvokerRequestExecutor httpInvoker) {
		this.httpInvoker = httpInvoker;
	}

	@Required
	public void setUploadUrl(String url) {
		this.uploadUrl = url;
	}

	@Required
	public void setDownloadUrl(String url) {
		this.downloadUrl = url;
	}

	@Required
	public void setRepositoryService(RepositoryService repositoryService) {
		this.repositoryService = repositoryService;
	}

	@Required
	public void setInternalRepositoryService(InternalRepositoryService internalRepositoryService) {
		this.internalRepositoryService = internalRepositoryService;
	}

	@Required
	public void setWorkspaceService(WorkspaceService workspaceService) {
		this.workspaceService = workspaceService;
	}

	@Required
	public void setInternalWorkspaceService(InternalWorkspaceService internalWorkspaceService) {
		this.internalWorkspaceService = internalWorkspaceService;
	}

	@Required
	public void setInternalActionStatusService(InternalActionStatusService service) {
		this.internalActionStatusService = service;
	}

	/**
	 * Takes effect on the next request, since each request reads the field when it builds its
	 * RequestConfig.
	 */
	public void setSocketTimeout(int timeout) {
		LOG.info("Using socket timeout of " + timeout);
		this.socketTimeout = timeout;
	}

	public void setConnectTimeout(int timeout) {
		LOG.info("Using connection timeout of " + timeout);
		this.connectTimeout = timeout;
	}

	/**
	 * Creates an unversioned repository file that must not already exist. The form sends
	 * venable=false and overwriteExisting=false, and doUploadRepositoryFile maps the server's
	 * answer.
	 */
	public RepositoryFile createRepositoryFile(String repositoryPath, String localFilePath, String comment, boolean createParentFolders) throws RepositoryItemNotFoundException,
			RepositoryItemExistsException, IOException {
		Assert.hasText(repositoryPath, "Path is required.");
		Assert.hasText(localFilePath, "Local file path is required.");

		// The path and the local file are checked before any token is requested, so bad input
		// fails without contacting the internal service.
		PathUtils.validatePath(repositoryPath);
		String uri = UriUtils.toRepositoryUri(repositoryPath);

		// validate local file - PathUtils throws proper exceptions
		File file = PathUtils.assertFileIsReadable(localFilePath);

		// check and fix comment if needed
		String cm = doValidateComment(comment);
		// generate token to identify action status
		String token = internalRepositoryService.batchPrepareUpload(CollectionUtils.asSet(repositoryPath));

		// build up parameters data
		HttpEntity httpEntity = MultipartEntityBuilder.create().addPart(PARAMETER_URI, new StringBody(uri, ContentType.TEXT_PLAIN))
				.addPart(PARAMETER_CREATE_PARENT_FOLDERS, new StringBody(Boolean.toString(createParentFolders), ContentType.TEXT_PLAIN))
				.addPart(PARAMETER_VERSION_ENABLE, new StringBody(Boolean.toString(false), ContentType.TEXT_PLAIN))
				.addPart(PARAMETER_VERSION_COMMENT, new StringBody(cm, ContentType.TEXT_PLAIN))
				.addPart(PARAMETER_OVERWRITE_EXISTING, new StringBody(Boolean.toString(false), ContentType.TEXT_PLAIN))
				.addPart(PARAMETER_ACTION_STATUS, new StringBody(token, ContentType.TEXT_PLAIN)).addPart(file.getName(), new FileBody(file)).build();

		// The same token goes into the form and to doUploadRepositoryFile, which is how the posted
		// request and the status read afterwards are matched. The file part is named after the
		// local file's name, so '/tmp/report.pdf' is sent as 'report.pdf'.
		return doUploadRepositoryFile(repositoryPath, token, httpEntity);
	}

	/**
	 * Works like createRepositoryFile, but turns versioning on and sends the caller's starting
	 * version as a CUSTOM version.
	 */
	public RepositoryFile createRepositoryVersionedFile(String repositoryPath, String localFilePath, String startingVersion, String comment, boolean createParentFolders)
			throws RepositoryItemNotFoundException, RepositoryItemExistsException, IOException {
		Assert.hasText(repositoryPath, "Path is required.");
		Assert.hasText(localFilePath, "Local file path is required.");
		// hasText rules out null and blank values, so the empty-version shortcut in
		// doValidateVersion never applies here. The version is fully checked before any request is
		// made.
		Assert.hasText(startingVersion, "Starting version is required.");

		PathUtils.validatePath(repositoryPath);
		doValidateVersion(startingVersion);
		String uri = UriUtils.toRepositoryUri(repositoryPath);

		// validate local file - PathUtils throws proper exceptions
		File file = PathUtils.assertFileIsReadable(localFilePath);

		// check and fix comment if needed
		String cm = doValidateComment(comment);
		// generate token to identify action status
		String token = internalRepositoryService.batchPrepareUpload(CollectionUtils.asSet(repositoryPath));

		// build up parameters data
		HttpEntity httpEntity = MultipartEntityBuilder.create().addPart(PARAMETER_URI, new StringBody(uri, ContentType.TEXT_PLAIN))
				.addPart(PARAMETER_CREATE_PARENT_FOLDERS, new StringBody(Boolean.toString(createParentFolders), ContentType.TEXT_PLAIN))
				.addPart(PARAMETER_VERSION_ENABLE, new StringBody(Boolean.toString(true), ContentType.TEXT_PLAIN))
				.addPart(PARAMETER_VERSION_COMMENT, new StringBody(cm, ContentType.TEXT_PLAIN))
				.addPart(PARAMETER_VCUSTOM, new StringBody(startingVersion, ContentType.TEXT_PLAIN))
				.addPart(PARAMETER_VERSION_TYPE, new StringBody(VersionType.CUSTOM.name(), ContentType.TEXT_PLAIN))
				.addPart(PARAMETER_OVERWRITE_EXISTING, new StringBody(Boolean.toString(false), ContentType.TEXT_PLAIN))
				.addPart(PARAMETER_ACTION_STATUS, new StringBody(token, ContentType.TEXT_PLAIN)).addPart(file.getName(), new FileBody(file)).build();

		return doUploadRepositoryFile(repositoryPath, token, httpEntity);
	}

	/**
	 * Creates a workspace file without any version parts. It maps the action status itself rather
	 * than using doUploadRepositoryFile, so that errors come out as workspace exception types.
	 */
	public WorkspaceFile createWorkspaceFile(String workspacePath, String localFilePath, boolean createParentFolders) throws WorkspaceItemNotFoundException, WorkspaceItemExistsException,
			IOException {
		Assert.hasText(workspacePath, "Path is required.");
		Assert.hasText(localFilePath, "Local file path is required.");

		// validate inputs and construct uri to pass
		PathUtils.validatePath(workspacePath);
		String uri = UriUtils.toWorkspaceUri(workspacePath);

		// validate local file - PathUtils throws proper exceptions
		File file = PathUtils.assertFileIsReadable(localFilePath);

		// generate token to identify action status
		String token = internalWorkspaceService.batchPrepareUpload(CollectionUtils.asSet(workspacePath));

		// build up parameters data
		HttpEntity httpEntity = MultipartEntityBuilder.create().addPart(PARAMETER_URI, new StringBody(uri, ContentType.TEXT_PLAIN))
				.addPart(PARAMETER_CREATE_PARENT_FOLDERS, new StringBody(Boolean.toString(createParentFolders), ContentType.TEXT_PLAIN))
				.addPart(PARAMETER_OVERWRITE_EXISTING, new StringBody(Boolean.toString(false), ContentType.TEXT_PLAIN))
				.addPart(PARAMETER_ACTION_STATUS, new StringBody(token, ContentType.TEXT_PLAIN)).addPart(file.getName(), new FileBody(file)).build();

		// post the file upload to web application
		ActionStatus actionStatus = doUploadFile(httpEntity, token);

		// ERROR codes are matched in order. The missing and check-in codes replace the server's
		// message with fixed text, while the folder and validation codes keep it.
		if (actionStatus.getCompletionStatus() == ActionStatus.CompletionStatus.ERROR) {
			ActionStatusDetail detail = actionStatus.getDetails().get(0);
			if (detail.getMessageCode().equals(UPLOAD_ERROR_MISSING)) {
				throw new WorkspaceItemNotFoundException(workspacePath, "Parent path does not exist.");
			}
			if (detail.getMessageCode().equals(UPLOAD_ERROR_FILE_EXISTS)) {
				throw new WorkspaceItemExistsException(workspacePath, "Repository item exists.");
			}
			if (detail.getMessageCode().equals(UPLOAD_ERROR_FOLDER_EXISTS)) {
				throw new WorkspaceItemExistsException(workspacePath, detail.getMessage());
			}
			if (detail.getMessageCode().equals(UPLOAD_ERROR_VALIDATION)) {
				throw new ValidationException(detail.getMessage());
			}
			throw new SystemException(detail.getMessage());
		} else if (actionStatus.getCompletionStatus() == ActionStatus.CompletionStatus.WARN) {
			// Any WARN, whatever its code, is treated as the file already existing.
			ActionStatusDetail detail = actionStatus.getDetails().get(0);
			throw new WorkspaceItemExistsException(workspacePath, detail.getMessage());
		}
		// Read back by path and cast, as in the repository case.
		return (WorkspaceFile) workspaceService.getItem(workspacePath);
	}

	/**
	 * Uploads an archive to be expanded at the repository path. It returns the raw action status
	 * without mapping it to exceptions, so the caller must inspect its completion status and
	 * details.
	 */
	public ActionStatus uploadAndExpandInRepository(String repositoryPath, String localFilePath, boolean enableVersionControl, RepositoryCheckinSpecification checkinSpec,
			boolean createParentFolders) throws IOException {
		Assert.hasText(repositoryPath, "Path is required.");
		Assert.hasText(localFilePath, "Local file path is required.");

		// unziptype below comes from FilenameUtils.getExtension on the local path, which takes the
		// text after the last dot: 'data.zip' gives 'zip', and 'data.tar.gz' gives 'gz'.
		PathUtils.validatePath(repositoryPath);
		// Unlike plain uploads, the token comes from batchPrepareUploadAndExpand, and the form
		// always sends unzip=true and overwriteExisting=true. Versioning follows
		// enableVersionControl, with the type, custom version and comment taken from the
		// normalized spec; a null spec sends an empty custom version.
		String uri = UriUtils.toRepositoryUri(repositoryPath);

		// validate local file - PathUtils throws proper exceptions
		File file = PathUtils.assertFileIsReadable(localFilePath);

		// alias null checkin spec to avoid numerous conditionals elsewhere
		RepositoryCheckinSpecification cs = doValidateCheckinSpecification(checkinSpec);

		// generate token to identify action status
		String token = internalRepositoryService.batchPrepareUploadAndExpand(repositoryPath);

		// build up parameters data
		HttpEntity httpEntity = MultipartEntityBuilder.create().addPart(PARAMETER_URI, new StringBody(uri, ContentType.TEXT_PLAIN))
				.addPart(PARAMETER_CREATE_PARENT_FOLDERS, new StringBody(Boolean.toString(createParentFolders), ContentType.TEXT_PLAIN))
				.addPart(PARAMETER_VERSION_ENABLE, new StringBody(Boolean.toString(enableVersionControl), ContentType.TEXT_PLAIN))
				.addPart(PARAMETER_VERSION_COMMENT, new StringBody(cs.getComment(), ContentType.TEXT_PLAIN))
				.addPart(PARAMETER_VCUSTOM, new StringBody(cs.getCustomVersion(), ContentType.TEXT_PLAIN))
				.addPart(PARAMETER_VERSION_TYPE, new StringBody(cs.getVersionType().name(), ContentType.TEXT_PLAIN))
				.addPart(PARAMETER_UNZIP, new StringBody(Boolean.toString(true), ContentType.TEXT_PLAIN))
				.addPart(PARAMETER_UNZIP_TYPE, new StringBody(FilenameUtils.getExtension(localFilePath), ContentType.TEXT_PLAIN))
				.addPart(PARAMETER_OVERWRITE_EXISTING, new StringBody(Boolean.toString(true), ContentType.TEXT_PLAIN))
				.addPart(PARAMETER_ACTION_STATUS, new StringBody(token, ContentType.TEXT_PLAIN)).addPart(file.getName(), new FileBody(file)).build();

		// posts the file upload to web application, returns action status
		return doUploadFile(httpEntity, token);

	}

	/**
	 * Workspace counterpart of uploadAndExpandInRepository, with no version parts. It declares no
	 * checked exception, so an IOException from the file check or from building the entity is
	 * rethrown as SystemException with the original as its cause.
	 */
	public ActionStatus uploadAndExpandInWorkspace(String workspacePath, String localFilePath, boolean createParentFolders) {
		Assert.hasText(workspacePath, "Path is required.");
		Assert.hasText(localFilePath, "Local file path is required.");

		// Path validation sits outside the try, so its exceptions reach the caller as thrown.
		PathUtils.validatePath(workspacePath);

		try {
			String uri = UriUtils.toWorkspaceUri(workspacePath);
			// validate local file - PathUtils throws proper exceptions
			File file = PathUtils.assertFileIsReadable(localFilePath);
			// generate token to identify action status
			String token = internalWorkspaceService.batchPrepareUploadAndExpand(workspacePath);
			// construct request entity with parameters data
			HttpEntity httpEntity = MultipartEntityBuilder.create().addPart(PARAMETER_URI, new StringBody(uri, ContentType.TEXT_PLAIN))
					.addPart(PARAMETER_CREATE_PARENT_FOLDERS, new StringBody(Boolean.toString(createParentFolders), ContentType.TEXT_PLAIN))
					.addPart(PARAMETER_UNZIP, new StringBody(Boolean.toString(true), ContentType.TEXT_PLAIN))
					.addPart(PARAMETER_UNZIP_TYPE, new StringBody(FilenameUtils.getExtension(localFilePath), ContentType.TEXT_PLAIN))
					.addPart(PARAMETER_OVERWRITE_EXISTING, new StringBody(Boolean.toString(true), ContentType.TEXT_PLAIN))
					.addPart(PARAMETER_ACTION_STATUS, new StringBody(token, ContentType.TEXT_PLAIN)).addPart(file.getName(), new FileBody(file)).build();

			// posts the file upload to web application, returns action status
			return doUploadFile(httpEntity, token);

		} catch (IOException ioe) {
			throw new SystemException(ioe.getMessage(), ioe);
		}
	}

	/**
	 * Checks that the path names an existing file and that the version is well formed before any
	 * bytes move. A null or empty version passes the check and is handed to toRepositoryUri as it
	 * stands.
	 */
	public void downloadRepositoryFile(String repositoryPath, String version, String localFilePath) throws RepositoryItemNotFoundException, IOException {
		Assert.hasText(repositoryPath, "Path is required.");
		Assert.hasText(localFilePath, "Local file path is required.");

		// the path must point to a file, not a folder
		doAssertRepositoryPathIsToFile(repositoryPath);
		doValidateVersion(version);

		// The version is folded into the URI here. That URI, not the repository path, is what a
		// later not-found exception carries.
		String uri = UriUtils.toRepositoryUri(repositoryPath, version);

		// valid the local file and path and create file is possible
		if (!doDownloadFile(uri, localFilePath)) {
			// if doDownload returns false, then HTTP resource did not exist, so need to throw exception
			throw new RepositoryItemNotFoundException(uri, "Repository file does not exist.");
		}
	}

	/**
	 * Same flow as downloadRepositoryFile, but without a version.
	 */
	public void downloadWorkspaceFile(String workspacePath, String localFilePath) throws WorkspaceItemNotFoundException, IOException {
		Assert.hasText(workspacePath, "Path is required.");
		Assert.hasText(localFilePath, "Local file path is required.");

		// the path must point to a file, not a folder
		doAssertWorkspacePathIsToFile(workspacePath);

		// As in the repository case, a 404 is reported with this URI rather than with the
		// workspace path.
		String uri = UriUtils.toWorkspaceUri(workspacePath);

		// valid the local file and path and create file is possible
		if (!doDownloadFile(uri, localFilePath)) {
			// if doDownload returns false, then HTTP resource did not exist, so need to throw exception
			throw new WorkspaceItemNotFoundException(uri, "Workspace file does not exist.");
		}
	}

	/**
	 * Downloads a set of repository paths as one zip. The server answers with 404 if any one path
	 * is missing, so the resulting exception carries no path.
	 */
	public void downloadAsZipFromRepository(Set<String> paths, String localZipFilePath, boolean overwriteExisting) throws RepositoryItemNotFoundException, IOException {

		Assert.notEmpty(paths, "Paths are required.");
		Assert.hasText(localZipFilePath, "Local file path is required.");

		// only '/' and paths containing '/.' are invalid
		doValidateDownloadPaths(paths);

		// UriUtils combines all paths into one string, which is sent as a single query value.
		String uris = UriUtils.toRepositoryUris(paths);

		/*
		 * If one of the paths does not exist, the whole download fails and nothing is returned.
		 */
		if (!doDownloadAsZip(uris, localZipFilePath, overwriteExisting)) {
			throw new RepositoryItemNotFoundException(null, "One of the paths specified for download does not exist.");
		}
	}

	/**
	 * Same flow as downloadAsZipFromRepository, except that the paths are converted directly,
	 * without passing through doValidateDownloadPaths.
	 */
	public void downloadAsZipFromWorkspace(Set<String> paths, String localZipFilePath, boolean overwriteExisting) throws WorkspaceItemNotFoundException, IOException {

		Assert.notEmpty(paths, "Paths are required.");
		Assert.hasText(localZipFilePath, "Local file path is required.");

		String uris = UriUtils.toWorkspaceUris(paths);

		/*
		 * If one of the paths does not exist, the whole download fails and nothing is returned.
		 */
		if (!doDownloadAsZip(uris, localZipFilePath, overwriteExisting)) {
			throw new WorkspaceItemNotFoundException(null, "One of the paths specified for download does not exist.");
		}
	}

	/**
	 * Replaces the content of an existing repository file with overwriteExisting=true and checks
	 * it in according to the spec. No createParentFolders or venable parts are sent.
	 */
	public RepositoryFile updateRepositoryFileContents(String repositoryPath, String localFilePath, RepositoryCheckinSpecification spec) throws RepositoryItemNotFoundException,
			RepositoryItemCheckoutException, IOException {
		Assert.hasText(repositoryPath, "Path is required.");
		Assert.hasText(localFilePath, "Local file path is required.");

		PathUtils.validatePath(repositoryPath);
		// The item must already exist and be a file, so a missing path fails here before any token
		// or upload.
		doAssertRepositoryPathIsToFile(repositoryPath);
		String uri = UriUtils.toRepositoryUri(repositoryPath);

		// validate local file - PathUtils throws proper exceptions
		File file = PathUtils.assertFileIsReadable(localFilePath);

		// alias null checkin spec to avoid numerous conditionals elsewhere
		RepositoryCheckinSpecification cs = doValidateCheckinSpecification(spec);
		// Runs after defaulting, so a blank version with a non-CUSTOM type is checked as '1.0',
		// and a null spec's empty version passes. A version supplied by the caller is checked
		// whatever its type.
		doValidateVersion(cs.getCustomVersion());

		// generate token to identify action status
		String token = internalRepositoryService.batchPrepareUpload(CollectionUtils.asSet(repositoryPath));

		// build up parameters data
		HttpEntity httpEntity = MultipartEntityBuilder.create().addPart(PARAMETER_URI, new StringBody(uri, ContentType.TEXT_PLAIN))
				.addPart(PARAMETER_VERSION_COMMENT, new StringBody(cs.getComment(), ContentType.TEXT_PLAIN))
				.addPart(PARAMETER_VCUSTOM, new StringBody(cs.getCustomVersion(), ContentType.TEXT_PLAIN))
				.addPart(PARAMETER_VERSION_TYPE, new StringBody(cs.getVersionType().name(), ContentType.TEXT_PLAIN))
				.addPart(PARAMETER_OVERWRITE_EXISTING, new StringBody(Boolean.toString(true), ContentType.TEXT_PLAIN))
				.addPart(PARAMETER_ACTION_STATUS, new StringBody(token, ContentType.TEXT_PLAIN)).addPart(file.getName(), new FileBody(file)).build();

		// post the file upload to web application
		ActionStatus actionStatus = doUploadFile(httpEntity, token);

		// take action on any errors or warnings
		if (actionStatus.getCompletionStatus() == ActionStatus.CompletionStatus.ERROR) {
			// Only ERROR is mapped; a WARN status falls through, and the updated item is returned.
			// Besides the codes shared with creation, the locked and checked-out codes get their
			// own exception types here.
			ActionStatusDetail detail = actionStatus.getDetails().get(0);
			if (detail.getMessageCode().equals(UPLOAD_ERROR_MISSING)) {
				throw new RepositoryItemNotFoundException(repositoryPath, "Repository file does not exist.");
			}
			if (detail.getMessageCode().equals(UPLOAD_ERROR_FILE_LOCKED)) {
				throw new RepositoryItemLockedException(repositoryPath, "Repository file could not be updated because it is locked.");
			}
			if (detail.getMessageCode().equals(UPLOAD_ERROR_FILE_CHECKEDOUT)) {
				throw new RepositoryItemCheckoutException(repositoryPath, "Repository file is checked out.");
			}
			if (detail.getMessageCode().equals(UPLOAD_ERROR_VALIDATION) || detail.getMessageCode().equals(UPLOAD_ERROR_VERSION_VALIDATION)) {
				throw new ValidationException(detail.getMessage());
			}
			if (detail.getMessageCode().equals(UPLOAD_ERROR_PARENT_PERMISSION) || detail.getMessageCode().equals(UPLOAD_ERROR_PERMISSION_DEFAULT_READ)
					|| detail.getMessageCode().equals(UPLOAD_ERROR_PERMISSION_READ) || detail.getMessageCode().equals(UPLOAD_ERROR_PERMISSION_WRITE_CONTENT)
					|| detail.getMessageCode().equals(UPLOAD_ERROR_PRIVILEGE)) {
				throw new AccessDeniedException(detail.getMessage());
			}
			throw new SystemException(detail.getMessage());
		}

		// Read back by path and cast, as after creation.
		return (RepositoryFile) repositoryService.getItem(repositoryPath);
	}

	/**
	 * Replaces the content of an existing workspace file. Only the missing code gets its own
	 * exception; any other ERROR becomes SystemException.
	 */
	public WorkspaceFile updateWorkspaceFileContents(String workspacePath, String localFilePath) throws WorkspaceItemNotFoundException, IOException {
		Assert.hasText(workspacePath, "Path is required.");
		Assert.hasText(localFilePath, "Local file path is required.");

		// The lookup runs before path validation, so a missing path raises
		// WorkspaceItemNotFoundException, and a folder fails this assertion.
		Assert.isTrue(workspaceService.getItem(workspacePath) instanceof WorkspaceFile, "Path must be to a file, not a folder.");
		PathUtils.validatePath(workspacePath);
		String uri = UriUtils.toWorkspaceUri(workspacePath);

		// validate local file - PathUtils throws proper exceptions
		File file = PathUtils.assertFileIsReadable(localFilePath);

		// generate token to identify action status
		String token = internalWorkspaceService.batchPrepareUpload(CollectionUtils.asSet(workspacePath));

		// build up parameters data
		HttpEntity httpEntity = MultipartEntityBuilder.create().addPart(PARAMETER_URI, new StringBody(uri, ContentType.TEXT_PLAIN))
				.addPart(PARAMETER_ACTION_STATUS, new StringBody(token, ContentType.TEXT_PLAIN))
				.addPart(PARAMETER_OVERWRITE_EXISTING, new StringBody(Boolean.toString(true), ContentType.TEXT_PLAIN)).addPart(file.getName(), new FileBody(file)).build();

		// post the file upload to web application
		ActionStatus actionStatus = doUploadFile(httpEntity, token);

		// take action on any errors or warnings
		if (actionStatus.getCompletionStatus() == ActionStatus.CompletionStatus.ERROR) {
			ActionStatusDetail detail = actionStatus.getDetails().get(0);
			if (detail.getMessageCode().equals(UPLOAD_ERROR_MISSING)) {
				throw new WorkspaceItemNotFoundException(workspacePath, "Workspace file does not exist.");
			}
			throw new SystemException(detail.getMessage());
		}

		// A WARN status is not mapped and falls through to this read-back.
		return (WorkspaceFile) workspaceService.getItem(workspacePath);
	}

}
