package com.ralnoro.lsaf.svcs.core.config.client;

import java.io.Serializable;
import java.util.Date;

/**
 * Used to represent the client side details of the application.
 */
public class ApplicationInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String applicationId;
	private String applicationName;
	private String applicationTitle;
	private String applicationContext;
	private String applicationUrl;
	/**
	 * The overall, server and client versions are three independent fields, and nothing here keeps
	 * them in step.
	 */
	private String applicationVersion;
	private String serverApplicationVersion;
	private String clientApplicationVersion;
	/**
	 * Build tags, build dates and the cluster id stay null until set.
	 */
	private String buildTag = null;
	private String serverBuildTag = null;
	private String clientBuildTag = null;
	private Date buildDate = null;
	private Date serverBuildDate = null;
	private Date clientBuildDate = null;
	private String clusterId = null;

	/**
	 * @return the Application ID
	 */
	public String getApplicationId() {
		return applicationId;
	}

	/**
	 * @param applicationId the application ID to set
	 */
	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	/**
	 * @return the Application name
	 */
	public String getApplicationName() {
		return applicationName;
	}

	/**
	 * @param applicationName the application name to set
	 */
	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	/**
	 * Get the application title that would be displayed on a home page.
	 * 
	 * @return the Application title
	 */
	public String getApplicationTitle() {
		return applicationTitle;
	}

	/**
	 * @param applicationTitle the Application title to set
	 */
	public void setApplicationTitle(String applicationTitle) {
		this.applicationTitle = applicationTitle;
	}

	/**
	 * @return the Application context
	 */
	public String getApplicationContext() {
		return applicationContext;
	}

	/**
	 * @param applicationContext the application context to set
	 */
	public void setApplicationContext(String applicationContext) {
		this.applicationContext = applicationContext;
	}

	/**
	 * @return the Application URL
	 */
	public String getApplicationUrl() {
		return applicationUrl;
	}

	/**
	 * @param applicationUrl the application URL to set
	 */
	public void setApplicationUrl(String applicationUrl) {
		this.applicationUrl = applicationUrl;
	}

	/**
	 * Get the application version
	 * 
	 * @return The application version string
	 */
	public String getApplicationVersion() {
		return applicationVersion;
	}

	/**
	 * @param applicationVersion the application version to set
	 */
	public void setApplicationVersion(String applicationVersion) {
		this.applicationVersion = applicationVersion;
	}

	/**
	 * Get the application version reported by the server module
	 */
	public String getServerApplicationVersion() {
		return serverApplicationVersion;
	}

	/**
	 * @param serverApplicationVersion to set
	 */
	public void setServerApplicationVersion(String serverApplicationVersion) {
		this.serverApplicationVersion = serverApplicationVersion;
	}

	/**
	 * Get the application version reported by the client module
	 */
	public String getClientApplicationVersion() {
		return clientApplicationVersion;
	}

	/**
	 * @param clientApplicationVersion to set
	 */
	public void setClientApplicationVersion(String clientApplicationVersion) {
		this.clientApplicationVersion = clientApplicationVersion;
	}

	/**
	 * Get the build tag.
	 * 
	 * @return The build tag as a string
	 */
	public String getBuildTag() {
		return buildTag;
	}

	/**
	 * @param buildTag the build tag to set
	 */
	public void setBuildTag(String buildTag) {
		this.buildTag = buildTag;
	}

	/**
	 * Get the build tag of the server module as a string.
	 */
	public String getServerBuildTag() {
		return serverBuildTag;
	}

	/**
	 * @param serverBuildTag the server build tag to set
	 */
	public void setServerBuildTag(String serverBuildTag) {
		this.serverBuildTag = serverBuildTag;
	}

	/**
	 * Get the build tag of the client module as a string.
	 */
	public String getClientBuildTag() {
		return clientBuildTag;
	}

	/**
	 * @param clientBuildTag the client build tag to set
	 */
	public void setClientBuildTag(String clientBuildTag) {
		this.clientBuildTag = clientBuildTag;
	}

	/**
	 * @return The cluster id of the server deployment to which we connected, or null.
	 */
	public String getClusterId() {
		return clusterId;
	}

	/**
	 * @param clusterId setter for the clusterId
	 */
	public void setClusterId(String clusterId) {
		this.clusterId = clusterId;
	}

	/**
	 * Get the build date
	 * 
	 * @return The build date
	 */
	public Date getBuildDate() {
		return buildDate;
	}

	/**
	 * @param buildDate the build date to set
	 */
	public void setBuildDate(Date buildDate) {
		// Stores the caller's Date object, and the getter hands the same object back, so changing
		// it outside changes this object.
		this.buildDate = buildDate;
	}

	/**
	 * Get the build date for the server module as a Date
	 */
	public Date getServerBuildDate() {
		return serverBuildDate;
	}

	/**
	 * @param serverBuildDate the build date to set
	 */
	public void setServerBuildDate(Date serverBuildDate) {
		// Shares the Date object the same way setBuildDate does.
		this.serverBuildDate = serverBuildDate;
	}

	/**
	 * Get the build date for the client module as a Date
	 */
	public Date getClientBuildDate() {
		return clientBuildDate;
	}

	/**
	 * @param clientBuildDate the build date to set
	 */
	public void setClientBuildDate(Date clientBuildDate) {
		// Shares the Date object the same way setBuildDate does.
		this.clientBuildDate = clientBuildDate;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only applicationId takes part, matching equals. A null id hashes to 31 * 1 + 0 = 31.
		result = prime * result + ((applicationId == null) ? 0 : applicationId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires exactly the same class, so a subclass instance never equals an ApplicationInfo.
		if (getClass() != obj.getClass())
			return false;
		ApplicationInfo other = (ApplicationInfo) obj;
		// Only applicationId is compared. Two objects with null ids are equal whatever their other
		// fields hold.
		if (applicationId == null) {
			if (other.applicationId != null)
				return false;
		} else if (!applicationId.equals(other.applicationId))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Lists only id, name, title, URL, build tag and cluster id. Context, versions, server and
		// client tags, and all dates are left out.
		return "ApplicationInfo [applicationId=" + applicationId + ", applicationName=" + applicationName + ", applicationTitle=" + applicationTitle + ", applicationUrl=" + applicationUrl
				+ ", buildTag=" + buildTag + ", clusterId=" + clusterId + "]";
	}

}
