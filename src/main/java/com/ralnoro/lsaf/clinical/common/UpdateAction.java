/*
 * Two update modes: replace existing content, or add new.
 */
package com.ralnoro.lsaf.clinical.common;

public enum UpdateAction
{
	REPLACE,
	
	ADD_NEW
}
