package com.ralnoro.lsaf.svcs.core.common.impl;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.ClassUtils;

/**
 * This interceptor generates configurable logging information when exceptions are thrown within a remote invocation. Only unchecked exceptions
 * (RuntimeException and Error) are logged; checked exceptions are ignored by this interceptor. An optional name can be supplied to the interceptor that will be used
 * in logging messages to help scope messages from one interceptor.
 *
 */
public class RemoteInvocationLoggingInterceptor implements MethodInterceptor {
  protected static final Log logger = LogFactory.getLog(RemoteInvocationLoggingInterceptor.class);
  /**
   * Either empty or the exporter name plus one trailing space, so messages read "Incoming remote
   * call" or "Incoming X remote call" with single spacing. A null name yields "null " in messages.
   */
  private final String exporterNameClause;

  /**
   * Lists start empty rather than null because invoke calls contains on each without a null check.
   * The setters must not be given null.
   */
  private List<String> fatalExceptions = new ArrayList<String>(0);
  private List<String> errorExceptions = new ArrayList<String>(0);
  private List<String> warnExceptions = new ArrayList<String>(0);
  private List<String> infoExceptions = new ArrayList<String>(0);
  private List<String> debugExceptions = new ArrayList<String>(0);

  /**
   * Default constructor - creates a RemoteInvocationLoggingInterceptor that will not use a name in any logging messages.
   */
  public RemoteInvocationLoggingInterceptor() {
    exporterNameClause = "";
  }

  /**
   * Creates a RemoteInvocationLoggingInterceptor that will include a name in any logging messages.
   *
   * @param exporterName Name to be used in outgoing log messages.
   */
  public RemoteInvocationLoggingInterceptor(String exporterName) {
    exporterNameClause = exporterName + " ";
  }

  /**
   * Set the List of Exceptions that should generate FATAL log entries when thrown during method invocation. Must be a List of String, where each element
   * represents a Exception's class name. Matching is done by exact class name (including package) matching.
   *
   * @param fatalExceptions
   */
  public void setFatalExceptions(List<String> fatalExceptions) {
    this.fatalExceptions = fatalExceptions;
  }

  /**
   * Set the List of Exceptions that should generate ERROR log entries when thrown during method invocation. Must be a List of String, where each element
   * represents a Exception's class name. Matching is done by exact class name (including package) matching.
   *
   * @param errorExceptions
   */
  public void setErrorExceptions(List<String> errorExceptions) {
    this.errorExceptions = errorExceptions;
  }

  /**
   * Set the List of Exceptions that should generate WARN log entries when thrown during method invocation. Must be a List of String, where each element
   * represents an Exception's class name. Matching is done by exact class name (including package) matching.
   *
   * @param warnExceptions
   */
  public void setWarnExceptions(List<String> warnExceptions) {
    this.warnExceptions = warnExceptions;
  }

  /**
   * Set the List of Exceptions that should generate INFO log entries when thrown during method invocation. Must be a List of String, where each element
   * represents an Exception's class name. Matching is done by exact class name (including package) matching.
   *
   * @param infoExceptions
   */
  public void setInfoExceptions(List<String> infoExceptions) {
    this.infoExceptions = infoExceptions;
  }

  /**
   * Set the List of Exceptions that should generate DEBUG log entries when thrown during method invocation. Must be a List of String, where each element
   * represents an Exception's class name. Matching is done by exact class name (including package) matching.
   *
   * @param debugExceptions
   */
  public void setDebugExceptions(List<String> debugExceptions) {
    this.debugExceptions = debugExceptions;
  }

  /**
   * Method invocation
   */
  public Object invoke(MethodInvocation invocation) throws Throwable {
    Method method = invocation.getMethod();

    if (logger.isDebugEnabled()) {
      // Logged before proceeding, so an incoming call is recorded even if it never returns.
      logger.debug("Incoming " + exporterNameClause + "remote call: " + ClassUtils.getQualifiedMethodName(method));
    }

    try {
      Object retVal = invocation.proceed();
      if (logger.isDebugEnabled()) {
        logger.debug("Finished processing of " + exporterNameClause + "remote call: " + ClassUtils.getQualifiedMethodName(method));
      }

      return retVal;
    }
    catch (Throwable ex) {
      // Checked exceptions skip all logging here. Matching is by exact runtime class name, so a
      // subclass of a listed exception is not matched.
      if (ex instanceof RuntimeException || ex instanceof Error) {
        String clazz = ex.getClass().getName();
        // Checked in the order fatal, error, info, debug, warn. A class listed at several levels
        // is logged once, at the first match (in both info and warn, it logs at INFO).
        if (fatalExceptions.contains(clazz)) {
          if (logger.isFatalEnabled()) {
            logger.fatal("Processing of " + exporterNameClause + "remote call resulted in fatal exception: " + ClassUtils.getQualifiedMethodName(method),
                         ex);
          }
        }
        else if (errorExceptions.contains(clazz)) {
          if (logger.isErrorEnabled()) {
            logger.error("Processing of " + exporterNameClause + "remote call resulted in error exception: " + ClassUtils.getQualifiedMethodName(method),
                         ex);
          }
        }
        else if (infoExceptions.contains(clazz)) {
          if (logger.isInfoEnabled()) {
            logger.info("Processing of " + exporterNameClause + "remote call resulted in informational exception: "
                        + ClassUtils.getQualifiedMethodName(method), ex);
          }
        }
        else if (debugExceptions.contains(clazz)) {
          if (logger.isDebugEnabled()) {
            logger.debug("Processing of " + exporterNameClause + "remote call resulted in debugging exception: "
                         + ClassUtils.getQualifiedMethodName(method), ex);
          }
        }
        else if (warnExceptions.contains(clazz)) {
          if (logger.isWarnEnabled()) {
            logger.warn("Processing of " + exporterNameClause + "remote call resulted in warning exception: " + ClassUtils.getQualifiedMethodName(method),
                        ex);
          }
        }
      }
      // Every exception, logged or not, is rethrown as the same object, so callers see exactly
      // what the target threw.
      throw ex;
    }
  }
}
