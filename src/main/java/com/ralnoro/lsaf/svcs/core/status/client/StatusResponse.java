/*
 * Serializable status response that records its creation time as start, gathers one detail per
 * answered request, and takes an end time set by the caller.
 */
package com.ralnoro.lsaf.svcs.core.status.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StatusResponse implements Serializable {

	private static final long	serialVersionUID	= 1L;
	
	private final Date start = new Date();
	private final List<StatusResponseDetail> responseDetails = new ArrayList<>();
	/**
	 * Unlike start, end is never set automatically and stays null until setEnd is called, and
	 * toString then prints it as null.
	 */
	private Date end;
	
	public List<StatusResponseDetail> getResponseDetails() {
		return responseDetails;
	}
	
	public void addResponseDetail(StatusResponseDetail responseDetail) {
		responseDetails.add(responseDetail);
	}
	
	public Date getEnd() {
		return end;
	}

	public void setEnd(Date end) {
		this.end = end;
	}

	public Date getStart() {
		return start;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\r\nStatusResponse [start=" + start + ", end=" + end + "]");
		
		// An empty detail list yields one "no details" line.
		if (responseDetails != null && !responseDetails.isEmpty()) {
			for (StatusResponseDetail responseDetail: responseDetails) {
				sb.append("\r\n  ").append(responseDetail);
			}
		} else {
			sb.append("\r\n  no details; ");
		}
		sb.append("\r\n]");
		return sb.toString();
	}
	
}
