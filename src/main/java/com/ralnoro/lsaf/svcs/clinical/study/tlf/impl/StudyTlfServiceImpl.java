/*
 * Serves the TLF metadata of studies: sections and TLFs kept under one TLF root per study, base
 * standard and model, and read and written through the TLF store's DAO. Readers find the root with
 * root(), or find the root that owns an item with ownerInStudy(), which also checks that the root
 * belongs to the requested study. sections() then rebuilds the tree by attaching each TLF and
 * child section to its parent section. Both writers, setTlfs and setSectionsAndTlfs, check update
 * access and then advance the root's revision against the one the caller read, so a stale read
 * fails before any section or TLF is written. A later failure rolls the whole transaction back,
 * revision included.
 */
package com.ralnoro.lsaf.svcs.clinical.study.tlf.impl;

import com.ralnoro.lsaf.svcs.clinical.model.client.AttributeMetadata;
import com.ralnoro.lsaf.svcs.clinical.model.client.ModelConstants;
import com.ralnoro.lsaf.svcs.clinical.model.client.ModelDescriptor;
import com.ralnoro.lsaf.svcs.clinical.model.client.ModelService;
import com.ralnoro.lsaf.svcs.clinical.model.client.exception.ModelNameNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.model.client.exception.ModelNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyIdNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.impl.StudyAccess;
import com.ralnoro.lsaf.svcs.clinical.study.impl.dao.StudyDao;
import com.ralnoro.lsaf.svcs.clinical.study.tlf.client.StudyTlfInfo;
import com.ralnoro.lsaf.svcs.clinical.study.tlf.client.StudyTlfRoot;
import com.ralnoro.lsaf.svcs.clinical.study.tlf.client.StudyTlfSectionInfo;
import com.ralnoro.lsaf.svcs.clinical.study.tlf.client.StudyTlfService;
import com.ralnoro.lsaf.svcs.clinical.study.tlf.server.InternalStudyTlfService;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.Section;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.SectionDescriptor;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.SectionItem;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.Tlf;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.TlfDescriptor;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.SectionNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.SectionUpdateException;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.TlfNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.TlfUpdateException;
import com.ralnoro.lsaf.svcs.clinical.tlf.impl.TlfStore;
import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.core.type.client.TypeConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * The TLFs and sections of studies. A study keeps them per base standard (study version) and model (output type)
 * under a TLF root, created with the first TLFs set; each change must carry the revision of the root it was read at,
 * and counts it up. Reading needs read permission on the study, changing the manage studies privilege.
 */
public class StudyTlfServiceImpl implements StudyTlfService, InternalStudyTlfService {

	/**
	 * Collaborators come from the setters below. The three marked required must be set;
	 * modelService may stay null, and then the model checks are skipped.
	 */
	private StudyAccess studyAccess;
	private StudyDao studyDao;
	private TlfStore tlfStore;
	private ModelService modelService;

	@Required
	public void setStudyAccess(StudyAccess studyAccess) {
		this.studyAccess = studyAccess;
	}

	@Required
	public void setStudyDao(StudyDao studyDao) {
		this.studyDao = studyDao;
	}

	@Required
	public void setTlfStore(TlfStore tlfStore) {
		this.tlfStore = tlfStore;
	}

	/** The models that TLF metadata is set for are checked with it, when given. */
	public void setModelService(ModelService modelService) {
		this.modelService = modelService;
	}

	/**
	 * Unlike the public readers, this makes no study access check. It returns whatever the DAO
	 * finds, which is null when the study has no root for this base standard and model.
	 */
	@Override
	@Transactional(readOnly = true)
	public StudyTlfRoot internalGetStudyTlfRoot(String studyId, String baseStandardName, String modelId) {
		return studyDao.findTlfRoot(studyId, baseStandardName, modelId);
	}

