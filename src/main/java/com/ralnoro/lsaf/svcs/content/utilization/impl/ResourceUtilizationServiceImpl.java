/*
 * Computes byte counts of repository content and workspace folders, both for the current user and
 * system-wide. Repository sizes come from one SQL sum over the document store tables in
 * doGetRepositorySize, which puts rootPath in front of every path. Workspace sizes come from
 * walking files through LocalFileSystem in doGetDiskSize, which gives 0 for a missing path. The
 * per-user methods find the user's workspace through WorkspaceDao, his sessions through
 * SessionService and his shared workspaces through SharedWorkspaceService. The listing methods
 * return one ResourceUtilizationContainerInfo per child.
 */
package com.ralnoro.lsaf.svcs.content.utilization.impl;

import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryContainer;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFile;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryItem;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryNode;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryService;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.utilization.client.ResourceUtilizationContainerInfo;
import com.ralnoro.lsaf.svcs.content.utilization.client.ResourceUtilizationService;
import com.ralnoro.lsaf.svcs.content.utilization.client.ResourceUtilizationTransientWorkspaceInfo;
import com.ralnoro.lsaf.svcs.content.utilization.client.ResourceUtilizationWorkspaceInfo;
import com.ralnoro.lsaf.svcs.content.utilization.client.exception.ResourceUtilizationDataException;
import com.ralnoro.lsaf.svcs.content.utilization.client.exception.ResourceUtilizationPathNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.client.SharedWorkspace;
import com.ralnoro.lsaf.svcs.content.workspace.client.SharedWorkspaceService;
import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceContainer;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFile;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceNode;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceService;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.impl.dao.WorkspaceDao;
import com.ralnoro.lsaf.svcs.content.workspace.impl.filesystem.LocalFileSystem;
import com.ralnoro.lsaf.svcs.content.workspace.server.InternalSharedWorkspaceService;
import com.ralnoro.lsaf.svcs.content.workspace.server.InternalWorkspace;
import com.ralnoro.lsaf.svcs.execution.session.client.Session;
import com.ralnoro.lsaf.svcs.execution.session.client.SessionService;
import com.ralnoro.lsaf.svcs.security.authentication.client.ClientSecurityContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.annotation.Transactional;

/**
 * Sizes of the repository and of the workspaces. Repository sizes are the sizes of the latest versions of the files
 * below a path (the document store's XYF_* tables); workspace sizes are what their folders take on disk. The
 * current user's repository is the depot /Users/&lt;user id&gt;, his workspace the one of the user resources, his
 * transient workspaces those of his statistics sessions, his shared workspaces those of the contexts he is a member
 * of. The content of a shared workspace is kept in the workspace file system under /.shared/&lt;shared folder id&gt;
 * (see SharedWorkspaceServiceImpl).
 */
public class ResourceUtilizationServiceImpl implements ResourceUtilizationService {

	/**
	 * Followed directly by a user id, so user u1 gets the depot /Users/u1.
	 */
	private static final String USERS_PATH = "/Users/";

	/**
	 * Workspace file system folder measured as a whole for the system-wide transient total.
	 */
	private static final String TRANSIENT_ROOT = "/.transient";

	/**
	 * Each shared workspace's files sit in a subfolder of this one named by the workspace id.
	 */
	private static final String SHARED_ROOT = "/.shared";

	/**
	 * Type id given to folders that are measured on disk, since those carry no repository type.
	 */
	private static final String FOLDER_TYPE = "sas:folder";

	/**
	 * Type id given to plain files that are measured on disk.
	 */
	private static final String FILE_TYPE = "sas:file";

	/** The latest versions of the files at or below a document store path */
	private static final String SQL_REPOSITORY_SIZE = "SELECT COALESCE(SUM(f.FILE_SIZE), 0) FROM XYF_FILES f, XYF_URLS u "
			+ "WHERE f.FILE_ID = u.FILE_ID AND f.FILE_TYPE_CODE = 'F' AND (u.FULL_PATH = ? OR SUBSTR(u.FULL_PATH, 1, ?) = ?)";

