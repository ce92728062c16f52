/*
 * Flattens a manifest into an ordered list of name/value properties, each tagged with the section
 * it came from: the manifest file itself, the job it ran, and the submission record.
 * toSasManfestInfo resets the list and stores the manifest and its file in static fields, then
 * runs the three section builders in turn. Each builder sets the current record type before it
 * adds rows, and doAddDetail stamps every row with that type. Because this working state is
 * static, the entry point is synchronized so that calls on the class lock take turns using these
 * fields.
 */
package com.ralnoro.lsaf.macro.execution.jobmanifest;

import com.ralnoro.lsaf.core.SourceLocation;
import com.ralnoro.lsaf.execution.job.JobSubmission;
import com.ralnoro.lsaf.execution.job.JobSubmissionStatus;
import com.ralnoro.lsaf.execution.job.Manifest;
import com.ralnoro.lsaf.execution.job.ManifestFile;
import com.ralnoro.lsaf.execution.job.ManifestFileRef;
import com.ralnoro.lsaf.execution.job.ManifestJob;
import com.ralnoro.lsaf.macro.common.SasProperty;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;
import com.ralnoro.lsaf.macro.execution.job.JobUtils;

import java.util.ArrayList;
import java.util.List;

public class SasJobManifestInfoHelper {

	public enum ManifestRecordType { MANIFEST, JOB, SUBMISSION };
	
	/**
	 * Working state shared by the private steps during one conversion; each call to
	 * toSasManfestInfo sets these fields afresh.
	 */
	private static List<SasJobManifestProperty> manifestProperties = new ArrayList<SasJobManifestProperty>();
	private static Manifest 					manifest;
	private static ManifestFile 				manifestFile;
	private static ManifestRecordType			recordType = ManifestRecordType.MANIFEST;
	
	private static void setManifest(Manifest m) {
		manifest = m;
		manifestFile = manifest.getManifest();
	}

	/**
	 * Relies on recordType having been set by the current section builder. A row added before that
	 * would carry the previous section's tag.
	 */
	private static void doAddDetail(String name, String value) {
		manifestProperties.add(new SasJobManifestProperty(recordType, name, value));
	}
	
	private static void doAddManifestDetails() {
		recordType = ManifestRecordType.MANIFEST;
		doAddDetail("manifestType", 			manifest.getManifestType().name());
		doAddDetail("manifestName", 			manifestFile.getName());
		doAddDetail("manifestLastModified", 	SasUtils.toSasDatetimeFormat(manifestFile.getLastModified()));
		
		// The size is read once and shown both as a plain value and as a formatted file size.
		Long size = manifestFile.getSize();
		doAddDetail("manifestSize", 			SasUtils.toSasString(size));
		doAddDetail("manifestSizeFormatted", 	SasUtils.toSasFormattedFileSize(size));
	}
	
	private static void doAddJobDetails() {
		recordType = ManifestRecordType.JOB;

		ManifestJob mnfJob = manifest.getJob();
		// The job's own properties are loaded through JobUtils from the job's repository or
		// workspace location, path and version, along with the manifest's output file spec. They
		// are then copied in under the JOB tag.
		SourceLocation jobSrcLocation = getManifestFileSourceLocation(mnfJob);
		List<SasProperty> mnfProps = JobUtils.getJobProperties(jobSrcLocation, mnfJob.getPath(), mnfJob.getVersion(), manifest.getOutputFileSpec());

		for (SasProperty sp : mnfProps)
			doAddDetail(sp.getName(), sp.getValue());
	}
	
	private static void doAddSubmissionDetails() {
		recordType = ManifestRecordType.SUBMISSION;

		JobSubmission js = manifest.getJobSubmission();
		// When the manifest has no submission, the list simply has no SUBMISSION rows.
		if (js == null)
			return;
		
		doAddDetail("submittedBy", 		SasUtils.toSasString(js.getSubmittedBy()));
		doAddDetail("runAsUser", 		SasUtils.toSasString(js.getRunAsUser()));
		doAddDetail("submitted",		SasUtils.toSasDatetimeFormat(js.getSubmitted()));
		doAddDetail("completed",		SasUtils.toSasDatetimeFormat(js.getCompleted()));
		doAddDetail("sessionId", 		SasUtils.toSasString(js.getSessionId()));
		
		JobSubmissionStatus jsStat = js.getJobSubmissionStatus();
		doAddDetail("summaryStatus",	SasUtils.toSasString(jsStat.getSummaryStatus()));
		doAddDetail("detailStatus",		SasUtils.toSasString(jsStat.getDetailStatus()));
		doAddDetail("statusMsg",		SasUtils.toSasString(jsStat.getStatusMessage()));
	}
	
	/**
	 * Returns the SourceLocation enum itself, whereas SasManifestFileRefsResult has a variant that
	 * returns its name as a string.
	 */
	public static SourceLocation getManifestFileSourceLocation(ManifestFileRef mfr) {
		return (mfr.isRepositoryFile() ? SourceLocation.REPOSITORY : SourceLocation.WORKSPACE);
	}
	
	/**
	 * A new list is created first, then filled in the order MANIFEST, JOB, SUBMISSION. That is the
	 * same order getRecordTypeSortOrder ranks. The list returned is a new instance on
	 * every call.
	 */
	public static synchronized List<SasJobManifestProperty> toSasManfestInfo(Manifest manifest) {
		manifestProperties = new ArrayList<SasJobManifestProperty>();
		// setManifest must run before the builders, because they read manifest and manifestFile.
		setManifest(manifest);
		
		doAddManifestDetails();
		doAddJobDetails();
		doAddSubmissionDetails();
		
		return manifestProperties;
	}
}
