/*
 * Exposes a REST API under /dataview that opens and ends data-viewer sessions, reads a data file's
 * metadata, pages through its rows with optional sorting, filtering and column selection, and
 * computes per-column statistics. Every endpoint except session creation turns the path id into a
 * Session through the session service, delegates to the data-viewer service, and converts the
 * result into a representation object. The paging endpoints turn a zero-based start and a limit
 * into a one-based inclusive row range. They also read column names from the file information and
 * reshape each row array into a name-to-value map tagged with a one-based __rowIdx. In the read
 * endpoints a DataViewException becomes a 404 carrying whatever the representation held so far.
 */
package com.ralnoro.lsaf.rest.dataviewer;

import com.ralnoro.lsaf.rest.common.ExceptionHandlers;
import com.ralnoro.lsaf.rest.dataviewer.reps.DataInformationRep;
import com.ralnoro.lsaf.rest.dataviewer.reps.DataSelectionResultsRep;
import com.ralnoro.lsaf.rest.dataviewer.reps.DataStatisticsRep;
import com.ralnoro.lsaf.rest.session.reps.SessionRep;
import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;
import com.ralnoro.lsaf.svcs.core.utils.client.UriUtils;
import com.ralnoro.lsaf.svcs.execution.dataview.client.AnalysisSpecification;
import com.ralnoro.lsaf.svcs.execution.dataview.client.ColumnInformation;
import com.ralnoro.lsaf.svcs.execution.dataview.client.DataAnalysisSpecification;
import com.ralnoro.lsaf.svcs.execution.dataview.client.DataFileInformation;
import com.ralnoro.lsaf.svcs.execution.dataview.client.DataSelectionResults;
import com.ralnoro.lsaf.svcs.execution.dataview.client.DataSelectionSpecification;
import com.ralnoro.lsaf.svcs.execution.dataview.client.DataViewException;
import com.ralnoro.lsaf.svcs.execution.dataview.client.SasDataViewerService;
import com.ralnoro.lsaf.svcs.execution.dataview.client.SortSpecifier;
import com.ralnoro.lsaf.svcs.execution.session.client.exception.ConnectionException;
import com.ralnoro.lsaf.svcs.execution.session.client.Session;
import com.ralnoro.lsaf.svcs.execution.session.client.SessionService;
import com.ralnoro.lsaf.svcs.security.user.client.UserResourceService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * The Class DataViewerController for the rest service.
 */
@Controller
@Lazy
@RequestMapping("/dataview")
public class DataViewerController extends ExceptionHandlers {

	/**
	 * Caught failures are logged here at debug level only, just before they are turned into an
	 * error status.
	 */
	private static final Log logger = LogFactory.getLog(DataViewerController.class);

	/** The data viewer service. */
	@Autowired
	SasDataViewerService _dataViewerService;

	/** The session service. */
	@Autowired
	SessionService _sessionService;

	/** The user resource service. */
	@Autowired
	private UserResourceService _userResourceService;

	/**
	 * Starts a new session and returns its representation.
	 *
	 * @return the session representation object
	 */
	@RequestMapping(value = "/session", method = RequestMethod.POST, consumes = { "application/json" })
	public @ResponseBody
	ResponseEntity<SessionRep> postSession() {

		// The representation is created before the call so that error responses still carry a
		// body, which is empty in that case.
		SessionRep sessionRep = new SessionRep();

		try {
			Session sessionObj = _dataViewerService.startSession();
			// A null session from the service is handled like a connection failure: both return
			// 500 with the empty representation.
			if (sessionObj != null) {
				sessionRep.toSessionRep(sessionObj);
				return new ResponseEntity<>(sessionRep, HttpStatus.OK);
			} else {
				return new ResponseEntity<>(sessionRep, HttpStatus.INTERNAL_SERVER_ERROR);
			}
		} catch (ConnectionException ce) {

			logger.debug(ce.getLocalizedMessage());
			return new ResponseEntity<>(sessionRep, HttpStatus.INTERNAL_SERVER_ERROR);
		}
	}

	/**
	 * Ends the session of the passed session id.
	 *
	 * @param id the session id
	 * @return the status of the session object
	 */
	@RequestMapping(value = "/session/{id}", method = RequestMethod.DELETE, consumes = { "application/json" })
	public @ResponseBody
	ResponseEntity<SessionRep> deleteSession(@PathVariable("id") String id) {

		SessionRep sessionRep = new SessionRep();
		Session session = _sessionService.getSession(id);

		// The session looked up by id is passed straight to endSession. A null result from
		// endSession is reported as 404, treating the id as not found.
		Session sessionObj = _dataViewerService.endSession(session);
		if (sessionObj != null) {
			sessionRep.toSessionRep(sessionObj);
			return new ResponseEntity<>(sessionRep, HttpStatus.OK);
		} else {
			return new ResponseEntity<>(sessionRep, HttpStatus.NOT_FOUND);
		}

	}

