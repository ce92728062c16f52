/*
 * Collects the outcome of a clinical import into named string properties plus a result code and
 * message. Callers pick the init overload that matches the import type. Each overload records the
 * import's source location, file paths, versions and update action, then hands the
 * ClinicalUpdateResult to one shared routine. That routine adds report, run and count properties
 * and one property per message. It derives the completion status from the most severe message
 * category present and finishes with the inherited init. Index-based getters expose the stored
 * messages one at a time.
 */
package com.ralnoro.lsaf.macro.clinical;

import com.ralnoro.lsaf.clinical.common.ClinicalUpdateResult;
import com.ralnoro.lsaf.clinical.common.UpdateAction;
import com.ralnoro.lsaf.clinical.study.StudyComponentImportInfo;
import com.ralnoro.lsaf.clinical.study.StudyTablesImportInfo;
import com.ralnoro.lsaf.clinical.tlf.TlfImportInfo;
import com.ralnoro.lsaf.core.SourceLocation;
import com.ralnoro.lsaf.core.ValidationMessage;
import com.ralnoro.lsaf.core.ValidationResult;
import com.ralnoro.lsaf.macro.common.result.SasPropertiesResult;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;
import com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils;

import java.util.ArrayList;
import java.util.List;

public class SasClinicalImportValidationResult extends SasPropertiesResult {
	
	/**
	 * Only doSetResults moves the status off UNKNOWN, choosing ERROR, WARNING, NOTE or SUCCESSFUL.
	 */
	public enum ImportCompletionStatus {
		UNKNOWN,
		ERROR,
		WARNING,
		NOTE,
		SUCCESSFUL
	}
	
	public static final String COMPLETION_STATUS_MSG_UNKNOWN = "Completion status unknown.";
	/**
	 * These three are the messages passed to the inherited init; the completionStatusMessage
	 * property carries the count sentence instead.
	 */
	public static final String COMPLETION_STATUS_MSG_ERRORS = "The import completed with one or more errors reported.";
	public static final String COMPLETION_STATUS_MSG_WARNINGS = "The import completed with one or more warnings reported.";
	public static final String COMPLETION_STATUS_MSG_NOTES = "The import completed with one or more notes reported.";
	
	/**
	 * Every init overload that takes import info writes the source location key; the source file
	 * path and version keys are written only by the study component overload.
	 */
	public static final String PROP_IMPORT_ACTION = "importAction";
	
	public static final String PROP_IMPORT_SOURCEFILE_LOCATION = "importSourceFileLocation";
	public static final String PROP_IMPORT_SOURCEFILE_PATH = "importSourceFilePath";
	public static final String PROP_IMPORT_SOURCEFILE_VERSION = "importSourceFileVersion";
	
	public static final String PROP_IMPORT_SECTIONS_PATH = "importSectionsFilePath";
	public static final String PROP_IMPORT_SECTIONS_VERSION = "importSectionsFileVersion";
	public static final String PROP_IMPORT_RESULTS_PATH = "importResultsFilePath";
	public static final String PROP_IMPORT_RESULTS_VERSION = "importResultsFileVersion";
	public static final String PROP_IMPORT_DATASETS_PATH = "importDatasetsFilePath";
	public static final String PROP_IMPORT_DATASETS_VERSION = "importDatasetsFileVersion";

	// study tlf and tlf template properties
	public static final String PROP_IMPORT_TLFS_PATH = "importTlfFilePath";
	public static final String PROP_IMPORT_TLFS_VERSION = "importTlfFileVersion";
	
	// study tables properties
	public static final String PROP_IMPORT_TABLES_PATH = "importTablesFilePath";
	public static final String PROP_IMPORT_TABLES_VERSION = "importTablesFileVersion";
	public static final String PROP_IMPORT_COLUMNS_PATH = "importColumnsFilePath";
	public static final String PROP_IMPORT_COLUMNS_VERSION = "importColumnsFileVersion";

