/*
 * Supplies report texts through Spring's ResourceBundleMessageSource, reading them from the
 * messages bundle in this package. The constants are message keys, not texts. A caller passes a
 * key to a MessageSourceAccessor, for example one from getAccessor, which looks up the text and
 * fills in any arguments. Keys are grouped by use: repository paths, table and column impact, code
 * list and term impact, study exports, report creation outcomes and permissions. A key's text
 * lives only in the properties files, so changing a constant's value needs the same change there.
 */
package com.ralnoro.lsaf.svcs.clinical.report.client;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.ResourceBundleMessageSource;

public class ReportMessages extends ResourceBundleMessageSource {
	
	/**
	 * Key for the case where the repository parent path for a report does not exist.
	 */
	public final static String REPORT_REPOSITORY_PARENTPATH_NOT_EXIST = "report.repositoryparentpath.notexist";


	/**
	 * Keys for table and column impact in a study. They cover whether a table or column exists in
	 * the study, possibly under another standard, and whether its attribute values differ or
	 * match. Further keys say which side a column is missing from. A separate DETAIL key sits next
	 * to the differences key.
	 */
	public final static String IMPACT_ANALYSIS_TABLE_NOTIN_STUDY = "report.impact.analysis.table.notexist.study";
	public final static String IMPACT_ANALYSIS_TABLE_IN_STUDY = "report.impact.analysis.table.existsin.study";
	public final static String IMPACT_ANALYSIS_TABLE_IN_STUDY_OTHER_STANDARD = "report.impact.analysis.table.existsin.study.other.standard";	
	public final static String IMPACT_ANALYSIS_COLUMN_NOTIN_STUDY = "report.impact.analysis.column.notexist.study";
	public final static String IMPACT_ANALYSIS_COLUMN_IN_STUDY = "report.impact.analysis.column.existsin.study";
	public final static String IMPACT_ANALYSIS_ATTRIBUTE_VALUE_DIFFERENCES = "report.impact.analysis.attribute.value.differences";
	public final static String IMPACT_ANALYSIS_ATTRIBUTE_VALUE_DIFFERENCES_DETAIL = "report.impact.analysis.attribute.value.differences.detail";
	public final static String IMPACT_ANALYSIS_ATTRIBUTE_VALUE_SAME = "report.impact.analysis.attribute.value.same";
	public final static String IMPACT_ANALYSIS_COLUMN_MISSING_FROM_STANDARD = "report.impact.analysis.column.missing.from.standard";
	public final static String IMPACT_ANALYSIS_COLUMN_MISSING_FROM_STUDY = "report.impact.analysis.column.missing.from.study";
	/**
	 * Keys for the reasons no impact analysis report is produced: no differences, no studies, no
	 * valid studies, or an invalid study.
	 */
	public final static String IMPACT_ANALYSIS_NO_REPORT_NO_DIFFERENCES = "report.impact.analysis.no.report.no.differences";
	public final static String IMPACT_ANALYSIS_NO_REPORT_NO_STUDIES = "report.impact.analysis.no.report.no.studies";
	public final static String IMPACT_ANALYSIS_NO_REPORT_NO_VALID_STUDIES = "report.impact.analysis.no.report.no.valid.studies";
	public final static String IMPACT_ANALYSIS_NO_REPORT_INVALID_STUDY = "report.impact.analysis.no.report.invalid.study" ;
		
	/**
	 * Keys for the outcome on one code list: attribute changed, deleted, new or not found.
	 * Variants cover no impact, a new association, another dictionary, a study override or
	 * replacing a lower one.
	 */
	public final static String IMPACT_ANALYSIS_CODELIST_ATTRIBUTE_CHANGED = "report.impact.analysis.codelist.attribute.changed";
	public final static String IMPACT_ANALYSIS_CODELIST_ATTRIBUTE_CHANGED_NEW_ASSOCIATION = "report.impact.analysis.codelist.attribute.changed.new.association";
	public final static String IMPACT_ANALYSIS_CODELIST_ATTRIBUTE_NO_IMPACT = "report.impact.analysis.codelist.attribute.no.impact";
	public final static String IMPACT_ANALYSIS_CODELIST_DELETED = "report.impact.analysis.codelist.deleted";
	public final static String IMPACT_ANALYSIS_CODELIST_DELETED_NO_IMPACT = "report.impact.analysis.codelist.deleted.no.impact";
	public final static String IMPACT_ANALYSIS_CODELIST_DELETED_OTHER_DICTIONARY = "report.impact.analysis.codelist.deleted.other.dictionary";
	public final static String IMPACT_ANALYSIS_CODELIST_DELETED_STUDY_OVERRIDE = "report.impact.analysis.codelist.deleted.study.override";
	public final static String IMPACT_ANALYSIS_CODELIST_EXISTS_NO_IMPACT = "report.impact.analysis.codelist.exists.no.impact";
	public final static String IMPACT_ANALYSIS_CODELIST_NEW = "report.impact.analysis.codelist.new";
	public final static String IMPACT_ANALYSIS_CODELIST_NEW_NO_IMPACT = "report.impact.analysis.codelist.new.no.impact";
	public final static String IMPACT_ANALYSIS_CODELIST_NEW_REPLACE_LOWER = "report.impact.analysis.codelist.new.replace.lower";
	public final static String IMPACT_ANALYSIS_CODELIST_NOT_FOUND = "report.impact.analysis.codelist.not.found";
	
