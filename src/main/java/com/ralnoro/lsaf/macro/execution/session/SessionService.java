package com.ralnoro.lsaf.macro.execution.session;

import static com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils.assertRequiredPath;
import static com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils.toJavaString;
import static com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils.validateBinaryFlagDefaultFalse;
import static com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils.validateDateString;
import static com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils.validateIntegerValue;
import static com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils.validateNotRequiredEnum;
import static com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils.validateRequiredParameter;
import static com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils.valueIsMissing;

import com.ralnoro.lsaf.execution.session.EngineType;
import com.ralnoro.lsaf.execution.session.Session;
import com.ralnoro.lsaf.execution.session.SessionQuery;
import com.ralnoro.lsaf.execution.session.SessionSearchResults;
import com.ralnoro.lsaf.macro.common.ExceptionHandler;
import com.ralnoro.lsaf.macro.common.ServiceManagerFactory;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Macro service for session manipulation.
 */
public final class SessionService {

	/** Logger **/
	private static Log LOG = LogFactory.getLog(SessionService.class);

	/** Instance created only to cover the private constructor. */
	private static SessionService FOR_COVERAGE = new SessionService();

    /**
	 * Do no allow instantiation.
	 */
	private SessionService() {
	}

	/**
	 * Gets the API session service.
	 *
	 * @return the session service
	 */
	private static com.ralnoro.lsaf.execution.session.SessionService doGetService() {
		return ServiceManagerFactory.getApiSessionService();
	}

	/**
	 * Validates and returns the engine type.
	 *
	 * @param engineType the engine type as string
	 * @return the engine type enum value
	 */
	private static EngineType doValidateEngineType(final String engineType) {
		// A missing engine falls back to SAS instead of being rejected.
		if (valueIsMissing(engineType)) {
			return EngineType.SAS;
		}

		return validateNotRequiredEnum(engineType, "Engine type", EngineType.class, true);
	}

	/**
	 * Formats the size if required.
	 *
	 * @param formatted is the size formatted yes/no
	 * @param value the value to format
	 * @return formatted value as string
	 */
	private static String doGetSizeAsString(final String formatted, final long value) {
		// The flag is validated on every call, so a bad flag fails only after the size has already
		// been fetched.
		boolean formatIt = validateBinaryFlagDefaultFalse(formatted, "Format size value");

		return formatIt ? SasUtils.toSasFormattedFileSize(value) : SasUtils.toSasString(value);
	}

