package com.ralnoro.lsaf.svcs.execution.job.impl;

import com.ralnoro.lsaf.svcs.content.resource.server.URIUtility;
import com.ralnoro.lsaf.svcs.content.synchronization.client.TypedVersionSpecification;
import com.ralnoro.lsaf.svcs.core.utils.client.PathUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.UriUtils;
import com.ralnoro.lsaf.svcs.execution.job.client.Job;
import com.ralnoro.lsaf.svcs.execution.job.client.JobInput;
import com.ralnoro.lsaf.svcs.execution.job.client.JobInputFile;
import com.ralnoro.lsaf.svcs.execution.job.client.JobInputFolder;
import com.ralnoro.lsaf.svcs.execution.job.client.JobParameter;
import com.ralnoro.lsaf.svcs.execution.job.client.ParameterValue;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Static helpers for masking parameters and for the string encodings of parameter values and
 * version specs. A parameter value is encoded as name::TYPE::value::label. A FILE or FOLDER value
 * is path-:TYPE-:includeSubFolders, with -:version added when a version is set.
 */
public abstract class JobUtils 
{	
	// Delimiters used to build and parse the formatted parameter value strings.
	//
	public static String FILE_FOLDER_PARAMETER_VALUE_COMPONENTS_DELIMITER = "::";
	/**
	 * Stored strings can only be parsed with the delimiters they were written with. String.split
	 * reads these as regular expressions, so any new delimiter must not contain regex
	 * metacharacters.
	 */
	public static String PARAMETER_VALUE_COMPONENTS_DELIMITER = "-:";
	public static String PARAMETER_VALUE_DELIMITER = "-;";
	
	
	/**
	 * Masks in place. Null or empty values are left alone so a missing value stays visibly
	 * missing, and a null list is a no-op.
	 */
	public static void maskJobParameterValues( List<ParameterValue> pvs ) 
	{
		if( pvs != null  )
		{
			for( ParameterValue pv : pvs ) 
			{
				// Mask the current and old values of masked character parameters.
				if( pv.getType() == JobParameter.ParameterType.CHARACTER_MASKED ) 
				{
					if( pv.getValue() != null && !pv.getValue().toString().isEmpty() )
					{
						pv.setValue( "*****" );
					}
					if( pv.getOldValue() != null && !pv.getOldValue().toString().isEmpty() ) 
					{
						pv.setOldValue( "*****" );
					}
				}
			}
		}
	}

	/**
	 * Returns a path that occurs more than once if it exists.
	 * 
	 * @param job
	 * @param jobUri
	 * @param resolvePath
	 * @return
	 */
	public static String getNonParmDuplicatePath( Job job, String jobUri, boolean resolvePath )
	{
		// Holds the paths seen so far; add() returns false on a repeat. The order checked is other
		// inputs, then task inputs, then the job path. The returned path is the spec's own path,
		// not the resolved one.
		Set<String> invalidPaths = new HashSet<String>(0);
		String jobPath = URIUtility.getPath(jobUri, false);
		String jobParentPath = PathUtils.getParentPath( jobPath );
		
		// Only the parent used for resolving is decoded; jobPath is compared as getPath returned
		// it.
		jobParentPath = UriUtils.decode( jobParentPath );
		
		boolean valid = true;
		
		List<TypedVersionSpecification> inputs = job.getOtherInputSpecs();
		
		if( inputs != null )
		{
			for( TypedVersionSpecification input : inputs )
			{
				// With resolvePath, relative input paths are resolved against the job's folder
				// first, so a relative and an absolute spelling of one file count as a duplicate.
				valid = invalidPaths.add( resolvePath ? PathUtils.getAbsolutePath( jobParentPath, input.getPath() ) : input.getPath() );
				if( ! valid )
				{
					return input.getPath();
				}
			}
		}
		
		// check the task input specs as well
		//
		List<TypedVersionSpecification> taskSpecs = job.getTaskInputSpecs();
		if( taskSpecs != null )
		{
			for( TypedVersionSpecification taskSpec : taskSpecs )
			{
				valid = invalidPaths.add( resolvePath ? PathUtils.getAbsolutePath( jobParentPath, taskSpec.getPath() ) : taskSpec.getPath() );
				if( ! valid )
				{
					return taskSpec.getPath();
				}
			}
		}
		
		// Catches an input whose path equals the job file's own path.
		valid = invalidPaths.add( jobPath );
		
		if( ! valid )
		{
			return jobPath;
		}
		
		return null;
	}
	
