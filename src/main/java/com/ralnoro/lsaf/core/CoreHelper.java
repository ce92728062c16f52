package com.ralnoro.lsaf.core;

import com.ralnoro.lsaf.content.repository.RepositoryItemCheckedoutException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Static conversions between the service-layer (svcs) types and the client API types, plus the
 * mapping of service exceptions to client exceptions.
 */
public class CoreHelper {

  /**
   * <p>This is a generic catch-all mechanism to "convert" an exception provided to us
   * from the content layer service into the corresponding exception from the client layer.
   * 
   * <p>Most of the exceptions are copied/new-ed so that no dependencies are introduced into
   * the client layer (which is intended to be stand-alone).  Some (such as the 
   * {@code QueryLimitException}) are handled differently.
   * 
   * <p>Unrecognized exceptions are wrapped in a {@code SystemException}.
   * 
   * @param t the exception raised by the service layer
   * 
   * @return the corresponding client layer runtime exception
   */
  public static RuntimeException handleThrowable(Throwable t) {
    // Checks run top to bottom and the first match wins, so a type must be tested before any type
    // it extends. The exceptions in this first group are rebuilt from their message, and their
    // path where one exists. The original is not kept as cause, so the client never needs the
    // service class.
    if (t instanceof com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemLockedException) {
      return new com.ralnoro.lsaf.content.repository.RepositoryItemLockedException(
          ((com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemLockedException)t).getPath(),
          t.getLocalizedMessage());
    }
    
    if (t instanceof com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryContextTypeDisabledException) {
      return new com.ralnoro.lsaf.content.repository.RepositoryContextTypeDisabledException(
          ((com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryContextTypeDisabledException)t).getPath(),
          t.getLocalizedMessage());
    }
    
    if (t instanceof com.ralnoro.lsaf.svcs.core.dao.client.exception.OptimisticLockException) {
      return new OptimisticLockException(t.getLocalizedMessage());
    }
    
    if (t instanceof com.ralnoro.lsaf.svcs.core.dao.client.exception.PessimisticLockException) {
      return new PessimisticLockException(t.getLocalizedMessage());
    }
    
    if (t instanceof com.ralnoro.lsaf.svcs.core.dao.client.exception.DataAccessException) {
      return new DataAccessException(t.getLocalizedMessage());
    }
    
    if (t instanceof com.ralnoro.lsaf.svcs.core.type.client.exception.IllegalChildTypeException) {
      return new com.ralnoro.lsaf.core.type.IllegalChildTypeException(t.getLocalizedMessage());
    }
    
    if (t instanceof com.ralnoro.lsaf.svcs.core.type.client.exception.IllegalTypeException) {
      return new com.ralnoro.lsaf.core.type.IllegalTypeException(t.getLocalizedMessage());
    }
    
    if (t instanceof com.ralnoro.lsaf.svcs.core.validation.client.ValidationException) {
      return new ValidationException(t.getLocalizedMessage());
    }
    
    if (t instanceof com.ralnoro.lsaf.svcs.security.authorization.client.exception.AccessDeniedException) {
      return new AccessDeniedException(t.getLocalizedMessage());
    }
    
    if (t instanceof com.ralnoro.lsaf.svcs.security.group.client.exception.GroupContextNotFoundException) {
      return new com.ralnoro.lsaf.security.group.GroupContextNotFoundException(t.getLocalizedMessage());
    }
    
    if (t instanceof com.ralnoro.lsaf.svcs.security.membership.client.exception.MembershipContextNotFoundException) {
      return new com.ralnoro.lsaf.security.membership.MembershipContextNotFoundException(t.getLocalizedMessage());
    }
    
    if (t instanceof com.ralnoro.lsaf.svcs.security.role.client.exceptions.RoleContextNotFoundException) {
      return new com.ralnoro.lsaf.security.role.RoleContextNotFoundException(t.getLocalizedMessage());
    }
    
    if (t instanceof com.ralnoro.lsaf.svcs.execution.session.client.exception.SessionUnsupportedFeatureException) {
      return new com.ralnoro.lsaf.execution.session.SessionUnsupportedFeatureException(t.getLocalizedMessage());
    }
    
    if (t instanceof com.ralnoro.lsaf.svcs.content.workspace.client.exception.SharedWorkspaceNotFoundException) {
      return new com.ralnoro.lsaf.content.workspace.SharedWorkspaceNotFoundException(t.getLocalizedMessage());
    }
    
    if (t instanceof com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspacePathNotFoundException) {
      return new com.ralnoro.lsaf.content.workspace.WorkspacePathNotFoundException(t.getLocalizedMessage());
    }
    
    /*
     * Client layer exceptions are returned as-is.
     */
    if (t instanceof com.ralnoro.lsaf.security.group.GroupContextNotFoundException) {
      return (com.ralnoro.lsaf.security.group.GroupContextNotFoundException)t;
    }
    
    if (t instanceof com.ralnoro.lsaf.security.membership.MembershipContextNotFoundException) {
      return (com.ralnoro.lsaf.security.membership.MembershipContextNotFoundException)t;
    }
    
    if (t instanceof com.ralnoro.lsaf.security.role.RoleContextNotFoundException) {
      return (com.ralnoro.lsaf.security.role.RoleContextNotFoundException)t;
    }
    
    // special case to return this dependent upon core lib as-is...
    
    if (t instanceof com.ralnoro.lsaf.query.QueryLimitException) {
      return (com.ralnoro.lsaf.query.QueryLimitException)t;
    }

    if (t instanceof RuntimeException) {
      // getCanonicalName returns null for anonymous and local classes. Substituting "" below lets
      // the startsWith check run without throwing.
      String exceptionClassName = t.getClass().getCanonicalName();
      
      if (exceptionClassName == null) exceptionClassName = "";
      
      if (t instanceof com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceIllegalStateException) {
        // The service's illegal-state resource error reaches the client as an
        // IllegalArgumentException. Only the message and stack trace carry over.
        IllegalArgumentException better = new IllegalArgumentException(t.getLocalizedMessage());
        better.setStackTrace(t.getStackTrace());
        return better;
      }
      
      if (t instanceof com.ralnoro.lsaf.svcs.content.synchronization.client.exception.SynchronizationItemDeniedException) {
        com.ralnoro.lsaf.svcs.content.synchronization.client.exception.SynchronizationItemDeniedException e =
            (com.ralnoro.lsaf.svcs.content.synchronization.client.exception.SynchronizationItemDeniedException)t;
        // Path and message carry over. The stack trace is not copied, so the new exception's trace
        // starts in this method.
        return new com.ralnoro.lsaf.content.repository.CopyToWorkspaceException(e.getPath(), e.getLocalizedMessage());
      }
      
      // HLS web service runtime exceptions are propagated to the client as-is.
      if (exceptionClassName != null && exceptionClassName.startsWith("com.ralnoro.hls")) {
        // A runtime exception whose class is under com.ralnoro.hls goes out unchanged, with its type
        // and cause kept. A class with no canonical name never matches.
        return (RuntimeException)t;
      }

      // Use the exception type as the runtime exception type and make the exception message match
      // without passing the original exception as cause (causes inspectable identity issues)

      if (t instanceof IllegalArgumentException) {
        // The cause is flattened to a plain RuntimeException, so only its class name and message
        // survive, not its type. Copying the stack trace makes the result point at where t was
        // thrown rather than at this method.
        IllegalArgumentException noDependencies = new IllegalArgumentException(t.getLocalizedMessage(), stripExceptionOfIdentity(t.getCause()));
        noDependencies.setStackTrace(t.getStackTrace());
        return noDependencies;
      }
      
      if (t instanceof IllegalPathException) {
        // These client types are rebuilt rather than returned, which drops any subclass and any
        // attached cause. Only the message and trace survive.
        IllegalPathException noDependencies = new IllegalPathException(t.getLocalizedMessage());
        noDependencies.setStackTrace(t.getStackTrace());
        return noDependencies;
      }
      
      if (t instanceof com.ralnoro.lsaf.core.type.IllegalTypeException) {
        com.ralnoro.lsaf.core.type.IllegalTypeException noDependencies = new com.ralnoro.lsaf.core.type.IllegalTypeException(t.getLocalizedMessage());
        noDependencies.setStackTrace(t.getStackTrace());
        return noDependencies;
      }
      
      if (t instanceof IllegalStateException) {
        IllegalStateException noDependencies = new IllegalStateException(t.getLocalizedMessage(), stripExceptionOfIdentity(t.getCause()));
        noDependencies.setStackTrace(t.getStackTrace());
        return noDependencies;
      }
      
      if (t instanceof ValidationException) {
        ValidationException noDependencies = new ValidationException(t.getLocalizedMessage());
        noDependencies.setStackTrace(t.getStackTrace());
        return noDependencies;
      }
    
      if (t instanceof AccessDeniedException) {
        AccessDeniedException noDependencies = new AccessDeniedException(t.getLocalizedMessage());
        noDependencies.setStackTrace(t.getStackTrace());
        return noDependencies;
      }
      
      if (t instanceof com.ralnoro.lsaf.execution.session.SessionUnsupportedFeatureException) {
        com.ralnoro.lsaf.execution.session.SessionUnsupportedFeatureException noDependencies = new com.ralnoro.lsaf.execution.session.SessionUnsupportedFeatureException(t.getLocalizedMessage());
        noDependencies.setStackTrace(t.getStackTrace());
        return noDependencies;
      }
      
      // The checked-out error keeps its path and message and becomes the client's
      // RepositoryItemCheckedoutException.
      if (t instanceof com.ralnoro.lsaf.svcs.content.repository.client.exception.CheckedoutException) {
        RepositoryItemCheckedoutException e = new RepositoryItemCheckedoutException(
            ((com.ralnoro.lsaf.svcs.content.repository.client.exception.CheckedoutException)t).getPath(), t.getLocalizedMessage());
        e.setStackTrace(t.getStackTrace());
        return e;
      }
      
      if (t instanceof com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemLockedException) {
        com.ralnoro.lsaf.content.repository.RepositoryItemLockedException e =
            new com.ralnoro.lsaf.content.repository.RepositoryItemLockedException(
                ((com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemLockedException)t).getPath(),
                t.getLocalizedMessage());
        e.setStackTrace(t.getStackTrace());
        return e;
      }
      
      if (t instanceof com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemIllegalStateException) {
        com.ralnoro.lsaf.content.repository.RepositoryItemIllegalStateException e =
            new com.ralnoro.lsaf.content.repository.RepositoryItemIllegalStateException(
                ((com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemIllegalStateException)t).getPath(),
                t.getLocalizedMessage());
        e.setStackTrace(t.getStackTrace());
        return e;
      }
      
      // If an ACL can't be applied, the generic EventListenerException is thrown on the server side
      // with the true exception we want the client to have as its cause
      
      if (t instanceof com.ralnoro.lsaf.svcs.core.event.server.EventListenerException) {
        // Only an ACL validation cause is unwrapped, and it keeps only the cause's message. Any
        // other EventListenerException, including one with no cause, falls through to the
        // SystemException below.
        if (t.getCause() != null) {
          if (t.getCause() instanceof com.ralnoro.lsaf.svcs.security.acl.client.exception.AclValidationException) {
            return new com.ralnoro.lsaf.security.acl.AclValidationException(t.getCause().getLocalizedMessage());
          }
        }
      }
    }
    
    // Anything else is wrapped in a SystemException
    
    SystemException facadeException = new SystemException(t.getLocalizedMessage(), stripExceptionOfIdentity(t.getCause()));
    facadeException.setStackTrace(t.getStackTrace());
    
    return facadeException;
  }
  
  
  
