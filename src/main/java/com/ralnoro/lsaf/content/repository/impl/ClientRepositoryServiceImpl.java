/*
 * Validates repository requests on the client and forwards them. Most calls go to the wrapped
 * RepositoryService, calls that move local file content (create, update contents, download) go to
 * ClientFileStreamingHelper, and token-based paging and batch upload preparation go to
 * InternalRepositoryService. The instance holds one mutable search token: searchCheckedOutFiles
 * releases any earlier token and stores the new one, getCheckedOutFilesSearchResults pages with
 * it, and the clear methods release it and reset it to null. A search must therefore come before
 * any page request, and because there is a single token field, each instance tracks only one
 * checked-out files search at a time.
 */
package com.ralnoro.lsaf.content.repository.impl;

import com.ralnoro.lsaf.content.impl.ClientFileStreamingHelper;
import com.ralnoro.lsaf.content.repository.CheckedOutFilesQuery;
import com.ralnoro.lsaf.content.repository.CheckedOutFilesSearchException;
import com.ralnoro.lsaf.content.repository.RepositoryCheckinSpecification;
import com.ralnoro.lsaf.content.repository.RepositoryContext;
import com.ralnoro.lsaf.content.repository.RepositoryFile;
import com.ralnoro.lsaf.content.repository.RepositoryFileVersionInfo;
import com.ralnoro.lsaf.content.repository.RepositoryFolder;
import com.ralnoro.lsaf.content.repository.RepositoryItem;
import com.ralnoro.lsaf.content.repository.RepositoryItemCheckinException;
import com.ralnoro.lsaf.content.repository.RepositoryItemCheckoutException;
import com.ralnoro.lsaf.content.repository.RepositoryItemCopyException;
import com.ralnoro.lsaf.content.repository.RepositoryItemDeleteException;
import com.ralnoro.lsaf.content.repository.RepositoryItemExistsException;
import com.ralnoro.lsaf.content.repository.RepositoryItemLockException;
import com.ralnoro.lsaf.content.repository.RepositoryItemMoveException;
import com.ralnoro.lsaf.content.repository.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.content.repository.RepositoryItemUndoCheckoutException;
import com.ralnoro.lsaf.content.repository.RepositoryItemUnlockException;
import com.ralnoro.lsaf.content.repository.RepositoryItemUpdateException;
import com.ralnoro.lsaf.content.repository.RepositoryItemVersioningException;
import com.ralnoro.lsaf.content.repository.RepositorySearchException;
import com.ralnoro.lsaf.content.repository.RepositorySearchResults;
import com.ralnoro.lsaf.content.repository.RepositoryService;
import com.ralnoro.lsaf.content.repository.RepositorySharedFolder;
import com.ralnoro.lsaf.content.repository.RepositoryStateChangeResult;
import com.ralnoro.lsaf.content.repository.SearchQuery;
import com.ralnoro.lsaf.content.repository.SynchronizationInfo;
import com.ralnoro.lsaf.content.repository.VersionDeleteInfo;
import com.ralnoro.lsaf.core.SearchResultsInfo;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

/**
 * Client-side implementation of the RepositoryService and InternalRepositoryService interfaces.
 * <p>
 * Calls are validated and delegated to the wrapped services, while operations that transfer local file content go
 * through the ClientFileStreamingHelper. The token of the current checked-out files search is kept in this instance.
 * </p>
 */
public class ClientRepositoryServiceImpl implements RepositoryService, InternalRepositoryService {

    /**
     * Receives every call that neither transfers local file content nor works with a search token.
     */
    private RepositoryService repositoryService;
    /**
     * Used for paging and releasing checked-out search results by token and for the two batch
     * upload preparation calls.
     */
    private InternalRepositoryService internalRepositoryService;
    private ClientFileStreamingHelper clientFileStreamingHelper;

    /**
     * Null means no checked-out files search is currently held. It is set only by
     * searchCheckedOutFiles and reset by the clear methods.
     */
    private String token = null;

