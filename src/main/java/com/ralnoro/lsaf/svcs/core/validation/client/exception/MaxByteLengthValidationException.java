package com.ralnoro.lsaf.svcs.core.validation.client.exception;

import com.ralnoro.lsaf.svcs.core.validation.client.ValidationException;

/**
 * Thrown when a value is longer (length in bytes) than allowed.
 */
public class MaxByteLengthValidationException extends ValidationException {

	private static final long serialVersionUID = 1L;

	private final Object invalidValue;

	private final int maxByteLength;

	private final int invalidByteLength;

	public MaxByteLengthValidationException(final String message, final Object invalidValue, final int maxByteLength, final int invalidByteLength) {
		super(message);
		this.invalidValue = invalidValue;
		this.maxByteLength = maxByteLength;
		this.invalidByteLength = invalidByteLength;
	}

	public Object getInvalidValue() {
		return invalidValue;
	}

	public int getMaxByteLength() {
		return maxByteLength;
	}

	public int getInvalidByteLength() {
		return invalidByteLength;
	}
}
