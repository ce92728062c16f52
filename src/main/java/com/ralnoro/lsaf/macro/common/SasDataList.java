package com.ralnoro.lsaf.macro.common;

import java.util.List;

/**
 * A list of values that is handed back to SAS, e.g. as the rows of a dataset.
 */

public interface SasDataList {

	/**
	 * Both shown implementations return the size of the list from getList.
	 */
	int getSize();

	List<? extends Object> getList();
	
}