    /**
     * @param repositoryService
     *            the RepositoryService instance.
     */
    @Required
    public void setRepositoryService(RepositoryService repositoryService) {
        this.repositoryService = repositoryService;
    }

    /**
     * @param internalRepositoryService
     *            the InternalRepositoryService instance.
     */
    @Required
    public void setInternalRepositoryService(InternalRepositoryService internalRepositoryService) {
        this.internalRepositoryService = internalRepositoryService;
    }

    /**
     * @param clientFileStreamingHelper
     *            the ClientFileStreamingHelper instance.
     */
    @Required
    public void setClientFileStreamingHelper(ClientFileStreamingHelper clientFileStreamingHelper) {
        this.clientFileStreamingHelper = clientFileStreamingHelper;
    }

    @Override
    public RepositoryContext createContext(String path, String typeId) throws RepositoryItemNotFoundException,
            RepositoryItemExistsException {
        // Both the path and the type identifier must contain non-blank text; Assert.hasText throws
        // IllegalArgumentException for null, "" or "  ".
        Assert.hasText(path, "Path is required.");
        Assert.hasText(typeId, "Type identifier is required.");

        return repositoryService.createContext(path, typeId);
    }

    @Override
    public RepositoryFolder createFolder(String path, boolean createParentFolders)
            throws RepositoryItemNotFoundException, RepositoryItemExistsException {
        Assert.hasText(path, "Path is required.");

        // createParentFolders is not interpreted here and reaches the delegate unchanged.
        return repositoryService.createFolder(path, createParentFolders);
    }

    @Override
    public RepositorySharedFolder createSharedFolder(String path) throws RepositoryItemNotFoundException, RepositoryItemExistsException {
        Assert.hasText(path, "Path is required.");

        return repositoryService.createSharedFolder(path);
    }

    @Override
    public RepositoryFile createFile(String path, String localFilePath, String comment, boolean createParentFolders)
            throws RepositoryItemNotFoundException, RepositoryItemExistsException, IOException {
        Assert.hasText(path, "Path is required.");
        Assert.hasText(localFilePath, "Local file path is required.");

        // Routed through the streaming helper rather than the repository service because the
        // content comes from a local file; the comment is not validated and may be null.
        return clientFileStreamingHelper.createRepositoryFile(path, localFilePath, comment, createParentFolders);
    }

    @Override
    public RepositoryFile createVersionedFile(String path, String localFilePath, String comment,
            String startingVersion, boolean createParentFolders) throws RepositoryItemNotFoundException,
            RepositoryItemExistsException, IOException {
        Assert.hasText(path, "Path is required.");
        Assert.hasText(localFilePath, "Local file path is required.");

        // The caller's starting version is replaced only when it is blank. For example, null, ""
        // and "  " all become "1.0", while "2.0" is kept. Because trim() is used only for the
        // test, " 2.0 " is passed on with its spaces.
        String version = startingVersion;
        if (version == null || version.trim().isEmpty()) {
            version = "1.0";
        }

        // The helper takes the version before the comment, which is the reverse of this method's
        // own parameter order.
        return clientFileStreamingHelper.createRepositoryVersionedFile(path, localFilePath, version, comment,
                createParentFolders);
    }

    @Override
    public RepositoryItem updateItem(RepositoryItem item) throws RepositoryItemNotFoundException,
            RepositoryItemUpdateException {
        // Only a null check is done here; the item's contents are left for the delegate to
        // validate.
        Assert.notNull(item, "Repository item is required.");

        return repositoryService.updateItem(item);
    }

    @Override
    public RepositoryItem rename(String path, String name) throws RepositoryItemNotFoundException,
            RepositoryItemExistsException {
        Assert.hasText(path, "Path is required.");
        Assert.hasText(name, "Name is required.");

        return repositoryService.rename(path, name);
    }

    @Override
    public RepositoryItem move(String sourcePath, String destinationPath) throws RepositoryItemNotFoundException,
            RepositoryItemExistsException, RepositoryItemMoveException {
        Assert.hasText(sourcePath, "Source path is required.");
        Assert.hasText(destinationPath, "Destination path is required.");

        return repositoryService.move(sourcePath, destinationPath);
    }

