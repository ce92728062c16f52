package com.ralnoro.lsaf.svcs.clinical.study.tlf.client;

import com.ralnoro.lsaf.svcs.core.common.client.AbstractIdentifiable;
import com.ralnoro.lsaf.svcs.core.type.client.TypeConstants;

/**
 * The root of the TLF metadata of a study: the parent of the top sections and of the TLFs outside any section. Its
 * revision counts the changes of the study TLF metadata.
 */
public class StudyTlfRoot extends AbstractIdentifiable {

	private static final long serialVersionUID = 1L;

	private final long revision;

	public StudyTlfRoot(String id, long revision) {
		super(TypeConstants.TYPE_STUDY_TLF_ROOT, id);
		this.revision = revision;
	}

	public long getRevision() {
		return revision;
	}
}
