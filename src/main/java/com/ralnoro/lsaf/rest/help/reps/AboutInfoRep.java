/*
 * Plain data holder for the about response; each setter stores its argument and each getter
 * returns the field unchanged.
 */
package com.ralnoro.lsaf.rest.help.reps;

public class AboutInfoRep {
	
	private String formattedBuildDate;
	/**
	 * Read and written through getRelease and setRelease, not accessors named after the field.
	 */
	private String buildVersion;
	private String siteName;
	private int siteNumber;
	/**
	 * Read and written through getBuildTag and setBuildTag.
	 */
	private String tag;
	
	public String getFormattedBuildDate() {
		return formattedBuildDate;
	}

	public void setFormattedBuildDate(String date) {
		this.formattedBuildDate = date;
	}

	public String getRelease() {
		return buildVersion;
	}

	public void setRelease(String version) {
		this.buildVersion = version;
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String site) {
		this.siteName = site;
	}

	public int getSiteNumber() {
		return siteNumber;
	}

	public void setSiteNumber(int num) {
		this.siteNumber = num;
	}

	public String getBuildTag() {
		return tag;
	}

	public void setBuildTag(String tag) {
		this.tag = tag;
	}
}
