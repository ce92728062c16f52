package com.ralnoro.lsaf.svcs.execution.dataview.client;

import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFile;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.execution.session.client.Session;

import java.util.List;

/**
 * Provides features to analyze and view data files.  The API contains methods to retrieve different
 * statistical values for different column types that are potentially contained in data files.
 * All of these methods are asynchronous, so a key identifier is returned, and a check is done via
 * an additional API call to see if the necessary information is ready.
 * 
 *
 */
public interface DataFrameViewerService {
	
	/**
	 * Starts a session that can be used to invoke R server services.  The session identifier returned should be passed into
	 * all subsequent service calls since this will ensure that services are executed with the proper libraries.  The session must
	 * be ended when finished.
	 * 
	 * @return Session identifier. Never {@code null}.
	 */
	Session startSession();
	
	/**
	 * The given session will be ended. If no session is found, then this method does nothing.
	 * 
	 * @param sessionId Session identifier. Required.
	 */
	void endSession(String sessionId);
	
    /**
     * Retrieve the most frequent values for a specific column in a data file.  This distribution will contain a key to be used
     * to determine the completion of the job, and, once the job is complete, the actual results of the analysis.  By default, only
     * the 20 most frequent values will be returned.
     *
     * @param sessionId      Session identifier for the R server session. Required.
     * @param analysisSpec   The specifications for retrieving the column frequencies. Required.
     *
     * @return The most frequent values for the specified column.
     * @throws DataViewException Thrown when column frequencies cannot be provided or an error occurs.
     */
	ColumnFrequencies getColumnFrequencies(String sessionId, DataFrameAnalysisSpecification analysisSpec) throws DataViewException;

	/**
     * Retrieves the distribution values for the columns in the R data frame based on the column specification.
     * If a column is numeric, then the frequency distribution measures {@link ColumnAnalysisSpecification#analysisMeasures} will be returned,
     * such as mean, median etc., based on the default 20 most frequent values found in the data file.  If values are
     * specified, then that default is ignored, and only those measures are returned.  If the column contains characters
     * or some other data type, then only the most frequent values are returned.  This method starts an asynchronous job
     * to analyze the specified columns.  For a "numeric" column, if the analysis measures are specified, then the default frequencies values
     * are not calculated.  For a "character" column, the default frequencies limit is given, regardless of what value
     * is provided for the analysis measures.  If the number of frequencies is desired to be different than the default
     * 20, then the columnSpecification.freqStartRow and columnSpecification.freqEndRow parameters can be set.
     *
     * @param sessionId Session identifier for the R Server session. Required.
     * @param analysisSpec  The specifications for retrieving the column statistics. Required.
     * @return The column statistics.
     *
     * @throws DataViewException Thrown when the column statistics cannot be provided or an error occurs.
     */
	ColumnStatistics getColumnStatistics(String sessionId, DataFrameAnalysisSpecification analysisSpec) throws DataViewException;

    /**
     * Retrieves a page of data values from the given R data frame using the specified selection criteria.
     *
     * @param sessionId     Session identifier for the R server session. Required.
     * @param selectionSpec The criteria for selecting data rows. Required.
     * @return The data results.
     * @throws DataViewException Thrown when data values cannot be retrieved or an error occurs.
     */
	DataResultsInfo getRowData(String sessionId, DataFrameSelectionSpecification selectionSpec) throws DataViewException;

    /**
     * Saves the currently selected range of data rows and columns to a Workspace file specified by path. The file will be the
     * specified name in the parent folder at workspacePath.
     *
     * @param sessionId      Session identifier for the R server session. Required.
     * @param selectionSpec  Used to specify which columns and/or rows to save as a new data file. Required.
     * @param workspacePath  The name of the Workspace file to save. Required.
     * @return The workspace entry of the new data file.
     * @throws WorkspaceItemNotFoundException Thrown when the destination folder is not found in the workspace.
     * @throws DataViewException Thrown when data view cannot be saved or an error occurs.
     */
	WorkspaceFile saveDataView(String sessionId, DataFrameSelectionSpecification selectionSpec, String workspacePath) throws WorkspaceItemNotFoundException, DataViewException;

    /**
     * Retrieves a specific list of column values that can be navigated and paged through.  This is used to support the data grid component
     * selection, and allows you to pass in selection rows that have been selected or deselected so a complete list of
     * selected values can be returned.
     *
     * @param sessionId      Session identifer for the R server session. Required.
     * @param selectionSpec  Used to specify the column values returned, and the values returned in the
     *                       selectedRows member variable will be appended to the list of values, but only if
     *                       a filter member is provided.  The filter is used to apply a column regular expression filter.
     *                       If the sortAscending member is specified, the resulting unique sorted values will be ascending
     *                       or descending, depending on the value of that member.
     * @return A list of distinct column values.
     * @throws DataViewException Thrown when column values cannot be retrieved or an error occurs.
     */
	DataSelectionResults getDistinctColumnValues(String sessionId, DataFrameSelectionSpecification selectionSpec)
			throws DataViewException;

	/**
	 * Gets information about all R data being loaded into the given project library.
	 * 
	 * @param sessionId Session identifier for the R server session. Required.
	 * @param libraryName Name of the project library. Required.
	 * @param includeHiddenObjects Whether hidden R objects are included.
	 * @return List of R entity objects representing each R data object.
	 * @throws DataViewException Thrown when R data cannot be retrieved.
	 */
	List<RDataEntity> getRDataEntities(String sessionId, String libraryName, boolean includeHiddenObjects) throws DataViewException;
}
