/*
 * Serves study-level TLF (table, listing, figure) requests by checking arguments, calling the
 * injected client services and turning their server objects into API objects through
 * StudyTlfHelper, TlfHelper and ModelHelper. Server-side not-found and update exceptions become
 * their API counterparts, carrying only the localized message, and any other Throwable is passed
 * to CoreHelper.handleThrowable, whose result is thrown. Several reads follow the same path:
 * confirm the study exists through the study service, fetch the study's TLF root from the internal
 * service, then fetch the TLF tree and convert it together with that root. Identifier-based
 * lookups first resolve the identifier against the full recursive TLF tree and then query the
 * analysis results service by the resolved id. The fields hold only the injected services, so
 * calls share no other state.
 */
package com.ralnoro.lsaf.clinical.study.tlf.impl;

import com.ralnoro.lsaf.clinical.model.AttributeMetadata;
import com.ralnoro.lsaf.clinical.model.impl.ModelHelper;
import com.ralnoro.lsaf.clinical.study.StudyNotFoundException;
import com.ralnoro.lsaf.clinical.study.tlf.StudyTlfInfo;
import com.ralnoro.lsaf.clinical.study.tlf.StudyTlfService;
import com.ralnoro.lsaf.clinical.tlf.AnalysisDataset;
import com.ralnoro.lsaf.clinical.tlf.AnalysisResult;
import com.ralnoro.lsaf.clinical.tlf.AnalysisResultNotFoundException;
import com.ralnoro.lsaf.clinical.tlf.SectionDescriptor;
import com.ralnoro.lsaf.clinical.tlf.Tlf;
import com.ralnoro.lsaf.clinical.tlf.TlfUpdateException;
import com.ralnoro.lsaf.clinical.tlf.impl.TlfHelper;
import com.ralnoro.lsaf.core.CoreHelper;
import com.ralnoro.lsaf.core.utils.impl.CollectionUtils;
import com.ralnoro.lsaf.svcs.clinical.model.client.exception.ModelNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.arm.client.StudyAnalysisDatasetInfo;
import com.ralnoro.lsaf.svcs.clinical.study.arm.client.StudyAnalysisResultInfo;
import com.ralnoro.lsaf.svcs.clinical.study.arm.client.StudyAnalysisResultsService;
import com.ralnoro.lsaf.svcs.clinical.study.client.StudyService;
import com.ralnoro.lsaf.svcs.clinical.study.tlf.client.StudyTlfRoot;
import com.ralnoro.lsaf.svcs.clinical.study.tlf.server.InternalStudyTlfService;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.SectionNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.SectionUpdateException;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.TlfNotFoundException;
import com.ralnoro.lsaf.svcs.core.utils.client.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

/**
 * Implementation of {@link StudyTlfService}.
 * 
 * <p>
 * This implementation is a thin wrapper on {@link com.ralnoro.lsaf.svcs.clinical.study.tlf.client.StudyTlfService}.
 * Exception handling is performed and the input and output values are transformed as required by the API.
 * </p>
 */
public final class StudyTlfServiceImpl implements StudyTlfService {
	// client services
	
	private com.ralnoro.lsaf.svcs.clinical.study.tlf.client.StudyTlfService studyTlfService;
	/**
	 * Used only to confirm that a study exists; the returned study is discarded and only its
	 * not-found exception matters.
	 */
	private StudyService studyService;
	
	/**
	 * Supplies the StudyTlfRoot that the helpers attach to converted TLFs and sections.
	 */
	private InternalStudyTlfService internalStudyTlfService;
	/**
	 * Source of analysis results and datasets, queried by sets of TLF ids or result ids.
	 */
	private StudyAnalysisResultsService studyAnalysisResultsService;

	@Required
	public void setStudyTlfService(com.ralnoro.lsaf.svcs.clinical.study.tlf.client.StudyTlfService service) {
		this.studyTlfService = service;
	}
	
