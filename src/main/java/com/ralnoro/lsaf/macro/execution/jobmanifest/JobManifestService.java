/*
 * Fetches a job manifest by location, path and version through the job submission service. It then
 * fills a result object supplied by the caller with one view of that manifest: metrics, info,
 * inputs, outputs, programs, parameters, logs, results or external references. Each public method
 * takes the same steps: log at debug level, load the manifest through doGetManifestByPath, hand it
 * to the result's setter, then mark the result with the success code and message. Any exception
 * along the way is passed with the result to ExceptionHandler, so callers read the outcome from
 * the result.
 */
package com.ralnoro.lsaf.macro.execution.jobmanifest;

import com.ralnoro.lsaf.core.SourceLocation;
import com.ralnoro.lsaf.execution.job.JobSubmissionService;
import com.ralnoro.lsaf.execution.job.Manifest;
import com.ralnoro.lsaf.execution.job.ManifestExternalReference;
import com.ralnoro.lsaf.execution.job.ResultsNotFoundException;
import com.ralnoro.lsaf.macro.common.ExceptionHandler;
import com.ralnoro.lsaf.macro.common.ServiceManagerFactory;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;
import com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils;
import com.ralnoro.lsaf.macro.execution.jobmanifest.SasManifestExternalReferencesResult.ManifestExtRefType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class contains service layer logic for job manifest service
 */
public final class JobManifestService {
	/**
	 * Labels for the file lists a result can hold. SasManifestFileRefsResult.getListType reports
	 * the chosen constant by its name, e.g. LOGS. External references are labelled by a constant
	 * of their own instead.
	 */
	public enum ManifestListType {PROGRAMS, INPUTS, OUTPUTS, LOGS, RESULTS };

	private static Log LOG = LogFactory.getLog(JobManifestService.class);
	private static JobManifestService FOR_COVERAGE = new JobManifestService();

	/**
	 * Looks the API service up from ServiceManagerFactory on every call rather than keeping it.
	 */
	private static JobSubmissionService             doGetService() { return ServiceManagerFactory.getApiJobSubmissionService(); }
	
  /**
   * The location is validated against SourceLocation and the path is checked before any service
   * call. REPOSITORY reads the manifest at the given version. Every other location reads the
   * workspace file by path alone, so version is then not used.
   */
  private static Manifest doGetManifestByPath(String srcLoc, String path, String version) throws ResultsNotFoundException {
	SourceLocation sl = ValidationUtils.validateUpcasedEnum(srcLoc, "Manifest location", SourceLocation.class);
	ValidationUtils.assertRequiredPath(path);
    return SourceLocation.REPOSITORY.equals(sl) ? doGetService().getManifestByRepositoryPath(path, version) : doGetService().getManifestByWorkspacePath(path);
  }
  
  /**
   * Turns the optional reference type into the list of types to collect. A missing value selects
   * every ManifestExtRefType. Otherwise the value is trimmed and upper-cased before matching, so "
   * outputs " becomes OUTPUTS and selects only that type.
   */
  private static List<ManifestExtRefType> doGetExternalReferenceTypes(String type) {
    	ManifestExtRefType[] extTypes = ManifestExtRefType.values();

    	if (ValidationUtils.valueIsMissing(type))
    		return Arrays.asList(extTypes);
    	
    	List<ManifestExtRefType> types = new ArrayList<ManifestExtRefType>();
    	try {
			ManifestExtRefType mt = ManifestExtRefType.valueOf(type.trim().toUpperCase()); 
			types.add(mt);
    	} catch (IllegalArgumentException e) {
    		String validValues = SasUtils.toSasCommaDelimitedString(EnumUtils.getEnumList(ManifestExtRefType.class));
			ValidationUtils.handleInvalidParameterValue(validValues, "External reference type");
    	}

    	return types;
  }
  
  /**
   * Wraps each API reference with the type's name, e.g. "INPUTS", which later becomes what getType
   * returns on the result. An empty input list gives an empty list.
   */
  private static List<SasManifestExternalReference> doGetSasExternalRefsFromManifestList(ManifestExtRefType type, List<ManifestExternalReference> extRefs) {
	
	  List<SasManifestExternalReference> refs = new ArrayList<SasManifestExternalReference>();
	  for (ManifestExternalReference mer : extRefs) {
		  SasManifestExternalReference smr = new SasManifestExternalReference(type.name(), mer);
		  refs.add(smr);
	  }
	  
	  return refs;
  }
  
  public static void getJobManifestMetricsByPath(String srcLoc, String path, String version, SasManifestMetricsResult result) {
      if (LOG.isDebugEnabled())
         LOG.debug("Getting job manifest metrics for " + path + ", version" + version);

  	try {
        result.setMetrics (doGetManifestByPath(srcLoc, path, version));
	    // Success is set only after the setter returns, so a failure while loading or converting
	    // skips it and the catch block records the error instead.
	    result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
    } catch (Exception e) {
        // Catching Exception sends validation errors, ResultsNotFoundException and runtime
        // failures alike into the result rather than out of this method.
        ExceptionHandler.handleException(e, result);
    }
  }  
  