	/**
	 * The parameter is 1 for transient workspaces and 0 for the others; each row yields an owner
	 * and a folder path that is then measured on disk.
	 */
	private static final String SQL_WORKSPACES = "SELECT owner, path FROM sas_workspaces WHERE transient = ?";

	private RepositoryService repositoryService;
	private WorkspaceService workspaceService;
	private WorkspaceDao workspaceDao;
	private SessionService sessionService;
	private SharedWorkspaceService sharedWorkspaceService;
	private InternalSharedWorkspaceService internalSharedWorkspaceService;
	private LocalFileSystem localFileSystem;
	private JdbcTemplate jdbcTemplate;
	/**
	 * Document store prefix that doGetRepositorySize puts in front of every repository path.
	 */
	private String rootPath = "/root";

	/**
	 * The setters up to setJdbcTemplate set collaborators that the size methods call without any
	 * null check.
	 */
	@Required
	public void setRepositoryService(RepositoryService repositoryService) {
		this.repositoryService = repositoryService;
	}

	@Required
	public void setWorkspaceService(WorkspaceService workspaceService) {
		this.workspaceService = workspaceService;
	}

	@Required
	public void setWorkspaceDao(WorkspaceDao workspaceDao) {
		this.workspaceDao = workspaceDao;
	}

	@Required
	public void setSessionService(SessionService sessionService) {
		this.sessionService = sessionService;
	}

	@Required
	public void setSharedWorkspaceService(SharedWorkspaceService sharedWorkspaceService) {
		this.sharedWorkspaceService = sharedWorkspaceService;
	}

	@Required
	public void setInternalSharedWorkspaceService(InternalSharedWorkspaceService internalSharedWorkspaceService) {
		this.internalSharedWorkspaceService = internalSharedWorkspaceService;
	}

	@Required
	public void setLocalFileSystem(LocalFileSystem localFileSystem) {
		this.localFileSystem = localFileSystem;
	}

	@Required
	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	/**
	 * @param rootPath the document store path of the repository root (default /root)
	 */
	public void setRootPath(String rootPath) {
		this.rootPath = rootPath;
	}

	@Override
	public List<ResourceUtilizationWorkspaceInfo> getAllTransientWorkspaceUtilization() {
		// One entry per transient workspace row, in the order the query returns them.
		return doGetWorkspaceInfos(true);
	}

	@Override
	public List<ResourceUtilizationWorkspaceInfo> getAllUserWorkspaceUtilization() {
		return doGetWorkspaceInfos(false);
	}

	@Override
	@Transactional(readOnly = true)
	public long getCurrentUserRepositorySize() {
		// Sums only the current user's depot, not the whole store.
		return doGetRepositorySize(USERS_PATH + ClientSecurityContext.getCurrentUserId());
	}

	@Override
	@Transactional(readOnly = true)
	public long getTotalRepositorySize() {
		// "/" maps to rootPath itself in doGetRepositorySize, so this sums every latest file
		// version in the store.
		return doGetRepositorySize("/");
	}

	@Override
	public long getCurrentUserWorkspaceSize() {
		// Own workspace folder plus every transient workspace of the user's sessions; throws
		// ResourceUtilizationDataException if the workspace has no DAO record.
		return doGetDiskSize(doGetInternalWorkspace(workspaceService.getCurrentUserWorkspace()).getPath())
				+ getCurrentUserTransientWorkspaceSize();
	}

	@Override
	public long getCurrentUserTransientWorkspaceSize() {
		long size = 0;
		// Measures each transient workspace on disk again on every call; no sizes are cached.
		for (ResourceUtilizationTransientWorkspaceInfo info : getCurrentUserTransientWorkspaceUtilization()) {
			size += info.getSize();
		}
		return size;
	}