	/**
	 * From here to the note count, each key is written by doSetResults only when a
	 * ClinicalUpdateResult is supplied; with null, only the two completion keys are set.
	 */
	public static final String PROP_RUN_BY = "runBy";
	public static final String PROP_RUNDATE = "runDate";
	public static final String PROP_RUNDATE_SASFMT = "runDateSASFmt";
	
	public static final String PROP_VALIDATION_REPORT_LOCATION = "validationReportLocation";
	public static final String PROP_VALIDATION_REPORT_PATH = "validationReportPath";
	
	public static final String PROP_ERROR_COUNT = "errorCount";
	public static final String PROP_WARNING_COUNT = "warningCount";
	public static final String PROP_NOTE_COUNT = "noteCount";
	
	public static final String PROP_COMPLETION_STATUS = "completionStatus";
	public static final String PROP_COMPLETION_STATUS_MSG = "completionStatusMessage";
	
	/**
	 * Filled from the validation result with errors first, then warnings, then notes, and the
	 * index getters see that order. The list is never cleared, so a second init call on one
	 * instance appends the messages again.
	 */
	private List<ValidationMessage> validationMessages = new ArrayList<ValidationMessage>();
	/**
	 * Starts as UNKNOWN with its matching message, and these are what get reported when init
	 * receives a null result.
	 */
	private ImportCompletionStatus completionStatus  = ImportCompletionStatus.UNKNOWN;
	private String completionStatusMessage = COMPLETION_STATUS_MSG_UNKNOWN;
	
	/**
	 * Stores the action as its enum constant name under importAction.
	 */
	private void doAddUpdateActionPropery(UpdateAction ua) {
	  	addProperty(PROP_IMPORT_ACTION, ua.name());
	}
	
	/**
	 * Builds up to three parts and joins them with SasUtils.toSasCommaDelimitedString. A row part
	 * is added only for row numbers above zero, a column part only when the column name is not
	 * missing, and the problem is always added. For row 5 with no column, the parts are the row
	 * text and the problem; for row 0 with a column, they are the column text and the problem.
	 */
	private String doGetValidationMessageDetailedProblem(ValidationMessage vm) {
		//if there is no valid message in the passed in object then just exit
		if (vm == null) return "";
		
		//get the values in the validation message we are building the string for
		int rowNum = vm.getRowNumber();
		String colName = vm.getColumnName();
		
		List<String> msgParts = new ArrayList<String>();
		
		if (rowNum > 0) {
			msgParts.add("Row: " + SasUtils.toSasString(rowNum));
		}
		
		if (!ValidationUtils.valueIsMissing(colName)) {
			msgParts.add("Column: " + SasUtils.toSasString(vm.getColumnName()));
		}
		msgParts.add(SasUtils.toSasString(vm.getProblem()));
		
		return SasUtils.toSasCommaDelimitedString(msgParts);
	}
	
	/**
	 * Writes whatever the status and message fields currently hold, so both must be set first;
	 * doSetResults sets them before calling this.
	 */
	private void doSetCompletionProperties() {
		addProperty(PROP_COMPLETION_STATUS, completionStatus.name());
		addProperty(PROP_COMPLETION_STATUS_MSG, completionStatusMessage);
	}
	