  public static void getJobManifestInfo(String srcLoc, String path, String version, SasJobManifestInfoResult result) {
      if (LOG.isDebugEnabled())
         LOG.debug("Getting job manifest info for " + path + ", version" + version);

  	try {
        result.setJobManifestInfo(doGetManifestByPath(srcLoc, path, version));
	    result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
    } catch (Exception e) {
        ExceptionHandler.handleException(e, result);
    }
  }
  
  public static void getJobManifestInputs(String srcLoc, String path, String version, SasManifestInputsResult result) {
      if (LOG.isDebugEnabled())
         LOG.debug("Getting job manifest inputs for " + path + ", version" + version);

  	try {
        result.setManifestInputs (doGetManifestByPath(srcLoc, path, version));
	    result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
    } catch (Exception e) {
        ExceptionHandler.handleException(e, result);
    }
  }  
  
  public static void getJobManifestOutputs(String srcLoc, String path, String version, SasManifestOutputsResult result) {
      if (LOG.isDebugEnabled())
         LOG.debug("Getting job manifest outputs for " + path + ", version" + version);

  	try {
        result.setManifestOutputs(doGetManifestByPath(srcLoc, path, version));
	    result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
    } catch (Exception e) {
        ExceptionHandler.handleException(e, result);
    }
  }
  
  public static void getJobManifestPrograms(String srcLoc, String path, String version, SasManifestProgramsResult result) {
      if (LOG.isDebugEnabled())
         LOG.debug("Getting job manifest programs for " + path + ", version" + version);

  	try {
        result.setManifestPrograms(doGetManifestByPath(srcLoc, path, version));
	    result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
    } catch (Exception e) {
        ExceptionHandler.handleException(e, result);
    }
  }  
  
  public static void getJobManifestParameters(String srcLoc, String path, String version, SasManifestJobResult result) {
      if (LOG.isDebugEnabled())
         LOG.debug("Getting job manifest parameters for " + path + ", version" + version);

  	try {
        result.setManifestParameters(doGetManifestByPath(srcLoc, path, version));
	    result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
    } catch (Exception e) {
        ExceptionHandler.handleException(e, result);
    }
  }  
  
  public static void getJobManifestLogs(String srcLoc, String path, String version, SasManifestSystemFilesResult result) {
      if (LOG.isDebugEnabled())
         LOG.debug("Getting job manifest logs for " + path + ", version" + version);

  	try {
        Manifest m = doGetManifestByPath(srcLoc, path, version);
        // Logs and results share one result type, and the list type passed here tells them apart.
        result.setFileRefs(m, ManifestListType.LOGS, m.getLogs());
	    result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
    } catch (Exception e) {
        ExceptionHandler.handleException(e, result);
    }
  }
  
  public static void getJobManifestResults(String srcLoc, String path, String version, SasManifestSystemFilesResult result) {
      if (LOG.isDebugEnabled())
         LOG.debug("Getting job manifest results for " + path + ", version" + version);

  	try {
	    Manifest m = doGetManifestByPath(srcLoc, path, version);
	    result.setFileRefs(m, ManifestListType.RESULTS, m.getResults());
	    result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
	} catch (Exception e) {
	    ExceptionHandler.handleException(e, result);	
	}
  }

  public static void getJobManifestExternalRefs(String srcLoc, String path, String version, String referenceType, SasManifestExternalReferencesResult result) {
      if (LOG.isDebugEnabled())
         LOG.debug("Getting job manifest external file references for " + path + ", version" + version);

  	try {
  	    // The manifest is fetched before the reference type is checked, so a bad location or path
  	    // is reported ahead of a bad type.
  	    Manifest m = doGetManifestByPath(srcLoc, path, version);
  	  	List<ManifestExtRefType> refTypes = doGetExternalReferenceTypes(referenceType);
    	List<SasManifestExternalReference> sasRefs  = new ArrayList<SasManifestExternalReference>();

    	// Inputs are added before outputs. With no type given, the list holds all external inputs
    	// followed by all external outputs.
    	if (refTypes.contains(ManifestExtRefType.INPUTS))
        	sasRefs.addAll(doGetSasExternalRefsFromManifestList(ManifestExtRefType.INPUTS, m.getExternalInputs()));
    	
    	if (refTypes.contains(ManifestExtRefType.OUTPUTS))
        	sasRefs.addAll(doGetSasExternalRefsFromManifestList(ManifestExtRefType.OUTPUTS, m.getExternalOutputs()));

        result.setReferences(m, sasRefs);  	    
	    result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
	} catch (Exception e) {
	    ExceptionHandler.handleException(e, result);	
	}
  }
}
