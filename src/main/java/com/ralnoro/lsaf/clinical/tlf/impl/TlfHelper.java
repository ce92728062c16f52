/*
 * Converts TLF data between the public API model and the server client model, in both directions,
 * through static methods that hold no state. TLF conversion calls a parent converter and an
 * attribute-value converter, which maps user, principal and file-specification values to their
 * counterpart types. Most list converters return a new, possibly empty, list for null input and
 * skip null elements while keeping the input order. Template import settings are copied into a
 * server update request, and the API update action is mapped to its server constant.
 */
package com.ralnoro.lsaf.clinical.tlf.impl;

import com.ralnoro.lsaf.clinical.common.AttributeValue;
import com.ralnoro.lsaf.clinical.common.ClinicalHelper;
import com.ralnoro.lsaf.clinical.common.UpdateAction;
import com.ralnoro.lsaf.clinical.tlf.SectionDescriptor;
import com.ralnoro.lsaf.clinical.tlftemplate.TlfTemplateImportInfo;
import com.ralnoro.lsaf.content.common.FileSpecification;
import com.ralnoro.lsaf.core.SystemException;
import com.ralnoro.lsaf.security.principal.Principal;
import com.ralnoro.lsaf.security.principal.impl.PrincipalHelper;
import com.ralnoro.lsaf.security.user.UserDescriptor;
import com.ralnoro.lsaf.security.user.impl.UserHelper;
import com.ralnoro.lsaf.svcs.clinical.arm.client.AnalysisDataset;
import com.ralnoro.lsaf.svcs.clinical.arm.client.AnalysisResult;
import com.ralnoro.lsaf.svcs.clinical.arm.client.TlfTemplateUpdateFromFileInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants;
import com.ralnoro.lsaf.svcs.clinical.standards.client.ImportSourceType;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardAttributeValue;
import com.ralnoro.lsaf.svcs.clinical.study.tlf.client.StudyTlfRoot;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.TlfDataSet;
import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectIdentity;
import com.ralnoro.lsaf.svcs.security.principal.server.PrincipalIdentity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Declared abstract and holds only static methods, so it is never instantiated; callers use the
 * methods directly.
 */
public abstract class TlfHelper {

    /**
     * A null list gives an empty list rather than null, so callers can iterate without a check.
     */
    public static List<com.ralnoro.lsaf.clinical.tlf.Tlf> toApiTlfs(List<com.ralnoro.lsaf.svcs.clinical.tlf.client.Tlf> serverItems) {
        List<com.ralnoro.lsaf.clinical.tlf.Tlf> apiItems = new ArrayList<>();
        if (serverItems != null) {
            for (com.ralnoro.lsaf.svcs.clinical.tlf.client.Tlf serverItem : serverItems) {
                if (serverItem != null)
                    apiItems.add(toApiTlf(serverItem));
            }
        }
        return apiItems;
    }

    /**
     * Keeps only TLFs whose parent is a StudyTlfRoot; a TLF with any other parent, or none, is
     * dropped. For example, A with a root parent and B with a section parent give a list holding
     * only A.
     */
    public static List<com.ralnoro.lsaf.clinical.tlf.Tlf> toApiRootTlfs(List<com.ralnoro.lsaf.svcs.clinical.tlf.client.Tlf> serverItems) {
        List<com.ralnoro.lsaf.clinical.tlf.Tlf> apiItems = new ArrayList<>();
        if (serverItems != null) {
            for (com.ralnoro.lsaf.svcs.clinical.tlf.client.Tlf serverItem : serverItems) {
                if (serverItem != null && serverItem.getParent() instanceof StudyTlfRoot)
                    apiItems.add(toApiTlf(serverItem));
            }
        }
        return apiItems;
    }

    /**
     * The parent is reduced to its type id and id by toApiTlfParent, and attribute values go
     * through toApiAttributes so server-side principal and file types become API types.
     */
    public static com.ralnoro.lsaf.clinical.tlf.Tlf toApiTlf(com.ralnoro.lsaf.svcs.clinical.tlf.client.Tlf serverItem) {
        if (serverItem == null)
            return null;
        return new com.ralnoro.lsaf.clinical.tlf.Tlf(serverItem.getId(), serverItem.getTypeId(), serverItem.getName(), serverItem.getIdentifier(),
                TlfHelper.toApiTlfParent(serverItem.getParent()), serverItem.getOrder(), serverItem.getResultCount(),
                toApiAttributes(serverItem.getAttributes()), serverItem.isEnableAutoFlow());
    }

