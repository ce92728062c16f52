package com.ralnoro.lsaf.svcs.content.recovery.client;

import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;

/**
* Exception thrown when a recovery item cannot be deleted.
*
*/
public class RecoveryItemDeleteException extends RecoveredItemException {

 /** Serial UID. */
 private static final long serialVersionUID = 1L;

 /**
  * Constructor.
  *
  * @param message message
  */
 public RecoveryItemDeleteException(final String userId, final String path, final String message) {
     super(userId, path, message);
 }

 /**
  * Constructor.
  *
  * @param message message
  */
 public RecoveryItemDeleteException(final String message) {
     // The path is always null here, so getPath callers must handle null. The user id is read from
     // the security context when the exception is constructed.
     super(ServerSecurityContext.getCurrentUserId(), null, message);
 }

}
