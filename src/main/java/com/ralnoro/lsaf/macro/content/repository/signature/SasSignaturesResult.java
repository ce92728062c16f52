package com.ralnoro.lsaf.macro.content.repository.signature;

import com.ralnoro.lsaf.content.repository.signature.Signature;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.PathUtils;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Holds a collection of Signatures.
 * 
 */
public class SasSignaturesResult extends Result {
	/**
	 * Starts empty, so getSize returns 0 until setSignatures is called.
	 */
	private List<Signature> signatures = new ArrayList<>();
	private String itemType;
	
    /**
     * Replaces the Signature information in the list.
     * 
     * @param sigs set of Signatures
     * @param type the repository asset type.
     */	
	public void setSignatures(Set<Signature> sigs, String type) {
		// This replaces the held list rather than appending to it. Indexes follow the iteration
		// order of the given set, so they carry no sort order. The one itemType applies to every
		// signature held.
		signatures = new ArrayList<>(sigs);
		itemType = type;
	}
	
	/**
	 * get the signature information at the index specified. 
	 * 
	 * @param i	 the index.
	 * @return the signature at the index.
	 */
	public Signature getSignature(double i) {
		// The index arrives as a SAS number (a double), and the cast truncates it, so 1.9 reads
		// element 1. Values outside 0 to getSize()-1 throw IndexOutOfBoundsException.
		return signatures.get((int) i);
	}
	
    /**
     * The path of the asset.
     * 
     * @param i the index.
     * @return a SAS string of the path.
     */	
	public String getPath(double i)  {
		return SasUtils.toSasString(signatures.get((int) i).getRepositoryFilePath());
	}
	
    /**
     * The name of the asset.
     * 
     * @param i the index.
     * @return a SAS string of the name.
     */	
	public String getName(double i)  {
		// The name is taken from the path getPath has already converted, not from the raw
		// repository path.
		return SasUtils.toSasString( PathUtils.getName(getPath(i)) );
	}	
	
    /**
     * The type of the asset.
     * 
     * @return a SAS string of the type.
     */	
	public String getItemType() {
		// One type is kept for the whole collection, as recorded by the last setSignatures call.
		return SasUtils.toSasString(itemType);
	} 
	
    /**
     * gets the version of the asset that was signed.
     * 
     * @param i the index.
     * @return a SAS string of the version.
     */
	public String getVersion(double i) {
		return SasUtils.toSasString(signatures.get((int) i).getRepositoryFileVersion());
	}
	
    /**
     * gets the optional comment entered when the asset was signed.
     * 
     * @param i the index.
     * @return a SAS string of the comment.
     */
	public String getComment(double i) {
		return SasUtils.toSasString(signatures.get((int) i).getComment());
	}
	
    /**
     * gets the Reason for why the asset was signed.
     * 
     * @param i the index.
     * @return a SAS string of the reason.
     */
	public String getReason(double i) {
		return SasUtils.toSasString(signatures.get((int) i).getReason());
	}
	
    /**
     * gets the role of the Signature.
     * 
     * @param i the index.
     * @return a SAS string of the role.
     */
	public String getRole(double i) {
		return SasUtils.toSasString(signatures.get((int) i).getRole());
	}
	
    /**
     * gets the time this version was signed.
     * 
     * @param i the index.
     * @return a SAS string of the time.
     */
	public String getTime(double i) {
		return SasUtils.toSasString(signatures.get((int) i).getTimestamp());
	}

    /**
     * gets the time this version was signed as a SAS datetime.
     * 
     * @param i the index.
     * @return a SAS datetime.
     */
	public String getTimeSasFormat(double i) {
		// This is the same timestamp getTime returns, formatted as a SAS datetime instead of a SAS
		// string.
		return SasUtils.toSasDatetimeFormat(signatures.get((int) i).getTimestamp());
	}
	
	
    /**
     * gets the user id of the user who signed the version.
     * 
     * @param i the index.
     * @return a SAS string of the user id.
     */
	public String getUserId(double i) {
		return SasUtils.toSasString(signatures.get((int) i).getUserId());
	}
		
    /**
     * gets the number of Signatures in the collection.
     * 
     * @return the number of Signatures in the collection.
     */	
	public int getSize() {
		return signatures.size();
	}
}
