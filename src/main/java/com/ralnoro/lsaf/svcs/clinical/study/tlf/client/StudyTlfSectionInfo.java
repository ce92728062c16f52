package com.ralnoro.lsaf.svcs.clinical.study.tlf.client;

import com.ralnoro.lsaf.svcs.clinical.tlf.client.Section;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.TlfDescriptor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The sections (table of contents) of the TLF metadata of a study and the TLFs they hold, with the revision they
 * were read at.
 */
public class StudyTlfSectionInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String studyId;
	private long revision;
	private List<Section> sections = new ArrayList<>();
	private List<TlfDescriptor> tlfs = new ArrayList<>();

	public String getStudyId() {
		return studyId;
	}

	public void setStudyId(String studyId) {
		this.studyId = studyId;
	}

	public long getRevision() {
		return revision;
	}

	public void setRevision(long revision) {
		this.revision = revision;
	}

	public List<Section> getSections() {
		return sections;
	}

	public void setSections(List<Section> sections) {
		this.sections = sections;
	}

	public List<TlfDescriptor> getTlfs() {
		return tlfs;
	}

	public void setTlfs(List<TlfDescriptor> tlfs) {
		this.tlfs = tlfs;
	}
}
