/*
 * Checked exception declared by getModelDescriptorById; it carries only a message.
 */
package com.ralnoro.lsaf.clinical.model;

public class ModelNotFoundException extends ModelException {

	private static final long serialVersionUID = 891913309964108865L;

	public ModelNotFoundException(String message) {
		super(message);
	}
	
}
