/*
 * Converts analyses and analysis descriptors between the platform client types and this API's
 * types, in both directions, through static methods. Each converter copies the plain fields itself
 * and hands attributes to TypeHelper, project context to ProjectHelper, and state and sync flag to
 * CommonConversionUtils. The list methods apply the single-item converters element by element.
 */
package com.ralnoro.hls.drug.analysis.impl;

import com.ralnoro.hls.common.impl.CommonConversionUtils;
import com.ralnoro.hls.drug.analysis.Analysis;
import com.ralnoro.hls.drug.project.impl.ProjectHelper;
import com.ralnoro.hls.type.impl.TypeHelper;
import com.ralnoro.lsaf.svcs.content.analysis.client.AnalysisDescriptor;

import java.util.ArrayList;
import java.util.List;

public final class AnalysisHelper {
	
	private static AnalysisHelper FOR_COVERAGE = new AnalysisHelper();

	private AnalysisHelper() {
		// no instances, static methods only.
	}
	
	public static Analysis toAPIAnalysis(
			com.ralnoro.lsaf.svcs.content.analysis.client.Analysis a) {
		// The platform state must be non-null because CommonConversionUtils.toState calls name()
		// on it; the fourth argument is the constant -1, not a value read from the platform
		// object.
		Analysis an = 
			new Analysis(a.getIdentifier(), a.getPath(), a.getName(), -1, 
				TypeHelper.toAPIAttributes(a.getAttributes()),
				ProjectHelper.toAPIProjectDescriptor(a.getContext()), 
				CommonConversionUtils.toState(a.getState()), 
				a.getStateComment(), a.getLead());
		an.setSyncable(CommonConversionUtils.toAPISyncable(a.getSyncable()));
		return an;
	}

	public static com.ralnoro.lsaf.svcs.content.analysis.client.Analysis toAnalysis(Analysis a) {
		com.ralnoro.lsaf.svcs.content.analysis.client.Analysis rval = 
			new com.ralnoro.lsaf.svcs.content.analysis.client.Analysis();
		rval.setName(a.getName());
		rval.setAttributes(TypeHelper.toAttributes(a.getAttributes()));
		rval.setState(CommonConversionUtils.toAPIState(a.getState()));
		rval.setStateComment(a.getStateComment());
		rval.setLead(a.getLead());
		rval.setPath(a.getPath());
		rval.setIdentifier(a.getIdentifier());
		rval.setSyncable(CommonConversionUtils.toSyncable(a.getSyncable()));
		// A null context leaves the platform object's context unset; a null state, by contrast,
		// passes through toAPIState as null.
		if(a.getContext() != null) {
			rval.setContext(ProjectHelper.toProjectDescriptor(a.getContext()));
		}
		return rval;
	}
	
	public static AnalysisDescriptor toAnalysisDescriptor(com.ralnoro.hls.drug.analysis.AnalysisDescriptor a) {
		// Builds a full platform Analysis and returns it as a descriptor, copying only name,
		// attributes, path, identifier and sync flag; state, comment, lead and context stay at
		// their defaults.
		com.ralnoro.lsaf.svcs.content.analysis.client.Analysis rval = 
			new com.ralnoro.lsaf.svcs.content.analysis.client.Analysis();
		rval.setName(a.getName());
		rval.setAttributes(TypeHelper.toAttributes(a.getAttributes()));
		rval.setPath(a.getPath());
		rval.setIdentifier(a.getIdentifier());
		rval.setSyncable(CommonConversionUtils.toSyncable(a.getSyncable()));
		return rval;
	}
	
	public static com.ralnoro.hls.drug.analysis.AnalysisDescriptor toAPIAnalysisDescriptor(AnalysisDescriptor a) {
		com.ralnoro.hls.drug.analysis.AnalysisDescriptor an = 
			new com.ralnoro.hls.drug.analysis.AnalysisDescriptor(a.getIdentifier(), a.getPath(), a.getName(), -1, 
				TypeHelper.toAPIAttributes(a.getAttributes()));
		an.setSyncable(CommonConversionUtils.toAPISyncable(a.getSyncable()));
		return an;
	}

	public static List<com.ralnoro.hls.drug.analysis.AnalysisDescriptor> toAPIAnalysisDescriptors(
			List<AnalysisDescriptor> analyses) {
		List<com.ralnoro.hls.drug.analysis.AnalysisDescriptor> rval = 
			new ArrayList<com.ralnoro.hls.drug.analysis.AnalysisDescriptor>(0);
		
		// A null input list gives an empty list and null elements are skipped, so the result can
		// be shorter than the input while keeping its order.
		if (analyses != null) {
			for(AnalysisDescriptor ad : analyses) {
				if (ad != null) {
					rval.add(toAPIAnalysisDescriptor(ad));
				}
			}
		}
		
		return rval;
	}

	public static List<Analysis> toAPIAnalyses(
			List<com.ralnoro.lsaf.svcs.content.analysis.client.Analysis> analyses) {
		List<Analysis> rval = new ArrayList<Analysis>(0);
		// Unlike toAPIAnalysisDescriptors, a null list throws NullPointerException here and null
		// elements are not skipped.
		for (com.ralnoro.lsaf.svcs.content.analysis.client.Analysis p : analyses) {
			rval.add(AnalysisHelper.toAPIAnalysis(p));
		}
		return rval;
	}
}