    @Override
    public RepositoryItem copy(String sourcePath, String destinationPath) throws RepositoryItemNotFoundException,
            RepositoryItemExistsException, RepositoryItemCopyException {
        Assert.hasText(sourcePath, "Source path is required.");
        Assert.hasText(destinationPath, "Destination path is required.");

        return repositoryService.copy(sourcePath, destinationPath);
    }

    @Override
    public List<String> delete(String path) throws RepositoryItemNotFoundException, RepositoryItemDeleteException {
        Assert.hasText(path, "Path is required.");

        return repositoryService.delete(path);
    }

    @Override
    public List<VersionDeleteInfo> deleteVersions(String path, Set<String> versions)
            throws RepositoryItemNotFoundException, RepositoryItemDeleteException {
        Assert.hasText(path, "Path is required.");
        // The version set must be non-null and non-empty; individual entries are not checked.
        Assert.notEmpty(versions, "Versions are required.");

        return repositoryService.deleteVersions(path, versions);
    }

    @Override
    public List<String> permanentlyDelete(String path) throws RepositoryItemNotFoundException,
            RepositoryItemDeleteException {
        Assert.hasText(path, "Path is required.");

        return repositoryService.permanentlyDelete(path);
    }

    @Override
    public RepositoryFile enableVersioning(String path, String comment, String startingVersion)
            throws RepositoryItemNotFoundException, RepositoryItemVersioningException {
        Assert.hasText(path, "Path is required.");

        // Unlike createVersionedFile, a blank or null starting version is not defaulted here and
        // is forwarded as given.
        return repositoryService.enableVersioning(path, comment, startingVersion);
    }

    @Override
    public RepositoryFile disableVersioning(String path, String comment) throws RepositoryItemNotFoundException,
            RepositoryItemVersioningException {
        Assert.hasText(path, "Path is required.");

        return repositoryService.disableVersioning(path, comment);
    }

    @Override
    public RepositoryFile lockFile(String path) throws RepositoryItemNotFoundException, RepositoryItemLockException {
        Assert.hasText(path, "Path is required.");

        return repositoryService.lockFile(path);
    }

    @Override
    public RepositoryFile unlockFile(String path) throws RepositoryItemNotFoundException, RepositoryItemUnlockException {
        Assert.hasText(path, "Path is required.");

        return repositoryService.unlockFile(path);
    }

    @Override
    public boolean exists(String path) {
        Assert.hasText(path, "Path is required.");

        return repositoryService.exists(path);
    }

    @Override
    public RepositoryContext getTopLevelContextByName(String name) throws RepositoryItemNotFoundException {
        Assert.hasText(name, "Name is required.");

        return repositoryService.getTopLevelContextByName(name);
    }

    @Override
    public List<RepositoryContext> getTopLevelContexts() {
        // No arguments, so the call is forwarded without any checks.
        return repositoryService.getTopLevelContexts();
    }

    @Override
    public RepositoryItem getItem(String path) throws RepositoryItemNotFoundException {
        Assert.hasText(path, "Path is required.");

        return repositoryService.getItem(path);
    }

    @Override
    public RepositoryContext getContext(String path) throws RepositoryItemNotFoundException {
        Assert.hasText(path, "Path is required.");

        return repositoryService.getContext(path);
    }

    @Override
    public RepositoryContext getContextById(String id) throws RepositoryItemNotFoundException {
        Assert.hasText(id, "Context identifier is required.");

        return repositoryService.getContextById(id);
    }

    @Override
    public RepositoryContext getParentMembershipContext(String path) throws RepositoryItemNotFoundException {
        Assert.hasText(path, "Path is required.");

        return repositoryService.getParentMembershipContext(path);
    }

    @Override
    public RepositoryFolder getFolder(String path) throws RepositoryItemNotFoundException {
        Assert.hasText(path, "Path is required.");

        return repositoryService.getFolder(path);
    }