	@Override
	public long getTotalUserWorkspaceSize() {
		long size = 0;
		// Sums the per-row disk sizes rather than one parent folder, so only folders that have a
		// non-transient row are counted.
		for (ResourceUtilizationWorkspaceInfo info : doGetWorkspaceInfos(false)) {
			size += info.getSize();
		}
		return size;
	}

	@Override
	public long getTotalTransientWorkspaceSize() {
		// Measures everything under /.transient, whether or not it has a row in sas_workspaces.
		return doGetDiskSize(TRANSIENT_ROOT);
	}

	@Override
	public long getCurrentUserSharedWorkspaceSize() {
		long size = 0;
		for (SharedWorkspace sw : sharedWorkspaceService.getSharedWorkspacesByCurrentUser()) {
			// A shared workspace that appears twice in the list is counted twice.
			size += doGetDiskSize(SHARED_ROOT + "/" + sw.getId());
		}
		return size;
	}

	@Override
	public long getTotalSharedWorkspaceSize() {
		// Whole shared area on disk, including workspaces the current user is not a member of.
		return doGetDiskSize(SHARED_ROOT);
	}

	@Override
	@Transactional(readOnly = true)
	public ResourceUtilizationContainerInfo getCurrentUserTotalRepositoryUtilization() {
		String userId = ClientSecurityContext.getCurrentUserId();
		String path = USERS_PATH + userId;
		// Used when the depot does not exist, so the caller still gets a folder entry.
		String typeId = FOLDER_TYPE;
		try {
			// A missing depot throws RepositoryItemNotFoundException, which is caught below and
			// leaves the default type.
			typeId = repositoryService.getByPath(path).getTypeId();
		} catch (RepositoryItemNotFoundException e) {
			// no depot yet: nothing stored
		}
		// The size is queried even without a depot and is then 0, because the SQL uses COALESCE.
		return new ResourceUtilizationContainerInfo(typeId, userId, path, doGetRepositorySize(path));
	}

	@Override
	public ResourceUtilizationContainerInfo getCurrentUserTotalWorkspaceUtilization() {
		Workspace w = workspaceService.getCurrentUserWorkspace();
		// The path shown is the user-facing root "/", while the size is taken from the internal
		// workspace's disk path.
		return new ResourceUtilizationContainerInfo(FOLDER_TYPE, w.getName(), "/",
				doGetDiskSize(doGetInternalWorkspace(w).getPath()));
	}

	@Override
	@Transactional(readOnly = true)
	public List<ResourceUtilizationContainerInfo> getRepositoryContainerChildrenAndSizes(String repositoryPath)
			throws ResourceUtilizationPathNotFoundException {
		List<ResourceUtilizationContainerInfo> infos = new ArrayList<ResourceUtilizationContainerInfo>();
		try {
			// A missing path throws RepositoryItemNotFoundException, which becomes
			// ResourceUtilizationPathNotFoundException in the catch below.
			RepositoryNode node = repositoryService.getByPath(repositoryPath);
			if (!(node instanceof RepositoryContainer)) {
				throw new ResourceUtilizationPathNotFoundException(repositoryPath, "Not a repository container: " + repositoryPath);
			}
			for (RepositoryItem child : repositoryService.getChildren(repositoryPath)) {
				// Files report their own size; each child container costs one extra SQL sum, so n
				// sub-folders mean n queries.
				long size = (child instanceof RepositoryFile) ? ((RepositoryFile) child).getSize() : doGetRepositorySize(child.getPath());
				infos.add(new ResourceUtilizationContainerInfo(child.getTypeId(), child.getName(), child.getPath(), size));
			}
		} catch (RepositoryItemNotFoundException e) {
			throw new ResourceUtilizationPathNotFoundException(repositoryPath, "Repository container not found: " + repositoryPath);
		}
		return infos;
	}

