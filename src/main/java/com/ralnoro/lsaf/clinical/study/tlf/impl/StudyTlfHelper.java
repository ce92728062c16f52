/*
 * Converts study-level TLF data (study TLF info, TLF lists and section descriptors) between server
 * client objects and API objects. There are two families of methods. The plain conversions
 * delegate to TlfHelper and keep whatever parent the server object has. The "WithRoot" variants
 * take a StudyTlfRoot and use its type id and id as the parent of any TLF or section whose parent
 * is null, so every item they convert ends up with a parent. One overload of
 * toApiStudySectionDescriptors first fetches each section from StudyTlfService by id, making one
 * service call per non-null descriptor and passing on the service's not-found exceptions. Lookups
 * by TLF identifier scan the list and return the first match, or null.
 */
package com.ralnoro.lsaf.clinical.study.tlf.impl;

import com.ralnoro.lsaf.clinical.study.tlf.StudyTlfInfo;
import com.ralnoro.lsaf.clinical.tlf.Tlf;
import com.ralnoro.lsaf.clinical.tlf.impl.TlfHelper;
import com.ralnoro.lsaf.core.Identifiable;
import com.ralnoro.lsaf.core.ObjectIdentity;
import com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.tlf.client.StudyTlfRoot;
import com.ralnoro.lsaf.svcs.clinical.study.tlf.client.StudyTlfService;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.Section;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.SectionDescriptor;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.SectionNotFoundException;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("nls")
public abstract class StudyTlfHelper {


    /**
     * Plain conversion: TlfHelper.toApiTlfs converts the TLF list, and parents stay as the server
     * gives them.
     */
    public static StudyTlfInfo toApiStudyTlfInfo(final com.ralnoro.lsaf.svcs.clinical.study.tlf.client.StudyTlfInfo serverItem) {

        if (serverItem == null) {
            return null;
        }

        final StudyTlfInfo apiItem = new StudyTlfInfo(serverItem.getStudyId(),
                                                      serverItem.getBaseStandardName(),
                                                      serverItem.getModelId(),
                                                      TlfHelper.toApiTlfs(serverItem.getTlfs()),serverItem.getRevision());

        return apiItem;
    }

    /*
     * This version uses the given StudyTlfRoot as the parent of TLFs that have no parent.
     */
    public static StudyTlfInfo toApiStudyTlfInfoWithRoot(final com.ralnoro.lsaf.svcs.clinical.study.tlf.client.StudyTlfInfo serverItem, StudyTlfRoot studyTlfRoot) {

        if (serverItem == null) {
            return null;
        }

        // Same as toApiStudyTlfInfo except that TLFs go through toApiTlfsWithRoot. The root is
        // read only for TLFs with a null parent, so a null root works as long as every TLF has a
        // parent.
        final StudyTlfInfo apiItem = new StudyTlfInfo(serverItem.getStudyId(),
                                                      serverItem.getBaseStandardName(),
                                                      serverItem.getModelId(),
                                                      toApiTlfsWithRoot(serverItem.getTlfs(), studyTlfRoot),serverItem.getRevision());
        return apiItem;
    }


    public static Tlf toApiStudyTlfByTlfIdentifier(final List<com.ralnoro.lsaf.svcs.clinical.tlf.client.Tlf> tlfs, final String tlfIdentifier) {

        // A null identifier or list returns null, which is the same result as no match, so callers
        // cannot tell the two cases apart.
        if ((tlfIdentifier == null) || (tlfs == null)) {
            return null;
        }

        // The comparison is an exact, case-sensitive equals, and the first match wins if
        // identifiers repeat. A null element in the list throws NullPointerException at
        // getIdentifier.
        for (final com.ralnoro.lsaf.svcs.clinical.tlf.client.Tlf tlf : tlfs) {
            if (tlfIdentifier.equals(tlf.getIdentifier())) {
                return TlfHelper.toApiTlf(tlf);
            }
        }

        return null;
    }