  /**
   * Returns a {@code RuntimeException} from the specified causal exception with a message in the form of {@code [fully-qualified-class-name]: [error-message]}.
   * This strips off any concrete identity of the exception itself, allowing this to be instantiated on any classpath. If the specified exception to use as the
   * causal posterity is null, null is returned (and a {@code NullPointerException} exception is not thrown).
   * 
   * @param e a causal exception
   * 
   * @return a corresponding runtime exception (possible null)
   */
  public static RuntimeException stripExceptionOfIdentity(Exception e) {
    // Example: an IOException with message "disk full" becomes a RuntimeException with message
    // "java.io.IOException: disk full". Only one level is kept, because the input's own cause is
    // dropped. An anonymous class has no canonical name, so the message starts with "null: ".
    if (e == null) return null;
    
    RuntimeException ret = new RuntimeException(e.getClass().getCanonicalName()+": "+e.getLocalizedMessage());
    
    ret.setStackTrace(e.getStackTrace());
    
    return ret;
  }
  
  
  
  /**
   * Returns a {@code RuntimeException} from the specified causal exception with a message in the form of {@code [fully-qualified-class-name]: [error-message]}.
   * This strips off any concrete identity of the exception itself, allowing this to be instantiated on any classpath. If the specified exception to use as the
   * causal posterity is null, null is returned (and a {@code NullPointerException} exception is not thrown).
   * 
   * @param e a causal exception
   * 
   * @return a corresponding runtime exception (possible null)
   */
  public static RuntimeException stripExceptionOfIdentity(Throwable e) {
    // Behaves the same as the Exception overload. handleThrowable reaches this one because
    // getCause() is typed Throwable.
    if (e == null) return null;
    
    RuntimeException ret = new RuntimeException(e.getClass().getCanonicalName()+": "+e.getLocalizedMessage());
    
    ret.setStackTrace(e.getStackTrace());
    
    return ret;
  }
  
  
  