    /**
     * Mirrors toApiTlfs for the opposite direction; null elements are skipped, and a null list
     * gives an empty list.
     */
    public static List<com.ralnoro.lsaf.svcs.clinical.tlf.client.Tlf> toServerTlfs(List<com.ralnoro.lsaf.clinical.tlf.Tlf> apiItems) {
        List<com.ralnoro.lsaf.svcs.clinical.tlf.client.Tlf> serverItems = new ArrayList<>();
        if (apiItems != null) {
            for (com.ralnoro.lsaf.clinical.tlf.Tlf apiItem : apiItems) {
                if (apiItem != null)
                    serverItems.add(toServerTlf(apiItem));
            }
        }
        return serverItems;
    }

    /**
     * The result count is not among the fields set here, so it is not passed from the API object
     * to the server object.
     */
    public static com.ralnoro.lsaf.svcs.clinical.tlf.client.Tlf toServerTlf(com.ralnoro.lsaf.clinical.tlf.Tlf apiItem) {
        if (apiItem == null)
            return null;
        com.ralnoro.lsaf.svcs.clinical.tlf.client.Tlf serverTlf = new com.ralnoro.lsaf.svcs.clinical.tlf.client.Tlf();
        serverTlf.setId(apiItem.getId());
        serverTlf.setTypeId(apiItem.getTypeId());
        serverTlf.setName(apiItem.getName());
        serverTlf.setIdentifier(apiItem.getIdentifier());
        serverTlf.setParent(TlfHelper.toServerTlfParent(apiItem.getParent()));
        serverTlf.setAttributes(toServerStandardAttributeValues(apiItem.getAttributes()));
        serverTlf.setEnableAutoFlow(apiItem.isEnableAutoFlow());
        serverTlf.setOrder(apiItem.getOrder());
        return serverTlf;
    }

    /**
     * A SectionDescriptor parent keeps its name, section identifier and description in the server
     * SectionDescriptor. Any other parent is reduced to an ObjectIdentity of type id and id.
     */
    public static Identifiable toServerTlfParent(com.ralnoro.lsaf.core.Identifiable apiItem) {
        if (apiItem == null)
            return null;
        if (apiItem instanceof SectionDescriptor) {
            SectionDescriptor apiSection = (SectionDescriptor) apiItem;
            return new com.ralnoro.lsaf.svcs.clinical.tlf.client.SectionDescriptor(apiSection.getId(),
                    apiSection.getName(), apiSection.getSectionIdentifier(), apiSection.getDescription());
        }
        return new ObjectIdentity(apiItem.getTypeId(), apiItem.getId());
    }

    /**
     * Always returns a plain ObjectIdentity, so a section parent read from the server comes back
     * with only type id and id. Its name, section identifier and description do not reach the API
     * object.
     */
    public static com.ralnoro.lsaf.core.Identifiable toApiTlfParent(Identifiable serverItem) {
        if (serverItem == null)
            return null;
        return new com.ralnoro.lsaf.core.ObjectIdentity(serverItem.getTypeId(), serverItem.getId());
    }

    /**
     * The result has one entry per non-null input element, in the same order.
     */
    public static List<StandardAttributeValue> toServerStandardAttributeValues(List<AttributeValue> apiItems) {
        List<StandardAttributeValue> serverItems = new ArrayList<>();
        if (apiItems != null) {
            for (AttributeValue apiItem : apiItems) {
                if (apiItem != null)
                    serverItems.add(toServerStandardAttributeValue(apiItem));
            }
        }
        return serverItems;
    }

    /**
     * User descriptors and principals both reduce to a PrincipalIdentity built from type id and
     * id. A file specification becomes the server FileSpecification with the same path and
     * version. Any other value is passed on unchanged.
     */
    private static StandardAttributeValue toServerStandardAttributeValue(AttributeValue apiItem) {
        if (apiItem == null)
            return null;
        Object value = apiItem.getValue();
        if (value instanceof UserDescriptor) {
            UserDescriptor u = (UserDescriptor) value;
            value = new PrincipalIdentity(u.getTypeId(), u.getId());
        } else if (value instanceof FileSpecification) {
            FileSpecification fileSpec = (FileSpecification) value;
            value = new com.ralnoro.lsaf.svcs.content.common.client.FileSpecification(fileSpec.getPath(),
                    fileSpec.getVersion());
        } else if (value instanceof Principal) {
            Principal p = (Principal) value;
            value = new PrincipalIdentity(p.getTypeId(), p.getId());
        }

        // The cast succeeds for a null value, for each converted type above, and for any value
        // that already implements Serializable. Any other value type throws ClassCastException
        // here.
        return new StandardAttributeValue(apiItem.getId(), apiItem.getName(), (Serializable) value);
    }