	/**
	 * Term-level keys that follow the same pattern as the code list keys, for changed, deleted and
	 * new terms.
	 */
	public final static String IMPACT_ANALYSIS_TERM_ATTRIBUTE_CHANGED = "report.impact.analysis.term.attribute.changed";
	public final static String IMPACT_ANALYSIS_TERM_ATTRIBUTE_CHANGED_NEW_ASSOCIATION = "report.impact.analysis.term.attribute.changed.new.association";
	public final static String IMPACT_ANALYSIS_TERM_ATTRIBUTE_NO_IMPACT = "report.impact.analysis.term.attribute.no.impact";
	public final static String IMPACT_ANALYSIS_TERM_DELETED = "report.impact.analysis.term.deleted";
	public final static String IMPACT_ANALYSIS_TERM_DELETED_NEW_ASSOCIATION = "report.impact.analysis.term.deleted.new.association";
	public final static String IMPACT_ANALYSIS_TERM_DELETED_NO_IMPACT = "report.impact.analysis.term.deleted.no.impact";
	public final static String IMPACT_ANALYSIS_TERM_DELETED_STUDY_OVERRIDE = "report.impact.analysis.term.deleted.study.override";
	public final static String IMPACT_ANALYSIS_TERM_NEW = "report.impact.analysis.term.new";
	public final static String IMPACT_ANALYSIS_TERM_NEW_NEW_ASSOCIATION = "report.impact.analysis.term.new.new.association";
	public final static String IMPACT_ANALYSIS_TERM_NEW_NO_IMPACT = "report.impact.analysis.term.new.no.impact";
	public final static String IMPACT_ANALYSIS_TERM_NEW_STUDY_OVERRIDE = "report.impact.analysis.term.new.study.override";

	
	/**
	 * Keys for the parts of a study export, one per kind of metadata, from analysis results and
	 * value level metadata to tables with zero-observation datasets. Unlike the other groups,
	 * these keys start with export rather than report.
	 */
	public final static String EXPORT_STUDY_ANALYSIS_RESULTS_METADATA = "export.study.analysis.results";
	public final static String EXPORT_VALUE_LEVEL_METADATA = "export.study.value.level.metadata";
	public final static String EXPORT_STUDY_TABLE_METADATA = "export.study.table.metadata";
	public final static String EXPORT_STUDY_CODE_LISTS = "export.study.code.lists";
	public final static String EXPORT_STUDY_SUPPORTING_DOCS = "export.study.supporting.docs";
	public final static String EXPORT_STUDY_DICTIONARY_ASSOCIATIONS = "export.study.dictionary.associations";
	public final static String EXPORT_STUDY_EXTERNAL_DICTIONARIES = "export.study.external.dictionaries";
	public final static String EXPORT_STUDY_STANDARD_ASSOCIATIONS = "export.study.standard.associations";	
	public final static String EXPORT_STUDY_TABLES_ZERO_OBS_DATASETS = "export.study.tables.zero.obs.datasets";

	/**
	 * Keys naming each kind of report that can be created, followed by the outcome keys: report
	 * created, object not found, report not created, or an unexpected error.
	 */
	public final static String CREATE_DICTIONARY_COMPARISON_REPORT = "create.dictionary.comparison.report";
	public final static String CREATE_DICTIONARY_IMPACT_ANALYSIS_REPORT = "create.dictionary.impact.analysis.report";
	public final static String CREATE_STANDARD_COMPARISON_REPORT = "create.standard.comparison.report";
	public final static String CREATE_STANDARD_IMPACT_ANALYSIS_REPORT = "create.standard.impact.analysis.report";
	public final static String CREATE_STUDY_CODELIST_ADHERENCE_REPORT = "create.study.codelist.adherence.report";
	public final static String CREATE_STUDY_DOMAIN_ASSOCIATED_STANDARD_ADHERENCE_REPORT = "create.study.domain.associated.standards.adherence.report";
	public final static String CREATE_STUDY_DOMAIN_STANDARD_ADHERENCE_REPORT = "create.study.domain.standard.adherence.report";	
	public final static String CREATE_REPORT_INFO_OK = "create.report.info.ok";
	public final static String CREATE_ERROR_OBJECT_NOT_FOUND = "create.error.object.not.found";
	public final static String CREATE_ERROR_REPORT_NOT_CREATED ="create.error.report.not.created";
	public final static String CREATE_ERROR_UNEXPECTED = "create.error.unexpected";
	
	/**
	 * Key for the case of missing write permissions.
	 */
	public final static String EXCEPTION_NO_WRITE_PERMISSIONS = "report.exception.no.write.permissions";

	
	/**
	 * The basename is this package's name plus ".messages", which gives
	 * com.ralnoro.lsaf.svcs.clinical.report.client.messages. The bundle is therefore read from the
	 * messages properties files in this package's classpath folder, with their locale variants.
	 */
	public ReportMessages() {
		setBasename(ReportMessages.class.getPackage().getName() + ".messages");
	}
	
	/**
	 * Builds a new ReportMessages, and so a new bundle source, on every call. Callers that look up
	 * many texts can keep the returned accessor rather than calling this each time. Unless a
	 * locale is passed, the accessor resolves keys for the locale given by Spring's
	 * LocaleContextHolder.
	 */
	public static MessageSourceAccessor getAccessor() {
        return new MessageSourceAccessor(new ReportMessages());
	}
}
