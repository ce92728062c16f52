package com.ralnoro.lsaf.macro.security.acl;

import com.ralnoro.lsaf.macro.common.result.Result;

/**
 * ACLs update result
 * 
 */
public class SasUpdateAclResult extends Result {
	private int aclUpdateCount = 0;
	/**
	 * Counts ACEs whose five permissions all converted to FALSE. A TRUE or DENY in any one
	 * permission keeps the ACE out of this count.
	 */
	private int blankAceCount = 0;

	public SasUpdateAclResult() {

	}

	/**
	 * Get count of ACEs cleared out
	 */
	public int getBlankAceCount() {
		return blankAceCount;
	}

	/**
	 * Increment counter for blank ACEs
	 */
	public void incrementBlankAceCount() {
		blankAceCount++;
	}

	/**
	 * Get count of ACLs updated
	 */
	public int getAclUpdateCount() {
		return aclUpdateCount;
	}

	/**
	 * Increment counter for ACLs
	 */
	public void incrementAclUpdateCount() {
		aclUpdateCount++;
	}
}
