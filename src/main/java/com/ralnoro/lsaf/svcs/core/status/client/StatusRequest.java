/*
 * Serializable status request that keeps its details in insertion order, stamped with its creation
 * time, and renders them as indented CRLF-separated lines.
 */
package com.ralnoro.lsaf.svcs.core.status.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StatusRequest implements Serializable {

	private static final long	serialVersionUID	= 1L;

	private final Date timestamp = new Date();
	/**
	 * The getter returns this same list, so details added through getRequestDetails also appear
	 * here.
	 */
	private final List<StatusRequestDetail> requestDetails = new ArrayList<>();
	
	public Date getTimestamp() {
		return timestamp;
	}

	public List<StatusRequestDetail> getRequestDetails() {
		return requestDetails;
	}
	
	public void addRequestDetail(StatusRequestDetail requestDetail) {
		requestDetails.add(requestDetail);
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\r\nStatusRequest [timestamp=" + timestamp);
		
		// With no details, toString prints a single "no details" line, so the block is never
		// empty.
		if (requestDetails != null && !requestDetails.isEmpty()) {
			for (StatusRequestDetail requestDetail: requestDetails) {
				sb.append("\r\n  ").append(requestDetail);
			}
		} else {
			sb.append("\r\n  no details; ");
		}
		sb.append("\r\n]");
		return sb.toString();
	}
	
}
