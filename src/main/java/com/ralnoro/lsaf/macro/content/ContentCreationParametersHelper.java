/*
 * Turns the string parameters a macro call supplies into typed file-creation and check-in settings
 * for content, extract, export, batch and repository check-in calls. Each public converter
 * validates the path and location, builds the target object, then copies the optional flags
 * through doSetFileCreateInfo or doGetBatchFileCreateInfo, which validate each value that is
 * present and skip the missing ones. Every version type in this class is parsed through
 * validateVersionTypeWithCustom, so a CUSTOM type is always checked for a custom version string.
 * The batch converters write the validated path back into the parameter object before building the
 * result.
 */
package com.ralnoro.lsaf.macro.content;

import static com.ralnoro.lsaf.core.SourceLocation.WORKSPACE;
import static com.ralnoro.lsaf.macro.common.utils.PathUtils.getName;
import static com.ralnoro.lsaf.macro.common.utils.PathUtils.getParentPath;
import static com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils.assertRequiredPath;
import static com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils.validateBinaryFlag;
import static com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils.validateNotRequiredEnum;
import static com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils.validateRequiredParameter;
import static com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils.validateRequiredString;
import static com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils.validateSourceLocation;
import static com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils.validateUpcasedEnum;
import static com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils.valueIsMissing;

import com.ralnoro.lsaf.clinical.common.BatchFileCreateInfo;
import com.ralnoro.lsaf.clinical.common.ExportFileCreateInfo;
import com.ralnoro.lsaf.content.common.FileCreateInfo;
import com.ralnoro.lsaf.content.repository.RepositoryCheckinSpecification;
import com.ralnoro.lsaf.content.repository.VersionType;
import com.ralnoro.lsaf.core.SourceLocation;
import com.ralnoro.lsaf.macro.common.ResultException;
import com.ralnoro.lsaf.macro.content.repository.SasFileCheckinParameters;
import com.ralnoro.lsaf.query.ExtractFileCreateInfo;

public class ContentCreationParametersHelper {

    /**
     * Copies the optional single-file settings onto info. srcLoc is null for plain content files,
     * so every setting applies there, while a WORKSPACE location keeps only the overwrite flag and
     * returns before comment and versioning are touched.
     */
    private static void doSetFileCreateInfo(FileCreateInfo info, 
                                            SasFileCreateParameters fcp,
                                            SourceLocation srcLoc ) {
        
        String overwrite = fcp.getOverwrite();
        // A missing flag is skipped, so whatever value info already holds is kept rather than
        // replaced.
        if (!valueIsMissing(overwrite)){
            info.setOverwrite(validateBinaryFlag(overwrite,"Overwrite file"));
        }
        if (WORKSPACE.equals(srcLoc)){
            return;
        }
        info.setComment(fcp.getComment());
        String enableVersioning = fcp.getEnableVersioning();
        if (!valueIsMissing(enableVersioning)){
            info.setEnableVersioning(validateBinaryFlag(enableVersioning,"Versioning"));
        }
        String versionType = fcp.getVersionType();
        if (!valueIsMissing(versionType)){
            info.setVersionType(validateVersionTypeWithCustom(versionType, fcp.getCustomVersion()));
        }
        // The custom version is copied even when no version type was given; the getter turns a
        // missing value into null.
        info.setCustomVersion(fcp.getCustomVersion());
    }
    
    /**
     * Builds batch creation settings from a path the public entry points have already validated.
     * Overwrite applies to every location, but comment and versioning settings are applied only
     * for REPOSITORY.
     */
    private static BatchFileCreateInfo doGetBatchFileCreateInfo (SasBatchFileCreateParameters bp){
        SourceLocation sourceLocation = validateSourceLocation(bp.location);
        BatchFileCreateInfo info  = new BatchFileCreateInfo(bp.getPath(),sourceLocation);
        
        String overwrite = bp.getOverwrite();
        if (!valueIsMissing(overwrite)){
            info.setOverwrite(validateBinaryFlag(overwrite,"Overwrite file"));
        }
        
        if (SourceLocation.REPOSITORY.equals(sourceLocation)){
        
            info.setComment(bp.getComment());
            
            String enableVersioning = bp.getEnableVersioning();
            if (!valueIsMissing(enableVersioning)){
                info.setEnableVersioning(validateBinaryFlag(enableVersioning,"Versioning"));
            }
            // Reads the flag back from info, so when no versioning value was supplied, the flag
            // info already held decides whether new-file version settings are applied.
            if (info.isEnableVersioning()){
                if (!valueIsMissing(bp.getVersionType())){
                    info.setVersionTypeForNewFiles(validateVersionTypeWithCustom(bp.getVersionType(),bp.getCustomVersion()));
                }
                info.setCustomVersionForNewFiles(bp.getCustomVersion());
            }
            
            // Settings for files that already exist are applied whether or not versioning is
            // enabled for new files.
            String vtForExisting = bp.getVersionTypeForExistingFiles();
            String cvForExisting = bp.getCustomVersionForExistingFiles();
            if (!valueIsMissing(vtForExisting)){
                info.setVersionTypeForExistingFiles(validateVersionTypeWithCustom(vtForExisting,cvForExisting));
            }
            info.setCustomVersionForExistingFiles(cvForExisting);
        }
        return info;
    }
    
    /**
     * Returns null for a missing value instead of failing, so callers can treat the version type
     * as optional. Otherwise the value is matched against VersionType by validateUpcasedEnum under
     * the label Version type.
     */
    public static VersionType validateVersionType(String value) {
        if (valueIsMissing(value)){
            return null;
        } else {
            return validateUpcasedEnum(value,"Version type",VersionType.class);
        }
    }
    