	/**
	 * Returns the meta data information of the passed data file and session.
	 *
	 * @param id the session id
	 * @param file the file url
	 * @return the meta data as DataInformationRep
	 */
	@RequestMapping(value = "/information/{id}", method = RequestMethod.GET, produces = { "application/json" })
	@ResponseBody
	public ResponseEntity<DataInformationRep> getDataFileInformation(@PathVariable("id") String id,
			@RequestParam(value = "file", required = true) String file) {

		DataInformationRep informationRep = new DataInformationRep();

		Session session = _sessionService.getSession(id);

		try {
			// Only this endpoint appends the current user's workspace identifier as a query. It
			// does so to the raw URL before encoding, so the whole string including the
			// "?workspace=" part goes through encodeFragment.
			file = file + "?workspace=" + getUserWorkspace().getIdentifier();
			informationRep.toDataInformationRep(_dataViewerService.getDataFileInformation(session, UriUtils.encodeFragment(file)));
		} catch (DataViewException dve) {
			logger.debug(dve.getLocalizedMessage());
			return new ResponseEntity<>(informationRep, HttpStatus.NOT_FOUND);
		}
		return new ResponseEntity<>(informationRep, HttpStatus.OK);
	}

	/**
	 * Gets the data from passed session id and file url.
	 *
	 * @param id the session id
	 * @param file the file url
	 * @param index the row index
	 * @return the data as DataSelectionResultsRep
	 */
	@RequestMapping(value = "/data/{id}", method = RequestMethod.GET, produces = { "application/json" })
	@ResponseBody
	public ResponseEntity<DataSelectionResultsRep> getData(@PathVariable("id") String id,
			@RequestParam(value = "file", required = true) String file,
			@RequestParam(value = "index", required = true) int index) {

		DataSelectionResultsRep resultsRep = new DataSelectionResultsRep();

		Session session = _sessionService.getSession(id);

		DataSelectionSpecification specification = new DataSelectionSpecification();
		// The client's index is zero-based while service rows are one-based, so index 0 requests
		// row 1. No end row is set, so the range end is left to the service.
		specification.setStartRow(index + 1);

		try {
			resultsRep.toDataSelectionResultsRep(_dataViewerService.getRowData(session, UriUtils
					.encodeFragment(file), specification));
		} catch (DataViewException dve) {
			logger.debug(dve.getLocalizedMessage());
			return new ResponseEntity<>(resultsRep, HttpStatus.NOT_FOUND);
		}
		return new ResponseEntity<>(resultsRep, HttpStatus.OK);
	}

