package com.ralnoro.lsaf.macro.clinical.study;

import com.ralnoro.lsaf.clinical.common.BatchFileCreateInfo;
import com.ralnoro.lsaf.clinical.common.ExportException;
import com.ralnoro.lsaf.clinical.common.ExportFileCreateInfo;
import com.ralnoro.lsaf.clinical.common.UpdateAction;
import com.ralnoro.lsaf.clinical.dictionary.DictionaryDescriptor;
import com.ralnoro.lsaf.clinical.dictionary.ExternalDictionary;
import com.ralnoro.lsaf.clinical.standards.StandardDescriptor;
import com.ralnoro.lsaf.clinical.study.Study;
import com.ralnoro.lsaf.clinical.study.StudyComponent;
import com.ralnoro.lsaf.clinical.study.StudyComponentEditableStatus;
import com.ralnoro.lsaf.clinical.study.StudyComponentImportInfo;
import com.ralnoro.lsaf.clinical.study.StudyNotFoundException;
import com.ralnoro.lsaf.clinical.study.StudyTablesImportInfo;
import com.ralnoro.lsaf.clinical.study.StudyUpdateResult;
import com.ralnoro.lsaf.clinical.tlf.TlfImportInfo;
import com.ralnoro.lsaf.content.repository.RepositoryItem;
import com.ralnoro.lsaf.core.SourceLocation;
import com.ralnoro.lsaf.core.type.Type;
import com.ralnoro.lsaf.macro.clinical.ClinicalImportParametersHelper;
import com.ralnoro.lsaf.macro.clinical.SasClinicalUpdateParameters;
import com.ralnoro.lsaf.macro.clinical.SasClinicalUpdateTablesParameters;
import com.ralnoro.lsaf.macro.clinical.SasClinicalUpdateTlfsParameters;
import com.ralnoro.lsaf.macro.clinical.dictionary.SasDictionariesResult;
import com.ralnoro.lsaf.macro.clinical.externaldictionary.SasExternalDictionariesResult;
import com.ralnoro.lsaf.macro.clinical.standards.SasStandardsResult;
import com.ralnoro.lsaf.macro.common.ExceptionHandler;
import com.ralnoro.lsaf.macro.common.SasStrings;
import com.ralnoro.lsaf.macro.common.ServiceManagerFactory;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.result.SasPathResult;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;
import com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils;
import com.ralnoro.lsaf.macro.content.ContentCreationParametersHelper;
import com.ralnoro.lsaf.macro.content.SasBatchFileCreateParameters;
import com.ralnoro.lsaf.macro.content.SasFileCreateParameters;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * MACROs helper service for Study.
 */
public final class StudyService {

	/**
	 * Every public method checks isDebugEnabled before logging, so the message strings are built
	 * only when debug logging is on.
	 */
	private static final Log LOG = LogFactory.getLog(StudyService.class);

	// This is to ensure complete code coverage in unit tests
	@SuppressWarnings("unused")
	private static StudyService FOR_COVERAGE = new StudyService();

	/**
	 * Only static methods are exposed; the private constructor stops instances outside this class.
	 */
	private StudyService() {
		// Help class
	}

	/**
	 * @return The Java Study API service
	 */
	private static com.ralnoro.lsaf.clinical.study.StudyService doGetService() {
		// The study API service is fetched from ServiceManagerFactory on every call; no reference
		// is kept in a field.
		return ServiceManagerFactory.getApiStudyService();
	}

	/**
	 * Validates and returns the specified study component
	 * @param studyComponent The study component to validate
	 * @return A study component enum
	 */
	private static StudyComponent doValidateStudyComponent(final String studyComponent) {
		// The label "Study component" identifies the parameter in validation failures. Any such
		// failure is handled by the calling method's catch block.
		return ValidationUtils.validateUpcasedEnum(studyComponent, "Study component", StudyComponent.class);
	}

	/**
	 * Implements exportStudyTablesToRepository and exportStudyTablesToWorkspace functions.
	 *
	 * @param srcLoc            The source of the table datasets
	 * @param studyId           The context id
	 * @param baseStandardName  The base standard
	 * @param modelId           The model id
	 * @param createBatchFileParms  The options used to create the batch file
	 * @param result             The result of this call
	 *
	 * @throws StudyNotFoundException  Value doesn't exist
	 * @throws ExportException         Table exception occurred
	 */
	private static void doExportStudyTables(final String srcLoc, final String studyId, final String baseStandardName,
				final String modelId, final SasBatchFileCreateParameters createBatchFileParms,
					final SasPathResult result) throws StudyNotFoundException, ExportException {

			// Set up service parameters
			ValidationUtils.assertRequiredStudyBaseParameters(studyId, baseStandardName, modelId);
			// This overwrites the location on the caller's parameter object, so the entry point
			// always decides the location. It must come before the conversion on the next line,
			// because the BatchFileCreateInfo is built from these parameters.
			createBatchFileParms.setLocation(srcLoc);
			// Tables and TLFs are converted with toBatchFileCreateInfoWithPrefix, but
			// zero-observation datasets use toBatchFileCreateInfo. Keep each export on the helper
			// it uses now.
			final BatchFileCreateInfo info = ContentCreationParametersHelper.toBatchFileCreateInfoWithPrefix(createBatchFileParms);
			// The returned paths are paired with the location from the converted info, not the raw
			// srcLoc. The result therefore reflects the location the export actually used.
			final Set<String> paths = doGetService().exportStudyTablesToDataSets(studyId, baseStandardName, modelId, info);

			// Generate result
			result.setLocationAndPaths(info.getLocation(), paths);
			// Success is recorded only after the paths are stored. Any exception above leaves the
			// result to the caller's handler.
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
	}

