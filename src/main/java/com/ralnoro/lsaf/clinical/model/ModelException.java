/*
 * Abstract checked exception that model errors extend; its constructor just hands the message to
 * AbstractCheckedException.
 */
package com.ralnoro.lsaf.clinical.model;

import com.ralnoro.lsaf.core.AbstractCheckedException;

/**
 * Base class for model exceptions.
 *
 */
public abstract class ModelException extends AbstractCheckedException {

	private static final long serialVersionUID = -640659602017442642L;

	public ModelException(String message) {
		super(message);
	}
	
}
