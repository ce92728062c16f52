/*
 * Stores one list of manifest file references along with the list type it represents. It answers
 * questions about each entry by position: path, name, version, repository or workspace location,
 * last-modified time and file size. Subclasses fill it from one particular manifest list, e.g.
 * inputs.
 */
package com.ralnoro.lsaf.macro.execution.jobmanifest;

import com.ralnoro.lsaf.core.SourceLocation;
import com.ralnoro.lsaf.execution.job.Manifest;
import com.ralnoro.lsaf.execution.job.ManifestFileRef;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;
import com.ralnoro.lsaf.macro.execution.jobmanifest.JobManifestService.ManifestListType;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is agnostic of API methods and is responsible for managing public representation
 * of job manifest file references
 */
public class SasManifestFileRefsResult extends SasManifestResult {
    private List<ManifestFileRef> fileRefs = new ArrayList<ManifestFileRef>();
    private ManifestListType listType;
    
    /**
     * Appends to the existing list, so calling this twice on one result gathers both sets of
     * references. listType is overwritten with the latest value.
     */
    public void setFileRefs(Manifest manifest, ManifestListType listType, List<? extends ManifestFileRef> manifestFileRefs) {
    	setManifest(manifest);
        this.listType = listType;
        fileRefs.addAll(manifestFileRefs);
    }
    
    public int      						getSize() 			{ return fileRefs.size(); }    
    public List<? extends ManifestFileRef> 	getFileRefs()       { return fileRefs; }
    /**
     * Needs setFileRefs to have run first, because listType starts as null.
     */
    public String   						getListType()		{ return listType.name(); }
    
    public ManifestFileRef 					getFileRef(double index) { return fileRefs.get((int) index); }
    
    public String   getPath(double index)                 { return fileRefs.get((int) index).getPath(); }
    public String   getName(double index)                 { return fileRefs.get((int) index).getName(); }
    public String   getVersion(double index)              { return fileRefs.get((int) index).getVersion(); }
    
    /**
     * Double indexes are truncated, so an index of 0.9 reads the first entry.
     */
    public String	getSourceLocation(double index)		  { return getManifestFileSourceLocation(fileRefs.get((int) index)); }
    public String	getLastModified(double index)		  { return SasUtils.toSasString(fileRefs.get((int) index).getLastModified()); }
    /**
     * Reads the size from the referenced file object, not from the reference itself.
     */
    public long		getFileSize(double index)			  { return fileRefs.get((int) index).getFile().getSize(); }
    
    public String	getFormattedFileSize(double index)    { return SasUtils.toSasFormattedFileSize(getFileSize(index)); }
    
    /**
     * Static, so other results such as SasManifestJobResult can report a location name for any
     * ManifestFileRef.
     */
    public static String getManifestFileSourceLocation(ManifestFileRef mfr) {
    	return (mfr.isRepositoryFile() ? SourceLocation.REPOSITORY.name() : SourceLocation.WORKSPACE.name());
    }
}