	/**
	 * Converts a list of job parameters to parameter values.  Returns null if null is passed in.
	 * @param jobParameters
	 * @param jobParentPath
	 * @return
	 */
	public static List<ParameterValue> convertJobParametersToParameterValues( List<JobParameter> jobParameters, String jobParentPath )
	{
		// Null in gives null out; an empty list gives an empty list.
		List<ParameterValue> ret = null;
		
		// convert the input parameters into output parameters using the default values
		//
		
		if( jobParameters != null )
		{
			ret = new ArrayList<ParameterValue>();
			
			for( JobParameter p : jobParameters )
			{
				Object defaultValue = null;
				
				// resolve the relative path for the FILE or FOLDER parameters.
				//
				if( p.getType() == JobParameter.ParameterType.FILE || p.getType() == JobParameter.ParameterType.FOLDER )
				{
					// A FILE or FOLDER default that is not a TypedVersionSpecification becomes a
					// null default.
					if( p.getDefaultValue() != null && p.getDefaultValue() instanceof TypedVersionSpecification )
					{
						TypedVersionSpecification tvs = (TypedVersionSpecification) p.getDefaultValue();
						tvs.setPath( PathUtils.getAbsolutePath( jobParentPath, tvs.getPath() ) );
						defaultValue = tvs;		
					}
				}
				else
				{
					defaultValue = p.getDefaultValue();
				}
				
				ret.add( new ParameterValue( p.getName(), p.getLabel(), defaultValue, p.getType() ) );
			}
		}
		
		return ret;
	}

	/**
	 * Gets the parameter value as a delimited string of name, type, value and label.
	 * @param pv
	 * @return
	 */	
	public static String getParameterValueAsFormattedString( ParameterValue pv )
	{	
		// Example: name "p1", type CHARACTER, value "abc", label "L" gives
		// "p1::CHARACTER::abc::L". A null or empty value leaves the third field empty, and a null
		// label is written as "null".
		JobParameter.ParameterType type = pv.getType();
		Object value = pv.getValue();
		String valueString = "";
		
		if( value != null && value.toString().isEmpty() == false )
		{			
			// character, numeric and masked values are used as is
			if( type.equals( JobParameter.ParameterType.CHARACTER ) || type.equals( JobParameter.ParameterType.NUMERIC ) || type.equals( JobParameter.ParameterType.CHARACTER_MASKED ) )
			{
				// For these types the value must be a String, or the cast throws
				// ClassCastException.
				valueString = (String)value;		
			}
			// build a string representation using the multiple components of the tvs.
			else if( type.equals( JobParameter.ParameterType.FILE ) || type.equals( JobParameter.ParameterType.FOLDER ) )
			{
				TypedVersionSpecification fileSpecParm = (TypedVersionSpecification) value;
				
				// valueString contains the path followed by the type, the include sub folders flag and optionally the version.
				valueString = fileSpecParm.getPath();
				valueString += PARAMETER_VALUE_COMPONENTS_DELIMITER + fileSpecParm.getType().name();
				valueString += PARAMETER_VALUE_COMPONENTS_DELIMITER + Boolean.toString( fileSpecParm.getIncludeSubFolders() );
				
				if( fileSpecParm.getVersion() != null )
				{
					// check if the version is specd and is not all versions, if so, add to the end of the string...
					String version =  fileSpecParm.getVersion();
					// "*" means all versions and is left out; the parser turns a missing version
					// into null.
					if( version != null && !version.equals( "*" )  )
					{
						valueString += PARAMETER_VALUE_COMPONENTS_DELIMITER + version;
					}
				}
			}
			else if( type.equals( JobParameter.ParameterType.DATE ) )
			{
				// Stored as epoch milliseconds; for example, 1970-01-01T00:00:00Z is written as
				// "0".
				valueString = Long.toString( ((Date) value).getTime() );			
			}
		}
		
		// include everything in a delimited string
		//
		String rval = pv.getName() + FILE_FOLDER_PARAMETER_VALUE_COMPONENTS_DELIMITER + type.name() +
				      FILE_FOLDER_PARAMETER_VALUE_COMPONENTS_DELIMITER + valueString + 
				      FILE_FOLDER_PARAMETER_VALUE_COMPONENTS_DELIMITER + pv.getLabel();
		
		// Nothing is escaped, so the name, value and label must not contain "::". Otherwise the
		// fields shift when the string is parsed.
		return rval;
	}