	@Required
	public void setStudyService(StudyService service) {
		this.studyService = service;
	}
	
	@Required
	public void setInternalStudyTlfService(InternalStudyTlfService service) {
		this.internalStudyTlfService = service;
	}

	@Required
	public void setStudyAnalysisResultsService(final StudyAnalysisResultsService service) {
		this.studyAnalysisResultsService = service;
	}

	
	@Override
	public StudyTlfInfo getTlfs(String studyId, String baseStandardName, String modelId) throws StudyNotFoundException {
		// These assertions run outside the try block, so the IllegalArgumentException that
		// Assert.hasText throws for null, empty or blank text reaches the caller unchanged instead
		// of going through handleThrowable.
		Assert.hasText(studyId, "Study id is required.");
		Assert.hasText(baseStandardName, "Base standard name is required.");
		Assert.hasText(modelId, "Model id is required.");
		
		// The existence check comes first so that an unknown study is reported as
		// StudyNotFoundException before the root lookup or TLF fetch can fail in some other way.
		try {
			// first check study exists
			this.studyService.getStudyById(studyId);
			// then get internal root id
			final StudyTlfRoot studyTlfRoot = this.internalStudyTlfService.internalGetStudyTlfRoot(studyId, baseStandardName, modelId);
			// The TLFs are fetched with recursion on, so the whole tree is converted and paired
			// with the root.
			return StudyTlfHelper.toApiStudyTlfInfoWithRoot(
					this.studyTlfService.getTlfs(studyId, baseStandardName, modelId, true), studyTlfRoot);
		} catch (com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException e) {
			throw new StudyNotFoundException(e.getLocalizedMessage());
		}
		catch (Throwable t) {
			// Any other failure, including server exceptions with no API mapping, is handed to
			// CoreHelper.handleThrowable and the result is thrown.
			throw CoreHelper.handleThrowable(t);
		}
	}

	@Override
	public StudyTlfInfo setTlfs(StudyTlfInfo studyTlfInfo) throws StudyNotFoundException, TlfUpdateException {
		// The whole info object and its three key fields are checked before conversion, so a
		// partly filled object is rejected before any service call.
		Assert.notNull(studyTlfInfo, "Tlf info is required.");
		Assert.hasText(studyTlfInfo.getStudyId(), "Study id is required.");
		Assert.hasText(studyTlfInfo.getBaseStandardName(), "Base standard name is required.");
		Assert.hasText(studyTlfInfo.getModelId(), "Model id is required.");
		
		try {
			// The API object is converted to server form, saved, and the saved server result is
			// converted back, so the caller sees what the server stored rather than its own input.
			return StudyTlfHelper.toApiStudyTlfInfo(
				this.studyTlfService.setTlfs(StudyTlfHelper.toServerStudyTlfInfo(studyTlfInfo)));
		} catch (com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException e) {
			throw new StudyNotFoundException(e.getLocalizedMessage());
		} catch (ModelNotFoundException|TlfNotFoundException|SectionNotFoundException
				|SectionUpdateException|com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.TlfUpdateException e) {
			// Five distinct server exceptions all become one API TlfUpdateException that keeps
			// only the message, so callers cannot tell which of them occurred.
			throw new TlfUpdateException(e.getLocalizedMessage());
		}
		catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}
	
