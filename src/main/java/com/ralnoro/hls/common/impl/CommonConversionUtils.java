package com.ralnoro.hls.common.impl;

import com.ralnoro.hls.client.ActionStatus;
import com.ralnoro.hls.client.ActionStatus.SummaryStatusCode;
import com.ralnoro.hls.client.ActionStatusEntry;
import com.ralnoro.hls.common.State;
import com.ralnoro.hls.common.Synchronizable.Syncable;
import com.ralnoro.hls.common.exception.IllegalPathException;
import com.ralnoro.hls.common.exception.SystemException;
import com.ralnoro.hls.resource.exception.CopyToWorkspaceException;
import com.ralnoro.hls.resource.repository.exception.RepositoryResourceCheckedoutException;
import com.ralnoro.hls.resource.repository.exception.RepositoryResourceLockedException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.CheckedoutException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemLockedException;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceIllegalStateException;
import com.ralnoro.lsaf.svcs.content.synchronization.client.exception.SynchronizationItemDeniedException;
import com.ralnoro.lsaf.svcs.core.common.client.Stateable;
import com.ralnoro.lsaf.svcs.core.validation.client.ValidationException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.AccessDeniedException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Converts between the platform client types (com.ralnoro.lsaf) and this API's com.ralnoro.hls types:
 * exceptions, states, sync flags, string collections and action statuses.
 */
public class CommonConversionUtils {

	/**
	 * Maps a platform throwable to an exception of this API, keeping the original stack trace
	 * where it builds a new one. Branch order matters: the first matching instanceof or prefix
	 * test decides the result, so AccessDeniedException and the other platform types are handled
	 * before any com.ralnoro.hls exception is passed through as is.
	 */
	public static RuntimeException handleOtherThrowable(String contextMessage, Throwable t) {

		// pass validation exceptions on through.
		if (t instanceof ValidationException) {
			// Validation failures are thrown from here rather than returned, so callers that throw
			// the result never see them.
			throw new com.ralnoro.hls.common.exception.ValidationException(t.getMessage());
		}

		// handle runtime exceptions as a special case. We may be able to re-write the stack trace.
		if (t instanceof RuntimeException) {
			
			// getCanonicalName gives null for anonymous and local classes; the empty string keeps
			// the startsWith test below from failing.
			String exceptionClassName = t.getClass().getCanonicalName();
			if (exceptionClassName == null) {
				exceptionClassName = "";
			}
			
			if (t instanceof AccessDeniedException) {
				String platformExceptionClassName = t.getClass().getSimpleName();
				
				com.ralnoro.hls.common.exception.AccessDeniedException
					clientException = new com.ralnoro.hls.common.exception.AccessDeniedException(platformExceptionClassName + ":  " + t.getMessage());
				
				clientException.setStackTrace(t.getStackTrace());
				
				return clientException;
			} else if (t instanceof ResourceIllegalStateException) {
				// The context is joined to the message with no separator, so a context such as
				// "Copy failed: " must carry its own punctuation.
				IllegalArgumentException better = new IllegalArgumentException(contextMessage + t.getLocalizedMessage());
				better.setStackTrace(t.getStackTrace());
				return better;
			} else if (t instanceof SynchronizationItemDeniedException) {
				SynchronizationItemDeniedException e = (SynchronizationItemDeniedException) t;
				return new CopyToWorkspaceException(e.getPath(), e.getMessage());
			} else if (exceptionClassName.startsWith("com.ralnoro.hls")) {
				// Exceptions already from this API pass through unchanged, with their cause chain
				// intact.
				return (RuntimeException) t;
			} else if (t instanceof IllegalArgumentException) {
				// Remove dependencies on other libraries.
				IllegalArgumentException noDependencies =
					new IllegalArgumentException(t.getMessage(), stripExceptionOfIdentity(t.getCause()));
				
				noDependencies.setStackTrace(t.getStackTrace());
				
				return noDependencies;
			} else if (t instanceof IllegalPathException) {
				// Remove dependencies on other libraries.
				IllegalPathException noDependencies =
					new IllegalPathException(t.getMessage());
				
				noDependencies.setStackTrace(t.getStackTrace());
				
				return noDependencies;
			} else if (t instanceof IllegalStateException) {
				// Remove dependencies on other libraries.
				IllegalStateException noDependencies =
					new IllegalStateException(t.getMessage(), stripExceptionOfIdentity(t.getCause()));
				
				noDependencies.setStackTrace(t.getStackTrace());
				
				return noDependencies;
			} else if (t instanceof CheckedoutException) {
				RepositoryResourceCheckedoutException
					e = new RepositoryResourceCheckedoutException(t.getLocalizedMessage());
				e.setStackTrace(t.getStackTrace());
				return e;
			} else if (t instanceof RepositoryItemLockedException) {
				RepositoryResourceLockedException
					e = new RepositoryResourceLockedException(t.getLocalizedMessage());
				e.setStackTrace(t.getStackTrace());
				return e;
			}
		}

		// Well, we can't seem to pass this throwable through.  On to the stripping it down phase.  Many
		// SDD exceptions have more information in them than is necessary.  Therefore, we only take the
		// most essential information from them.

		// Add relevant details: the exception class name and the original message.
		// Wrap in runtime exception.
		
		// API was called with no context message
		String newMessage = contextMessage;
		// With no context, the class name leads the message, for example "java.io.IOException:
		// disk full".
		if (newMessage.length() < 1) {
			// start with the class name — that
			// might not normally appear in the context message.
			newMessage = t.getClass().getCanonicalName() + ": ";
		}
		newMessage += t.getLocalizedMessage();
		
		// Only one level of cause is kept, flattened to a plain RuntimeException by
		// stripExceptionOfIdentity.
		SystemException facadeException =
			new SystemException(newMessage, stripExceptionOfIdentity(t.getCause()));
		
		// preserve the stack trace in the new exception
		facadeException.setStackTrace(t.getStackTrace());
		
		return facadeException;
	}
	