    @Override
    public RepositoryFile getFile(String path) throws RepositoryItemNotFoundException {
        Assert.hasText(path, "Path is required.");

        return repositoryService.getFile(path);
    }

    @Override
    public List<RepositoryItem> getChildren(String path) throws RepositoryItemNotFoundException {
        Assert.hasText(path, "Path is required.");

        return repositoryService.getChildren(path);
    }

    @Override
    public List<RepositoryItem> getChildrenByType(String path, String typeId) throws RepositoryItemNotFoundException {
        Assert.hasText(path, "Path is required.");
        Assert.hasText(typeId, "Type is required.");

        return repositoryService.getChildrenByType(path, typeId);
    }

    @Override
    public RepositoryFile getFileVersion(String path, String version) throws RepositoryItemNotFoundException {
        Assert.hasText(path, "Path is required.");
        // Here the version must contain text, whereas downloadFile and
        // copySpecificFileVersionToWorkspace forward their version unchecked.
        Assert.hasText(version, "Version is required.");

        return repositoryService.getFileVersion(path, version);
    }

    @Override
    public List<RepositoryFile> getFileVersions(String path) throws RepositoryItemNotFoundException,
            RepositoryItemVersioningException {
        Assert.hasText(path, "Path is required.");

        return repositoryService.getFileVersions(path);
    }

    @Override
    public List<RepositoryFileVersionInfo> getFileVersionInfos(String path) throws RepositoryItemNotFoundException,
            RepositoryItemVersioningException {
        Assert.hasText(path, "Path is required.");

        return repositoryService.getFileVersionInfos(path);
    }

    @Override
    public RepositoryFile updateFileContents(String path, RepositoryCheckinSpecification spec, String localFilePath)
            throws RepositoryItemNotFoundException, RepositoryItemCheckoutException, IOException {
        Assert.hasText(path, "Path is required.");
        Assert.hasText(localFilePath, "Local file path is required.");

        // The helper takes the local file path before the checkin specification; the specification
        // itself is not checked and may be null.
        return clientFileStreamingHelper.updateRepositoryFileContents(path, localFilePath, spec);
    }

    @Override
    public void downloadFile(String path, String version, String localFilePath) throws RepositoryItemNotFoundException,
            IOException {
        Assert.hasText(path, "Path is required.");
        Assert.hasText(localFilePath, "Local file path is required.");

        // The version is not validated and reaches the helper as given, null included.
        clientFileStreamingHelper.downloadRepositoryFile(path, version, localFilePath);
    }

    @Override
    public List<RepositoryStateChangeResult> setState(String path, RepositoryItem.State state, String comment,
            boolean recurse) throws RepositoryItemNotFoundException {
        Assert.hasText(path, "Path is required.");
        // The state must be non-null; the comment is optional and recurse is passed through.
        Assert.notNull(state, "State is required.");

        return repositoryService.setState(path, state, comment, recurse);
    }

    @Override
    public RepositoryFile checkout(String path) throws RepositoryItemNotFoundException,
            RepositoryItemCheckoutException {
        Assert.hasText(path, "Path is required.");

        return repositoryService.checkout(path);
    }

    @Override
    public RepositoryFile undoCheckout(String path) throws RepositoryItemNotFoundException,
            RepositoryItemUndoCheckoutException {
        Assert.hasText(path, "Path is required.");

        return repositoryService.undoCheckout(path);
    }

    @Override
    public RepositoryFile checkin(String path, RepositoryCheckinSpecification spec)
            throws RepositoryItemNotFoundException, RepositoryItemCheckinException {
        Assert.hasText(path, "Path is required.");

        return repositoryService.checkin(path, spec);
    }

    @Override
    public void copyLatestFileVersionToWorkspace(String path) throws RepositoryItemNotFoundException {
        Assert.hasText(path, "Path is required.");

        repositoryService.copyLatestFileVersionToWorkspace(path);
    }