    public static VersionType validateVersionTypeWithCustom(String versionType,
                                                                  String customVersion){
        VersionType vtype = validateVersionType(versionType);
        // Only a CUSTOM type needs the second value. For example, CUSTOM with no custom version
        // goes to validateRequiredString with the message below. Any other constant ignores
        // customVersion, and a missing type returns null without checking it.
        if (VersionType.CUSTOM.equals(vtype)){
            validateRequiredString(customVersion, 
                                             "Version is required when requesting a custom version.");
        }
       return vtype;
    }
    
    
    /**
     * Splits the required path into parent path and name for the FileCreateInfo constructor.
     * Passing a null location makes doSetFileCreateInfo apply all optional settings.
     */
    public static FileCreateInfo toFileCreateInfo(SasFileCreateParameters fcp){
        String path = assertRequiredPath(fcp.getPath());

        FileCreateInfo info = new FileCreateInfo(getParentPath(path), getName(path));
        doSetFileCreateInfo(info,fcp,null);
        return info;

    }

    /**
     * Unlike toFileCreateInfo, this keeps the full path and a validated location. It passes that
     * location on, so a WORKSPACE target receives only the overwrite flag.
     */
    public static ExtractFileCreateInfo toExtractFileCreateInfo(SasFileCreateParameters fcp){
        
        String path = validateRequiredParameter(fcp.getPath(),"Export path");
        SourceLocation sourceLocation = validateSourceLocation(fcp.location);
        ExtractFileCreateInfo info = new ExtractFileCreateInfo(path, sourceLocation);
        doSetFileCreateInfo(info,fcp,sourceLocation);
        return info;
    }

    public static ExportFileCreateInfo toExportFileCreateInfo(SasFileCreateParameters fcp){
        
        String path = validateRequiredParameter(fcp.getPath(),"Export path");
        SourceLocation sourceLocation = validateSourceLocation(fcp.location);
        ExportFileCreateInfo info = new ExportFileCreateInfo(path,sourceLocation);
        doSetFileCreateInfo(info,fcp,sourceLocation);
        return info;
    }

    //we allow no validation report for imports
    public static ExportFileCreateInfo toClinicalImportValidationReportInfo(SasFileCreateParameters fcp){
       
         // sourceLocation is compared with null below to tell whether a location was given, so an
         // absent location does not fail at this step.
         SourceLocation sourceLocation = validateNotRequiredEnum(fcp.getLocation(),
                                                                 "Location",
                                                                 SourceLocation.class,
                                                                 true);
        String path = fcp.getPath();
        
        boolean pathIsMissing = valueIsMissing(path);
        boolean locIsMissing = (sourceLocation == null);
        //required - both the file location and the path, 
        //or neither at all
        if (locIsMissing || pathIsMissing){
            // Returning null means no report is created, and that is allowed only when every
            // report field is missing. For example, a path with no location, or neither path nor
            // location but a comment, reaches the exception instead.
            if (locIsMissing && pathIsMissing 
                    && valueIsMissing(fcp.getEnableVersioning())
                    && valueIsMissing(fcp.getOverwrite())
                    && valueIsMissing(fcp.getVersionType())
                    && valueIsMissing(fcp.getCustomVersion())
                    && valueIsMissing(fcp.getComment())){
                
                return null; //omitting validation report
            } else {
                throw new ResultException("Unable to determine validation report creation." 
                                            + "  To create the report, report location and path are required."
                                            + " For no report, omit all report information.");
            }
        } else {
            // Path and location are both present here, so the report settings follow the same
            // rules as an export file.
            ExportFileCreateInfo info = new ExportFileCreateInfo(path,sourceLocation);
            doSetFileCreateInfo(info,fcp,sourceLocation);
            return info;
        }
    }

    
    public static BatchFileCreateInfo toBatchFileCreateInfo(SasBatchFileCreateParameters bp){
        // The validated path is stored back into bp, because doGetBatchFileCreateInfo reads the
        // path from bp rather than taking it as an argument.
        bp.setPath(validateRequiredParameter(bp.getPath(),"Path"));
        
        return doGetBatchFileCreateInfo(bp);
                       
    }
    
    public static BatchFileCreateInfo toBatchFileCreateInfoWithPrefix(SasBatchFileCreateParameters batchParms){
        // Joins the base path and prefix with a slash, so path /data/out and prefix run become
        // /data/out/run. The joined path is stored in batchParms, and toBatchFileCreateInfo then
        // validates the combined path again.
        batchParms.setPath(assertRequiredPath(batchParms.getPath()) + "/" 
                + validateRequiredParameter(batchParms.getPrefix(),"Prefix"));
        return toBatchFileCreateInfo(batchParms);           
    }   
    
    
    /**
     * Maps check-in parameters onto a repository specification. The versioning flag sets
     * versioning for new files only, and the version type goes through the CUSTOM check.
     */
    public static RepositoryCheckinSpecification 
                                        toRepoCheckinSpec(SasFileCheckinParameters cParms){
        RepositoryCheckinSpecification spec = new RepositoryCheckinSpecification();        
        String enableVersioning = cParms.getEnableVersioning();
        if (!valueIsMissing(enableVersioning)){
            spec.setEnableVersioningForNewFiles(validateBinaryFlag(enableVersioning,"Versioning"));
        }
        String versionType = cParms.getVersionType();
        String customVersion = cParms.getCustomVersion();
        if (!valueIsMissing(versionType)){      
            spec.setVersionType(validateVersionTypeWithCustom(versionType,customVersion));           
        }
        // Custom version and comment are copied unconditionally; they arrive as null when missing
        // because the getters normalise missing values.
        spec.setCustomVersion(customVersion);
        
        spec.setComment(cParms.getComment());       
        return spec;    
    }
    
}
