package com.ralnoro.hls.job;

/**
 * Type of a job parameter. CHARACTER and NUMERIC values are Strings, DATE values are Dates, and
 * FILE and FOLDER values are ResourceSpecifications.
 */
public enum ParameterType {
	CHARACTER,
	NUMERIC,
	DATE,
	FILE,
	FOLDER
}