  /**
   * Duplicates collapse and order is lost. A null list makes addAll throw NullPointerException.
   */
  public static Set<String> toStringSet(List<String> list) {
    Set<String> rval = new HashSet<String>(0);
    
    rval.addAll(list);
    
    return rval;
  }
  
  
  
  /**
   * The list follows the set's iteration order, which for a HashSet is unspecified. A null set
   * throws NullPointerException.
   */
  public static List<String> toStringList(Set<String> list) {
    List<String> rval = new ArrayList<String>(0);
    
    rval.addAll(list);
    
    return rval;
  }
  
  
  
  /**
   * attribute must not be null. A null value is left unset on the result. A non-null value that is
   * not Serializable fails the cast with ClassCastException.
   */
  public static com.ralnoro.lsaf.core.Attribute toApiAttribute(com.ralnoro.lsaf.svcs.core.common.client.Attribute attribute) {
    com.ralnoro.lsaf.core.Attribute rval = new com.ralnoro.lsaf.core.Attribute();
    
    rval.setId(attribute.getName());
    Object val = attribute.getValue();
    if (val != null) {
      rval.setValue((Serializable)val);
    }
    
    return rval;
  }
  
  
  
  /**
   * A null list yields an empty list, never null. A null element throws in toApiAttribute.
   */
  public static List<com.ralnoro.lsaf.core.Attribute> toApiAttributes(List<com.ralnoro.lsaf.svcs.core.common.client.Attribute> attributes) {
    List<com.ralnoro.lsaf.core.Attribute> ret = new ArrayList<com.ralnoro.lsaf.core.Attribute>();
    
    if (attributes != null) {
      for (com.ralnoro.lsaf.svcs.core.common.client.Attribute attribute : attributes) {
        ret.add(toApiAttribute(attribute));
      }
    }
    
    return ret;
  }
  
  
  