	/**
	 * Gets a list of ParameterValues as formatted strings
	 * @param values
	 * @return
	 */
	public static List<String> getParameterValuesAsListOfFormattedStrings( List<ParameterValue> values )
	{
		List<String> ret = null;
		
		if( values != null )
		{
			ret = new ArrayList<String>();
			for( ParameterValue pv : values )
			{
				if( pv != null ) 
				{
					ret.add( JobUtils.getParameterValueAsFormattedString( pv ) );				
				}
			}
		}
		
		return ret;
	}
	
	public static List<ParameterValue> getParameterValuesAsListFromFormattedStrings( List<String> pvs )
	{
		List<ParameterValue> ret = null;
		
		if( pvs != null )
		{
			ret = new ArrayList<ParameterValue>();
			
			for( String pv : pvs )
			{
				if( pv != null )
				{
					ret.add( getParameterValueFromFormattedString( pv ) );
				}
			}
		}
		
		return ret;
	}
	
	public static ParameterValue getParameterValueFromFormattedString( String pvs )
	{
		ParameterValue pv = null;
		
		// split drops trailing empty fields. For example, "p1::CHARACTER::::" yields only two
		// parts, leaving the value and label null. A label written as "null" comes back as the
		// string "null".
		String[] parts = pvs.split( FILE_FOLDER_PARAMETER_VALUE_COMPONENTS_DELIMITER );
		
		if( parts != null && parts.length > 1 )
		{
			Object value = null;
			// valueOf throws IllegalArgumentException for an unknown type name.
			JobParameter.ParameterType type = JobParameter.ParameterType.valueOf( parts[1] );
			
			pv = new ParameterValue();
			pv.setName( parts[0] );
			pv.setType( type );
			
			if( parts.length > 2 )
			{
				String valueStr = parts[2];
				String label = null;
				
				if( parts.length > 3 )
				{
					label = parts[3];
					pv.setLabel( label );
				}
				
				// convert the string value into a native value based on the type.  Other types
				// leave the value null.
				//
				if( valueStr != null && ! valueStr.isEmpty() )
				{
					// character, numeric and masked values are kept as strings
					if( type.equals( JobParameter.ParameterType.CHARACTER ) || type.equals( JobParameter.ParameterType.NUMERIC ) || type.equals( JobParameter.ParameterType.CHARACTER_MASKED ) )
					{
						value = valueStr;			
					}
					// rebuild the tvs from its components.
					else if( type.equals( JobParameter.ParameterType.FILE ) || type.equals( JobParameter.ParameterType.FOLDER ) )
					{
						// At least three components are indexed without a length check; fewer
						// throw ArrayIndexOutOfBoundsException.
						String[] tvsParts = valueStr.split( PARAMETER_VALUE_COMPONENTS_DELIMITER );
						
						TypedVersionSpecification tvs = new TypedVersionSpecification(); 
						
						String path = tvsParts[0];
						// The literal "null" comes from concatenating a null path and is turned
						// back into null.
						if( path != null && path.equals("null" ) ) 
						{
							path = null;
						}
						tvs.setPath( path );
						tvs.setType( TypedVersionSpecification.Type.valueOf( tvsParts[1] ) );
						tvs.setIncludeSubFolders( Boolean.parseBoolean( tvsParts[2] ) );

						// if 4 was not parsed or version is an asterisk, set version to null to represent all versions...
						//
						if( tvsParts.length == 4 ) 
						{
							if( tvsParts[3] != null && !tvsParts[3].equals( "*" ) ) 
							{
								tvs.setVersion( tvsParts[3] );
							}
							else
							{
								tvs.setVersion( null );
							}
						}
						else
						{
							tvs.setVersion( null );
						}
						value = tvs;
					}
					else if( type.equals( JobParameter.ParameterType.DATE ) )
					{
						// dates are stored as milliseconds
						if( ! valueStr.equals( "null" ) )
						{						
							// Throws NumberFormatException for a value that is not a long.
							value = new Date( Long.parseLong( valueStr ) );
						}	
					}
				}
				
				pv.setValue( value );
				pv.setType( type );
			}
		}
					
		return pv;
	}
	