	/**
	 * Gets the pageable data.
	 *
	 * @param id the session id
	 * @param file the file url
	 * @param start the row offset
	 * @param limit the number of requested rows
	 * @param sortBy the sort parameters
	 * @return the data as DataSelectionResultsRep
	 */
	@RequestMapping(value = "/dataset/{id}", method = RequestMethod.GET, produces = { "application/json" })
	@ResponseBody
	public ResponseEntity<DataSelectionResultsRep> getPageableData(@PathVariable("id") String id,
			@RequestParam(value = "file", required = true) String file,
			@RequestParam(value = "start", required = true) int start,
			@RequestParam(value = "limit", required = true) int limit,
			@RequestParam(value = "sortBy", required = false) String sortBy) {

		DataSelectionResultsRep resultsRep = new DataSelectionResultsRep();
		// Echoes the client's zero-based offset back so the client can place the returned page.
		resultsRep.setStart(start);

		Session session = _sessionService.getSession(id);
		// Of the two paging endpoints, only this one initializes the session before querying it.
		_dataViewerService.initializeSession(session);

		DataSelectionSpecification specification = new DataSelectionSpecification();
		// A zero-based start and a count become a one-based inclusive range: start 20 with limit
		// 10 asks for rows 21 to 30.
		specification.setStartRow(start + 1);
		specification.setEndRow(start + limit);

		// sortBy is a comma-separated list of column:direction pairs, for example
		// "AGE:ascending,SEX:descending". Any direction other than "ascending", in any letter
		// case, maps to DESC. An entry without a colon makes sortParam[1] throw
		// ArrayIndexOutOfBoundsException, which this catch block does not handle.
		if (sortBy != null) {
			List<SortSpecifier> l = new ArrayList<>();
			String[] sorts = sortBy.split(",");

			for (int i = 0; i < sorts.length; i++) {
				String[] sortParam = sorts[i].split(":");
				SortSpecifier sorter = new SortSpecifier();
				sorter.setColumnName(sortParam[0]);
				sorter.setDirection(sortParam[1].equalsIgnoreCase("ascending") ? "ASC" : "DESC");
				l.add(sorter);
			}

			specification.setSortSpecs(l);
		} else {
			// Without sort specs, the specification asks for a refresh instead.
			specification.setRefresh(true);
		}

		try {

			// Maps each column position to its name, in the order the file information lists
			// columns, so each value in a row array can be named by its index.
			HashMap<Integer, String> columnMap = new HashMap<>();

			DataFileInformation information = _dataViewerService.getDataFileInformation(session, UriUtils
					.encodeFragment(file));

			int columnIndex = 0;
			for (ColumnInformation column : information.getColumnInformation()) {
				columnMap.put(columnIndex, column.getName());
				columnIndex++;
			}

			ArrayList<HashMap<String, String>> rowsArray = new ArrayList<>();

			DataSelectionResults results = _dataViewerService.getRowData(session, UriUtils.encodeFragment(file), specification);

			String[][] rowValues = results.getRowValues();

			for (int i = 0; i < rowValues.length; i++) {
				HashMap<String, String> valuesMap = new HashMap<>();
				// __rowIdx is the absolute one-based row number: with start 20, the first returned
				// row (i 0) gets "21".
				valuesMap.put("__rowIdx", String.valueOf(i + start + 1));
				for (int j = 0; j < rowValues[i].length; j++) {
					String rowValue = rowValues[i][j];
					// If a row held more values than there are known columns, get returns null and
					// the value is stored under a null key, which HashMap accepts.
					String rowColumn = columnMap.get(j);
					valuesMap.put(rowColumn, rowValue);
				}
				rowsArray.add(valuesMap);
			}

			resultsRep.toDataSelectionResultsRep(results);
			// setValues runs after the conversion, so the row maps built here are the last values
			// written to the representation.
			resultsRep.setValues(rowsArray);
			// The reported limit is capped at the rows remaining after start
			resultsRep.setLimit(100L);
			// With 250 available rows, start 200 gives delta 50 and a reported limit of 50, while
			// start 100 gives delta 150 and keeps 100. A start past the end, for example start
			// 300, gives a negative delta of -50, which is reported as is.
			long delta = results.getAvailableRows() - start;
			if (delta < 100) {
				resultsRep.setLimit(delta);
			}
			// The count is the total number of available rows reported by the service, not the
			// size of this page.
			resultsRep.setCount(results.getAvailableRows());

		} catch (DataViewException dve) {
			logger.debug(dve.getLocalizedMessage());
			return new ResponseEntity<>(resultsRep, HttpStatus.NOT_FOUND);
		}
		return new ResponseEntity<>(resultsRep, HttpStatus.OK);
	}

