package com.ralnoro.hls.resource;

import java.io.Serializable;

/**
 * A file or folder in the repository or a workspace, named by its path.
 */
public interface Resource extends Serializable {

	String getName();

	String getPath();
}