  /**
   * Same rules as toApiAttribute, in the opposite direction.
   */
  public static com.ralnoro.lsaf.svcs.core.common.client.Attribute toServerAttribute(com.ralnoro.lsaf.core.Attribute attribute) {
    com.ralnoro.lsaf.svcs.core.common.client.Attribute rval = new com.ralnoro.lsaf.svcs.core.common.client.Attribute();
    
    Object val = attribute.getValue();
    rval.setName(attribute.getId());
    if (val != null) {
      rval.setValue((Serializable)val);
    }
    
    return rval;
  }
  
  
  
  public static List<com.ralnoro.lsaf.svcs.core.common.client.Attribute> toServerAttributes(List<com.ralnoro.lsaf.core.Attribute> attributes) {
    List<com.ralnoro.lsaf.svcs.core.common.client.Attribute> ret = new ArrayList<com.ralnoro.lsaf.svcs.core.common.client.Attribute>();
    
    if (attributes != null) {
      for (com.ralnoro.lsaf.core.Attribute attribute : attributes) {
        ret.add(toServerAttribute(attribute));
      }
    }
    
    return ret;
  }
  
  
  
  /**
   * serverItem must not be null; this method has no null check, unlike toServerObjectIdentity.
   */
  public static com.ralnoro.lsaf.core.ObjectIdentity toApiObjectIdentity(com.ralnoro.lsaf.svcs.core.common.client.ObjectIdentity serverItem) {
    return new com.ralnoro.lsaf.core.ObjectIdentity(serverItem.getTypeId(), serverItem.getId());
  }
  
  
  