    /*
     * This version uses the given StudyTlfRoot as the parent if the TLF has no parent.
     */
    public static Tlf toApiStudyTlfByTlfIdentifier(final com.ralnoro.lsaf.svcs.clinical.tlf.client.Tlf tlf, StudyTlfRoot studyTlfRoot) {

        if (tlf == null) {
            return null;
        }
        // Despite the name, no identifier lookup happens here: the single TLF is converted with
        // the root fallback.
        return toApiTlfWithRoot(tlf, studyTlfRoot);
    }

    //========================================
    // CONVERTER : API TO SERVER
    //========================================	
    public static com.ralnoro.lsaf.svcs.clinical.study.tlf.client.StudyTlfInfo toServerStudyTlfInfo(final StudyTlfInfo apiItem) {

        if (apiItem == null) {
            return null;
        }

        // The server constructor takes only the study id, standard name and model id, so TLFs and
        // revision are set afterwards.
        final com.ralnoro.lsaf.svcs.clinical.study.tlf.client.StudyTlfInfo serverItem = new com.ralnoro.lsaf.svcs.clinical.study.tlf.client.StudyTlfInfo(apiItem.getStudyId(),
                                                                                                                                                   apiItem.getBaseStandardName(),
                                                                                                                                                   apiItem.getModelId());

        serverItem.setTlfs(TlfHelper.toServerTlfs(apiItem.getTlfs()));
        serverItem.setRevision(apiItem.getRevision());
        return serverItem;
    }


    /**
     * Returns an empty list rather than null for null input, and skips null elements. Sections at
     * root level get studyTlfRoot as their parent.
     */
    public static List<com.ralnoro.lsaf.clinical.tlf.SectionDescriptor> toApiStudySectionDescriptors(final List<SectionDescriptor> serverItems, StudyTlfRoot studyTlfRoot) {
        final List<com.ralnoro.lsaf.clinical.tlf.SectionDescriptor> apiItems = new ArrayList<com.ralnoro.lsaf.clinical.tlf.SectionDescriptor>();
        if (serverItems != null) {
            for (final SectionDescriptor serverItem : serverItems) {
                if (serverItem != null) {
                    apiItems.add(toApiStudySectionDescriptorWithRoot(serverItem, studyTlfRoot));
                }
            }
        }
        return apiItems;
    }

    public static List<com.ralnoro.lsaf.clinical.tlf.SectionDescriptor> toApiStudySectionDescriptors(final List<SectionDescriptor> serverItems, StudyTlfService studyTlfService, String studyId, StudyTlfRoot studyTlfRoot) throws SectionNotFoundException, StudyNotFoundException {
        final List<com.ralnoro.lsaf.clinical.tlf.SectionDescriptor> apiItems = new ArrayList<com.ralnoro.lsaf.clinical.tlf.SectionDescriptor>();
        if (serverItems != null) {
            for (final SectionDescriptor serverItem : serverItems) {
                if (serverItem != null) {
                    // Each descriptor is fetched again from the service by studyId and section id
                    // before conversion. A missing section throws SectionNotFoundException and
                    // aborts the whole list, discarding the items converted so far.
                    apiItems.add(toApiStudySectionDescriptorWithRoot(studyTlfService.getSectionById(studyId, serverItem.getId()), studyTlfRoot));
                }
            }
        }
        return apiItems;
    }

    private static com.ralnoro.lsaf.clinical.tlf.SectionDescriptor toApiStudySectionDescriptorWithRoot(final SectionDescriptor serverItem, StudyTlfRoot studyTlfRoot) {

        if (serverItem == null) {
            return null;
        }

        return new com.ralnoro.lsaf.clinical.tlf.SectionDescriptor(serverItem.getId(),
                                                               serverItem.getName(),
                                                               serverItem.getSectionIdentifier(),
                                                               serverItem.getDescription(),
                                                               toApiParent(serverItem.getParent(), studyTlfRoot));
    }

    /**
     * The root is dereferenced only when parent is null, so a null root combined with a null
     * parent throws NullPointerException.
     */
    private static Identifiable toApiParent(com.ralnoro.lsaf.svcs.core.common.client.Identifiable parent, StudyTlfRoot studyTlfRoot) {
        if (parent == null) {
            return new ObjectIdentity(studyTlfRoot.getTypeId(),
                                      studyTlfRoot.getId());
        } else {
            return new ObjectIdentity(parent.getTypeId(),
                                      parent.getId());
        }
    }