	@Override
	public List<ResourceUtilizationContainerInfo> getWorkspaceContainerChildrenAndSizes(String workspacePath)
			throws ResourceUtilizationPathNotFoundException {
		List<ResourceUtilizationContainerInfo> infos = new ArrayList<ResourceUtilizationContainerInfo>();
		Workspace w = workspaceService.getCurrentUserWorkspace();
		// Disk root of the user's workspace; each child's workspace path is appended to it to find
		// the child on disk.
		String root = doGetInternalWorkspace(w).getPath();
		try {
			// Resolves the path inside the current user's own workspace only.
			WorkspaceNode node = workspaceService.getByPath(w, workspacePath);
			if (!(node instanceof WorkspaceContainer)) {
				throw new ResourceUtilizationPathNotFoundException(workspacePath, "Not a workspace container: " + workspacePath);
			}
			for (WorkspaceNode child : workspaceService.getChildren((WorkspaceContainer) node)) {
				// Folders are summed recursively on disk and files use their length; missing
				// entries count as 0.
				infos.add(new ResourceUtilizationContainerInfo(child instanceof WorkspaceFile ? FILE_TYPE : FOLDER_TYPE,
						child.getName(), child.getPath(), doGetDiskSize(root + child.getPath())));
			}
		} catch (WorkspaceItemNotFoundException e) {
			throw new ResourceUtilizationPathNotFoundException(workspacePath, "Workspace container not found: " + workspacePath);
		}
		return infos;
	}

	@Override
	public List<ResourceUtilizationTransientWorkspaceInfo> getCurrentUserTransientWorkspaceUtilization() {
		List<ResourceUtilizationTransientWorkspaceInfo> infos = new ArrayList<ResourceUtilizationTransientWorkspaceInfo>();
		List<Session> sessions;
		try {
			// Any failure while reading sessions is wrapped, so callers see a single exception
			// type.
			sessions = sessionService.getCurrentUserSessions();
		} catch (Exception e) {
			throw new ResourceUtilizationDataException("Could not read the sessions of the current user", e);
		}
		for (Session s : sessions) {
			// Sessions without a workspace id, or whose id has no DAO record, give null and are
			// skipped.
			InternalWorkspace iw = (s.getWorkspaceId() == null) ? null : workspaceDao.findByIdentifier(s.getWorkspaceId());
			// interactive sessions use the user's own workspace, which is not a transient one
			if (iw != null && iw.isTransient()) {
				// The owner is the session's user id, and the size is read from disk now.
				infos.add(new ResourceUtilizationTransientWorkspaceInfo(s.getUserId(), doGetDiskSize(iw.getPath()), s.getState(),
						s.getClientId(), s.getSubmissionName()));
			}
		}
		return infos;
	}

	@Override
	public List<ResourceUtilizationContainerInfo> getAdminSharedWorkspaceContainerChildrenAndSizes(String workspacePath)
			throws ResourceUtilizationPathNotFoundException {
		// The admin view skips the membership check that the user view below applies.
		return doGetSharedContainerChildren(workspacePath, internalSharedWorkspaceService.internalGetSharedWorkspaceByPathOrChildPath(workspacePath));
	}

	@Override
	public List<ResourceUtilizationContainerInfo> getUserSharedWorkspaceContainerChildrenAndSizes(String workspacePath)
			throws ResourceUtilizationPathNotFoundException {
		// Resolves the shared workspace that contains the path; it may be null if none matches.
		SharedWorkspace sw = internalSharedWorkspaceService.internalGetSharedWorkspaceByPathOrChildPath(workspacePath);
		boolean member = false;
		for (SharedWorkspace own : sharedWorkspaceService.getSharedWorkspacesByCurrentUser()) {
			// Stays true once any of the user's shared workspaces has the same id; a null sw
			// always leaves it false.
			member |= (sw != null) && own.getId().equals(sw.getId());
		}
		// A non-member gets null here and so the same not-found exception as for a missing path.
		return doGetSharedContainerChildren(workspacePath, member ? sw : null);
	}