	/**
	 * Same as above with an empty context, so the class name leads the message.
	 */
	public static RuntimeException handleOtherThrowable(Throwable t) {
		return handleOtherThrowable("", t);
	}

	/**
	 * Remove a reference to another exception understood by the SDD client
	 * library.
	 */
	public static RuntimeException stripExceptionOfIdentity(Exception e) {
		// A null cause stays null, so the wrapper built by the caller has no cause.
		if (e == null) {
			return null;
		}
		
		// The new exception holds only the class name and message text, for example
		// "java.io.IOException: disk full". It has no cause of its own, so any deeper cause chain
		// is dropped.
		RuntimeException ret = new RuntimeException(e.getClass().getCanonicalName() + ": " +
				e.getLocalizedMessage());
		ret.setStackTrace(e.getStackTrace());
		return ret;
	}

	public static RuntimeException stripExceptionOfIdentity(Throwable e) {
		if (e == null) {
			return null;
		}
		
		RuntimeException ret = new RuntimeException(e.getClass().getCanonicalName() + ": " +
				e.getLocalizedMessage());
		ret.setStackTrace(e.getStackTrace());
		return ret;
	}

	/**
	 * Maps by constant name, so both enums must share names. valueOf throws
	 * IllegalArgumentException for a name missing from Stateable.State.
	 */
	public static Stateable.State toAPIState(State hlsState) {
		Stateable.State rval = null;
		if(hlsState != null) {
			rval = Stateable.State.valueOf(hlsState.name());
		}
		return rval;
	}

	public static State toState(Stateable.State state) {
		State rval = State.valueOf(state.name());
		return rval;
	}

	/**
	 * Duplicates collapse and list order is lost.
	 */
	public static Set<String> toStringSet(List<String> list) {
		Set<String> rval = new HashSet<String>(0);
		rval.addAll(list);
		return rval;
	}

	/**
	 * Element order follows HashSet iteration and is not stable.
	 */
	public static List<String> toStringList(Set<String> list) {
		List<String> rval = new ArrayList<String>(0);
		rval.addAll(list);
		return rval;
	}

	public static ActionStatus toActionStatus(
			com.ralnoro.lsaf.svcs.core.common.client.ActionStatus sddActionStatus) {
		SummaryStatusCode ssc = SummaryStatusCode.INFO;
		String summaryMessage = null;

		// A null status becomes ERROR with no entries and no messages, rather than being rejected.
		if (sddActionStatus == null) {
			ssc = SummaryStatusCode.ERROR;
			summaryMessage = "ActionStatus was null.";
			return new ActionStatus(ssc, summaryMessage, null, null);
		}

		// copy individual entries
		summaryMessage = sddActionStatus.getSummaryMessage();
		List<ActionStatusEntry> apiEntries = new ArrayList<ActionStatusEntry>();
		ActionStatusEntry apiAse = null;
		for (com.ralnoro.lsaf.svcs.core.common.client.ActionStatusEntry ase : sddActionStatus
				.getEntries()) {
			apiAse = new ActionStatusEntry(ase.getPath(), ase.getMessageCode());
			apiEntries.add(apiAse);

			// Severity only rises: any code starting with "error" makes the result ERROR, and
			// "warn" lifts only INFO to WARN. The prefix test is case-sensitive.
			if (ase.getMessageCode().startsWith("error")) {
				ssc = SummaryStatusCode.ERROR;
			} else if (ase.getMessageCode().startsWith("warn")
					&& ssc.equals(SummaryStatusCode.INFO)) {
				ssc = SummaryStatusCode.WARN;
			}
		}

		// copy names and messages
		Map<String, String> msgMap = new HashMap<String, String>(0);
		if (sddActionStatus.getMessages() != null) {
			// Maps each message code to its text only; the rest of each ActionStatusMessage is
			// dropped.
			for (String code : sddActionStatus.getMessages().keySet()) {
				msgMap.put(code, sddActionStatus.getMessages().get(code)
						.getMessage());
			}
		}

		ActionStatus apiActionStatus = new ActionStatus(ssc, summaryMessage,
				apiEntries, msgMap);
		return apiActionStatus;

	}

	public static Syncable toAPISyncable(
			com.ralnoro.lsaf.svcs.content.common.client.Synchronizable.Syncable s) {
		if (s == null) {
			return null;
		}
		
		switch (s) {
		case ALLOW:
			return Syncable.ALLOW;
		case WARN:
			return Syncable.WARN;
		case DENY:
			return Syncable.DENY;
		case DENY_ALL:
			return Syncable.DENY_ALL;
	
		// Constants not listed above map to ALLOW.
		default:
			return Syncable.ALLOW;
		}
	}

	public static com.ralnoro.lsaf.svcs.content.common.client.Synchronizable.Syncable toSyncable(Syncable s) {
		if (s == null) {
			return null;
		}
		
		switch (s) {
		case ALLOW:
			return com.ralnoro.lsaf.svcs.content.common.client.Synchronizable.Syncable.ALLOW;
		case WARN:
			return com.ralnoro.lsaf.svcs.content.common.client.Synchronizable.Syncable.WARN;
		case DENY:
			return com.ralnoro.lsaf.svcs.content.common.client.Synchronizable.Syncable.DENY;
		case DENY_ALL:
			return com.ralnoro.lsaf.svcs.content.common.client.Synchronizable.Syncable.DENY_ALL;

		// Constants not listed above map to ALLOW.
		default:
			return com.ralnoro.lsaf.svcs.content.common.client.Synchronizable.Syncable.ALLOW;
		}
	}
}
