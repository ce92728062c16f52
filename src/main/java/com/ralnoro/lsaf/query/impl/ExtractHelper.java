/*
 * Turns query results into stored CSV files. The query overload has the DAO write a temporary
 * file, streams it into the export helper with a .csv extension and returns the helper's result,
 * while the stream overload skips the DAO. toServerExportFileCreateInfo maps the API create-info
 * to the server form that both paths use. The three collaborators are injected by setter and must
 * be set before any call; the administrative-mode check does not depend on extraction.
 */
package com.ralnoro.lsaf.query.impl;

import com.ralnoro.lsaf.clinical.common.ClinicalHelper;
import com.ralnoro.lsaf.content.repository.impl.RepositoryHelper;
import com.ralnoro.lsaf.core.AccessDeniedException;
import com.ralnoro.lsaf.query.ExtractFileCreateInfo;
import com.ralnoro.lsaf.query.QueryException;
import com.ralnoro.lsaf.query.impl.dao.ExtractDao;
import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.impl.ExportHelper;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceException;
import com.ralnoro.lsaf.svcs.core.utils.client.IOUtils;
import org.apache.commons.io.FileUtils;
import com.ralnoro.lsaf.svcs.core.validation.server.ValidationUtils;
import com.ralnoro.lsaf.svcs.security.authorization.client.AdministrativeModeService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.springframework.beans.factory.annotation.Required;

public final class ExtractHelper {

	private ExportHelper exportHelper;
	private AdministrativeModeService administrativeModeService;
	private ExtractDao extractDao;

	@Required
	public void setExportHelper(ExportHelper exportHelper) {
		this.exportHelper = exportHelper;
	}

	@Required
	public void setAdministrativeModeService(
			AdministrativeModeService administrativeModeService) {
		this.administrativeModeService = administrativeModeService;
	}

	@Required
	public void setExtractDao(ExtractDao extractDao) {
		this.extractDao = extractDao;
	}

	public String extract(SqlQuery query,
			ExtractFileCreateInfo info) throws QueryException {
		
		// The target path is checked before any database work, so an invalid path never runs a
		// query.
		ValidationUtils.validatePath(info.getPath());
		
		InputStream in = null;
		File f = null;
		try { 
			f = extractDao.extractByQuery(query);
			in = new FileInputStream(f);
			return exportHelper.createFile(in, toServerExportFileCreateInfo(info), ".csv");
		} catch (RepositoryException | WorkspaceException | IOException e) {
			throw new QueryException(e.getLocalizedMessage());
		} finally {
			// f stays null if the DAO throws, and then there is no temp file to remove; otherwise
			// the file is deleted whether or not the upload succeeded.
			if(f != null) {
			   FileUtils.deleteQuietly(f);
			}
			IOUtils.closeQuietly(in);
		}
	}
	
	/**
	 * The caller owns the stream, and it is not closed here.
	 */
	public String extract(InputStream in, ExtractFileCreateInfo info) throws RepositoryException, WorkspaceException, IOException {
		return exportHelper.createFile(in, toServerExportFileCreateInfo(info), ".csv");
	}
	
	public static ExportFileCreateInfo toServerExportFileCreateInfo(
			ExtractFileCreateInfo apiExtractInfo) {
		// A null info maps to null, and no server object is built.
		if (apiExtractInfo == null) {
			return null;
		}

		// Every field is copied across, and location and version type go through their own
		// converters.
		ExportFileCreateInfo info = new ExportFileCreateInfo(
				apiExtractInfo.getPath(),
				ClinicalHelper.toServerSourceLocation(apiExtractInfo
						.getLocation()));
		info.setEnableVersioning(apiExtractInfo.isEnableVersioning());
		info.setOverwrite(apiExtractInfo.isOverwrite());
		info.setComment(apiExtractInfo.getComment());
		info.setVersionType(RepositoryHelper.toServerVersionType(apiExtractInfo.getVersionType()));
		info.setCustomVersion(apiExtractInfo.getCustomVersion());
		info.setDescription(apiExtractInfo.getDescription());
		return info;
	}

	public void checkCurrentUserIsAdministrativeModeUser() {
		if (!administrativeModeService.isCurrentUserAdministrativeModeUser()) {
			throw new AccessDeniedException(
					"You cannot perform this action.  The current user must be an administrative mode user.");
		}
	}
}