	/** The root that owns the section or TLF, when it belongs to the study. */
	private String ownerInStudy(String studyId, String itemId) {
		// A null identifier gives null without a DAO call. An item whose root belongs to a
		// different study also gives null, so callers treat it as not found. studyId must not be
		// null, because equals is called on it.
		String owner = itemId == null ? null : tlfStore.getTlfDao().findOwner(itemId);
		return (owner != null && studyId.equals(studyDao.findTlfRootStudyId(owner))) ? owner : null;
	}

	private StudyTlfRoot root(String studyId, String baseStandardName, String modelId) throws StudyIdNotFoundException {
		// Called for its check on the study; the context it returns is not used.
		studyAccess.getStudyContext(studyId);
		return studyDao.findTlfRoot(studyId, baseStandardName, modelId);
	}

	@Override
	@Transactional(readOnly = true)
	public SectionDescriptor getSectionDescriptorById(String studyId, String sectionId)
			throws SectionNotFoundException, StudyNotFoundException {
		// Returns the full Section, items included, typed as its descriptor.
		return getSectionById(studyId, sectionId);
	}

	@Override
	@Transactional(readOnly = true)
	public Section getSectionById(String studyId, String sectionId) throws SectionNotFoundException, StudyNotFoundException {
		Assert.hasText(sectionId, "Section identifier is required.");
		studyAccess.getStudyContext(studyId);
		// An unknown id, or a section of another study, gives a null owner and ends in the same
		// not-found exception as an id missing from its root.
		String owner = ownerInStudy(studyId, sectionId);
		if (owner != null) {
			// Loads every section of the owning root with items attached and scans for the id, so
			// the returned section carries its child sections and TLFs.
			for (Section s : sections(owner, true)) {
				if (s.getId().equals(sectionId)) {
					return s;
				}
			}
		}
		throw new SectionNotFoundException("The section with identifier " + sectionId + " does not exist in the study.");
	}

	/** The sections of the owner, with their TLFs and child sections as items when asked. */
	private List<Section> sections(String owner, boolean withItems) {
		List<Section> sections = tlfStore.getTlfDao().findSections(owner);
		if (withItems) {
			// Pools sections and TLFs as candidate children. Each item whose parent id matches a
			// section is appended to that section's items, so a child section appears both in the
			// flat returned list and nested in its parent. Every section is checked against every
			// item, so the cost grows with sections times items.
			List<SectionItem> items = new ArrayList<>(sections);
			items.addAll(tlfStore.getTlfDao().findTlfs(owner));
			for (Section s : sections) {
				for (SectionItem item : items) {
					// Every item in the pool that is not a Section came from findTlfs, so the cast
					// to Tlf holds.
					Identifiable parent = item instanceof Section ? ((Section) item).getParent() : ((Tlf) item).getParent();
					if (parent != null && parent.getId().equals(s.getId())) {
						s.getItems().add(item);
					}
				}
				// Orders each section's children by the natural ordering of SectionItem.
				Collections.sort(s.getItems());
			}
		}
		return sections;
	}

	@Override
	@Transactional(readOnly = true)
	public StudyTlfSectionInfo getSections(String studyId, String studyVersion, String outputType) throws StudyNotFoundException {
		StudyTlfRoot root = root(studyId, studyVersion, outputType);
		StudyTlfSectionInfo info = new StudyTlfSectionInfo();
		info.setStudyId(studyId);
		// Without a root the info keeps its defaults: revision 0 and empty lists.
		if (root != null) {
			info.setRevision(root.getRevision());
			// Only sections are returned here, without attached items and without TLFs.
			info.setSections(sections(root.getId(), false));
		}
		return info;
	}

