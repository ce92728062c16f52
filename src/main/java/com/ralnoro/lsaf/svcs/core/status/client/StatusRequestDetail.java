package com.ralnoro.lsaf.svcs.core.status.client;

import java.io.Serializable;

/**
 * One item of a {@link StatusRequest}: what a client asks the status of. Each kind of request implements
 * it.
 */
public interface StatusRequestDetail extends Serializable {

}
