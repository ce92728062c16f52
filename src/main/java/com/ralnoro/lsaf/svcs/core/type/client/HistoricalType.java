package com.ralnoro.lsaf.svcs.core.type.client;

import java.util.Date;

/**
 * A type as it was defined from a date on (an earlier revision of a {@link Type}).
 */
public class HistoricalType extends Type {

	private static final long serialVersionUID = 1L;

	/** The date from which this definition of the type was in effect */
	private final Date effectiveDate;

	public HistoricalType(final Type type, final Date effectiveDate) {
		super(type);
		this.effectiveDate = effectiveDate;
	}

	public Date getEffectiveDate() {
		return effectiveDate;
	}
}