    public static com.ralnoro.lsaf.clinical.tlf.SectionDescriptor toApiStudySectionDescriptor(final Section serverItem) {

        if (serverItem == null) {
            return null;
        }

        // Unlike the WithRoot path, a section without a parent keeps a null parent here.
        return new com.ralnoro.lsaf.clinical.tlf.SectionDescriptor(serverItem.getId(),
                                                               serverItem.getName(),
                                                               serverItem.getSectionIdentifier(),
                                                               serverItem.getDescription(),
                                                               serverItem.getParent() != null ? new ObjectIdentity(serverItem.getParent().getTypeId(),
                                                                                                                   serverItem.getParent().getId()) : null);
    }

    public static com.ralnoro.lsaf.clinical.tlf.SectionDescriptor toApiStudySectionDescriptor(final SectionDescriptor serverItem) {

        if (serverItem == null) {
            return null;
        }

        // The parent is worked out by TlfHelper.toApiTlfParent, which receives the whole
        // descriptor.
        return new com.ralnoro.lsaf.clinical.tlf.SectionDescriptor(serverItem.getId(),
                                                               serverItem.getName(),
                                                               serverItem.getSectionIdentifier(),
                                                               serverItem.getDescription(),
                                                               TlfHelper.toApiTlfParent(serverItem));
    }


    public static List<Tlf> toApiTlfsWithRoot(final List<com.ralnoro.lsaf.svcs.clinical.tlf.client.Tlf> serverItems, StudyTlfRoot studyTlfRoot) {

        final List<Tlf> apiItems = new ArrayList<Tlf>();

        // Same pattern as the section list: null input gives an empty list, and null elements are
        // skipped.
        if (serverItems != null) {
            for (final com.ralnoro.lsaf.svcs.clinical.tlf.client.Tlf serverItem : serverItems) {
                if (serverItem != null) {
                    apiItems.add(toApiTlfWithRoot(serverItem, studyTlfRoot));
                }
            }
        }

        return apiItems;
    }

    public static Tlf toApiTlfWithRoot(final com.ralnoro.lsaf.svcs.clinical.tlf.client.Tlf serverItem, StudyTlfRoot studyTlfRoot) {

        if (serverItem == null) {
            return null;
        }

        // Note the argument order: id comes before type id, whereas ObjectIdentity takes type id
        // first. For example, a TLF with a null parent and a root with type id T and id 7 gets the
        // parent ObjectIdentity(T, 7). A TLF with a parent keeps that parent's type id and id.
        return new Tlf(serverItem.getId(),
                       serverItem.getTypeId(),
                       serverItem.getName(),
                       serverItem.getIdentifier(),
                       serverItem.getParent() == null ? new ObjectIdentity(studyTlfRoot.getTypeId(),
                                                                           studyTlfRoot.getId()) : new ObjectIdentity(serverItem.getParent().getTypeId(),
                                                                                                                      serverItem.getParent().getId()),
                       serverItem.getOrder(),
                       serverItem.getResultCount(),
                       TlfHelper.toApiAttributes(serverItem.getAttributes()),
                       serverItem.isEnableAutoFlow());
    }

    /**
     * Same scan as the two-argument lookup, but a match is converted with the root fallback for a
     * null parent.
     */
    public static Tlf toApiStudyTlfByTlfIdentifier(final List<com.ralnoro.lsaf.svcs.clinical.tlf.client.Tlf> tlfs, final String tlfIdentifier, StudyTlfRoot studyTlfRoot) {

        if ((tlfIdentifier == null) || (tlfs == null)) {
            return null;
        }

        for (final com.ralnoro.lsaf.svcs.clinical.tlf.client.Tlf tlf : tlfs) {
            if (tlfIdentifier.equals(tlf.getIdentifier())) {
                return toApiTlfWithRoot(tlf, studyTlfRoot);
            }
        }

        return null;
    }
}