	/**
	 * Implements exportTableZeroObsDatasetsToRepository and exportTableZeroObsDatasetsToWorkspace functions.
	 *
	 * @param srcLoc            The source of the table zero-obs datasets
	 * @param studyId           The context id
	 * @param baseStandardName  The base standard
	 * @param modelId           The model id
	 * @param createBatchFileParms  The options used to create the batch file
	 * @param result             The result of this call
	 *
	 * @return The parent path of the created datasets
	 *
	 * @throws StudyNotFoundException  Value doesn't exist
	 * @throws ExportException         Table exception occurred
	 */
	private static String doExportZeroObsDatasetsForStudyTables(final String srcLoc, final String studyId,
		final String baseStandardName, final String modelId, final SasBatchFileCreateParameters createBatchFileParms,
			final Result result) throws StudyNotFoundException, ExportException {

			// Set up service parameters
			ValidationUtils.assertRequiredStudyBaseParameters(studyId, baseStandardName, modelId);
			createBatchFileParms.setLocation(srcLoc);
			// This export uses the plain toBatchFileCreateInfo, unlike the tables and TLF exports,
			// which use the WithPrefix variant.
			final BatchFileCreateInfo info = ContentCreationParametersHelper.toBatchFileCreateInfo(createBatchFileParms);
			// Zero-observation exports return a single parent path instead of a set of paths. That
			// is why this helper takes a plain Result and returns a String.
			final String parentPath = doGetService().exportZeroObservationDataSetsForStudyTables(studyId, baseStandardName, modelId, info);

			// Generate result
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
			return parentPath;
	}

	/**
	 * Implements exportStudyTLFsToRepository and exportStudyTLFsToWorkspace functions.
	 *
	 * @param srcLoc               The source of the TLF datasets
	 * @param studyId              The context id
	 * @param baseStandardName     The base standard
	 * @param modelId              The model id
	 * @param createBatchFileParms The options used to create the batch files
	 * @param includeResultsAndDataSets   Create datasets flag
	 * @param result               The result of this call
	 *
	 * @throws StudyNotFoundException  Value doesn't exist
	 * @throws ExportException         TLF exception occurred
	 */
	private static void doExportStudyTLFs(final String srcLoc, final String studyId, final String baseStandardName,
				final String modelId, final SasBatchFileCreateParameters createBatchFileParms,
					final String includeResultsAndDataSets, final SasPathResult result) throws StudyNotFoundException, ExportException {

		// Set up service parameters
		ValidationUtils.assertRequiredStudyBaseParameters(studyId, baseStandardName, modelId);
		// The flag is validated before createBatchFileParms is changed. A bad value therefore
		// throws and leaves the caller's parameters untouched. The validator's name marks true as
		// the default.
		final boolean incResults =
			ValidationUtils.validateBinaryFlagDefaultTrue(includeResultsAndDataSets,	"Include results and data sets");
		createBatchFileParms.setLocation(srcLoc);
		final BatchFileCreateInfo info = ContentCreationParametersHelper.toBatchFileCreateInfoWithPrefix(createBatchFileParms);
		final Set<String> paths = doGetService().exportTlfsToDataSets(studyId, baseStandardName, modelId, info, incResults);

		// Generate result
		result.setLocationAndPaths(info.getLocation(), paths);
		result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
	}

