/*
 * Holds a list of studies for a result and returns each study's id, name, path and type id by
 * position, with positions passed as doubles.
 */
package com.ralnoro.lsaf.macro.clinical.study;

import com.ralnoro.lsaf.clinical.study.Study;
import com.ralnoro.lsaf.macro.common.result.Result;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Result wrapper object for multival [study] items.
 */
public class SasStudiesResult extends Result
{
	private List<Study> studies = new ArrayList<Study>();

	public void setStudies(final Set<Study> items)
	{
		// Replaces the list with a copy of the set in the set's iteration order, so indices follow
		// that order.
		studies = new ArrayList<Study>(items);
	}

	public int getSize()
	{
		return this.studies.size();
	}

	/**
	 * The int cast truncates the double index, so 1.9 reads element 1; an index outside
	 * 0..getSize()-1 throws.
	 */
	public String getId(final double index)
	{
		return this.studies.get((int) index).getId();
	}

	public String getName(final double index)
	{
		return this.studies.get((int) index).getName();
	}

	public String getPath(final double index)
	{
		return this.studies.get((int) index).getPath();
	}

	public String getTypeId(final double index)
	{
		return this.studies.get((int) index).getTypeId();
	}

}
