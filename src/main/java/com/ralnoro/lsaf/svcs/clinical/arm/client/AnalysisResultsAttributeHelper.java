/*
 * Converts between AnalysisResult or AnalysisDataset fields and lists of StandardAttributeValue
 * keyed by the display names in AnalysisResultsConstants. The get methods read fields into a fresh
 * list and skip null or empty ones. The set methods write values back by matching each attribute's
 * name. AnalysisDataset.getDiff uses getAnalysisDatasetAttributes to compare datasets attribute by
 * attribute.
 */
package com.ralnoro.lsaf.svcs.clinical.arm.client;

import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardAttributeValue;

import java.util.ArrayList;
import java.util.List;

/**
 * AnalysisResult specific attribute handling.
 */
public final class AnalysisResultsAttributeHelper {

    /**
     * Only static helpers are offered, so the class is never instantiated.
     */
    private AnalysisResultsAttributeHelper() {

    }

    /**
     * Returns an empty list for a null result; otherwise the list follows the fixed order below,
     * with each name at most once.
     */
    public static List<StandardAttributeValue> getAnalysisResultAttributes(AnalysisResult result) {
        // Build the model objects from the values
        final List<StandardAttributeValue> attrs = new ArrayList<StandardAttributeValue>();
        if (result != null) {

            // Parameter
            final String parameter = result.getAnalysisParameter();
            // Null and empty strings are both left out, so a blank field and a missing field
            // produce the same list.
            if (parameter != null && !parameter.isEmpty()) {
                attrs.add(new StandardAttributeValue(AnalysisResultsConstants.RESULT_PARAMETER, parameter));
            }

            // Code
            final String code = result.getCode();
            if (code != null && !code.isEmpty()) {
                attrs.add(new StandardAttributeValue(AnalysisResultsConstants.RESULT_CODE, code));
            }

            // Code Context
            final String context = result.getCodeContext();
            if (context != null && !context.isEmpty()) {
                attrs.add(new StandardAttributeValue(AnalysisResultsConstants.RESULT_CODECONTEXT, context));
            }

            // Description
            final String description = result.getDescription();
            if (description != null && !description.isEmpty()) {
                attrs.add(new StandardAttributeValue(AnalysisResultsConstants.DESCRIPTION, description));
            }

            // Documentation
            final String documentation = result.getDocumentation();
            if (documentation != null && !documentation.isEmpty()) {
                attrs.add(new StandardAttributeValue(AnalysisResultsConstants.RESULT_DOCUMENTATION, documentation));
            }

            // Identifier
            final String reference = result.getDocumentReference();
            // The result's document reference goes under the generic "Identifier" name, and its
            // description goes under "Description", not under "Result Description".
            if (reference != null && !reference.isEmpty()) {
                attrs.add(new StandardAttributeValue(AnalysisResultsConstants.IDENTIFIER, reference));
            }

            // Purpose
            final String purpose = result.getPurpose();
            if (purpose != null && !purpose.isEmpty()) {
                attrs.add(new StandardAttributeValue(AnalysisResultsConstants.RESULT_PURPOSE, purpose));
            }

            // Reason
            final String reason = result.getReason();
            if (reason != null && !reason.isEmpty()) {
                attrs.add(new StandardAttributeValue(AnalysisResultsConstants.RESULT_REASON, reason));
            }

            // Table Join Comment
            final String jcomment = result.getTableJoinComment();
            if (jcomment != null && !jcomment.isEmpty()) {
                attrs.add(new StandardAttributeValue(AnalysisResultsConstants.RESULT_JOIN_COMMENT, jcomment));
            }
        }
        return attrs;
    }

    /**
     * Works like getAnalysisResultAttributes for the three dataset fields. The dataset name
     * becomes the "Table" attribute.
     */
    public static List<StandardAttributeValue> getAnalysisDatasetAttributes(AnalysisDataset dataset) {
        // Build the model objects from the values
        final List<StandardAttributeValue> attrs = new ArrayList<StandardAttributeValue>();
        if (dataset != null) {

            // Target dataset table name
            final String table = dataset.getName();
            if (table != null && !table.isEmpty()) {
                attrs.add(new StandardAttributeValue(AnalysisResultsConstants.DATASET_NAME, table));
            }

            // Analysis variables
            final String acols = dataset.getAnalysisColumns();
            if (acols != null && !acols.isEmpty()) {
                attrs.add(new StandardAttributeValue(AnalysisResultsConstants.DATASET_VARIABLES, acols));
            }

            // Where clause
            final String where = dataset.getWhereClause();
            if (where != null && !where.isEmpty()) {
                attrs.add(new StandardAttributeValue(AnalysisResultsConstants.DATASET_WHERECLAUSE, where));
            }
        }
        return attrs;
    }

    /**
     * A null result is a no-op. Attributes whose names match no case are ignored, and fields not
     * named in attrs keep their values, so this updates a result rather than replacing it.
     */
    public static void setAnalysisResultAttributes(AnalysisResult result, List<StandardAttributeValue> attrs) {
        if (result != null) {
            // Each value is stored as its toString, for example an Integer 5 becomes "5", and a
            // null value clears the matching field. If a name appears twice, the later entry wins.
            for (StandardAttributeValue sav : attrs) {

                // Convert values to String if possible
                final String value = sav.getValue() == null ? null : sav.getValue().toString();

                // Assign if matched
                switch (sav.getName()) {
                    // Switch cases need compile-time constants, so these must stay static final
                    // String literals with distinct values.
                    case AnalysisResultsConstants.DESCRIPTION:
                        result.setDescription(value);
                        break;
                    case AnalysisResultsConstants.RESULT_PARAMETER:
                        result.setAnalysisParameter(value);
                        break;
                    case AnalysisResultsConstants.RESULT_CODE:
                        result.setCode(value);
                        break;
                    case AnalysisResultsConstants.RESULT_CODECONTEXT:
                        result.setCodeContext(value);
                        break;
                    case AnalysisResultsConstants.RESULT_DOCUMENTATION:
                        result.setDocumentation(value);
                        break;
                    // "Identifier" maps back to documentReference, which reverses
                    // getAnalysisResultAttributes.
                    case AnalysisResultsConstants.IDENTIFIER:
                        result.setDocumentReference(value);
                        break;
                    case AnalysisResultsConstants.RESULT_PURPOSE:
                        result.setPurpose(value);
                        break;
                    case AnalysisResultsConstants.RESULT_REASON:
                        result.setReason(value);
                        break;
                    case AnalysisResultsConstants.RESULT_JOIN_COMMENT:
                        result.setTableJoinComment(value);
                        break;
                }
            }
        }
    }

    /**
     * A null dataset is a no-op. Only Table, Variables and Where Clause are applied, and other
     * names and unlisted fields are left unchanged.
     */
    public static void setAnalysisDatasetAttributes(AnalysisDataset dataset, List<StandardAttributeValue> attrs) {
        if (dataset != null) {
            for (StandardAttributeValue sav : attrs) {

                // Convert values to String if possible
                final String value = sav.getValue() == null ? null : sav.getValue().toString();

                // Assign if matched
                switch (sav.getName()) {
                    // "Table" sets the dataset name, which also changes equals and hashCode for
                    // the dataset.
                    case AnalysisResultsConstants.DATASET_NAME:
                        dataset.setName(value);
                        break;
                    case AnalysisResultsConstants.DATASET_VARIABLES:
                        dataset.setAnalysisColumns(value);
                        break;
                    case AnalysisResultsConstants.DATASET_WHERECLAUSE:
                        dataset.setWhereClause(value);
                        break;
                }
            }
        }
    }
}