	@Override
	@Transactional(readOnly = true)
	public boolean sectionExists(String studyId, String studyVersion, String name, String type, String parentId) {
		// No access check is made here, and the type argument is used as the model of the root. A
		// match needs the same name (case-sensitive) and the same parent; a null parentId matches
		// only sections that have no parent.
		StudyTlfRoot root = studyDao.findTlfRoot(studyId, studyVersion, type);
		if (root != null) {
			for (Section s : tlfStore.getTlfDao().findSections(root.getId())) {
				String p = s.getParent() == null ? null : s.getParent().getId();
				if (s.getName().equals(name) && (parentId == null ? p == null : parentId.equals(p))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Writes the given sections (those with an identifier of the root are updated, the others appended) and places the
	 * given TLFs, which must exist, under their parents. The root is the one of the items: the parent of a top-level
	 * item, or the owner of an item with an identifier. A parent section is named by its identifier or, for a section
	 * appended with it, by its section identifier.
	 */
	@Override
	@Transactional(rollbackFor = Exception.class)
	public StudyTlfSectionInfo setSectionsAndTlfs(StudyTlfSectionInfo sections) throws SectionNotFoundException,
			StudyNotFoundException, TlfNotFoundException, ModelNotFoundException, SectionUpdateException {
		Assert.notNull(sections, "Section information is required.");
		String studyId = sections.getStudyId();
		studyAccess.getStudyContextForUpdate(studyId);
		// Each entry pairs an item's id with its parent, so that sections and TLFs are searched
		// for the root in the same way.
		List<Object[]> items = new ArrayList<>();
		for (Section s : sections.getSections()) {
			items.add(new Object[] { s.getId(), s.getParent() });
		}
		for (TlfDescriptor t : sections.getTlfs()) {
			items.add(new Object[] { t.getId(), t.getParent() });
		}
		String root = null;
		// The first item that resolves decides the root: either its parent is a study TLF root of
		// this study, or its own id has an owner in this study. Later items do not replace it.
		for (Object[] item : items) {
			Identifiable parent = (Identifiable) item[1];
			String owner = parent != null && TypeConstants.TYPE_STUDY_TLF_ROOT.equals(parent.getTypeId())
					&& studyId.equals(studyDao.findTlfRootStudyId(parent.getId())) ? parent.getId() : ownerInStudy(studyId, (String) item[0]);
			root = root == null ? owner : root;
		}
		// Also reached when both lists are empty.
		if (root == null) {
			throw new SectionUpdateException("The sections name no TLFs of the study.");
		}
		// Optimistic check: the stored revision of the root must match the one the caller read. On
		// success it is counted up, which is why the result reports revision + 1. Because
		// rollbackFor covers checked exceptions, any later exception undoes this step too.
		if (!studyDao.updateTlfRootRevision(root, sections.getRevision())) {
			throw new SectionUpdateException("The TLFs of the study were changed by another user; read them again.");
		}
		// Maps every name a parent may be given by to a stored section id. The root's existing ids
		// map to themselves, ids of inserted sections are added as they are created, and the
		// section identifiers of the given sections are added below.
		Map<String, String> ids = new HashMap<>();
		for (Section s : tlfStore.getTlfDao().findSections(root)) {
			ids.put(s.getId(), s.getId());
		}
		for (Section s : sections.getSections()) {
			if (s.getName() == null || s.getName().trim().isEmpty()) {
				throw new SectionUpdateException("A section requires a name.");
			}
			// The parent is cleared for the first write and restored after it, because a parent
			// may be a section that is inserted later in this loop. Parents are written in the
			// second pass, once every section has an id.
			Identifiable parent = s.getParent();
			s.setParent(null);
			// An id must belong to this root; an id from anywhere else is rejected rather than
			// inserted.
			if (s.getId() != null && ids.containsKey(s.getId())) {
				tlfStore.getTlfDao().updateSection(root, s);
			} else if (s.getId() == null) {
				// The insert gives the section its new id, which is recorded so that other items
				// can name it as their parent.
				tlfStore.getTlfDao().insertSection(root, s);
				ids.put(s.getId(), s.getId());
			} else {
				throw new SectionNotFoundException("The section with identifier " + s.getId() + " does not exist in the study.");
			}
			s.setParent(parent);
			if (s.getSectionIdentifier() != null) {
				// putIfAbsent keeps the first mapping, so a section identifier never overrides an
				// id already in the map or an earlier section with the same identifier. Example: a
				// new section with identifier S1 gets id X, and a child whose parent has no id and
				// identifier S1 then resolves to X.
				ids.putIfAbsent(s.getSectionIdentifier(), s.getId());
			}
		}
		for (Section s : sections.getSections()) {
			// Only sections placed under another section are written again. Those whose parent is
			// the root, or that have no parent, stay top-level with the null parent written in the
			// first pass.
			if (s.getParent() != null && TypeConstants.TYPE_SECTION.equals(s.getParent().getTypeId())) {
				s.setParent(parentSection(ids, s.getParent()));
				tlfStore.getTlfDao().updateSection(root, s);
			}
		}
		Map<String, Tlf> stored = new HashMap<>();
		for (Tlf t : tlfStore.getTlfDao().findTlfs(root)) {
			stored.put(t.getId(), t);
		}
		for (TlfDescriptor d : sections.getTlfs()) {
			// Every given TLF must already exist under this root, and a null id fails too, because
			// no TLFs are created here.
			Tlf t = d.getId() == null ? null : stored.get(d.getId());
			if (t == null) {
				throw new TlfNotFoundException("The TLF with identifier " + d.getId() + " does not exist in the study.");
			}
			// Only name, order, auto flow and parent are taken from the descriptor; every other
			// field keeps its stored value.
			t.setName(d.getName());
			t.setOrder(d.getOrder());
			t.setEnableAutoFlow(d.isEnableAutoFlow());
			// A parent that is not a section, such as the root, makes the TLF top-level.
			t.setParent(d.getParent() != null && TypeConstants.TYPE_SECTION.equals(d.getParent().getTypeId())
					? parentSection(ids, d.getParent()) : null);
			tlfStore.getTlfDao().updateTlf(root, t);
		}
		StudyTlfSectionInfo info = new StudyTlfSectionInfo();
		info.setStudyId(studyId);
		// The result holds every section and TLF of the root, not only those that were sent.
		info.setRevision(sections.getRevision() + 1);
		info.setSections(sections(root, true));
		info.setTlfs(new ArrayList<TlfDescriptor>(tlfStore.getTlfDao().findTlfs(root)));
		return info;
	}

	private static SectionDescriptor parentSection(Map<String, String> ids, Identifiable parent) throws SectionNotFoundException {
		// A parent with an id is looked up by that id, which may also match a section identifier.
		// A parent without an id must be a SectionDescriptor and is looked up by its section
		// identifier.
		String id = parent.getId() != null ? ids.get(parent.getId())
				: parent instanceof SectionDescriptor ? ids.get(((SectionDescriptor) parent).getSectionIdentifier()) : null;
		if (id == null) {
			throw new SectionNotFoundException("The parent section " + parent.getId() + " does not exist in the study.");
		}
		// Only the resolved id is carried; the other descriptor fields are left null.
		return new SectionDescriptor(id, null, null, null);
	}

	@Override
	@Transactional(readOnly = true)
	public StudyTlfSectionInfo getSectionsAndTlfs(String studyId, String studyVersion, String outputType)
			throws StudyNotFoundException {
		// Like getSections, but the sections come with their items and every TLF of the root is
		// listed as well.
		StudyTlfRoot root = root(studyId, studyVersion, outputType);
		StudyTlfSectionInfo info = new StudyTlfSectionInfo();
		info.setStudyId(studyId);
		if (root != null) {
			info.setRevision(root.getRevision());
			info.setSections(sections(root.getId(), true));
			info.setTlfs(new ArrayList<TlfDescriptor>(tlfStore.getTlfDao().findTlfs(root.getId())));
		}
		return info;
	}

	@Override
	@Transactional(readOnly = true)
	public List<SectionDescriptor> getSectionDescriptors(String studyId, String studyVersion, String outputType)
			throws StudyNotFoundException {
		// The flat section list without items, copied into a list of the descriptor type.
		return new ArrayList<SectionDescriptor>(getSections(studyId, studyVersion, outputType).getSections());
	}

	@Override
	@Transactional(readOnly = true)
	public List<TlfDescriptor> getTlfDescriptorsByIds(String studyId, String studyVersion, String outputType, Set<String> tlfIds)
			throws StudyNotFoundException {
		List<TlfDescriptor> tlfs = new ArrayList<>();
		// The TLFs are read without details, so their attributes are empty. Ids not found in this
		// root are skipped, and the order is that of the store. tlfIds must not be null.
		for (Tlf t : getTlfs(studyId, studyVersion, outputType, false).getTlfs()) {
			if (tlfIds.contains(t.getId())) {
				tlfs.add(new TlfDescriptor(t));
			}
		}
		return tlfs;
	}

	@Override
	@Transactional(readOnly = true)
	public StudyTlfInfo getTlfs(String studyId, String studyVersion, String outputType, boolean includeDetails)
			throws StudyNotFoundException {
		StudyTlfRoot root = root(studyId, studyVersion, outputType);
		StudyTlfInfo info = new StudyTlfInfo(studyId, studyVersion, outputType);
		if (root != null) {
			info.setRevision(root.getRevision());
			List<Tlf> tlfs = tlfStore.getTlfDao().findTlfs(root.getId());
			for (Tlf t : tlfs) {
				// Top-level TLFs get the root as their parent, so callers see the root instead of
				// null.
				if (t.getParent() == null) {
					t.setParent(root);
				}
				if (!includeDetails) {
					// Without details, the attributes are replaced by an empty list on the
					// returned objects.
					t.setAttributes(new ArrayList<>());
				}
			}
			info.setTlfs(tlfs);
		}
		return info;
	}

	@Override
	@Transactional(readOnly = true)
	public Tlf getTlfById(String studyId, String tlfId) throws TlfNotFoundException, StudyNotFoundException {
		studyAccess.getStudyContext(studyId);
		// A null or foreign id gives no owner and ends in the not-found exception; otherwise the
		// TLFs of the owner are scanned for the id.
		String owner = ownerInStudy(studyId, tlfId);
		if (owner != null) {
			for (Tlf t : tlfStore.getTlfDao().findTlfs(owner)) {
				if (t.getId().equals(tlfId)) {
					return t;
				}
			}
		}
		throw new TlfNotFoundException("The TLF with identifier " + tlfId + " does not exist in the study.");
	}

	@Override
	@Transactional(readOnly = true)
	public Tlf getTlfByIdentifier(String studyId, String studyVersion, String outputType, String tlfName)
			throws TlfNotFoundException, StudyNotFoundException {
		// Matches the identifier case-sensitively among the TLFs read with details; the first
		// match wins.
		for (Tlf t : getTlfs(studyId, studyVersion, outputType, true).getTlfs()) {
			if (t.getIdentifier().equals(tlfName)) {
				return t;
			}
		}
		throw new TlfNotFoundException("The TLF " + tlfName + " does not exist in the study.");
	}

	@Override
	@Transactional(rollbackFor = Exception.class)
	public StudyTlfInfo setTlfs(StudyTlfInfo tlfs) throws TlfNotFoundException, StudyNotFoundException, ModelNotFoundException,
			SectionNotFoundException, SectionUpdateException, TlfUpdateException {
		Assert.notNull(tlfs, "TLF information is required.");
		Assert.hasText(tlfs.getBaseStandardName(), "Base standard name is required.");
		Assert.hasText(tlfs.getModelId(), "Model identifier is required.");
		studyAccess.getStudyContextForUpdate(tlfs.getStudyId());
		StudyTlfRoot root = studyDao.findTlfRoot(tlfs.getStudyId(), tlfs.getBaseStandardName(), tlfs.getModelId());
		// A root is created on the first set. Before that, the model is checked to exist when a
		// model service is set.
		if (root == null) {
			if (modelService != null) {
				modelService.getModelDescriptorById(tlfs.getModelId());
			}
			root = studyDao.createTlfRoot(tlfs.getStudyId(), tlfs.getBaseStandardName(), tlfs.getModelId());
		}
		// A newly created root goes through the same revision check, so the caller must send the
		// revision the root was created with.
		if (!studyDao.updateTlfRootRevision(root.getId(), tlfs.getRevision())) {
			throw new TlfUpdateException("The TLFs of the study were changed by another user; read them again.");
		}
		// The whole list is handed to the store for this root; a null list is passed as an empty
		// one.
		tlfStore.setTlfs(root.getId(), tlfs.getTlfs() == null ? new ArrayList<Tlf>() : tlfs.getTlfs());
		// Reads again with details, so the result carries the revision and the identifiers as
		// stored.
		return getTlfs(tlfs.getStudyId(), tlfs.getBaseStandardName(), tlfs.getModelId(), true);
	}

	@Override
	@Transactional(readOnly = true)
	public StudyTlfInfo getTlfsBySection(String studyId, String studyVersion, String sectionId, String outputtype,
			boolean recursive) throws StudyNotFoundException, SectionNotFoundException {
		// Fails if the section is not in the study. The TLFs are taken from the root of the given
		// version and output type, so a section of another root matches none of them.
		Section section = getSectionById(studyId, sectionId);
		StudyTlfInfo info = getTlfs(studyId, studyVersion, outputtype, true);
		List<String> sectionIds = new ArrayList<>();
		sectionIds.add(section.getId());
		if (recursive) {
			// Breadth-first walk: sectionIds grows while it is being indexed, so each added
			// section is visited in turn. Example: A with child B, whose child is C, gives [A],
			// then [A, B], then [A, B, C], and the loop stops at i = 3. The contains check keeps
			// duplicates out and stops a cycle from looping forever.
			for (int i = 0; i < sectionIds.size(); i++) {
				for (Section s : getSections(studyId, studyVersion, outputtype).getSections()) {
					if (s.getParent() != null && s.getParent().getId().equals(sectionIds.get(i)) && !sectionIds.contains(s.getId())) {
						sectionIds.add(s.getId());
					}
				}
			}
		}
		List<Tlf> tlfs = new ArrayList<>();
		for (Tlf t : info.getTlfs()) {
			// Without recursion, only the TLFs directly under the section are kept.
			if (t.getParent() != null && sectionIds.contains(t.getParent().getId())) {
				tlfs.add(t);
			}
		}
		info.setTlfs(tlfs);
		return info;
	}

	/** The attribute metadata of the TLF data set of the TLF model (the model of clinical entity Tlf). */
	@Override
	@Transactional(readOnly = true)
	public List<AttributeMetadata> getTlfAttributeMetadata() throws ModelNotFoundException {
		if (modelService != null) {
			// Only the first model of the Tlf clinical entity is used; its dataset attributes are
			// fetched by the TLF dataset name.
			for (ModelDescriptor d : modelService.getModelDescriptorsByClinicalEntity(ModelConstants.ClinicalEntity.Tlf.name())) {
				return modelService.getModelById(d.getId()).getModelDatasetAttributesByName(ModelConstants.MODEL_TLF_NAME);
			}
		}
		// Reached when no model service is set or no model of that entity exists.
		String text = "No model of clinical entity " + ModelConstants.ClinicalEntity.Tlf.name() + " exists.";
		throw new ModelNameNotFoundException(ModelConstants.ClinicalEntity.Tlf.name(), "model.get.error.name.not.found", text, text);
	}
}
