package com.ralnoro.lsaf.svcs.core.validation.client.exception;

import com.ralnoro.lsaf.svcs.core.validation.client.ValidationException;

/**
 * Thrown when a value is longer (length) than allowed.
 */
public class MaxLengthValidationException extends ValidationException {

	private static final long serialVersionUID = 1L;

	private final Object invalidValue;

	private final int maxLength;

	private final int invalidLength;

	public MaxLengthValidationException(final String message, final Object invalidValue, final int maxLength, final int invalidLength) {
		super(message);
		this.invalidValue = invalidValue;
		this.maxLength = maxLength;
		this.invalidLength = invalidLength;
	}

	public Object getInvalidValue() {
		return invalidValue;
	}

	public int getMaxLength() {
		return maxLength;
	}

	public int getInvalidLength() {
		return invalidLength;
	}
}