	/**
	 * With a null result, the completion keys get the UNKNOWN defaults, the code is still success,
	 * and nothing else is added.
	 */
	private void doSetResults(ClinicalUpdateResult cur) {
		if (cur == null) {
			doSetCompletionProperties();
			super.init(SUCCESS_CODE, SUCCESS_MESSAGE);
			return;
		}

		SourceLocation sl = cur.getValidationReportSourceLocation();
		addProperty(PROP_VALIDATION_REPORT_LOCATION, (sl == null ? "" : sl.name()));
		addProperty(PROP_VALIDATION_REPORT_PATH, SasUtils.toSasString(cur.getValidationReportPath()));
		
		ValidationResult vr = cur.getValidationResult();
		
		//create and set a list of all validation messages
		validationMessages.addAll(vr.getErrors());
		validationMessages.addAll(vr.getWarnings());
		validationMessages.addAll(vr.getNotes());
		
		//set validation results properties 
		addProperty(PROP_RUN_BY, vr.getRunBy());
		addProperty(PROP_RUNDATE, SasUtils.toSasString(vr.getRunDate()));
		addProperty(PROP_RUNDATE_SASFMT, SasUtils.toSasDatetimeFormat(vr.getRunDate()));
		
		//determine the counts and completion information based on the number of Errors, Warnings and Notes
		int errorCnt = vr.getErrors().size();
		int warningCnt = vr.getWarnings().size();
		int noteCnt = vr.getNotes().size();
		
		//set the completion status message
		completionStatusMessage = getCountsCompletionStatusMessage(errorCnt, warningCnt, noteCnt);
		
		// The first non-empty category in the order errors, warnings, notes decides the status,
		// code and message. For example, 2 errors and 5 notes give ERROR. Only when all three
		// counts are zero does the status become SUCCESSFUL, with the success code and message
		// left in place.
		int code = SUCCESS_CODE;
		String message = SUCCESS_MESSAGE;
		if (errorCnt > 0) {
			completionStatus = ImportCompletionStatus.ERROR;
			code = CLINICAL_IMPORT_COMPLETION_ERRORS;
			message = COMPLETION_STATUS_MSG_ERRORS;
		} else if (warningCnt > 0) {
			completionStatus = ImportCompletionStatus.WARNING;
			code = CLINICAL_IMPORT_COMPLETION_WARNINGS;
			message = COMPLETION_STATUS_MSG_WARNINGS;
		} else if (noteCnt > 0) {
			completionStatus = ImportCompletionStatus.NOTE;
			code = CLINICAL_IMPORT_COMPLETION_NOTES;
			message = COMPLETION_STATUS_MSG_NOTES;
		} else {
			completionStatus = ImportCompletionStatus.SUCCESSFUL;
		}
		
		//set completion info properties based on counts
		doSetCompletionProperties();
		
		//add other count related properties
		addProperty(PROP_ERROR_COUNT, SasUtils.toSasString(errorCnt));
		addProperty(PROP_WARNING_COUNT, SasUtils.toSasString(warningCnt));
		addProperty(PROP_NOTE_COUNT, SasUtils.toSasString(noteCnt));
		
		//add all the messages to the properties as severity => detailed problem
		for (ValidationMessage vm: validationMessages) {
			// Each message uses its severity name as the key, so all errors share one key and all
			// warnings another; how repeated keys are kept depends on addProperty.
			addProperty(vm.getSeverity().name(), doGetValidationMessageDetailedProblem(vm));
		}
		
		//set result code and message
		super.init(code, message);
	}
	
	/**
	 * For results with no import info to record; goes straight to the shared result handling.
	 */
	public void init(ClinicalUpdateResult cur) {
		doSetResults(cur);
	}
	
	/**
	 * Records the single source file's location, path and version plus the action, then the shared
	 * results; the source location must be non-null because its name() is taken.
	 */
	public void init(StudyComponentImportInfo sci, ClinicalUpdateResult cur) {
		//set import properties
	  	addProperty(PROP_IMPORT_SOURCEFILE_LOCATION, sci.getImportFileSourceLocation().name());
	  	addProperty(PROP_IMPORT_SOURCEFILE_PATH, sci.getImportFilePath());
	  	addProperty(PROP_IMPORT_SOURCEFILE_VERSION, sci.getImportFileVersion());
	  	doAddUpdateActionPropery(sci.getUpdateAction());
		
	  	//now set the results/validation properties
	  	doSetResults(cur);
	}

	/**
	 * Writes the tables and columns paths and versions in place of the single source file keys,
	 * then the shared results.
	 */
	public void init(StudyTablesImportInfo sti, ClinicalUpdateResult cur) {
		//set import properties
	  	addProperty(PROP_IMPORT_SOURCEFILE_LOCATION, sti.getImportFileSourceLocation().name());
	  	addProperty(PROP_IMPORT_TABLES_PATH, sti.getTablesImportFilePath());
	  	addProperty(PROP_IMPORT_TABLES_VERSION, sti.getTablesImportFileVersion());
	  	addProperty(PROP_IMPORT_COLUMNS_PATH, sti.getColumnsImportFilePath());
	  	addProperty(PROP_IMPORT_COLUMNS_VERSION, sti.getColumnsImportFileVersion());
	  	doAddUpdateActionPropery(sti.getUpdateAction());
		
	  	//now set the results/validation properties
	  	doSetResults(cur);
	}

