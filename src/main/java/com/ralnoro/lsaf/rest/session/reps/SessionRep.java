/*
 * Holds the JSON view of one execution session: its identifier, host name, process id, start and
 * end times as text, and state, plus log, listing, start, limit, count and page fields that
 * callers fill through public setters. toSessionRep copies a service Session into it and puts
 * placeholders in for missing values. The application id, client id and host name can be set only
 * that way, because their setters are private. The rep keeps no reference to the Session it was
 * built from.
 */
package com.ralnoro.lsaf.rest.session.reps;

import com.ralnoro.lsaf.svcs.execution.session.client.Session;

import java.util.Date;
import java.util.List;

public class SessionRep {

	// constants
	public static final String CONTENT_TYPE = "session";

	// data members
	private String id = "";
	/**
	 * These defaults mean a fresh rep prints empty strings and a pid of -1 until a session is
	 * copied in.
	 */
	private String identifier = "";
	private String sasHostName = "";
	private int sasPid = -1;
	private String dateStarted = "";
	private String dateEnded = "";
	
	/**
	 * These fields have no initializer, so they stay 0, null or false until toSessionRep or a
	 * setter assigns them.
	 */
	private int clientId;
	private String applicationId;
	private String logLines;
	private String listingLines;
	private Integer start;
	private Integer limit;
	private long count;
	private String state;
	private boolean hasErrorsOrWarnings = false;
	private List<String> pages;


	public SessionRep() {}


	/**
	 * The id is assigned only here: there is no setter and toSessionRep leaves it alone, so a rep
	 * made with the no-argument constructor reports an empty id.
	 */
	public SessionRep(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}


	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	private void setSasHostName(String sasHostName) { this.sasHostName = sasHostName; }
	public String getSasHostName() {
		return sasHostName;
	}

	public int getSasPid() {
		return sasPid;
	}

	public void setSasPid(int sasPid) {
		this.sasPid = sasPid;
	}


	public String getDateStarted() {
		return dateStarted;
	}

	/**
	 * Stores the Date.toString() text, rendered in the JVM default time zone, rather than an epoch
	 * value, and a null argument throws NullPointerException.
	 */
	public void setDateStarted(Date dateStarted) {
		this.dateStarted = dateStarted.toString();
	}

	public String getDateEnded() {
		return dateEnded;
	}

	public void setDateEnded(Date dateEnded) {
		this.dateEnded = dateEnded.toString();
	}

	/**
	 * A null session leaves the rep unchanged. A missing identifier or host name becomes
	 * unavailable, and a missing start or end date becomes the current time, so a session with no
	 * end date reports the moment of conversion as its end.
	 */
	public void toSessionRep(Session sessionObj){
		if(sessionObj != null){
			setApplicationId(sessionObj.getApplicationId());
			setClientId(sessionObj.getClientId());
			setIdentifier((sessionObj.getIdentifier() != null) ? sessionObj.getIdentifier() : "unavailable");
			setSasHostName((sessionObj.getSasHostName() != null) ? sessionObj.getSasHostName() : "unavailable");
			setSasPid(sessionObj.getSasPid());
			setDateStarted((sessionObj.getDateStarted() != null) ? sessionObj.getDateStarted() : new Date());
			setDateEnded((sessionObj.getDateEnded() != null) ? sessionObj.getDateEnded() : new Date());
			setState(sessionObj.getState().name());
		}
	}


	private void setApplicationId(String applicationId) { this.applicationId = applicationId;	}
	private void setClientId(int clientId) { this.clientId = clientId; }
	
	public String getApplicationId() { return applicationId; }
	public int getClientId() { return clientId; }
	
	public void setLogLines(String logLines) { this.logLines = logLines; }
	public String getLogLines() {return logLines; }


	public void setListingLines(String listingLines) { this.listingLines = listingLines; }
	public String getListingLines() {return listingLines; }


	public void setStart(Integer start) { this.start = start; }
	
	public Integer getStart() { return start; }
	
	
	public void setLimit(Integer limit) {  this.limit = limit; }

	public Integer getLimit() { return limit;}

	
	public void setCount(long count) { this.count = count; }

	public long getCount() { return count; }
	
	
	public void setPages(List<String> pages) { this.pages = pages;	}

	public List<String> getPages() {  return pages; }


	public String getState() { return state; }

	public void setState(String state) { this.state = state;  }
	

	public void setHasErrorsOrWarnings(boolean hasErrorsOrWarnings) { this.hasErrorsOrWarnings = hasErrorsOrWarnings; }

	public boolean getHasErrorsOrWarnings() {	return hasErrorsOrWarnings; }

}