	/**
	 * Updates the pageable data.
	 *
	 * @param id the session id
	 * @param file the file url
	 * @param start the row offset
	 * @param limit the size of the requested rows
	 * @param query the additional query parameter
	 * @param columns the column set of the dataset that should be displayed
	 * @param sortBy the sort parameters
	 * @return the data as DataSelectionResultsRep
	 */
	@RequestMapping(value = "/datasetfilter/{id}", method = RequestMethod.GET, produces = { "application/json" })
	@ResponseBody
	public ResponseEntity<DataSelectionResultsRep> updatePageableData(@PathVariable("id") String id,
	      @RequestParam(value = "file", required = true) String file,
	      @RequestParam(value = "start", required = true) int start,
	      @RequestParam(value = "limit", required = true) int limit,
	      @RequestParam(value = "query", required = false) String query,
	      @RequestParam(value = "columns", required = false) String[] columns,
	      @RequestParam(value = "sortBy", required = false) String sortBy) {

		DataSelectionResultsRep resultsRep = new DataSelectionResultsRep();
		Session session = _sessionService.getSession(id);

		DataSelectionSpecification specification = new DataSelectionSpecification();

		specification.setStartRow(start + 1);
		specification.setEndRow(start + limit);
		// The column selection and the query are handed to the service as received and stay null
		// when the client omits them.
		specification.setColumnNames(columns);
		specification.setQuery(query);

		if (sortBy != null) {
			List<SortSpecifier> l = new ArrayList<>();
			String[] sorts = sortBy.split(",");

			for (int i = 0; i < sorts.length; i++) {
				String[] sortParam = sorts[i].split(":");
				SortSpecifier sorter = new SortSpecifier();
				sorter.setColumnName(sortParam[0]);
				sorter.setDirection(sortParam[1].equalsIgnoreCase("ascending") ? "ASC" : "DESC");
				l.add(sorter);
			}

			specification.setSortSpecs(l);
		} else {
			specification.setRefresh(true);
		}
		// The zero-based offset is echoed back exactly as in getPageableData.
		resultsRep.setStart(start);

		try {

			HashMap<Integer, String> columnMap = new HashMap<>();

			DataFileInformation information = _dataViewerService.getDataFileInformation(session, UriUtils
			      .encodeFragment(file));

			int columnIndex = 0;
			for (ColumnInformation column : information.getColumnInformation()) {
				columnMap.put(columnIndex, column.getName());
				columnIndex++;
			}

			ArrayList<HashMap<String, String>> rowsArray = new ArrayList<>();

			DataSelectionResults results = _dataViewerService.getRowData(session, UriUtils.encodeFragment(file), specification);

			String[][] rowValues = results.getRowValues();

			for (int i = 0; i < rowValues.length; i++) {
				HashMap<String, String> valuesMap = new HashMap<>();
				valuesMap.put("__rowIdx", String.valueOf(i + start + 1));
				for (int j = 0; j < rowValues[i].length; j++) {
					String rowValue = rowValues[i][j];
					// Client-supplied column names are used only when their count matches the row
					// width, so columns {"AGE","SEX"} with two-value rows give keys AGE and SEX.
					// Otherwise the name comes from the file's column order by position.
					String rowColumn = columns != null && columns.length == rowValues[i].length ? columns[j] : columnMap.get(j);
					valuesMap.put(rowColumn, rowValue);
				}
				rowsArray.add(valuesMap);
			}

			// The representation is filled from a second getRowData call with the same
			// specification. The row maps, limit and count below still come from the first
			// results.
			resultsRep.toDataSelectionResultsRep(_dataViewerService.getRowData(session,
			      UriUtils.encodeFragment(file), specification));
			resultsRep.setValues(rowsArray);
			// The reported limit is capped at the rows remaining after start
			resultsRep.setLimit(100L);
			// Same capping as in getPageableData: 50 available rows with start 40 gives a limit of
			// 10.
			long delta = results.getAvailableRows() - start;
			if (delta < 100) {
				resultsRep.setLimit(delta);
			}
			resultsRep.setCount(results.getAvailableRows());

		} catch (DataViewException dve) {
			logger.debug(dve.getLocalizedMessage());
			return new ResponseEntity<>(resultsRep, HttpStatus.NOT_FOUND);
		}
		return new ResponseEntity<>(resultsRep, HttpStatus.OK);
	}

	/**
	 * Returns the dataset stats.
	 *
	 * @param id        the session id
	 * @param file      the file url
	 * @return the statistic of the dataset as DataStatisticsRep
	 */
	@RequestMapping(value = "/stats/{id}", method = RequestMethod.GET, produces = { "application/json" })
	@ResponseBody
	public ResponseEntity<DataStatisticsRep> getColumnStats(@PathVariable("id") String id,
	      @RequestParam(value = "file", required = true) String file) {

		DataStatisticsRep resultsRep = new DataStatisticsRep();

		Session session = _sessionService.getSession(id);

		// One AnalysisSpecification is added per column of the file, so every column gets
		// statistics.
		DataAnalysisSpecification specification = new DataAnalysisSpecification();
		List<AnalysisSpecification> columnMeasures = new ArrayList<>();

		specification.setColumnMeasures(columnMeasures);

		try {
			for (ColumnInformation column : _dataViewerService.getDataFileInformation(session, UriUtils
			      .encodeFragment(file)).getColumnInformation()) {
				AnalysisSpecification measures = new AnalysisSpecification();
				measures.setColumnName(column.getName());
				// Columns typed "num" also get MEAN. Every other type gets only FREQ, MIN and MAX.
				measures.setAnalysisMeasures("num".equals(column.getType()) ? new String[] { "FREQ", "MIN", "MAX", "MEAN" }
				      : new String[] { "FREQ", "MIN", "MAX" });
				columnMeasures.add(measures);
			}
			// Statistics are requested on the encoded file URL without the workspace query that
			// getDataFileInformation adds.
			resultsRep.toDataStatisticsRep(_dataViewerService.getColumnStatistics(session,
			      UriUtils.encodeFragment(file), specification));
		} catch (DataViewException dve) {
			logger.debug(dve.getLocalizedMessage());
			return new ResponseEntity<>(resultsRep, HttpStatus.NOT_FOUND);
		}
		return new ResponseEntity<>(resultsRep, HttpStatus.OK);
	}

	/**
	 * Returns the current user workspace.
	 *
	 * @return the user workspace
	 */
	private Workspace getUserWorkspace() {
		return _userResourceService.getCurrentUserWorkspace();
	}

}