    /**
     * Get sessions from repository based on query.
     *
     * @param userId
     *            user who's sessions we want
     * @param engine
     *            engine type, can be null
     * @param type
     *            session type
     * @param state
     *            state of the session
     * @param submissionLabel
     *            submission label
     * @param startedFromDate
     *            filter on session started
     * @param startedToDate
     *            filter on session started
     * @param endedFromDate
     *            filter on session ended
     * @param endedToDate
     *            filter on session ended
     * @param limit
     *            limit the results
     * @param result
     *            the result to populate
     * @return if the limit has been reached and therefore there are more than "limit" sessions matching the query.
     */
    public static boolean search(final String userId, final String engine, final String type, final String state,
            final String submissionLabel, final String startedFromDate, final String startedToDate,
            final String endedFromDate, final String endedToDate, final String limit, final SasSessionsResult result) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Getting sessions by query");
        }

        try {
            SessionQuery query = new SessionQuery();
            // A missing engine, type or state leaves its query field null, as the search
            // documentation allows for engine.
            query.setUserId(toJavaString(userId));

            // engine
            Session.SessionEngine e = valueIsMissing(engine) ? null : validateNotRequiredEnum(engine,
                    "Session engine", Session.SessionEngine.class, true);
            query.setEngine(e);

            // type
            Session.SessionType sType = valueIsMissing(type) ? null : validateNotRequiredEnum(type, "Session type",
                    Session.SessionType.class, true);
            query.setType(sType);

            // state
            Session.SessionState ss = valueIsMissing(state) ? null : validateNotRequiredEnum(state, "Session state",
                    Session.SessionState.class, true);
            query.setState(ss);

            query.setSubmissionLabel(toJavaString(submissionLabel));

            // validate date from/to parameters
            query.setFromDateStarted(validateDateString("From started", startedFromDate));
            query.setToDateStarted(validateDateString("To started", startedToDate));
            query.setFromDateEnded(validateDateString("From ended", endedFromDate));
            query.setToDateEnded(validateDateString("To ended", endedToDate));

            // limit the results
            if (!valueIsMissing(limit)) {
                // The limit is set only when it is given; otherwise the query keeps whatever limit
                // it already had.
                query.setLimit(validateIntegerValue("Limit", limit));
            }

            SessionSearchResults ssr = doGetService().search(query);

            // The returned set is copied into an indexable list so SAS can read rows by position.
            result.setSessions(ssr.getSessions());

            // The result is marked as success only after validation, the search and the copy have
            // all completed without an exception.
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);

            // True means more sessions matched the query than were returned.
            return ssr.isLimitReached();
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
            // False is returned on failure as well, so callers must check the result status to
            // tell an error apart from "limit not reached".
            return false;
        }
    }

    /**
     * Determines if a session with the specified session id exists.
     *
     * @param sessionId
     *            SAS session id
     * @param result
     *            the result to populate
     * @return True if session with the specified session id exists.
     */
    public static boolean sessionExists(final String sessionId, final Result result) {
        if (LOG.isDebugEnabled()) {
            // The guard skips building the concatenated message when debug logging is off.
            LOG.debug("Session exists " + sessionId);
        }

        try {
            validateRequiredParameter(sessionId, "SAS Session id");

            // The returned session is discarded. Existence rests only on this call not throwing,
            // and failures go through the boolean-specific handler.
            doGetService().getSession(sessionId);

            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
            return true;
        } catch (Exception e) {
           ExceptionHandler.handleBooleanMethodException(e, result);
           return false;
        }
    }

    /**
     * Deletes a session with the specified id.
     *
     * @param sessionId
     *            SAS session id
     * @param result
     *            result to populate
     */
    public static void deleteSession(final String sessionId, final Result result) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Deleting session " + sessionId);
        }

        try {
            validateRequiredParameter(sessionId, "SAS Session id");

            doGetService().deleteSession(sessionId);

            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);

        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
        }
    }

    /**
     * End a session.
     *
     * @param sessionId session id
     * @param result the result to populate
     * @return new state of the session
     */
    public static String endSession(final String sessionId, final Result result) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Ending session " + sessionId);
        }

        try {
            validateRequiredParameter(sessionId, "SAS Session id");

            Session ss = doGetService().endSession(sessionId);

            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
            // The new state is returned as its enum constant name, and as an empty string on
            // failure.
            return ss.getState().name();
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
            return "";
        }
    }

    /**
     * Gets the state of the session.
     * 
     * @param sessionId session id
     * @param result the result to populate
     * @return the state of the session
     */
    public static String getSessionState(final String sessionId, final Result result) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Getting state for session " + sessionId);
        }

        try {
            validateRequiredParameter(sessionId, "SAS Session id");

            Session ss = doGetService().getSession(sessionId);

            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
            // The state is returned as its enum constant name, and as an empty string when the
            // lookup fails.
            return ss.getState().name();
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
            return "";
        }
    }

    /**
     * Gets the size of the session log in a given format.
     * 
     * @param sessionId session id
     * @param formatSize format the results or not
     * @param result the result to populate
     * @return session log size
     */
    public static String getSessionLogSize(final String sessionId, final String formatSize, final Result result) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Getting log size for session " + sessionId + ", formatSize = " + formatSize);
        }

        try {
            validateRequiredParameter(sessionId, "SAS Session id");
            // Success is recorded before the size is fetched and the format flag is validated. If
            // either throws, the handler runs on a result already initialised as success.
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
            return doGetSizeAsString(formatSize, doGetService().getLogFileSize(sessionId));
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
            return "";
        }
    }

    /**
     * Gets the size of the session list in a given format.
     * 
     * @param sessionId session id
     * @param formatSize format the results or not
     * @param result the result to populate
     * @return session list size
     */
    public static String getSessionListSize(final String sessionId, final String formatSize, final Result result) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Getting list size for session " + sessionId + ", formatSize = " + formatSize);
        }

        try {
            validateRequiredParameter(sessionId, "SAS Session id");
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
            // This has the same ordering as the log size: the result is initialised before the
            // service call and the flag check.
            return doGetSizeAsString(formatSize, doGetService().getResultsFileSize(sessionId));
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
            return "";
        }
    }

    /**
     * Save the session log for a specific engine in the user workspace file based on a session Id.
     *
     * @param logPath the API path to the session log (user workspace)
     * @param sessionId the session Id
     * @param engine the engine type
     * @param result the result to populate
     */
    public static void saveSessionLog(final String logPath, final String sessionId, final String engine,
            final Result result) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Saving log for session " + sessionId + ", engine = " + engine);
        }

        try {
            // The path is checked before the session id, so a bad path is reported first when both
            // are wrong.
            assertRequiredPath(logPath);
            validateRequiredParameter(sessionId, "SAS Session id");

            // A missing engine becomes EngineType.SAS, and any other value must name an EngineType
            // constant.
            EngineType et = doValidateEngineType(engine);
            doGetService().saveLogFileForEngineToCurrentUserWorkspace(sessionId, et, logPath);

            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
        }

    }

    /**
     * Save the session list for a specific engine in the user workspace file based on a session Id.
     *
     * @param resultsPath the API path to the session results (user workspace)
     * @param sessionId the session Id
     * @param engine the engine type
     * @param result the result to populate
     */
    public static void saveSessionResults(final String resultsPath, final String sessionId, final String engine,
            final Result result) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Saving results for session " + sessionId + ", engine = " + engine);
        }

        try {
            assertRequiredPath(resultsPath);
            validateRequiredParameter(sessionId, "SAS Session id");

            EngineType et = doValidateEngineType(engine);
            doGetService().saveResultsFileForEngineToCurrentUserWorkspace(sessionId, et, resultsPath);

            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
        }
    }

}
