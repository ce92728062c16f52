package com.ralnoro.lsaf.svcs.clinical.study.submission.server.define;

import java.io.Serializable;

/**
 * The study metadata read from a define file, as the study submission service returns it.
 */
public class StudyMetadataFromDefine implements Serializable {

	private static final long serialVersionUID = 1L;
}