	/** The children of a folder of a shared workspace with what they take on disk */
	private List<ResourceUtilizationContainerInfo> doGetSharedContainerChildren(String path, SharedWorkspace sw)
			throws ResourceUtilizationPathNotFoundException {
		// Maps the logical path to disk; for sw path /proj, id 42 and path /proj/data this gives
		// /.shared/42/data. The path must start with sw.getPath().
		File dir = (sw == null) ? null : localFileSystem.getFile(SHARED_ROOT + "/" + sw.getId() + path.substring(sw.getPath().length()));
		// Null sw, a missing entry and a plain file all give the same not-found exception.
		if (dir == null || !dir.isDirectory()) {
			throw new ResourceUtilizationPathNotFoundException(path, "No shared workspace container at " + path);
		}
		List<ResourceUtilizationContainerInfo> infos = new ArrayList<ResourceUtilizationContainerInfo>();
		File[] children = dir.listFiles();
		// listFiles returns null on an I/O error, and that case is treated as an empty folder.
		for (File child : (children == null) ? new File[0] : children) {
			// Child paths are built from the requested path plus "/" and the name, not from disk
			// paths.
			infos.add(new ResourceUtilizationContainerInfo(child.isDirectory() ? FOLDER_TYPE : FILE_TYPE, child.getName(),
					path + "/" + child.getName(), child.isDirectory() ? FileUtils.sizeOfDirectory(child) : child.length()));
		}
		return infos;
	}

	/** The owners and sizes of the transient or of the other workspaces */
	private List<ResourceUtilizationWorkspaceInfo> doGetWorkspaceInfos(boolean transientOnes) {
		List<ResourceUtilizationWorkspaceInfo> infos = new ArrayList<ResourceUtilizationWorkspaceInfo>();
		// Maps each row to an {owner, path} pair; the boolean becomes 1 or 0 for the transient
		// column.
		for (String[] row : jdbcTemplate.query(SQL_WORKSPACES, (rs, i) -> new String[] { rs.getString(1), rs.getString(2) },
				transientOnes ? 1 : 0)) {
			// Each folder is measured on disk; a missing folder counts as 0.
			infos.add(new ResourceUtilizationWorkspaceInfo(row[0], doGetDiskSize(row[1])));
		}
		return infos;
	}

	private InternalWorkspace doGetInternalWorkspace(Workspace w) {
		// The public Workspace carries only an identifier; the disk path comes from the DAO
		// record.
		InternalWorkspace iw = workspaceDao.findByIdentifier(w.getIdentifier());
		if (iw == null) {
			throw new ResourceUtilizationDataException("Workspace not found: " + w.getIdentifier());
		}
		return iw;
	}

	/** The sizes of the latest versions of the files at or below a repository path */
	private long doGetRepositorySize(String path) {
		// "/" gives /root and /Users/u1 gives /root/Users/u1, so the root never gets a trailing
		// slash.
		String xythosPath = "/".equals(path) ? rootPath : rootPath + path;
		// Matches the exact path or anything under path + "/". For /root/Users/u1 (14 characters)
		// SUBSTR takes 15 characters and compares them to /root/Users/u1/, so /root/Users/u10 is
		// not included.
		Long size = jdbcTemplate.queryForObject(SQL_REPOSITORY_SIZE, Long.class, xythosPath, xythosPath.length() + 1, xythosPath + "/");
		// Guards the unboxing should the query return null.
		return size == null ? 0 : size;
	}

	/** What a file or folder below the workspace root takes on disk; 0 when it does not exist */
	private long doGetDiskSize(String path) {
		// Resolves the path against the workspace file system rather than the server's own root.
		File f = localFileSystem.getFile(path);
		if (!f.exists()) {
			// A missing path gives 0 rather than an error.
			return 0;
		}
		// Folders are summed recursively; files give their length.
		return f.isDirectory() ? FileUtils.sizeOfDirectory(f) : f.length();
	}
}