	@Override
	public List<AttributeMetadata> getTlfAttributeMetadata() throws com.ralnoro.lsaf.clinical.model.ModelNotFoundException {
		try {
			// Takes no study arguments; the server attribute metadata is converted as a list.
			return ModelHelper.toApiAttributeMetadataList(this.studyTlfService.getTlfAttributeMetadata());
		} catch (com.ralnoro.lsaf.svcs.clinical.model.client.exception.ModelNotFoundException e) {
			throw new com.ralnoro.lsaf.clinical.model.ModelNotFoundException(e.getLocalizedMessage());
		}
		catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	@Override
	public List<SectionDescriptor> getStudySections(String studyId, String baseStandardName, String modelId)
			throws StudyNotFoundException {
		Assert.hasText(studyId, "Study id is required.");
		Assert.hasText(baseStandardName, "Base standard name is required.");
		Assert.hasText(modelId, "Model id is required.");
		
		try {
			// first check study exists
			this.studyService.getStudyById(studyId);
			// then get internal root id
			final StudyTlfRoot studyTlfRoot = this.internalStudyTlfService.internalGetStudyTlfRoot(studyId, baseStandardName, modelId);
			// The helper is also given the client service and study id along with the root, so
			// converting the descriptors can involve further calls on that service.
			return StudyTlfHelper.toApiStudySectionDescriptors(this.studyTlfService.getSectionDescriptors(studyId,
					baseStandardName, modelId), this.studyTlfService, studyId, studyTlfRoot);
		} catch (com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException e) {
			throw new StudyNotFoundException(e.getLocalizedMessage());
		}
		catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	@Override
	public SectionDescriptor getStudySectionDescriptorById(String studyId, String id)
			throws StudyNotFoundException, com.ralnoro.lsaf.clinical.tlf.SectionNotFoundException {
		Assert.hasText(studyId, "Study id is required.");
		// No base standard or model id is needed here; the section is looked up by study and id
		// alone.
		Assert.hasText(id, "Section id is required.");
		
		try {
			// A server SectionNotFoundException for an unknown id is translated below into the API
			// exception of the same name.
			return StudyTlfHelper.toApiStudySectionDescriptor(this.studyTlfService.getSectionById(studyId, id));		
		} catch (com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException e) {
			throw new StudyNotFoundException(e.getLocalizedMessage());
		} catch (SectionNotFoundException e) {
			throw new com.ralnoro.lsaf.clinical.tlf.SectionNotFoundException(e.getLocalizedMessage());
		} 
		catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	@Override
	public List<Tlf> getStudyTlfsBySectionId(String studyId, String baseStandardName, String modelId, String sectionId, boolean recurse)
			throws StudyNotFoundException, com.ralnoro.lsaf.clinical.tlf.SectionNotFoundException {
		Assert.hasText(studyId, "Study id is required.");
		Assert.hasText(baseStandardName, "Base standard name is required.");
		// sectionId is not asserted because null is a valid value that selects the whole study.
		Assert.hasText(modelId, "Model id is required.");
		
		try {
			List<Tlf> tlfs = new ArrayList<Tlf>();
			com.ralnoro.lsaf.svcs.clinical.study.tlf.client.StudyTlfInfo studyTlfInfo = this.studyTlfService.getTlfs(
					studyId, baseStandardName, modelId, recurse);
			// Only null means no section; an empty string takes the section branch and is passed
			// to getTlfsBySection.
			if(sectionId == null) {
				
				// With recursion the tree is converted together with the study's TLF root; without
				// it only the top-level TLFs are converted by toApiRootTlfs.
				if (recurse) {
					// Retrieve the study TLF root
					final StudyTlfRoot studyTlfRoot = this.internalStudyTlfService.internalGetStudyTlfRoot(studyId, baseStandardName, modelId);
					return StudyTlfHelper.toApiTlfsWithRoot(studyTlfInfo.getTlfs(),studyTlfRoot);
				} else {
					tlfs = TlfHelper.toApiRootTlfs(studyTlfInfo.getTlfs());
				}
			}else {
				// Section-scoped TLFs are converted with toApiTlfs, so no root is attached in this
				// branch.
				studyTlfInfo = this.studyTlfService.getTlfsBySection(studyId,baseStandardName,modelId,sectionId,recurse);
				tlfs = TlfHelper.toApiTlfs(studyTlfInfo.getTlfs());
			}
			return tlfs;
		} catch (com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException e) {
			throw new StudyNotFoundException(e.getLocalizedMessage());
		} catch (SectionNotFoundException e) {
			throw new com.ralnoro.lsaf.clinical.tlf.SectionNotFoundException(e.getLocalizedMessage());
		} 
		catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	@Override
	public List<Tlf> getStudyTlfsBySectionNameAndIdentifier(String studyId, String baseStandardName, String modelId,
			String sectionName, String sectionIdentifier, boolean recurse)
			throws StudyNotFoundException, com.ralnoro.lsaf.clinical.tlf.SectionNotFoundException {
		Assert.hasText(studyId, "Study id is required.");
		Assert.hasText(baseStandardName, "Base standard name is required.");
		Assert.hasText(modelId, "Model id is required.");
		
		try {
			final List<com.ralnoro.lsaf.svcs.clinical.tlf.client.SectionDescriptor> serverSections =
					this.studyTlfService.getSectionDescriptors(studyId, baseStandardName, modelId);
			com.ralnoro.lsaf.svcs.clinical.tlf.client.SectionDescriptor section = null;
			
			//verify the section exists or not
			boolean sectionSpecified = true;
			// StringUtils.isEmpty treats both null and empty as missing; only when both name and
			// identifier are missing is the whole study used.
			if ((StringUtils.isEmpty(sectionName)) && (StringUtils.isEmpty(sectionIdentifier))) {
				sectionSpecified = false;
			} else {
				for (com.ralnoro.lsaf.svcs.clinical.tlf.client.SectionDescriptor serverSection : serverSections) {
					// A section matches when its name equals sectionName and its identifier equals
					// sectionIdentifier, with two nulls counting as equal. For example, name "A"
					// with a null identifier matches a section named "A" with no identifier but
					// not one whose identifier is "1". A null sectionName never matches, so
					// supplying only an identifier ends in SectionNotFoundException.
					if (serverSection.getName().equals(sectionName)
							&& ((sectionIdentifier != null &&
									sectionIdentifier.equals(serverSection.getSectionIdentifier()))
									|| (serverSection.getSectionIdentifier() != null &&
									serverSection.getSectionIdentifier().equals(sectionIdentifier))
									|| (serverSection.getSectionIdentifier() == null && sectionIdentifier == null))) {
						section = serverSection;
						// The first matching section in server order wins; later sections with the
						// same name and identifier are ignored.
						break;
					}
				}
			}
			
			List<Tlf> tlfs = new ArrayList<Tlf>();
			if (!sectionSpecified) {
				com.ralnoro.lsaf.svcs.clinical.study.tlf.client.StudyTlfInfo studyTlfInfo = this.studyTlfService.getTlfs(
						studyId, baseStandardName, modelId, recurse);
				
				if (recurse) {
					// Retrieve the study TLF root
					final StudyTlfRoot studyTlfRoot = this.internalStudyTlfService.internalGetStudyTlfRoot(studyId, baseStandardName, modelId);
					return StudyTlfHelper.toApiTlfsWithRoot(studyTlfInfo.getTlfs(),studyTlfRoot);
				} else {
					tlfs = TlfHelper.toApiRootTlfs(studyTlfInfo.getTlfs());
				} 
			} else {
				if (section == null) {
					// Thrown inside the try; the catch below that rethrows it unchanged keeps it
					// from being wrapped by the Throwable handler.
					throw new com.ralnoro.lsaf.clinical.tlf.SectionNotFoundException("Section does not exist.");
				}
				com.ralnoro.lsaf.svcs.clinical.study.tlf.client.StudyTlfInfo studyTlfInfo = this.studyTlfService.
						getTlfsBySection(studyId, baseStandardName, modelId, section.getId(), recurse);
				tlfs = TlfHelper.toApiTlfs(studyTlfInfo.getTlfs());
			}
			
			return tlfs;
		} catch (com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException e) {
			throw new StudyNotFoundException(e.getLocalizedMessage());
		} catch (SectionNotFoundException e) {
			throw new com.ralnoro.lsaf.clinical.tlf.SectionNotFoundException(e.getLocalizedMessage());
		} catch (com.ralnoro.lsaf.clinical.tlf.SectionNotFoundException e) {
			throw e;
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	@Override
	public List<AnalysisResult> getAnalysisResultsByStudyTlfId(String studyId, String baseStandardName, String modelId,
			String tlfId) throws StudyNotFoundException, com.ralnoro.lsaf.clinical.tlf.TlfNotFoundException {
		Assert.hasText(studyId, "Study id is required.");
		Assert.hasText(baseStandardName, "Base standard name is required.");
		Assert.hasText(modelId, "Model id is required.");
		// The TLF id is used as given, with no tree lookup, and wrapped in a one-element set for
		// the batch call.
		Assert.hasText(tlfId, "TLF id is required.");
		
		try {
			final StudyAnalysisResultInfo resultsInfo = this.studyAnalysisResultsService.getAnalysisResultsByTlfIds(
					studyId, baseStandardName, modelId, CollectionUtils.asSet(tlfId));
			// The server results for that single id are converted to API analysis results.
			return TlfHelper.toApiAnalysisResults(resultsInfo.getResults());
		} catch (com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException e) {
			throw new StudyNotFoundException(e.getLocalizedMessage());
		} catch (TlfNotFoundException e) {
			throw new com.ralnoro.lsaf.clinical.tlf.TlfNotFoundException(e.getLocalizedMessage());
		} 
		catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	@Override
	public List<AnalysisResult> getAnalysisResultsByStudyTlfIdentifier(String studyId, String baseStandardName,
			String modelId, String tlfIdentifier) throws StudyNotFoundException, com.ralnoro.lsaf.clinical.tlf.TlfNotFoundException {
		Assert.hasText(studyId, "Study id is required.");
		Assert.hasText(baseStandardName, "Base standard name is required.");
		Assert.hasText(modelId, "Model id is required.");
		Assert.hasText(tlfIdentifier, "TLF identifier is required.");
		
		try {
			// The full recursive tree is loaded so the identifier search can reach TLFs below the
			// top level.
			com.ralnoro.lsaf.svcs.clinical.study.tlf.client.StudyTlfInfo studyTlfInfo = this.studyTlfService.getTlfs(
					studyId, baseStandardName, modelId, true);
			
			Tlf tlf =
					StudyTlfHelper.toApiStudyTlfByTlfIdentifier(studyTlfInfo.getTlfs(), tlfIdentifier);

			// The helper returns null when no TLF carries the identifier, which becomes an API
			// TlfNotFoundException.
			if (tlf == null) {
				throw new com.ralnoro.lsaf.clinical.tlf.TlfNotFoundException("TLF does not exist.");
			}
			
			final StudyAnalysisResultInfo resultsInfo = this.studyAnalysisResultsService.getAnalysisResultsByTlfIds(
					studyId, baseStandardName, modelId, CollectionUtils.asSet(tlf.getId()));
			return TlfHelper.toApiAnalysisResults(resultsInfo.getResults());
		} catch (com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException e) {
			throw new StudyNotFoundException(e.getLocalizedMessage());
		} catch (TlfNotFoundException e) {
			throw new com.ralnoro.lsaf.clinical.tlf.TlfNotFoundException(e.getLocalizedMessage());
		} catch (com.ralnoro.lsaf.clinical.tlf.TlfNotFoundException e) {
			throw e;
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	@Override
	public List<AnalysisDataset> getAnalysisDatasetsByResultId(String studyId, String baseStandardName, String modelId,
			String resultId) throws StudyNotFoundException, AnalysisResultNotFoundException {
		Assert.hasText(studyId, "Study id is required.");
		Assert.hasText(baseStandardName, "Base standard name is required.");
		Assert.hasText(modelId, "Model id is required.");
		Assert.hasText(resultId, "Result id is required.");
		
		try {
			final StudyAnalysisDatasetInfo dataSetInfo = this.studyAnalysisResultsService.getAnalysisDatasetsByResultIds(
					studyId, baseStandardName, modelId, resultId == null ? new HashSet<String>() : CollectionUtils.asSet(resultId));
			return TlfHelper.toApiAnalysisDatasets(dataSetInfo.getDatasets());
		} catch (com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException e) {
			throw new StudyNotFoundException(e.getLocalizedMessage());
		} catch (com.ralnoro.lsaf.svcs.clinical.arm.client.exception.AnalysisResultNotFoundException e) {
			throw new AnalysisResultNotFoundException(e.getLocalizedMessage());
		} 
		catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	@Override
	public List<AnalysisDataset> getAnalysisDatasetsByResultIdentifier(String studyId, String baseStandardName,
			String modelId, String resultIdentifier) throws StudyNotFoundException, AnalysisResultNotFoundException {
		Assert.hasText(studyId, "Study id is required.");
		Assert.hasText(baseStandardName, "Base standard name is required.");
		Assert.hasText(modelId, "Model id is required.");
		Assert.hasText(resultIdentifier, "Result identifier is required.");
		
		try {
			com.ralnoro.lsaf.svcs.clinical.study.tlf.client.StudyTlfInfo studyTlfInfo;
			// The recursive tree is loaded so that results from every returned TLF can be searched
			// for the identifier.
			studyTlfInfo = this.studyTlfService.getTlfs(studyId, baseStandardName, modelId, true);
			// The result identifier may belong to any TLF, so results are first requested for the
			// ids of all TLFs in the returned list.
			final Set<String> tlfIds = getTlfIds(studyTlfInfo.getTlfs());
			
			StudyAnalysisResultInfo resultInfo = this.studyAnalysisResultsService.getAnalysisResultsByTlfIds(studyId, baseStandardName, modelId, tlfIds);
			// Results are kept when their document reference equals resultIdentifier ignoring
			// case; an empty list means the identifier is unknown.
			final List<com.ralnoro.lsaf.svcs.clinical.arm.client.AnalysisResult> serverResults = getResultIdWithResultIdentifier(resultInfo.getResults(), resultIdentifier);
			if(serverResults==null || serverResults.isEmpty()) throw new AnalysisResultNotFoundException("Analysis result could not be found.");
			final List<com.ralnoro.lsaf.svcs.clinical.arm.client.AnalysisDataset> serverDatasets = new ArrayList<com.ralnoro.lsaf.svcs.clinical.arm.client.AnalysisDataset>();
			// Datasets are requested once per matching result, keyed by that result's TLF
			// identifier plus the result identifier, and concatenated in order without removing
			// duplicates. For example, two results with reference "T14.1" under TLFs "T1" and "T2"
			// lead to two calls whose datasets are joined.
			for ( com.ralnoro.lsaf.svcs.clinical.arm.client.AnalysisResult serverResult : serverResults){
				final StudyAnalysisDatasetInfo dataSetInfo = this.studyAnalysisResultsService.getAnalysisDatasetsByResultIdentifier(
						studyId, baseStandardName, modelId, serverResult.getTlfIdentifier(), resultIdentifier);
				serverDatasets.addAll(dataSetInfo.getDatasets());
			}
			// The result identifier is passed to the converter along with the gathered datasets.
			return TlfHelper.toApiAnalysisDatasets(serverDatasets, resultIdentifier);
	
		} catch (com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException e) {
			throw new StudyNotFoundException(e.getLocalizedMessage());
		} catch (com.ralnoro.lsaf.svcs.clinical.arm.client.exception.AnalysisResultNotFoundException e) {
			throw new AnalysisResultNotFoundException(e.getLocalizedMessage());
		} catch (AnalysisResultNotFoundException e) {
			// Rethrows the API exception raised above so it is not wrapped by the Throwable
			// handler.
			throw e;
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}
	
	@Override
	public Tlf getStudyTlfByTlfIdentifier(String studyId, String baseStandardName, String modelId, String tlfIdentifier)
			throws StudyNotFoundException, com.ralnoro.lsaf.clinical.tlf.TlfNotFoundException {
		Assert.hasText(studyId, "Study id is required.");
		Assert.hasText(baseStandardName, "Base standard name is required.");
		Assert.hasText(modelId, "Model id is required.");
		Assert.hasText(tlfIdentifier, "Tlf identifier is required.");
		
		try {
			// Only the study's existence matters here, so the returned study is discarded.
			this.studyService.getStudyById(studyId);
			// then get internal root id
			final StudyTlfRoot studyTlfRoot = this.internalStudyTlfService.internalGetStudyTlfRoot(studyId, baseStandardName, modelId);
			com.ralnoro.lsaf.svcs.clinical.study.tlf.client.StudyTlfInfo studyTlfInfo = this.studyTlfService.getTlfs(
					studyId, baseStandardName, modelId, true);				
			
			Tlf tlf =
					StudyTlfHelper.toApiStudyTlfByTlfIdentifier(studyTlfInfo.getTlfs(), tlfIdentifier, studyTlfRoot);

			if (tlf == null) {
				throw new com.ralnoro.lsaf.clinical.tlf.TlfNotFoundException("TLF does not exist.");
			}
			return tlf;
		} catch (com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException e) {
			throw new StudyNotFoundException(e.getLocalizedMessage());
		} catch (com.ralnoro.lsaf.clinical.tlf.TlfNotFoundException e) {
			// An API TlfNotFoundException from the null check is replaced by a new one with the
			// same message.
			throw new com.ralnoro.lsaf.clinical.tlf.TlfNotFoundException(e.getLocalizedMessage());
		} catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}
	
	/**
	 * Returns the set of ids for specified list of tlfs
	 * 
	 * @param tlfs
	 *            {@link List} of server tlf objects.
	 * @return the set of ids for specified list of tlfs. Returns an empty set if the tlfs is null or empty. 
	 */
	private Set<String> getTlfIds(List<com.ralnoro.lsaf.svcs.clinical.tlf.client.Tlf> tlfs){
		// A HashSet is used so that repeated TLF ids collapse and each id is sent to the results
		// service once.
		final Set<String> tlfIds = new HashSet<String>();

		if (tlfs != null) {
			for(final com.ralnoro.lsaf.svcs.clinical.tlf.client.Tlf tlf : tlfs) {
				tlfIds.add(tlf.getId());
			}
		}
		return tlfIds;	
	}
	
	/**
	 * Returns a list of server results whose document reference matches the result identifier, ignoring case
	 * 
	 * @param results
	 *            {@link List} of server analysis result objects.
	 * @param resultIdentifier
	 *            the result identifier to match.
	 * @return list of server results with matching result identifiers. Returns an empty list if the results is null or empty.
	 */
	private List<com.ralnoro.lsaf.svcs.clinical.arm.client.AnalysisResult> getResultIdWithResultIdentifier( List<com.ralnoro.lsaf.svcs.clinical.arm.client.AnalysisResult> results, String resultIdentifier){
		final List<com.ralnoro.lsaf.svcs.clinical.arm.client.AnalysisResult> serverResults = new ArrayList<com.ralnoro.lsaf.svcs.clinical.arm.client.AnalysisResult>();
		if(results != null) {
			for (com.ralnoro.lsaf.svcs.clinical.arm.client.AnalysisResult result : results){
				// equalsIgnoreCase treats "T14.1" and "t14.1" as equal, and a null
				// resultIdentifier matches no result because equalsIgnoreCase(null) returns false.
				if(result.getDocumentReference().equalsIgnoreCase(resultIdentifier)){ 
					serverResults.add(result);
				}
			}
		}
		return serverResults;
	}
}