    /**
     * Rebuilds each non-null server value as an AttributeValue with the same id and name, mapping
     * its value through toApiTlfAttributeValue.
     */
    public static List<AttributeValue> toApiAttributes(List<StandardAttributeValue> serverItems) {
        List<AttributeValue> ret = new ArrayList<>();
        if (serverItems != null) {
            for (StandardAttributeValue serverItem : serverItems) {
                if (serverItem != null)
                    ret.add(new AttributeValue(serverItem.getId(), serverItem.getName(),
                            toApiTlfAttributeValue(serverItem.getValue())));
            }
        }
        return ret;
    }

    /**
     * Reverse of toServerStandardAttributeValue for file specifications, principals and user
     * descriptors. Principals and user descriptors are expanded through their helper classes
     * rather than rebuilt from type id and id alone. Values of other types, such as strings or
     * numbers, are returned as they are.
     */
    private static Serializable toApiTlfAttributeValue(Serializable serverValue) {
        if (serverValue == null)
            return null;

        if (serverValue instanceof com.ralnoro.lsaf.svcs.content.common.client.FileSpecification) {
            com.ralnoro.lsaf.svcs.content.common.client.FileSpecification serverFileSpec = (com.ralnoro.lsaf.svcs.content.common.client.FileSpecification) serverValue;
            return new FileSpecification(serverFileSpec.getPath(), serverFileSpec.getVersion());
        } else if (serverValue instanceof com.ralnoro.lsaf.svcs.security.principal.client.Principal) {
            return PrincipalHelper.toApiPrincipal((com.ralnoro.lsaf.svcs.security.principal.client.Principal) serverValue);
        } else if (serverValue instanceof com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor) {
            return UserHelper
                    .toApiUserDescriptor((com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor) serverValue);
        }

        return serverValue;
    }

    /**
     * The input must not be null, since its getters are called without a check. The template id
     * and revision are copied first. Each of the four tables is then copied as a path and version
     * pair: sections to section table, TLFs to TLF table, results to result table, and data sets
     * to result data set table.
     */
    public static TlfTemplateUpdateFromFileInfo toServerTlfImportInfo(TlfTemplateImportInfo apiItem) {
        TlfTemplateUpdateFromFileInfo serverInfo = new TlfTemplateUpdateFromFileInfo();

        serverInfo.setTlfTemplateId(apiItem.getTlfTemplateId());
        serverInfo.setTlfRevision(apiItem.getTlfRevision());

        serverInfo.setSectionTablePath(apiItem.getSectionsFilePath());
        serverInfo.setSectionTableVersion(apiItem.getSectionsFileVersion());
        serverInfo.setTlfTablePath(apiItem.getTlfsFilePath());
        serverInfo.setTlfTableVersion(apiItem.getTlfsFileVersion());
        serverInfo.setResultTablePath(apiItem.getResultsFilePath());
        serverInfo.setResultTableVersion(apiItem.getResultsFileVersion());
        serverInfo.setResultDataSetTablePath(apiItem.getDataSetsFilePath());
        serverInfo.setResultDataSetTableVersion(apiItem.getDataSetsFileVersion());

        serverInfo.setSrcLocation(ClinicalHelper.toServerSourceLocation(apiItem.getImportFileSourceLocation()));
        // The source type is always DATASET, whatever the import info holds.
        serverInfo.setSourceType(ImportSourceType.DATASET);
        serverInfo.setUpdateAction(toServerUpdateAction(apiItem.getUpdateAction()));
        return serverInfo;
    }

    /**
     * A null action maps to null. Only ADD_NEW and REPLACE are mapped, and any other constant
     * throws SystemException naming it, so a constant added to the API enum needs a case here.
     */
    private static ClinicalConstants.UpdateAction toServerUpdateAction(UpdateAction apiItem) {
        if (apiItem == null)
            return null;
        switch (apiItem) {
        case ADD_NEW:
            return ClinicalConstants.UpdateAction.ADD_NEW;
        case REPLACE:
            return ClinicalConstants.UpdateAction.REPLACE;
        default:
            throw new SystemException("Unmapped api study import update action: " + apiItem.name());
        }
    }

