package com.ralnoro.lsaf.macro.common;

import com.ralnoro.lsaf.macro.common.result.Result;

/**
 * An error to report to the macro as a return code and message (see ExceptionHandler).
 */
public class ResultException extends RuntimeException {

	private static final long serialVersionUID = 1289407297269042361L;

	/**
	 * The return code most errors report to the macro.
	 */
	private static final int DEFAULT_CODE = Result.FAILURE_CODE;

	/**
	 * The return code the macro's Result is initialized with.
	 */
	private final int code;

	public ResultException(String message) {
		this(DEFAULT_CODE, message);
	}

	public ResultException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
