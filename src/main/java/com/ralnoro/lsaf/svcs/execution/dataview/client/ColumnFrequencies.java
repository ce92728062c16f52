package com.ralnoro.lsaf.svcs.execution.dataview.client;

import java.io.Serializable;
import java.util.List;

/**
 * Class to hold the frequency count for a specified range of values for a given column.
 *
 */
public class ColumnFrequencies implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Only the count constructors change this flag. setCount does not recompute it.
	 */
	private boolean limitReached = false;
	private List<ColumnFrequency> items;
	private final String name;
	private final long limit;
	private long start;
	private long count;

	/**
	 * This constructor leaves count at 0, items null and limitReached false.
	 */
	public ColumnFrequencies(final String columnName, final long start, final long limit) {
		this.start = start;
		this.limit = limit;
		this.name = columnName;
	}

	public ColumnFrequencies(final String columnName, final long start, final long limit, final long count) {
		this(columnName, start, limit);

		this.count = count;

		// The check is strict, so a count equal to the limit does not mark the limit as reached.
		if (count > limit) {
			this.setLimitReached(true);
		}
	}

	public ColumnFrequencies(final List<ColumnFrequency> items, final String columnName, final long start, final long limit, final long count) {
		this(columnName, start, limit, count);

		this.setItems(items);
	}

	/**
	 * @return the limitReached
	 */
	public boolean isLimitReached() {
		return limitReached;
	}

	/**
	 * @param limitReached the limitReached to set
	 */
	public void setLimitReached(boolean limitReached) {
		this.limitReached = limitReached;
	}

	/**
	 * @return the items
	 */
	public List<ColumnFrequency> getItems() {
		return items;
	}

	/**
	 * @param items the items to set
	 */
	public void setItems(List<ColumnFrequency> items) {
		this.items = items;
	}

	/**
	 * @return the limit
	 */
	public long getLimit() {
		return limit;
	}

	/**
	 * @return the start
	 */
	public long getStart() {
		return start;
	}

	/**
	 * @return the count
	 */
	public long getCount() {
		return count;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param count the count to set
	 */
	public void setCount(long count) {
		this.count = count;
	}

}