  public static com.ralnoro.lsaf.svcs.core.common.client.ObjectIdentity toServerObjectIdentity(com.ralnoro.lsaf.core.ObjectIdentity apiItem) {
    if (apiItem == null) return null;
    
    return new com.ralnoro.lsaf.svcs.core.common.client.ObjectIdentity(apiItem.getTypeId(), apiItem.getId());
  }
  
  
  
  /**
   * A null collection and null elements are skipped, so the result is never null. Items that share
   * an id yield one entry.
   */
  public static Set<String> toIds(Collection<? extends com.ralnoro.lsaf.core.Identifiable> apiItems) {
    Set<String> ids = new HashSet<String>();
    
    if (apiItems != null) {
      for (com.ralnoro.lsaf.core.Identifiable apiItem : apiItems) {
        if (apiItem != null) {
          ids.add(apiItem.getId());
        }
      }
    }
    
    return ids;
  }
  
  
  
  /**
   * serverItem must not be null.
   */
  public static SearchResultsInfo toApiSearchResultsInfo(com.ralnoro.lsaf.svcs.core.search.client.SearchResultsInfo serverItem) {
    return new SearchResultsInfo(
      serverItem.getToken(),
      serverItem.getRowCount(),
      serverItem.isLimitReached()
    );
  }
  
  
  
  /**
   * Each message list becomes an empty list when the server sends null.
   */
  public static ValidationResult toApiValidationResult(com.ralnoro.lsaf.svcs.core.common.client.ValidationResult serverItem) {
    if (serverItem == null) return null;
    
    return new ValidationResult(
        toApiValidationMessages(serverItem.getErrors()),
        toApiValidationMessages(serverItem.getWarnings()),
        toApiValidationMessages(serverItem.getNotes()),
        serverItem.getRunBy(),
        serverItem.getRunDate());
  }
  
  
  
  private static List<ValidationMessage> toApiValidationMessages(List<com.ralnoro.lsaf.svcs.core.common.client.ValidationMessage> serverItems) {
    List<ValidationMessage> ret = new ArrayList<ValidationMessage>();
    
    if (serverItems != null) {
      for (com.ralnoro.lsaf.svcs.core.common.client.ValidationMessage serverItem : serverItems) {
        ret.add(toApiValidationMessage(serverItem));
      }
    }
    
    return ret;
  }
  
  
  
  private static ValidationMessage toApiValidationMessage(com.ralnoro.lsaf.svcs.core.common.client.ValidationMessage serverItem) {
    // A null message stays in the resulting list as a null entry.
    if (serverItem == null) return null;
    
    return new ValidationMessage(
        serverItem.getProblem(),
        toApiValidationMessageSeverity(serverItem.getSeverity()),
        serverItem.getColumnName(),
        serverItem.getRowNumber());
  }
  
  
  
  private static ValidationMessage.Severity toApiValidationMessageSeverity(com.ralnoro.lsaf.svcs.core.common.client.ValidationMessage.Severity serverItem) {
    if (serverItem == null) return null;
    
    switch (serverItem) {
      case ERROR:   return ValidationMessage.Severity.ERROR;
      case WARNING: return ValidationMessage.Severity.WARNING;
      case NOTE:    return ValidationMessage.Severity.NOTE;
      
      // Reached only if the server enum holds a constant not mapped above. It surfaces as a
      // SystemException rather than a null severity.
      default:
        throw new SystemException("Unmapped server validation message severity: " + serverItem.name());
    }
  }
  
}
