package com.ralnoro.lsaf.execution.job;

import java.io.Serializable;

/**
 * A file or folder that is set up before a published job runs.
 */
public abstract class JobPublishSetupItem implements Serializable {

	private static final long serialVersionUID = 489985894178571922L;

	private final String path;

	public JobPublishSetupItem(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
