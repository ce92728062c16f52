package com.ralnoro.lsaf.svcs.security.audit.server;

import java.io.Serializable;

/**
 * Interface that denotes a Serializable object used for recording a change in a bean.
 * 
 *
 */
public interface Change extends Serializable {

}