	/**
	 * Implement the SAS getStudyId method.
	 * 
	 * @param path   The repository or workspace path
	 * @param result The result of this call
	 * 
	 * @return The id
	 */
	public static String getStudyId(final String path, final Result result) {

		// The guard avoids building the message string when debug logging is off.
		if (LOG.isDebugEnabled()) {
			LOG.debug("Getting the study id for " + path);
		}

		try {

			// Validate
			ValidationUtils.assertRequiredPath(path);

			// Get the item
			final RepositoryItem ri = ServiceManagerFactory.getApiRepositoryService().getItem(path);

			// Now get the type to determine if the item is a study
			final Type t = ServiceManagerFactory.getApiTypeService().getTypeById(ri.getTypeId());
			// Only items whose type carries the STUDY capability are accepted. Any other item
			// raises SasStudyException, which the catch below turns into an error result and an
			// empty id.
			final boolean isStudy = t.getCapabilities().contains(Type.Capability.STUDY);
			if (!isStudy) {
				throw new SasStudyException("The specified path is not a study context."); //NO18N
			}

			// Set result info
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);

			// For an item that passed the STUDY check, the repository item's own id is returned as
			// the study id.
			return ri.getId();

		} catch (final Exception e) {
			ExceptionHandler.handleException(e, result);
			// On any failure the id is the empty string, never null. Callers must check the result
			// code to tell a failure apart from a real id.
			return "";
		}
	}

	///////////////////////////////////////////////////////////////////
	// Standard Operations
	//////////////////////////////////////////////////////////////////

	/**
	 * Implements the SAS getStandardStudies method.
	 * 
	 * @param standardId The standard id
	 * @param result     The result of this call
	 */
	public static void getStandardStudies(final String standardId, final SasStudiesResult result) {

		if (LOG.isDebugEnabled()) {
			LOG.debug("Getting studies for standard " + standardId);
		}

		try {

			// Validate
			ValidationUtils.validateRequiredParameter(standardId, "Standard id");

			// Get the studies
			final Set<Study> studies = doGetService().getStudiesAssociatedWithStandard(standardId);

			// Set result info
			result.setStudies(studies);
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);

		} catch (final Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}

	/**
	 * Implements the SAS getStudyStandards method.
	 * 
	 * @param studyId The study id
	 * @param result     The result of this call
	 */
	public static void getStudyStandards(final String studyId, final SasStandardsResult result) {

		if (LOG.isDebugEnabled()) {
			LOG.debug("Getting standards for study " + studyId);
		}

		try {

			// Validate
			ValidationUtils.validateRequiredParameter(studyId, "Study id");

			// Get the standards
			final Set<StandardDescriptor> standards = doGetService().getStandardsAssociatedWithStudy(studyId);

			// Set result info
			result.setStandards(standards);
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);

		} catch (final Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}

	/**
	 * Implements the SAS isStudyStandard method.
	 * 
	 * @param studyId    The study id
	 * @param standardId The standard id
	 * @param result     The result of this call
	 *
	 * @return True if the standard is associated with the study
	 */
	public static boolean isStudyStandard(final String studyId, final String standardId,  final Result result) {

		if (LOG.isDebugEnabled()) {
			LOG.debug("Is standard associated to study " + studyId);
		}

		try {

			// Validate
			ValidationUtils.validateRequiredParameter(studyId, "Study id");
			ValidationUtils.validateRequiredParameter(standardId, "Standard id");

			// Get the standards
			final Set<StandardDescriptor> standards = doGetService().getStandardsAssociatedWithStudy(studyId);

			// Iterate through the results
			boolean found = false;
			for (StandardDescriptor sd : standards) {
				// Ids are matched with String.equals, so the comparison is exact and
				// case-sensitive. The loop stops at the first match.
				if (sd.getId().equals(standardId)) {
					found = true;
					break;
				}
			}

			// Set result info
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
			// A false return means either not associated or failed. Only the result code tells
			// these two apart.
			return found;

		} catch (final Exception e) {
			// Boolean methods use handleBooleanMethodException rather than handleException. Keep
			// this pairing when adding similar checks.
			ExceptionHandler.handleBooleanMethodException(e, result);
		}
		// Reached only after an exception, so failure always yields false.
		return false;
	}

	/**
	 * Implements the SAS addStudyStandard method.
	 * 
	 * @param studyId    The study id
	 * @param standardId The standard id
	 * @param result     The result of this call
	 */
	public static void addStudyStandard(final String studyId, final String standardId, final Result result) {

		if (LOG.isDebugEnabled()) {
			LOG.debug("Adding standard " + standardId + "to study " + studyId);
		}

		try {

			// Validate
			ValidationUtils.validateRequiredParameter(studyId, "Study id");
			ValidationUtils.validateRequiredParameter(standardId, "Standard id");

			// Set up list for API call
			final Set<String> standardIds = new HashSet<>();
			// The service takes a set of ids, so the single id is wrapped in a one-element set.
			standardIds.add(standardId);

			// Call the service to add the standard
			doGetService().associateStandards(studyId, standardIds);

			// Set result info
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);

		} catch (final Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}

	/**
	 * Implements the SAS removeStudyStandard method.
	 * 
	 * @param studyId    The study id
	 * @param standardId The standard id
	 * @param result     The result of this call
	 */
	public static void removeStudyStandard(final String studyId, final String standardId, final Result result) {

		if (LOG.isDebugEnabled()) {
			LOG.debug("Removing standard " + standardId + "from study " + studyId);
		}

		try {

			// Validate
			ValidationUtils.validateRequiredParameter(studyId, "Study id");
			ValidationUtils.validateRequiredParameter(standardId, "Standard id");

			// Set up list for API call
			final Set<String> standardIds = new HashSet<>();
			// A one-element set removes just this standard and leaves the study's other standards
			// in place.
			standardIds.add(standardId);

			// Call the service to remove the standard
			doGetService().disassociateStandards(studyId, standardIds);

			// Set result info
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);

		} catch (final Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}

	///////////////////////////////////////////////////////////////////
	// Dictionary Operations
	//////////////////////////////////////////////////////////////////

	/**
	 * Implements the SAS getDictionaryStudies method.
	 * 
	 * @param dictionaryId The dictionary id
	 * @param result       The result of this call
	 */
	public static void getDictionaryStudies(final String dictionaryId, final SasStudiesResult result) {

		if (LOG.isDebugEnabled()) {
			LOG.debug("Getting studies for dictionary " + dictionaryId);
		}

		try {

			// Validate
			ValidationUtils.validateRequiredParameter(dictionaryId, "Dictionary");

			// Get the studies
			final Set<Study> studies = doGetService().getStudiesAssociatedWithDictionary(dictionaryId);

			// Set result info
			result.setStudies(studies);
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);

		} catch (final Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}

	/**
	 * Implements the SAS getStudyDictionaries method.
	 * 
	 * @param studyId The study id
	 * @param result     The result of this call
	 */
	public static void getStudyDictionaries(final String studyId, final SasDictionariesResult result) {

		if (LOG.isDebugEnabled()) {
			LOG.debug("Getting dictionaries for study " + studyId);
		}

		try {

			// Validate
			ValidationUtils.validateRequiredParameter(studyId, "Study id");

			// Get the dictionaries
			final List<DictionaryDescriptor> dictionaries = doGetService().getDictionariesAssociatedWithStudy(studyId);

			// Set result info
			result.setDictionaries(dictionaries);
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);

		} catch (final Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}

	/**
	 * Implements the SAS isStudyDictionary method.
	 * 
	 * @param studyId      The study id
	 * @param dictionaryId The dictionary id
	 * @param result       The result of this call
	 *
	 * @return True if the dictionary is associated with the study
	 */
	public static boolean isStudyDictionary(final String studyId, final String dictionaryId,  final Result result) {

		if (LOG.isDebugEnabled()) {
			LOG.debug("Is dictionaryId associated to study " + studyId);
		}

		try {

			// Validate
			ValidationUtils.validateRequiredParameter(studyId, "Study id");
			ValidationUtils.validateRequiredParameter(dictionaryId, "Dictionary");

			// Get the std dictionaries
			final List<DictionaryDescriptor> dictionaries = doGetService().getDictionariesAssociatedWithStudy(studyId);

			// Iterate through the results
			boolean found = false;
			for (DictionaryDescriptor dd : dictionaries) {
				// The dictionary id must match exactly; String.equals does not ignore case.
				if (dd.getId().equals(dictionaryId)) {
					found = true;
					break;
				}
			}

			// Set result info
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
			// As with standards, false is also returned after a failure, so check the result code.
			return found;

		} catch (final Exception e) {
			ExceptionHandler.handleBooleanMethodException(e, result);
		}
		return false;
	}

	/**
	 * Implements the SAS setStudyDictionaries method.
	 * 
	 * @param studyId            The study id
	 * @param studyDictionaryIds   The dictionary ids
	 * @param result             The result of this call
	 */
	public static void setStudyDictionaries(final String studyId, final SasStrings studyDictionaryIds, final Result result) {

		if (LOG.isDebugEnabled()) {
			LOG.debug("Updating dictionaries for study " + studyId);
		}

		try {

			// Validate
			ValidationUtils.validateRequiredParameter(studyId, "Study id");
			// The dictionary list must be present before any service call.
			// removeAllStudyDictionaries clears every dictionary by passing an empty list to
			// associateDictionaries, so the list given here stands for the study's full set of
			// dictionaries, not an addition to it.
			ValidationUtils.assertRequiredSasInputDataList("Study dictionaries", studyDictionaryIds);

			// Set up list for API call
			final List<String> dictionaryIds = new ArrayList<>(studyDictionaryIds.getList());

			// Call the service to associate the dictionaries
			doGetService().associateDictionaries(studyId, dictionaryIds);

			// Set result info
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);

		} catch (final Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}

	/**
	 * Implements the SAS removeAllStudyDictionaries method.
	 * 
	 * @param studyId        The study id
	 * @param result         The result of this call
	 */
	public static void removeAllStudyDictionaries(final String studyId, final Result result) {

		if (LOG.isDebugEnabled()) {
			LOG.debug("Remove all dictionaries from study " + studyId);
		}

		try {

			// Validate
			ValidationUtils.validateRequiredParameter(studyId, "Study id");

			// Set up list for API call and send an empty list
			final List<String> dictionaryIds = new ArrayList<>();

			// Call the service to remove the dictionaries
			doGetService().associateDictionaries(studyId, dictionaryIds);

			// Set result info
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);

		} catch (final Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}

	///////////////////////////////////////////////////////////////////
	// External Dictionary Operations
	//////////////////////////////////////////////////////////////////

	/**
	 * Implements the SAS getExternalDictionaryStudies method.
	 * 
	 * @param dictionaryId The external dictionary id
	 * @param result       The result of this call
	 */
	public static void getExternalDictionaryStudies(final String dictionaryId, final SasStudiesResult result) {

		if (LOG.isDebugEnabled()) {
			LOG.debug("Getting studies for dictionary " + dictionaryId);
		}

		try {

			// Validate
			ValidationUtils.validateRequiredParameter(dictionaryId, "External dictionary");

			// Get the studies
			final Set<Study> studies = doGetService().getStudiesAssociatedWithExternalDictionary(dictionaryId);

			// Set result info
			result.setStudies(studies);
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);

		} catch (final Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}

	/**
	 * Implements the SAS getStudyExternalDictionaries method.
	 * 
	 * @param studyId The study id
	 * @param result     The result of this call
	 */
	public static void getStudyExternalDictionaries(final String studyId, final SasExternalDictionariesResult result) {

		if (LOG.isDebugEnabled()) {
			LOG.debug("Getting external dictionaries for study " + studyId);
		}

		try {

			// Validate
			ValidationUtils.validateRequiredParameter(studyId, "Study id");

			// Get the dictionaries
			final Set<ExternalDictionary> dictionaries = doGetService().getExternalDictionariesAssociatedWithStudy(studyId);

			// Set result info
			result.setDictionaries(dictionaries);
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);

		} catch (final Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}

	/**
	 * Implements the SAS isStudyExternalDictionary method.
	 * 
	 * @param studyId      The study id
	 * @param externalDictionaryId The external dictionary id
	 * @param result       The result of this call
	 *
	 * @return True if the external dictionary is associated with the study
	 */
	public static boolean isStudyExternalDictionary(final String studyId, final String externalDictionaryId, final Result result) {

		if (LOG.isDebugEnabled()) {
			LOG.debug("Is externalDictionaryId associated to study " + studyId);
		}

		try {

			// Validate
			ValidationUtils.validateRequiredParameter(studyId, "Study id");
			ValidationUtils.validateRequiredParameter(externalDictionaryId, "External dictionary");

			// Get the external dictionaries
			final Set<ExternalDictionary> dictionaries = doGetService().getExternalDictionariesAssociatedWithStudy(studyId);

			// Iterate through the results
			boolean found = false;
			for (ExternalDictionary ed : dictionaries) {
				// The external dictionary id is compared exactly and case-sensitively. The first
				// match ends the scan.
				if (ed.getId().equals(externalDictionaryId)) {
					found = true;
					break;
				}
			}

			// Set result info
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
			// A false return is ambiguous without the result code, because the catch path also
			// returns false.
			return found;

		} catch (final Exception e) {
			ExceptionHandler.handleBooleanMethodException(e, result);
		}
		return false;
	}

	/**
	 * Implements the SAS addStudyExternalDictionary method.
	 * 
	 * @param studyId           The study id
	 * @param extDictionaryId   The external dictionary id
	 * @param result            The result of this call
	 */
	public static void addStudyExternalDictionary(final String studyId, final String extDictionaryId,  final Result result) {

		if (LOG.isDebugEnabled()) {
			LOG.debug("Adding external dictionary " + extDictionaryId + " to study " + studyId);
		}

		try {

			// Validate
			ValidationUtils.validateRequiredParameter(studyId, "Study id");
			ValidationUtils.validateRequiredParameter(extDictionaryId, "External dictionary");

			// Set up list for API call
			final Set<String> extDictIds = new HashSet<>();
			// A one-element set, because associateExternalDictionaries takes a set of ids.
			extDictIds.add(extDictionaryId);

			// Call the service to add the external dictionary
			doGetService().associateExternalDictionaries(studyId, extDictIds);

			// Set result info
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);

		} catch (final Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}

	/**
	 * Implements the SAS removeStudyExternalDictionary method.
	 * 
	 * @param studyId            The study id
	 * @param externalDictionaryId The dictionary id
	 * @param result             The result of this call
	 */
	public static void removeStudyExternalDictionary(final String studyId, final String externalDictionaryId, final Result result) {

		if (LOG.isDebugEnabled()) {
			LOG.debug("Removing external dictionary " + externalDictionaryId + " from study "+ studyId);
		}

		try {
			// Validate
			ValidationUtils.validateRequiredParameter(studyId, "Study id");
			ValidationUtils.validateRequiredParameter(externalDictionaryId, "External dictionary");

			// Set up list for API call
			final Set<String> extDictIds = new HashSet<>();
			// Only this external dictionary is removed; the rest stay associated.
			extDictIds.add(externalDictionaryId);

			// Call the service to remove the external dictionary
			doGetService().disassociateExternalDictionaries(studyId, extDictIds);

			// Set result info
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);

		} catch (final Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}

	///////////////////////////////////////////////////////////////////////////////
	//  Study editability state operations
	///////////////////////////////////////////////////////////////////////////////

	/**
	 * Implements the SAS getStudyComponentEditedBy method.
	 *
	 * @param studyId        The context id
	 * @param studyComponent The study component
	 * @param result         The result of this call
	 *
	 * @return The user currently editing the specified study component.
	 */
	public static String getStudyComponentEditedBy(final String studyId, final String studyComponent, final Result result) {

		if (LOG.isDebugEnabled()) {
			LOG.debug("Getting study component current editor: " + studyComponent + "  " + studyId);
		}

		try {
			// Validate input
			ValidationUtils.validateRequiredParameter(studyId, "Study id");
			// The component string is turned into a StudyComponent before the service is called.
			// An unknown value fails here and is reported through the result.
			final StudyComponent sc = doValidateStudyComponent(studyComponent);

			// Now get the current status
			final StudyComponentEditableStatus sceStatus = doGetService().getStudyComponentEditableStatus(studyId, sc);

			// Set result info
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
			// The editor name is converted for SAS only after success has been recorded. Any
			// failure returns the empty string from below.
			return SasUtils.toSasString(sceStatus.getEditedBy());

		} catch (final Exception e) {
			ExceptionHandler.handleException(e, result);
		}

		return "";
	}

	/**
	 * Implements the SAS setStudyComponentEditStatus method.
	 *
	 * @param studyId        The context id
	 * @param studyComponent The study component
	 * @param editStudyComponent   The edit study component
	 * @param forceClaim     Force edit study component
	 * @param result         The result of this call
	 *
	 * @return A String documenting the operation performed
	 */
	public static String setStudyComponentEditStatus(final String studyId, final String studyComponent, final String editStudyComponent, final String forceClaim, final Result result) {

		if (LOG.isDebugEnabled()) {
			LOG.debug("Setting study component " + studyComponent + " editability to " + editStudyComponent + " force=" + forceClaim + " for " + studyId);
		}

		try {
			// Validate input
			ValidationUtils.validateRequiredParameter(studyId, "Study id");
			final StudyComponent sc = doValidateStudyComponent(studyComponent);
			// Editing is off unless the flag is given as true, so a missing value turns editing
			// off.
			final boolean turnEditingOn = ValidationUtils.validateBinaryFlagDefaultFalse(editStudyComponent, "Edit study component");
			// The returned operation reflects the request ("ALLOW" or "DISALLOW"), not a state
			// read back from the service.
			final String operation = turnEditingOn ? "ALLOW" : "DISALLOW";

			// When force claim is set, the existing editor is removed first
			// so that the current user can take over editing
			if (turnEditingOn) {
				// The force-claim flag is read and validated only when editing is being turned on.
				// When editing is turned off, forceClaim is never looked at, so even an invalid
				// value there does not cause an error.
				final boolean claimIt = ValidationUtils.validateBinaryFlagDefaultFalse(forceClaim, "Force edit study component");
				// The release and the claim are two separate service calls. If the release
				// succeeds and the claim then throws, the component is left with no editor, while
				// the result reports the failure from the catch block.
				if (claimIt) {
					// Call the service to remove the existing editor
					doGetService().setStudyComponentAsNotEditable(studyId, sc);
				}

				// Now set the current user as the current editor
				doGetService().setStudyComponentEditableByCurrentUser(studyId, sc);
			} else {

				// Call the service to remove the existing editor
				doGetService().setStudyComponentAsNotEditable(studyId, sc);
			}

			// Set result info
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
			// "ALLOW" or "DISALLOW" on success. An empty string after any failure.
			return operation;

		} catch (final Exception e) {
			ExceptionHandler.handleException(e, result);
		}

		return "";
	}

	///////////////////////////////////////////////////////////////////////////////
	// Import/export operations
	///////////////////////////////////////////////////////////////////////////////

	/**
	 * Implements the SAS exportStudyDetails method.
	 *
	 * @param studyId        The context id
	 * @param exportDsParms  The dataset creation parameters
	 * @param result         The result of this call
	 *
	 * @return The dataset path.
	 */
	public static String exportStudyDetails(final String studyId, final SasFileCreateParameters exportDsParms, final Result result) {

		if (LOG.isDebugEnabled()) {
			LOG.debug("Exporting study details : " + studyId);
		}

		try {
			// Validate input
			ValidationUtils.validateRequiredParameter(studyId, "Study id");
			// The export parameters are converted inside the try block, so invalid options are
			// reported through the result instead of escaping.
			final ExportFileCreateInfo ei = ContentCreationParametersHelper.toExportFileCreateInfo(exportDsParms);
			final String dsPath = doGetService().exportStudyDetailsToDataSet(studyId, ei);

			// Set result info
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
			return dsPath;

		} catch (final Exception e) {
			ExceptionHandler.handleException(e, result);
		}

		return "";
	}

	/**
	 * Implements the SAS exportStudyStandards method.
	 *
	 * @param studyId        The context id
	 * @param exportDsParms  The dataset creation parameters
	 * @param result         The result of this call
	 *
	 * @return The dataset path.
	 */
	public static String exportStudyStandards(final String studyId, final SasFileCreateParameters exportDsParms, final Result result) {

		if (LOG.isDebugEnabled()) {
			LOG.debug("Exporting study standards : " + studyId);
		}

		try {
			// Validate input
			ValidationUtils.validateRequiredParameter(studyId, "Study id");
			final ExportFileCreateInfo ei = ContentCreationParametersHelper.toExportFileCreateInfo(exportDsParms);
			final String dsPath = doGetService().exportStudyStandardsToDataSet(studyId, ei);

			// Set result info
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
			return dsPath;

		} catch (final Exception e) {
			ExceptionHandler.handleException(e, result);
		}

		return "";
	}

	/**
	 * Implements the SAS exportStudyDictionaries method.
	 *
	 * @param studyId        The context id
	 * @param exportDsParms  The dataset creation parameters
	 * @param result         The result of this call
	 *
	 * @return The dataset path.
	 */
	public static String exportStudyDictionaries(final String studyId, final SasFileCreateParameters exportDsParms, final Result result) {

		if (LOG.isDebugEnabled()) {
			LOG.debug("Exporting study dictionaries : " + studyId);
		}

		try {
			// Validate input
			ValidationUtils.validateRequiredParameter(studyId, "Study id");
			final ExportFileCreateInfo ei = ContentCreationParametersHelper.toExportFileCreateInfo(exportDsParms);
			final String dsPath = doGetService().exportStudyDictionariesToDataSet(studyId, ei);

			// Set result info
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
			return dsPath;

		} catch (final Exception e) {
			ExceptionHandler.handleException(e, result);
		}

		return "";
	}

	/**
	 * Implements the SAS exportStudyCodeLists method.
	 *
	 * @param studyId        The context id
	 * @param exportDsParms  The dataset creation parameters
	 * @param result         The result of this call
	 *
	 * @return The dataset path.
	 */
	public static String exportStudyCodelists(final String studyId, final SasFileCreateParameters exportDsParms, final Result result) {

		if (LOG.isDebugEnabled()) {
			LOG.debug("Exporting study codelists : " + studyId);
		}

		try {
			// Validate input
			ValidationUtils.validateRequiredParameter(studyId, "Study id");
			final ExportFileCreateInfo ei = ContentCreationParametersHelper.toExportFileCreateInfo(exportDsParms);
			final String dsPath = doGetService().exportStudyCodeListsToDataSet(studyId, ei);

			// Set result info
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
			return dsPath;

		} catch (final Exception e) {
			ExceptionHandler.handleException(e, result);
		}

		return "";
	}

	/**
	 * Implements the SAS exportExternalStudyDictionaries method.
	 *
	 * @param studyId        The context id
	 * @param exportDsParms  The dataset creation parameters
	 * @param result         The result of this call
	 *
	 * @return The dataset path.
	 */
	public static String exportStudyExternalDictionaries(final String studyId, final SasFileCreateParameters exportDsParms, final Result result) {

		if (LOG.isDebugEnabled()) {
			LOG.debug("Exporting study dictionaries : " + studyId);
		}

		try {
			// Validate input
			ValidationUtils.validateRequiredParameter(studyId, "Study id");
			final ExportFileCreateInfo ei = ContentCreationParametersHelper.toExportFileCreateInfo(exportDsParms);
			final String dsPath = doGetService().exportStudyExternalDictionariesToDataSet(studyId, ei);

			// Set result info
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
			return dsPath;

		} catch (final Exception e) {
			ExceptionHandler.handleException(e, result);
		}

		return "";
	}

	/**
	 * Implements the SAS exportStudyValueLevelMetadata method.
	 *
	 * @param studyId             The study id
	 * @param baseStandardName    The base standard
	 * @param modelId             The model id
	 * @param exportDsParms       The dataset creation parameters
	 * @param result              The result of this call
	 *
	 * @return The dataset path.
	 */
	public static String exportStudyValueLevelMetadata(final String studyId, final String baseStandardName, final String modelId, final SasFileCreateParameters exportDsParms, final Result result) {

		if (LOG.isDebugEnabled()) {
			LOG.debug("Exporting study value level metadata : " + studyId);
		}

		try {
			// Validate input
			ValidationUtils.assertRequiredStudyBaseParameters(studyId, baseStandardName, modelId);
			final ExportFileCreateInfo ei = ContentCreationParametersHelper.toExportFileCreateInfo(exportDsParms);
			final String dsPath = doGetService().exportValueLevelMetadataToDataSet(studyId, baseStandardName, modelId, ei);

			// Set result info
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
			return dsPath;

		} catch (final Exception e) {
			ExceptionHandler.handleException(e, result);
		}

		return "";
	}

	/**
	 * Implements the SAS exportSupportingDocuments method.
	 *
	 * @param studyId            The context id
	 * @param baseStandardName   The base standard
	 * @param modelId            The model id
	 * @param exportDsParms      The dataset creation parameters
	 * @param result             The result of this call
	 *
	 * @return The dataset path.
	 */
	public static String exportStudySupportingDocuments(final String studyId, final String baseStandardName, final String modelId,
		final SasFileCreateParameters exportDsParms, final Result result) {

		if (LOG.isDebugEnabled()) {
			LOG.debug("Exporting study documents : " + studyId);
		}

		try {
			// Validate input
			ValidationUtils.assertRequiredStudyBaseParameters(studyId, baseStandardName, modelId);
			final ExportFileCreateInfo ei = ContentCreationParametersHelper.toExportFileCreateInfo(exportDsParms);
			final String dsPath = doGetService().exportSupportingDocumentsToDataSet(studyId, baseStandardName, modelId, ei);

			// Set result info
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
			return dsPath;

		} catch (final Exception e) {
			ExceptionHandler.handleException(e, result);
		}

		return "";
	}

	/**
	 * Implements the SAS exportStudyTablesToRepository method.
	 *
	 * @param studyId              The context id
	 * @param baseStandardName     The base standard
	 * @param modelId              The model id
	 * @param createBatchFileParms The options used to create the batch file
	 * @param result               The result of this call
	 */
	public static void exportStudyTablesToRepository(final String studyId, final String baseStandardName, final String modelId,
			final SasBatchFileCreateParameters createBatchFileParms, final SasPathResult result) {

		if (LOG.isDebugEnabled()) {
			LOG.debug("Exporting study tables to repository : " + studyId);
		}

		try {
			// The repository location is fixed here and overrides any location already set in
			// createBatchFileParms.
			doExportStudyTables(SourceLocation.REPOSITORY.name(), studyId, baseStandardName, modelId, createBatchFileParms, result);

		} catch (final Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}

	/**
	 * Implements the SAS exportTablesToWorkspace method.
	 *
	 * @param studyId              The context id
	 * @param baseStandardName     The base standard
	 * @param modelId              The model id
	 * @param createBatchFileParms The options used to create the batch file
	 * @param result               The result of this call
	 */
	public static void exportStudyTablesToWorkspace(final String studyId, final String baseStandardName, final String modelId,
			final SasBatchFileCreateParameters createBatchFileParms, final SasPathResult result) {

		if (LOG.isDebugEnabled()) {
			LOG.debug("Exporting study tables to workspace : " + studyId);
		}

		try {
			// The workspace location is fixed here. Otherwise this is the same path as the
			// repository export.
			doExportStudyTables(SourceLocation.WORKSPACE.name(), studyId, baseStandardName, modelId, createBatchFileParms, result);

		} catch (final Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}

	/**
	 * Implements the SAS exportStudyTLFsToRepository method.
	 *
	 * @param studyId                   The context id
	 * @param baseStandardName          The base standard
	 * @param modelId                   The model id
	 * @param createBatchFileParms      The options used to create the batch files
	 * @param includeResultsAndDataSets The options used to create a dataset
	 * @param result                    The result of this call
	 */
	public static void exportStudyTlfsToRepository(final String studyId, final String baseStandardName, final String modelId, final SasBatchFileCreateParameters createBatchFileParms,
			final String includeResultsAndDataSets, final SasPathResult result) {

		if (LOG.isDebugEnabled()) {
			LOG.debug("Exporting study TLFs to repository : " + studyId);
		}

		try {
			// The include flag is passed through as given; doExportStudyTLFs validates it.
			doExportStudyTLFs(SourceLocation.REPOSITORY.name(), studyId, baseStandardName, modelId, createBatchFileParms, includeResultsAndDataSets, result);

		} catch (final Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}

	/**
	 * Implements the SAS exportStudyTLFsToWorkspace method.
	 *
	 * @param studyId                   The context id
	 * @param baseStandardName          The base standard
	 * @param modelId                   The model id
	 * @param createBatchFileParms      The options used to create the batch files
	 * @param includeResultsAndDataSets The options used to create a dataset
	 * @param result                    The result of this call
	 */
	public static void exportStudyTlfsToWorkspace(final String studyId, final String baseStandardName, final String modelId,
			final SasBatchFileCreateParameters createBatchFileParms, final String includeResultsAndDataSets, final SasPathResult result) {

		if (LOG.isDebugEnabled()) {
			LOG.debug("Exporting study TLFs to workspace : " + studyId);
		}

		try {
			doExportStudyTLFs(SourceLocation.WORKSPACE.name(), studyId, baseStandardName, modelId, createBatchFileParms, includeResultsAndDataSets, result);

		} catch (final Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}

	/**
	 * Implements the SAS exportStudyTableZeroObsDatasetsToRepository method.
	 *
	 * @param studyId              The context id
	 * @param baseStandardName     The base standard
	 * @param modelId              The model id
	 * @param createBatchFileParms The options used to create the batch file
	 * @param result               The result of this call
	 */
	public static String exportTableZeroObsDatasetsToRepository(final String studyId, final String baseStandardName, final String modelId,
			final SasBatchFileCreateParameters createBatchFileParms,final Result result) {

		if (LOG.isDebugEnabled()) {
			LOG.debug("Exporting study tables zero obs data sets to repository : " + studyId);
		}

		try {
			// The parent path is returned directly on success. After a failure, execution falls
			// through to the empty string below.
			return doExportZeroObsDatasetsForStudyTables(SourceLocation.REPOSITORY.name(), studyId, baseStandardName, modelId, createBatchFileParms, result);

		} catch (final Exception e) {
			ExceptionHandler.handleException(e, result);
		}

		return "";
	}

	/**
	 * Implements the SAS exportTableZeroObsDatasetsToWorkspace method.
	 *
	 * @param studyId              The context id
	 * @param baseStandardName     The base standard
	 * @param modelId              The model id
	 * @param createBatchFileParms The options used to create the batch file
	 * @param result               The result of this call
	 */
	public static String exportTableZeroObsDatasetsToWorkspace(final String studyId, final String baseStandardName, final String modelId,
			final SasBatchFileCreateParameters createBatchFileParms, final Result result) {

		if (LOG.isDebugEnabled()) {
			LOG.debug("Exporting study tables zero obs data sets to workspace : " + studyId);
		}

		try {
			// Same as the repository variant except for the fixed workspace location.
			return doExportZeroObsDatasetsForStudyTables(SourceLocation.WORKSPACE.name(), studyId, baseStandardName, modelId, createBatchFileParms, result);

		} catch (final Exception e) {
			ExceptionHandler.handleException(e, result);
		}

		return "";
	}

	/**
	 * Implements the SAS importStudyFromDefine method.
	 *
	 * @param studyId              The context id
	 * @param standardId           The standard id
	 * @param importParms          The import parameter
	 * @param reportFileParms      The report parameters
	 * @param result               The result of this call
	 */
	public static void importStudyFromDefine(final String studyId, final String standardId, final SasClinicalUpdateParameters importParms, final SasFileCreateParameters reportFileParms,
			final SasStudyImportValidationResult result) {

		if (LOG.isDebugEnabled()) {
			LOG.debug("Importing study from define file: " + studyId + " using standardId: " + standardId);
		}

		try {

			// Validate
			ValidationUtils.validateRequiredParameter(studyId, "Study id");
			ValidationUtils.validateRequiredParameter(standardId, "Standard id");

			final StudyComponentImportInfo sci = ClinicalImportParametersHelper.toStudyComponentImportInfo(importParms);
			// The validation report options are converted before the service call, so bad report
			// settings fail before any import starts.
			final ExportFileCreateInfo ei = ContentCreationParametersHelper.toClinicalImportValidationReportInfo(reportFileParms);
			// Only this import unpacks the StudyComponentImportInfo into path, version, source
			// location and update action. The other imports pass the info object whole. The update
			// action comes from the caller's parameters, not from a fixed value.
			final StudyUpdateResult sur = doGetService().importStudyFromDefine(studyId, standardId, sci.getImportFilePath(), sci.getImportFileVersion(), sci.getImportFileSourceLocation(), sci.getUpdateAction(), ei);
			// The result is initialised only from the StudyUpdateResult. No explicit success code
			// is set here, so the outcome reported to SAS is whatever the result type derives from
			// sur.
			result.init(sur);

		} catch (final Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}

	/**
	 * Implements the SAS importStudyDetails method.
	 *
	 * @param studyId              The context id
	 * @param importParms          The import parameter
	 * @param result               The result of this call
	 */
	public static void importStudyDetails(final String studyId, final SasClinicalUpdateParameters importParms, final Result result) {

		if (LOG.isDebugEnabled()) {
			LOG.debug("Importing study details : " + studyId);
		}

		try {

			// Validate
			ValidationUtils.validateRequiredParameter(studyId, "Study id");
			// The update action is forced to REPLACE on the caller's parameter object before
			// conversion, so any action the caller supplied is ignored. This must come before
			// toStudyComponentImportInfo, because the conversion reads the action from
			// importParms.
			importParms.setUpdateAction(UpdateAction.REPLACE.name());
			final StudyComponentImportInfo sci = ClinicalImportParametersHelper.toStudyComponentImportInfo(importParms);
			doGetService().importStudyDetails(studyId, sci);

			// Set result info
			result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);

		} catch (final Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}

	/**
	 * Implements the SAS importStudyCodelists method.
	 *
	 * @param studyId              The context id
	 * @param importParms          The import parameter
	 * @param reportFileParms      Report parameter properties
	 * @param result               The result of this call
	 */
	public static void importStudyCodelists(final String studyId, final SasClinicalUpdateParameters importParms, final SasFileCreateParameters reportFileParms, final SasStudyImportValidationResult result) {

		if (LOG.isDebugEnabled()) {
			LOG.debug("Importing study codelists : " + studyId);
		}

		try {

			// Validate
			ValidationUtils.validateRequiredParameter(studyId, "Study id");
			final StudyComponentImportInfo sci = ClinicalImportParametersHelper.toStudyComponentImportInfo(importParms);
			final ExportFileCreateInfo ei = ContentCreationParametersHelper.toClinicalImportValidationReportInfo(reportFileParms);
			final StudyUpdateResult sur = doGetService().importStudyCodeLists(studyId, sci, ei);
			// As in the other validated imports, the result is built from the import info and the
			// update result, not from init(0, "Success.").
			result.init(sci, sur);

		} catch (final Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}

	/**
	 * Implements the SAS importStudyValueLevelMetadata method.
	 *
	 * @param studyId              The context id
	 * @param baseStandardName     The base standard
	 * @param modelId              The model id
	 * @param importParms          The import parameter
	 * @param reportFileParms      Report parameter properties
	 * @param result               The result of this call
	 */
	public static void importStudyValueLevelMetadata(final String studyId, final String baseStandardName, final String modelId, final SasClinicalUpdateParameters importParms,
		 	final SasFileCreateParameters reportFileParms, final SasStudyImportValidationResult result) {

		if (LOG.isDebugEnabled()) {
			LOG.debug("Importing study value level metadata : " + studyId);
		}

		try {

			// Validate
			ValidationUtils.assertRequiredStudyBaseParameters(studyId, baseStandardName, modelId);
			final StudyComponentImportInfo sci = ClinicalImportParametersHelper.toStudyComponentImportInfo(importParms);
			final ExportFileCreateInfo ei = ContentCreationParametersHelper.toClinicalImportValidationReportInfo(reportFileParms);
			final StudyUpdateResult sur = doGetService().importStudyValueLevelMetadata(studyId, baseStandardName, modelId, sci, ei);
			// The base standard name and model id are echoed into the result alongside the import
			// info, so the report carries the same keys the service was called with.
			result.init(baseStandardName, modelId, sci, sur);

		} catch (final Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}

	/**
	 * Implements the SAS importSupportingDocuments method.
	 *
	 * @param studyId              The context id
	 * @param baseStandardName     The base standard
	 * @param modelId              The model id
	 * @param importDocParms       The import parameter
	 * @param reportFileParms      Report parameter properties
	 * @param result               The result of this call
	 */
	public static void importStudySupportingDocuments(final String studyId, final String baseStandardName, final String modelId,
			final SasClinicalUpdateParameters importDocParms, final SasFileCreateParameters reportFileParms, final SasStudyImportValidationResult result) {

		if (LOG.isDebugEnabled()) {
			LOG.debug("Importing study supporting documents : " + studyId);
		}

		try {

			// Validate
			ValidationUtils.assertRequiredStudyBaseParameters(studyId, baseStandardName, modelId);
			final StudyComponentImportInfo sci = ClinicalImportParametersHelper.toStudyComponentImportInfo(importDocParms);
			final ExportFileCreateInfo ei = ContentCreationParametersHelper.toClinicalImportValidationReportInfo(reportFileParms);
			final StudyUpdateResult sur = doGetService().importStudySupportingDocuments(studyId, baseStandardName, modelId, sci, ei);
			result.init(baseStandardName, modelId, sci, sur);

		} catch (final Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}

	/**
	 * Implements the SAS importStudyTables method.
	 *
	 * @param studyId              The context id
	 * @param standardId           The standard id
	 * @param importTablesParms    The import parameter
	 * @param reportFileParms      Report parameter properties
	 * @param result               The result of this call
	 */
	public static void importStudyTables(final String studyId, final String standardId, final SasClinicalUpdateTablesParameters importTablesParms,
			final SasFileCreateParameters reportFileParms, final SasStudyImportValidationResult result) {

		if (LOG.isDebugEnabled()) {
			LOG.debug("Importing study tables : " + studyId);
		}

		try {

			// Validate
			ValidationUtils.validateRequiredParameter(studyId, "Study id");
			ValidationUtils.validateRequiredParameter(standardId, "Standard id");

			// The table parameters convert themselves. Every other import goes through
			// ClinicalImportParametersHelper instead.
			final StudyTablesImportInfo sti = importTablesParms.toStudyTablesImportInfo();
			final ExportFileCreateInfo ei = ContentCreationParametersHelper.toClinicalImportValidationReportInfo(reportFileParms);

			final StudyUpdateResult sur = doGetService().importStudyTables(studyId, standardId, sti, ei);
			// The standard id and table import info are echoed into the result together with the
			// service's update result.
			result.init(standardId, sti, sur);

		} catch (final Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}

	/**
	 * Implements the SAS importStudyTlfs method.
	 *
	 * @param studyId              The context id
	 * @param baseStandardName     The base standard
	 * @param modelId              The model id
	 * @param importTlfParms       The import parameter
	 * @param reportFileParms      Report parameter properties
	 * @param result               The result of this call
	 */
	public static void importStudyTlfs(final String studyId, final String baseStandardName, final String modelId, final SasClinicalUpdateTlfsParameters importTlfParms,
			final SasFileCreateParameters reportFileParms, final SasStudyImportValidationResult result) {

		if (LOG.isDebugEnabled()) {
			LOG.debug("Importing study TLFs : " + studyId);
		}

		try {

			// Validate
			ValidationUtils.assertRequiredStudyBaseParameters(studyId, baseStandardName, modelId);
			// TLF imports have their own info type and conversion. Their parameters do not go
			// through toStudyComponentImportInfo.
			final TlfImportInfo ti = ClinicalImportParametersHelper.toTlfImportInfo(importTlfParms);
			final ExportFileCreateInfo ei = ContentCreationParametersHelper.toClinicalImportValidationReportInfo(reportFileParms);
			final StudyUpdateResult sur = doGetService().importStudyTlfs(studyId, baseStandardName, modelId, ti, ei);
			// The TLF import info, not a StudyComponentImportInfo, is passed to the result,
			// matching the object sent to the service.
			result.init(baseStandardName, modelId, ti, sur);

		} catch (final Exception e) {
			ExceptionHandler.handleException(e, result);
		}
	}
}