    /**
     * Only each data set's path is kept, and the HashSet drops duplicates. Two data sets with the
     * same path give one entry, and iteration order is not kept.
     */
    public static Set<String> toApiTlfDataSets(Set<com.ralnoro.lsaf.svcs.clinical.tlf.client.TlfDataSet> serverItems) {
        Set<String> apiItems = new HashSet<>();
        if (serverItems != null) {
            for (TlfDataSet serverItem : serverItems)
                apiItems.add(serverItem.getPath());
        }
        return apiItems;
    }

    /**
     * Converts each non-null server result through toApiAnalysisResult; a null list gives an empty
     * list.
     */
    public static List<com.ralnoro.lsaf.clinical.tlf.AnalysisResult> toApiAnalysisResults(
            List<AnalysisResult> serverItems) {
        List<com.ralnoro.lsaf.clinical.tlf.AnalysisResult> apiItems = new ArrayList<>();
        if (serverItems != null) {
            for (AnalysisResult serverItem : serverItems) {
                if (serverItem != null)
                    apiItems.add(toApiAnalysisResult(serverItem));
            }
        }
        return apiItems;
    }

    /**
     * Copies every field by position into the API constructor, ending with the order and the
     * dataset count.
     */
    private static com.ralnoro.lsaf.clinical.tlf.AnalysisResult toApiAnalysisResult(AnalysisResult serverItem) {
        if (serverItem == null)
            return null;
        return new com.ralnoro.lsaf.clinical.tlf.AnalysisResult(serverItem.getId(), serverItem.getTlfId(),
                serverItem.getTlfIdentifier(), serverItem.getDescription(), serverItem.getReason(),
                serverItem.getPurpose(), serverItem.getAnalysisParameter(), serverItem.getDocumentReference(),
                serverItem.getDocumentation(), serverItem.getCode(), serverItem.getCodeContext(),
                serverItem.getTableJoinComment(), serverItem.getOrder(), serverItem.getDatasetCount());
    }

    /**
     * Converts every non-null dataset without filtering; the overload below adds a filter on the
     * result identifier.
     */
    public static List<com.ralnoro.lsaf.clinical.tlf.AnalysisDataset> toApiAnalysisDatasets(
            List<AnalysisDataset> serverItems) {
        List<com.ralnoro.lsaf.clinical.tlf.AnalysisDataset> apiItems = new ArrayList<>();
        if (serverItems != null) {
            for (AnalysisDataset serverItem : serverItems) {
                if (serverItem != null)
                    apiItems.add(toApiAnalysisDataset(serverItem));
            }
        }
        return apiItems;
    }

    /**
     * Keeps only datasets whose result identifier equals the argument exactly and
     * case-sensitively. With "R1", a dataset with "R1" is kept and one with "r1" is not. A null
     * argument matches nothing, because equals(null) is false and datasets with a null identifier
     * are excluded first.
     */
    public static List<com.ralnoro.lsaf.clinical.tlf.AnalysisDataset> toApiAnalysisDatasets(
            List<AnalysisDataset> serverItems, String resultIdentifier) {
        List<com.ralnoro.lsaf.clinical.tlf.AnalysisDataset> apiItems = new ArrayList<>();
        if (serverItems != null) {
            for (AnalysisDataset serverItem : serverItems) {
                if (serverItem != null
                        && (serverItem.getResultIdentifier() != null && serverItem.getResultIdentifier().equals(
                                resultIdentifier)))
                    apiItems.add(toApiAnalysisDataset(serverItem));
            }
        }
        return apiItems;
    }

    /**
     * Passes id, result id, result identifier, name, analysis columns and where clause to the API
     * constructor in that order.
     */
    private static com.ralnoro.lsaf.clinical.tlf.AnalysisDataset toApiAnalysisDataset(AnalysisDataset serverItem) {
        if (serverItem == null)
            return null;
        return new com.ralnoro.lsaf.clinical.tlf.AnalysisDataset(serverItem.getId(), serverItem.getResultId(),
                serverItem.getResultIdentifier(), serverItem.getName(), serverItem.getAnalysisColumns(),
                serverItem.getWhereClause());
    }
}
