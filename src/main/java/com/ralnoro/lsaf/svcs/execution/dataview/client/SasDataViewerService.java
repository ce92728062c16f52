package com.ralnoro.lsaf.svcs.execution.dataview.client;

import com.ralnoro.lsaf.svcs.execution.submission.client.exception.InvalidSasSessionException;
import com.ralnoro.lsaf.svcs.execution.session.client.exception.ConnectionException;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFile;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.execution.library.client.CatalogEntity;
import com.ralnoro.lsaf.svcs.execution.library.client.FormatEntity;
import com.ralnoro.lsaf.svcs.execution.library.client.LibraryEntity;
import com.ralnoro.lsaf.svcs.execution.session.client.Session;

import java.util.List;

/**
 * The Interface SasDataViewerService provides a set of web services to retrieve SAS data in readable and extractable
 * formats.
 * 
 */
public interface SasDataViewerService {

	/**
	 * Start session.
	 * 
	 * @return the session
	 */
	public Session startSession() throws ConnectionException;

	/**
	 * End Session. Closes an active reusable exec session between a transient user session and
	 * {@link SasDataViewerService} web services.
	 * 
	 * @param sessionId
	 *            the sessionId
	 */
	public void endSession(String sessionId);
		
	/**
	 * Returns column statistics for the specified dataset column.
	 * 
	 * @param libref
	 *            the libref submitting the request.
	 * @param dataset
	 *            the dataset
	 * @param analysisSpecification
	 *            the analysisSpecification
	 * @return the column statistics.
	 * @throws DataViewException
	 *             if data read of error during execution of SAS code.
	 */
	public ColumnStatistics getColumnStatistics(String libref, String dataset, DataAnalysisSpecification analysisSpecification)
			throws DataViewException;

	/**
	 * Get information on a dataset.
	 * 
	 * @param library
	 *            the library submitting the request
	 * @param dataset
	 *            the dataset.
	 * @return the information related to a dataset.
	 * @throws DataViewException
	 *             if there is a problem accessing the data.
	 * 
	 */
	public DataSetFileInformation getDataFileInformation(String library, String dataset) throws DataViewException;
	
	/**
	 * Saves the data view to a workspace file in the requested format.
	 * 
	 * @param library
	 *            the library submitting the request
	 * @param dataset
	 *            the dataset
	 * @param dataSelectionSpecification
	 *            the dataSelectionSpecification
	 * @param destinationPath
	 *            the destinationPath
	 * @return WorkspaceFile
	 * @throws WorkspaceItemNotFoundException
	 *             the workspace item not found exception
	 * @throws DataViewException 
	 */
	public WorkspaceFile saveDataView(String library, String dataset, DataSelectionSpecification dataSelectionSpecification,
			String destinationPath) throws WorkspaceItemNotFoundException, DataViewException;

	/**
	 * Validates a data query.
	 * 
	 * @param library
	 *            the library submitting the request
	 * @param dataset
	 *            the dataset
	 * @param whereTxt
	 *            the where clause
	 * @return the where clause
	 * @throws DataViewException
	 *             if there is an error reading with the specified attributes. .
	 */
	public String validateDataQuery(String library, String dataset, String whereTxt) throws DataViewException;

	/**
	 * Get the distinctValues in a column Returns formatted and unformatted values distinct in the data for that column.
	 * 
	 * @param libref
	 *            the libref submitting the request
	 * @param dataset
	 *            the dataset
	 * @param dataSelectionSpecification
	 *            the dataSelectionSpecification
	 * @return the list of distinct values.
	 * @throws DataViewException
	 *             if there is an error reading the specified column.
	 */
	public DataSelectionResults getDistinctColumnValues(String libref, String dataset,
			DataSelectionSpecification dataSelectionSpecification) throws DataViewException;

	/**
	 * Gets the contents of a SAS catalog and returns the results as a list of "library names".
	 * <p>
	 * The library names are the name field from the directory open function. Examples of catalog entries to return are:
	 * PROGRAM, FORMAT, DATAC. The entries in the catalog are then run through the CONTENTS function to obtain the
	 * fields of the dataset. All dataset columns will be transferred to a map object which is returned as the class
	 * value of the {@link LibraryEntity}.
	 * 
	 * @param libref
	 *            the libref to be processed.
	 * @param catalog
	 *            the SAS catalog name.
	 * @return the list of {@link CatalogEntity} objects or empty list.
	 * @throws DataViewException
	 *             if there is an error in executing in SAS.
	 */
	public List<CatalogEntity> getCatalogContents(String libref, String catalog) throws DataViewException;

	/**
	 * Gets the format contents form catalog.
	 * 
	 * @param library
	 *            the library submitting the request
	 * @param catalog
	 *            the catalog
	 * @param formatName
	 *            the formatName
	 * @param maxRows
	 *            the maxRows
	 * @return the format contents form catalog
	 * @throws DataViewException
	 *             Is thrown if SAS Work limit is exceeded.
	 */
	public FormatEntity getFormatContents(String library, String catalog, String formatName, String maxRows)
			throws DataViewException;

	/**
	 * Gets the macro source.
	 * 
	 * @param library
	 *            the library submitting the request
	 * @param catalog
	 *            the catalog
	 * @param entryName
	 *            the entryName
	 * @return the macro source code and description.
	 * @throws DataViewException
	 *             Is thrown if SAS Work limit is exceeded.
	 */
	public String getMacroSource(String library, String catalog, String entryName) throws DataViewException;
	
	/**
	 * Gets the contents of a transport file as a list of LibraryEntity objects.
	 * <p>
	 * Verifies that numReferences = numItems. Invokes PROC CPORT to get list of datasets contained in file and calls
	 * FCOPY to get number of items in file.
	 * 
	 * @param library
	 *            the library submitting the call.
	 * @param transferFileName
	 *            the specified transfer file.
	 * @return the list of LibraryEntity top-level objects in the specified file or empty list.
	 * @throws DataViewException
	 *             if there is an error accessing the data.
	 */
	public List<LibraryEntity> getTransportFileContents(String library, String transferFileName)
			throws DataViewException;
	
	/**
	 * Gets the selected row data from a SAS dataset in the library specified by the session id.
	 * 
	 * @param execSessionId
	 * @param dataSelectionSpecification
	 * @return the DataResultsInfo 
	 * @throws DataViewException
	 */
	public DataResultsInfo getRowData(String execSessionId, DataSelectionSpecification dataSelectionSpecification) throws DataViewException; 

	/**
	 * Ends the given data viewer session and returns it.
	 */
	public Session endSession(Session session);

	/**
	 * Prepares the given session for viewing data.
	 */
	public void initializeSession(Session session) throws InvalidSasSessionException;

	/**
	 * Describes the data set in the given file, read in the given session.
	 */
	public DataFileInformation getDataFileInformation(Session session, String dataFile)
			throws InvalidSasSessionException, DataViewException;

	/**
	 * Reads rows of the data set in the given file, in the given session.
	 */
	public DataSelectionResults getRowData(Session session, String dataFile, DataSelectionSpecification selectionSpec)
			throws InvalidSasSessionException, DataViewException;

	/**
	 * Computes statistics of columns of the data set in the given file, in the given session.
	 */
	public List<ColumnStatistics> getColumnStatistics(Session session, String dataFile, DataAnalysisSpecification analysisSpec)
			throws InvalidSasSessionException, DataViewException;
}