	/**
	 * Expects string to be formatted with the following delimited values
	 * Type
	 * FileName or Folder
	 * includeSubFolders
	 * version
	 *  
	 * @param tvs
	 * @return
	 */
	public static TypedVersionSpecification getTypedVersionSpecificationFromFormattedString( String tvs )
	{
		// Parses the type::path::includeSubFolders[::version] layout written by
		// getTypedVersionSpecificationAsFormattedString, not the -: layout used inside parameter
		// values. A single part is taken as a bare path. Exactly two parts give null.
		TypedVersionSpecification rval = null;
		
		String[] parts = tvs.split( FILE_FOLDER_PARAMETER_VALUE_COMPONENTS_DELIMITER );
		
		if ( parts != null )
		{
			if( parts.length == 1 )
			{
				rval = new TypedVersionSpecification();
				String path = parts[0];
				
				if( path != null && path.equals("null" ) ) 
				{
					path = null;
				}
				
				rval.setPath( path );
				rval.setVersion( null );
			}
			else if( parts.length > 2 )
			{
				TypedVersionSpecification.Type type = TypedVersionSpecification.Type.valueOf( parts[0] );
				rval = new TypedVersionSpecification();

				rval.setType( type );
				
				String path = parts[1];
				if( path != null && path.equals("null" ) ) 
				{
					path = null;
				}

				rval.setPath( path );
				rval.setIncludeSubFolders( Boolean.parseBoolean( parts[2] ) );
				
				if( parts.length > 3 )
				{
					// Read as is; the formatter never writes "*" or an empty version.
					rval.setVersion( parts[3] );
				}
				else
				{
					rval.setVersion( null );
				}
			}
		}
			
		return rval;
	}
	
	/**
	 * Formats the TVS instance as a delimited string.
	 * @param tvs
	 * @return
	 */
	public static String getTypedVersionSpecificationAsFormattedString( TypedVersionSpecification tvs )
	{
		String rval = null;
		
		if( tvs != null ) 
		{
			TypedVersionSpecification.Type type = tvs.getType();
			String path = tvs.getPath();
			String version = tvs.getVersion();
			boolean inclSubFolders = tvs.getIncludeSubFolders();
			
			// A null or empty path gives null, not a string.
			if( path != null && ! path.isEmpty() )
			{
				StringBuffer formattedSpec = new StringBuffer();
				// append(type) writes toString(); the parser reads it back with valueOf, which
				// expects the constant name.
				formattedSpec.append( type ).append( FILE_FOLDER_PARAMETER_VALUE_COMPONENTS_DELIMITER ).append( path );
				formattedSpec.append( FILE_FOLDER_PARAMETER_VALUE_COMPONENTS_DELIMITER ).append( inclSubFolders );
				
				// an empty version or an asterisk means all versions, so append only when there is a value that is not all versions 
				if( version != null && ! version.isEmpty() && ! version.equals( "*" ) )
				{
					formattedSpec.append( FILE_FOLDER_PARAMETER_VALUE_COMPONENTS_DELIMITER ).append( version );
				}
				rval = formattedSpec.toString();
			}
		}
		
		return rval;
	}
	
	/**
	 * Formats a job input file or folder in the layout of getTypedVersionSpecificationAsFormattedString.
	 * @param input
	 * @return
	 */
	public static String getJobInputAsFormattedString( JobInput input )
	{
		if( input == null )
		{
			return null;
		}
		TypedVersionSpecification tvs;
		if( input instanceof JobInputFolder )
		{
			tvs = new TypedVersionSpecification( input.getPath(), null, ((JobInputFolder) input).isIncludeSubfolders(),
					TypedVersionSpecification.Type.CONTAINER );
		}
		else
		{
			String version = (input instanceof JobInputFile) ? ((JobInputFile) input).getVersion() : null;
			tvs = new TypedVersionSpecification( input.getPath(), version, false, TypedVersionSpecification.Type.FILE );
		}
		return getTypedVersionSpecificationAsFormattedString( tvs );
	}
	
	public static String getJobLocationPrefix(String jobUri){
		if (jobUri == null) {
			return null;
		}
		String locationPrefix = "Repository:";
		String manifestUriScheme = URIUtility.getScheme(jobUri);
		if (manifestUriScheme != null && manifestUriScheme.equals("work://")){
			locationPrefix = "Workspace:";
		}
		return locationPrefix;
	}
}
