/*
 * Around advice that wraps a join point with logging, each kind switched on by a setter:
 * signature, arguments, indented entry and exit timing, return value, and runtime exceptions.
 * Every flag is false by default, so nothing is logged until one is injected. When timing is on,
 * LoggingContext keeps a per-thread call depth. The depth is pushed before proceeding and popped
 * in finally, so nested advised calls are indented one space deeper. Any throwable is rethrown as
 * it was caught.
 */
package com.ralnoro.lsaf.svcs.core.common.impl;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;

public class LoggingAspect {

    /**
     * Matched against the bare method name only, so one entry skips every method of that name,
     * whatever its class or parameters.
     */
    private List<String> methodBlacklist = new ArrayList<String>();
    /**
     * An exception assignable to any class listed here is not logged, so subclasses are skipped
     * too.
     */
    private List<Class<?>> runtimeExceptionBlacklist = new ArrayList<Class<?>>();
    /**
     * An exception matching a class here is logged by its message only, without a stack trace.
     */
    private List<Class<?>> runtimeExceptionStacktraceBlacklist = new ArrayList<Class<?>>();

    private boolean logRuntimeExceptions = false;
    private boolean logMethods = false;
    private boolean logMethodArguments = false;
    private boolean logMethodTime = false;
    private boolean logMethodReturn = false;


    /* Spring injections */

    public void setMethodBlacklist(List<String> methodBlacklist) {
        this.methodBlacklist = methodBlacklist;
    }

    public void setRuntimeExceptionBlacklist(List<Class<?>> runtimeExceptionBlacklist) {
        this.runtimeExceptionBlacklist = runtimeExceptionBlacklist;
    }

    public void setRuntimeExceptionStacktraceBlacklist(List<Class<?>> runtimeExceptionStacktraceBlacklist) {
        this.runtimeExceptionStacktraceBlacklist = runtimeExceptionStacktraceBlacklist;
    }

    public void setLogRuntimeExceptions(boolean logRuntimeExceptions) {
        this.logRuntimeExceptions = logRuntimeExceptions;
    }

    public void setLogMethods(boolean logMethods) {
        this.logMethods = logMethods;
    }

    public void setLogMethodArguments(boolean logMethodArguments) {
        this.logMethodArguments = logMethodArguments;
    }

    public void setLogMethodTime(boolean logMethodTime) {
        this.logMethodTime = logMethodTime;
    }

    public void setLogMethodReturn(boolean logMethodReturn) {
        this.logMethodReturn = logMethodReturn;
    }


    /* Spring AOP interceptor */

    public Object log(ProceedingJoinPoint call) throws Throwable {

        Signature sig = call.getSignature();

        // A blacklisted call proceeds at once and never touches LoggingContext, so it adds no
        // depth for the calls nested inside it.
        if (this.methodBlacklist.contains(sig.getName())) {
            return call.proceed();
        }

        // The logger is named after the declaring type, while the timing label uses the runtime
        // target's simple class name.
        Log log = LogFactory.getLog(sig.getDeclaringTypeName());

        if (this.logMethods) {
            log.info(">>>> Method signature: " + sig.toLongString());
        }

        if (this.logMethodArguments) {
            Object[] args = call.getArgs();
            if (args != null && args.length != 0) {
                log.info(">>>> Method arguments:");
                // Positions print from 1 while the array is read at i - 1; two arguments print as
                // "1:" and "2:".
                for (int i = 1; i <= args.length; i++) {
                    if (args[i - 1] != null) {
                        log.info(">>>> " + i + ": type " + (args[i - 1].getClass() != null ? args[i - 1].getClass().getName() : "undefined") + " - value: " + args[i - 1].toString());
                    } else {
                        log.info(">>>> " + i + ": null");
                    }
                }
            }
        }

        long start = System.currentTimeMillis();
        // When timing is off, pre keeps this default, so a return line is logged with the prefix "
        // >>>> ".
        String pre = ">>>> ";
        String loc = "";
        if (this.logMethodTime) {
            // push returns the depth before it increments, so the outermost advised call gets 0
            // spaces and a call nested directly inside it gets 1.
            int i = LoggingContext.push();
            // new char[i] holds i NUL characters, and replacing each with a space gives the
            // indent; i = 2 yields two spaces.
            pre = new String(new char[i]).replace("\0", " ");
            loc = call.getTarget().getClass().getSimpleName() + "." + sig.getName();
            log.info(">>>> " + pre + loc);
        }

        try {

            Object result = call.proceed();

            // Void methods and null results log nothing.
            if (this.logMethodReturn && result != null) {
                log.info("     " + pre + "Method return: " + result.toString() + " of type " + result.getClass().toString());
            }

            return result;

        } catch (Throwable t) {

            // Checked exceptions and errors skip this block and are only rethrown.
            if (t instanceof RuntimeException && this.logRuntimeExceptions) {

                boolean logIt = true;
                for (Class<?> clazz : this.runtimeExceptionBlacklist) {
                    if (clazz.isAssignableFrom(t.getClass())) {
                        logIt = false;
                        break;
                    }
                }

                if (logIt) {
                    boolean isLoggedAlready = false;

                    // The first matching class logs just the message and sets the flag that skips
                    // the full stack trace below.
                    for (Class<?> clazz : this.runtimeExceptionStacktraceBlacklist) {
                        if (clazz.isAssignableFrom(t.getClass())) {
                            log.error("Logging runtime error message for " + t.getClass().getSimpleName() + ": "
                                    + t.getLocalizedMessage());
                            isLoggedAlready = true;
                            break;
                        }
                    }

                    if (!isLoggedAlready) {
                        log.error("Logging runtime error stack", t);
                    }
                }
            }

            throw t;

        } finally {
            // Runs on both return and throw, keeping the push and pop balanced. The time is
            // measured from just after argument logging.
            if (this.logMethodTime) {
                LoggingContext.pop();
                log.info("<<<< " + pre + loc + " took " + (System.currentTimeMillis() - start) + "ms");
            }
        }
    }

    public static final class LoggingContext {

        private static final org.apache.commons.logging.Log LOG = org.apache.commons.logging.LogFactory
                .getLog(LoggingContext.class);

        /**
         * Depth for each thread; it stays null until that thread first calls push or reset.
         */
        private static final ThreadLocal<Integer> HOLDER = new ThreadLocal<Integer>();

        public static void reset() {
            // After a reset, a pop that finds 0 logs an error and leaves the depth at 0 instead of
            // making it negative.
            HOLDER.set(0);
        }

        public static int push() {
            Integer i = HOLDER.get();
            if (i == null) {
                i = 0;
            }
            HOLDER.set(i + 1);
            return i;
        }

        public static int pop() {
            Integer i = HOLDER.get();
            if (i == 0) {
                LOG.error("Pop was called but the stack has been reset");
            } else {
                HOLDER.set(i - 1);
            }
            // Returns the depth as it was before the decrement.
            return i;
        }
    }
}
