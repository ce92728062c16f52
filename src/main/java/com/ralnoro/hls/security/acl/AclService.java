package com.ralnoro.hls.security.acl;

/**
 * Service that manages access control lists.
 */
public interface AclService {
}
