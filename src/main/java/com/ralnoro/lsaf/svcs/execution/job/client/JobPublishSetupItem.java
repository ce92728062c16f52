package com.ralnoro.lsaf.svcs.execution.job.client;

import java.io.Serializable;

/**
 * A file or folder that is published with a job.
 */
public interface JobPublishSetupItem extends Serializable {

	String getPath();
}
