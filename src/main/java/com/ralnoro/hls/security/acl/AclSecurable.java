package com.ralnoro.hls.security.acl;

import com.ralnoro.hls.common.Referenceable;

/**
 * Marks an object that supports ACLs.
 */
public interface AclSecurable extends Referenceable {

}