    @Override
    public SearchResultsInfo searchCheckedOutFiles(CheckedOutFilesQuery query) {
        // Releases any earlier token before it is overwritten; without this step the earlier
        // results could no longer be cleared through this instance. If the search below then
        // throws, the token stays null.
        clearCheckedOutFilesSearchResults();
        SearchResultsInfo searchResultsInfo = repositoryService.searchCheckedOutFiles(query);
        // The token from the results becomes the only way to page them. If getToken() returns
        // null, later page requests fail the Assert in getCheckedOutFilesSearchResults.
        token = searchResultsInfo.getToken();
        return searchResultsInfo;
    }

    @Override
    public List<SynchronizationInfo> getCheckedOutFilesSearchResults(int fromRow, int toRow)
            throws CheckedOutFilesSearchException {
        // Fails with IllegalArgumentException when no search is held, for example before any
        // search or after a clear. The row bounds are not checked here and go to the delegate as
        // given.
        Assert.notNull(token,
                "Current search results do not exist, please call searchCheckedOutFiles method before calling this method.");
        return internalRepositoryService.internalGetCheckedOutFilesSearchResults(token, fromRow, toRow);
    }

    @Override
    public SynchronizationInfo getSynchronizationInfo(String path) {
        Assert.hasText(path, "Path is required.");

        return repositoryService.getSynchronizationInfo(path);
    }

    @Override
    public List<SynchronizationInfo> getSynchronizationInfos(Set<String> paths, boolean recurse) {
        // Assert.notEmpty rejects a null or empty set; individual paths inside it are not checked.
        Assert.notEmpty(paths, "Path is required.");

        return repositoryService.getSynchronizationInfos(paths, recurse);
    }

    @Override
    public void clearCheckedOutFilesSearchResults() {
        // With no held token this method does nothing, so calling it before any search or twice in
        // a row has no effect.
        if (token == null) {
            return;
        }
        internalRepositoryService.internalClearCheckedOutFilesSearchResults(token);
        // The token is reset only after the release call returns, so if the delegate throws, the
        // token is kept and the clear can be retried.
        token = null;
    }

    @Override
    public int getPageSizeLimit() {
        return repositoryService.getPageSizeLimit();
    }

    @Override
    public void copySpecificFileVersionToWorkspace(String path, String version)
            throws RepositoryItemNotFoundException {
        Assert.hasText(path, "Path is required.");

        // Only the path is checked; the version is forwarded as given.
        repositoryService.copySpecificFileVersionToWorkspace(path, version);
    }

    @Override
    public RepositorySearchResults search(SearchQuery searchQuery) throws RepositorySearchException {
        Assert.notNull(searchQuery, "Search query is required.");

        return repositoryService.search(searchQuery);
    }

    @Override
    public String batchPrepareUpload(Set<String> paths) {
        // The path set is forwarded without validation, and the returned string comes straight
        // from the internal service.
        return internalRepositoryService.batchPrepareUpload(paths);
    }

    @Override
    public String batchPrepareUploadAndExpand(String parentPath) {
        return internalRepositoryService.batchPrepareUploadAndExpand(parentPath);
    }

    @Override
    public void internalClearCheckedOutFilesSearchResults(String token) {
        // A null token argument is ignored and nothing is released.
        if (token == null) {
            return;
        }
        // Released through the delegate even when it is not the token this instance holds.
        internalRepositoryService.internalClearCheckedOutFilesSearchResults(token);
        // The held token is reset only when the released token is the one held.
        if (token.equals(this.token)) {
            this.token = null;
        }
    }

    @Override
    public List<SynchronizationInfo> internalGetCheckedOutFilesSearchResults(String token, int fromRow, int toRow)
            throws CheckedOutFilesSearchException {
        // Checks the token argument, not the held field, so a caller can page any token it already
        // has.
        Assert.notNull(token,
                "Current search results do not exist, please call search method before calling this method.");
        return internalRepositoryService.internalGetCheckedOutFilesSearchResults(token, fromRow, toRow);
    }
}
