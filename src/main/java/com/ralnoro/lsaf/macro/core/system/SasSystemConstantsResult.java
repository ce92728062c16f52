package com.ralnoro.lsaf.macro.core.system;

import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class SasSystemConstantsResult which is used to return system constants based on the request type.
 */
public class SasSystemConstantsResult extends Result
{
	/**
	 * Both fields are replaced together by setConstants. Until then the release is null and the
	 * list is empty.
	 */
	private String macroRelease;
	private List<SasSystemConstant> constants;

	public SasSystemConstantsResult() {
		super();
		constants = new ArrayList<SasSystemConstant>();
	}

	/**
	 * Sets the associated system constant information.
	 *
	 * @param macroRelease the macro release
	 * @param constants the constants
	 */
	public void setConstants(final String macroRelease, final List<SasSystemConstant> constants) {
		this.macroRelease = macroRelease;
		// Stores the given list itself, so later changes the caller makes to it show through this
		// result. A null list makes getSize and the index getters throw.
		this.constants = constants;
	}

	/**
	 * Gets the macro release/version.
	 *
	 * @return the macro release
	 */
	public String getMacroRelease() {
		return SasUtils.toSasString(macroRelease);
	}

	/**
	 * Gets the system constants collection.
	 *
	 * @return the constants
	 */
	public List<SasSystemConstant> getConstants() {
		return constants;
	}

	/**
	 * Gets the collection size.
	 *
	 * @return the size
	 */
	public int getSize() {
		return constants.size();
	}

	/**
	 * Gets the system constant.
	 *
	 * @param index the index
	 * @return the system constant
	 */
	public SasSystemConstant getSystemConstant(final double index) {
		// The cast to int drops the fraction toward zero, so 2.9 reads element 2 and -0.5 reads
		// element 0. An index outside 0 to size minus one throws from List.get.
		return constants.get((int) index);
	}

	/**
	 * Gets the system constant source based on the provided index.
	 *
	 * @param index the index
	 * @return the source
	 */
	public String getSource(final double index) {
		return getSystemConstant(index).getSource();
	}

	/**
	 * Gets the system constant name based on the provided index.
	 *
	 * @param index the index
	 * @return the name
	 */
	public String getName(final double index) {
		return getSystemConstant(index).getName();
	}

	/**
	 * Gets the system constant value based on the provided index.
	 *
	 * @param index the index
	 * @return the value
	 */
	public String getValue(final double index) {
		return getSystemConstant(index).getValue();
	}

	/**
	 * Gets the system constant details based on the provided index.
	 *
	 * @param index the index
	 * @return the details
	 */
	public String getDetails(final double index) {
		return getSystemConstant(index).getDetails();
	}

	/**
	 * Checks if the system constant object is a default value based on the provided index.
	 *
	 * @param index the index
	 * @return true, if is default value
	 */
	public boolean isDefaultValue(final double index) {
		return getSystemConstant(index).isDefaultValue();
	}

}
