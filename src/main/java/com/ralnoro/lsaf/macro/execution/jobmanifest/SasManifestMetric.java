/*
 * Holds one named synchronization metric, made of a count, a size and a time, copied from the API.
 * Marker values are used when no metric exists, so callers can tell a missing metric from a zero.
 */
package com.ralnoro.lsaf.macro.execution.jobmanifest;

import com.ralnoro.lsaf.execution.job.ManifestSynchronizationMetrics;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;

public class SasManifestMetric {
	/**
	 * Markers for a missing value: total becomes -99, and size and time become Long.MIN_VALUE. The
	 * formatted getters turn these markers into an empty string.
	 */
	public static int   	NO_VALUE_INT  = -99;
	public static long 		NO_VALUE_LONG = Long.MIN_VALUE;
	
	private String  type;
	private int		total;
	private long	size;
	private long    time;
	
	public SasManifestMetric(String type, ManifestSynchronizationMetrics metric) {
		this.type = type;
		
		// A null metric is treated the same way as the single-argument constructor treats it.
		if (metric == null) {
			doSetMetricNotFoundValues();
		} else {
			total = metric.getTotal();
			size = metric.getSize();
			time = metric.getTime();
		}	
	}
	
	public SasManifestMetric(String type) {
		this.type = type;
		doSetMetricNotFoundValues();
	}
	
	private void doSetMetricNotFoundValues() {
		total = NO_VALUE_INT;
		size = NO_VALUE_LONG;
		time = NO_VALUE_LONG;
	}
	
	public String	getType()                { return type; }
	public void 	setType(String t)        { type = t; }

    public int   	getTotal()              { return total; }
    public void     setTotal(int t)         { total = t; }
	
	public Long    	getSize()              	{ return size; }
	public void    	setSize(long s)	        { size = s; }

    public String   getFormattedSize() {
        Long s = getSize();
        // The boxed size is unboxed for this comparison, so the numeric value is what gets tested.
        // A missing size gives an empty string instead of being formatted.
        if (s == SasManifestMetric.NO_VALUE_LONG)
            return "";

        return SasUtils.toSasFormattedFileSize(s);
    }

	public Long    	getTime() 				{ return time; }
    public void     setTime(long t)         { time = t; }
	
	public String	getFormattedTime() {
		 Long t = getTime();
		 // The same rule applies to time: only a real value is passed to the duration formatter.
		 if (t == SasManifestMetric.NO_VALUE_LONG)
		 	return "";
		 
		 return SasUtils.toSasFormattedDuration(t);
	}	
}
