/*
 * Builds an ordered list of named metric rows from a job manifest and serves them by numeric
 * index. setMetrics records the manifest file through the parent class and then rebuilds the list,
 * so the getters reflect only the latest manifest.
 */
package com.ralnoro.lsaf.macro.execution.jobmanifest;

import com.ralnoro.lsaf.execution.job.Manifest;
import com.ralnoro.lsaf.execution.job.ManifestMetrics;

import java.util.ArrayList;
import java.util.List;

public class SasManifestMetricsResult extends SasManifestResult {
	
	/**
	 * Starts empty, so getSize is 0 until setMetrics runs.
	 */
	private List<SasManifestMetric> metrics = new ArrayList<SasManifestMetric>();
	
	/**
	 * Without manifest metrics this yields six name-only rows plus the execution-time row, seven
	 * in all. With them it yields seven filled rows plus that row, eight in all. So index 6 is
	 * Total_Execution_Time in the first case and Outputs_Referenced in the second.
	 */
	private static List<SasManifestMetric> doGetSasManifestMetrics( Manifest jobManifest ) {
		List<SasManifestMetric> metrics = new ArrayList<SasManifestMetric>();
		
		ManifestMetrics mm = jobManifest.getManifestMetrics();
		if (mm == null) {
			metrics.add( new SasManifestMetric("Job"));
			metrics.add( new SasManifestMetric("Programs"));
			metrics.add( new SasManifestMetric("Inputs"));
			metrics.add( new SasManifestMetric("Inputs_Referenced"));
			metrics.add( new SasManifestMetric("Total_Inputs"));
			metrics.add( new SasManifestMetric("Outputs"));
		}
		else {
			metrics.add( new SasManifestMetric("Job", mm.getJobMetrics()));
			metrics.add( new SasManifestMetric("Programs", mm.getProgramMetrics()));
			metrics.add( new SasManifestMetric("Inputs", mm.getInputsMetrics()));
			metrics.add( new SasManifestMetric("Inputs_Referenced", mm.getInputsReferencedMetrics()));
			metrics.add( new SasManifestMetric("Total_Inputs", mm.getTotalInputMetrics()));
			metrics.add( new SasManifestMetric("Outputs", mm.getOutputsMetrics()));
			metrics.add( new SasManifestMetric("Outputs_Referenced", mm.getOutputsReferencedMetrics()));
		}
		
		// Always appended last; its time is set only when the manifest reports a total, otherwise
		// it stays as the constructor left it.
		SasManifestMetric execTime = new SasManifestMetric("Total_Execution_Time");	
		Long totExecTime = jobManifest.getTotalExecutionTime();
		if (totExecTime != null)
			execTime.setTime(totExecTime);
		metrics.add(execTime);
		
		return metrics;
	}

	public void setMetrics(Manifest manifest) {
		setManifest(manifest);
		this.metrics = doGetSasManifestMetrics(manifest);
	}
	
	public List<SasManifestMetric> getList() {
		return metrics;
	}
	
	public int getSize() {
		return metrics.size();
	}
	
	/**
	 * The cast truncates, so 2.9 reads row 2; an index outside 0 to getSize()-1 throws from
	 * List.get.
	 */
	public SasManifestMetric getMetric(double index) {
		return metrics.get((int)index);
	}
	
	public String getMetricType(double index) {
		return getMetric(index).getType();
	}
	
	public int getMetricTotal(double index) {
		return getMetric(index).getTotal();
	}

	public long getMetricSize(double index) {
		return getMetric(index).getSize();
	}
	
	public String getMetricFormattedSize(double index) {
		return getMetric(index).getFormattedSize();
	}
	
	public long getMetricTime(double index) {
		return getMetric(index).getTime();
	}
	
	public String getMetricFormattedTime(double index) {
		return getMetric(index).getFormattedTime();
	}
}