	/**
	 * Writes all four TLF file path and version pairs. TLF template imports can use this overload
	 * too, because the helper passes a TlfTemplateImportInfo where a TlfImportInfo is expected.
	 */
	public void init(TlfImportInfo tti, ClinicalUpdateResult cur) {
		//set import properties
	  	addProperty(PROP_IMPORT_SOURCEFILE_LOCATION, tti.getImportFileSourceLocation().name());
	  	addProperty(PROP_IMPORT_SECTIONS_PATH, tti.getSectionsFilePath());
	  	addProperty(PROP_IMPORT_SECTIONS_VERSION, tti.getSectionsFileVersion());
	  	addProperty(PROP_IMPORT_RESULTS_PATH, tti.getResultsFilePath());
	  	addProperty(PROP_IMPORT_RESULTS_VERSION, tti.getResultsFileVersion());
	  	addProperty(PROP_IMPORT_DATASETS_PATH, tti.getDataSetsFilePath());
	  	addProperty(PROP_IMPORT_DATASETS_VERSION, tti.getDataSetsFileVersion());
	  	addProperty(PROP_IMPORT_TLFS_PATH, tti.getTlfsFilePath());
	  	addProperty(PROP_IMPORT_TLFS_VERSION, tti.getTlfsFileVersion());
	  	doAddUpdateActionPropery(tti.getUpdateAction());
		
	  	//now set the results/validation properties
	  	doSetResults(cur);
	}
	
	//The following are getters used for the methods at the SAS level.
	
	/**
	 * The completion status is one of UNKNOWN, ERROR, WARNING, NOTE, SUCCESSFUL
	 * @return the completion status name, or an empty string if not set
	 */
	public String getCompletionStatus() {
		return (completionStatus == null ? "" : completionStatus.name());
	}
	
	/**
	 * Returns the completion status message, a longer description of the completion status.
	 * 
	 * @return String
	 */
	public String getCompletionStatusMessage() {
		return completionStatusMessage;
	}
	
	/**
	 * Returns the List<ValidationMessage> object.
	 * 
	 * @return List<ValidationMessage> 
	 */
	public List<ValidationMessage> getValidationMessages() {
		return validationMessages;
	}
	
	public int getValidationMessagesSize() {
		return validationMessages.size();
	}
	
	/**
	 * The double index is truncated by the cast, so 2.9 reads entry 2. An index outside zero to
	 * size minus one makes List.get throw IndexOutOfBoundsException.
	 */
	public String getMessageSeverity(double index) {
		return validationMessages.get((int) index).getSeverity().name();
	}

	public String getMessageProblem(double index) {
		return validationMessages.get((int) index).getProblem();
	}
	
	public String getMessageDetailedProblem(double index) {
		return doGetValidationMessageDetailedProblem(validationMessages.get((int) index));
	}

	//A utility method that can be called from other class if needed to gen the count based completion status.
	public static String getCountsCompletionStatusMessage(int errorCnt, int warningCnt, int noteCnt) {
		// Picks a singular or plural label for each count. For 2 errors, 1 warning and 0 notes it
		// gives "Import validation reported 2 Errors, 1 Warning, 0 Notes.".
		StringBuffer sb = new StringBuffer("Import validation reported ");
		sb.append(errorCnt + (errorCnt == 1 ? " Error, " : " Errors, "));
		sb.append(warningCnt + (warningCnt == 1 ? " Warning, " : " Warnings, "));
		sb.append(noteCnt + (noteCnt == 1 ? " Note. " : " Notes."));
		
		return sb.toString();
	}
	
}
