/*
 * Pairs one status request detail with its response, stamping start at construction and end when
 * the response is set, so the two times span the handling.
 */
package com.ralnoro.lsaf.svcs.core.status.client;

import com.ralnoro.lsaf.svcs.core.utils.client.Assert;

import java.io.Serializable;
import java.util.Date;

public class StatusResponseDetail implements Serializable {
	
	private static final long	serialVersionUID	= 1L;
	
	private final StatusRequestDetail request;
	private final Date start;
	private Serializable response;
	private Date end;
	
	public StatusResponseDetail(StatusRequestDetail request) {
		this.request = request;
		this.start = new Date();
	}

	public StatusRequestDetail getRequest() {
		return request;
	}
	
	public Serializable getResponse() {
		return response;
	}
	
	/**
	 * The Assert.isNull guard on the stored response marks a second answer as a coding error;
	 * passing null leaves the guard open for another call, and each accepted call restamps end.
	 */
	public void setResponse(Serializable response) {
		Assert.isNull(this.response, "Status request is being responded to multiple times.  This is not intended and indicates a coding issue which must be fixed.");
		this.response = response;
		this.end = new Date();
	}
	
	public Date getStart() {
		return start;
	}
	
	public Date getEnd() {
		return end;
	}

	@Override
	public String toString() {
		return "StatusResponseDetail [request=" + request + ", start=" + start + ", end=" + end + ", response=" + response + "]";
	}
}
