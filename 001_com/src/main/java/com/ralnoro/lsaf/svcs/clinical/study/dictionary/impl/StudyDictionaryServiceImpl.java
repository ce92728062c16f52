package com.ralnoro.lsaf.svcs.clinical.study.dictionary.impl;

import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants;
import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.StudyMetadataUpdateInfo;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.CodeListUpdateInfo;
import com.ralnoro.lsaf.svcs.clinical.study.dictionary.client.StudyCodeList;
import com.ralnoro.lsaf.svcs.clinical.study.dictionary.client.StudyCodeListDescriptor;
import com.ralnoro.lsaf.svcs.clinical.study.dictionary.client.StudyCodeListUpdateResult;
import com.ralnoro.lsaf.svcs.clinical.study.dictionary.client.StudyDictionaryService;
import com.ralnoro.lsaf.svcs.clinical.study.dictionary.client.StudyDictionaryUpdateInfo;
import com.ralnoro.lsaf.svcs.clinical.study.dictionary.client.StudyTerm;
import com.ralnoro.lsaf.svcs.clinical.study.table.client.StudyComponentUpdateInfo;
import java.util.Collection;
import java.util.Set;

/**
 * The code lists of studies: not available here; each method reports so.
 */
public class StudyDictionaryServiceImpl implements StudyDictionaryService {

	@Override
	public Set<StudyCodeListDescriptor> getCodeListDescriptorsForStudy(String studyId) {
		throw new UnsupportedOperationException("getCodeListDescriptorsForStudy is not available.");
	}

	@Override
	public StudyCodeListDescriptor getCodeListDescriptorForStudy(String studyId, String itemName) {
		throw new UnsupportedOperationException("getCodeListDescriptorForStudy is not available.");
	}

	@Override
	public StudyCodeListDescriptor getCodeListDescriptorByIdForStudy(String studyId, String id) {
		throw new UnsupportedOperationException("getCodeListDescriptorByIdForStudy is not available.");
	}

	@Override
	public StudyCodeList getCodeListForStudy(String studyId, String itemName) {
		throw new UnsupportedOperationException("getCodeListForStudy is not available.");
	}

	@Override
	public StudyCodeList getCodeListByIdForStudy(String studyId, String id) {
		throw new UnsupportedOperationException("getCodeListByIdForStudy is not available.");
	}

	@Override
	public Set<StudyCodeList> getCodeListsForStudy(String studyId) {
		throw new UnsupportedOperationException("getCodeListsForStudy is not available.");
	}

	@Override
	public void updateStudyDictionary(StudyDictionaryUpdateInfo updateInfo) {
		throw new UnsupportedOperationException("updateStudyDictionary is not available.");
	}

	@Override
	public Set<StudyTerm> getCodeListItems(String studyId, String shortName) {
		throw new UnsupportedOperationException("getCodeListItems is not available.");
	}

	@Override
	public StudyCodeListUpdateResult updateStudyCodeListsFromFile(String studyId, StudyMetadataUpdateInfo dictInfo, ExportFileCreateInfo fileInfo) {
		throw new UnsupportedOperationException("updateStudyCodeListsFromFile is not available.");
	}

	@Override
	public void updateStudyCodeLists(String studyId, Set<StudyCodeList> codeLists, ClinicalConstants.UpdateAction action) {
		throw new UnsupportedOperationException("updateStudyCodeLists is not available.");
	}

	@Override
	public Set<StudyCodeList> getCodeListsUsingShortNamesForStudy(String studyId, Set<String> codelistNames) {
		throw new UnsupportedOperationException("getCodeListsUsingShortNamesForStudy is not available.");
	}

	@Override
	public Set<StudyCodeListDescriptor> getCodeListDescriptorsUsingShortNamesForStudy(String studyId, Set<String> codelistNames) {
		throw new UnsupportedOperationException("getCodeListDescriptorsUsingShortNamesForStudy is not available.");
	}

	@Override
	public String exportStudyDictionaryToDataSet(String studyId, ExportFileCreateInfo exportFileInfo) {
		throw new UnsupportedOperationException("exportStudyDictionaryToDataSet is not available.");
	}

	@Override
	public Set<StudyCodeListDescriptor> getCodeListDescriptorsUsingIdsForStudy(String studyId, Set<String> codeListids) {
		throw new UnsupportedOperationException("getCodeListDescriptorsUsingIdsForStudy is not available.");
	}

	@Override
	public Set<StudyCodeList> getCodeListsUsingIdsForStudy(String studyId, Collection<String> codeListids) {
		throw new UnsupportedOperationException("getCodeListsUsingIdsForStudy is not available.");
	}

	@Override
	public Set<StudyTerm> getTermsForStudy(String studyId, Collection<String> codeListIds) {
		throw new UnsupportedOperationException("getTermsForStudy is not available.");
	}

	@Override
	public Set<StudyCodeListDescriptor> updateStudyCodeListDescriptors( StudyComponentUpdateInfo<CodeListUpdateInfo<StudyCodeListDescriptor>> studyCodeListDescUpdateInfo) {
		throw new UnsupportedOperationException("updateStudyCodeListDescriptors is not available.");
	}

	@Override
	public Set<StudyTerm> updateStudyTerms( StudyComponentUpdateInfo<StudyTerm> studyTermUpdateInfo) {
		throw new UnsupportedOperationException("updateStudyTerms is not available.");
	}
}
