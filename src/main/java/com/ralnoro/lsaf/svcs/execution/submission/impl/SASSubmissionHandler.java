/*
 * Runs SAS code for a submission on a background executor and moves the submission through its
 * states as the SAS session reports language events. submitSASCode hands the code and the caller's
 * security context to SASExecutionHandler. That handler resolves the SAS session, registers a
 * LanguageServiceEventsHandler, marks the submission RUNNING, writes a start separator to the
 * session log and listing, then submits the code. While the code runs, data step and proc
 * completion events queue throttled SASLogListingGetter tasks on a second executor, and these copy
 * new log and listing output. SubmitComplete pulls the remaining output, maps the SYSCC return
 * code to a final state, appends the end separator and sends the end events.
 */
package com.ralnoro.lsaf.svcs.execution.submission.impl;

import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemExistsException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.core.event.server.EventSender;
import com.ralnoro.lsaf.svcs.execution.results.client.ResultsManagementService;
import com.ralnoro.lsaf.svcs.execution.server.LanguageEventsHandler;
import com.ralnoro.lsaf.svcs.execution.server.SASSession;
import com.ralnoro.lsaf.svcs.execution.server.SASSessionHelper;
import com.ralnoro.lsaf.svcs.execution.server.SASWorkspaceHelper;
import com.ralnoro.lsaf.svcs.execution.server.event.ExecuteEvent.SubmitCanceledEvent;
import com.ralnoro.lsaf.svcs.execution.server.event.ExecuteEvent.SubmitCompleteEvent;
import com.ralnoro.lsaf.svcs.execution.server.event.ExecuteEvent.SubmitEndEvent;
import com.ralnoro.lsaf.svcs.execution.server.event.ExecuteEvent.SubmitStartEvent;
import com.ralnoro.lsaf.svcs.execution.server.event.ExecuteSessionEvent.ExecuteSessionInvalidEvent;
import com.ralnoro.lsaf.svcs.execution.session.client.exception.ConnectionException;
import com.ralnoro.lsaf.svcs.execution.session.client.Session;
import com.ralnoro.lsaf.svcs.execution.session.client.Session.SessionState;
import com.ralnoro.lsaf.svcs.execution.session.client.SessionService;
import com.ralnoro.lsaf.svcs.execution.session.server.SessionWorkspaceHelper;
import com.ralnoro.lsaf.svcs.execution.submission.client.exception.ExecutionException;
import com.ralnoro.lsaf.svcs.execution.submission.client.exception.InvalidSasSessionException;
import com.ralnoro.lsaf.svcs.execution.submission.client.Submission;
import com.ralnoro.lsaf.svcs.execution.submission.client.Submission.SubmissionState;
import com.ralnoro.lsaf.svcs.execution.submission.client.SubmissionDescriptor;
import com.ralnoro.lsaf.svcs.execution.submission.client.exception.SubmissionNotFoundException;
import com.ralnoro.lsaf.svcs.execution.submission.client.SubmissionService;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;

import java.io.IOException;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CORBA.SystemException;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.core.task.AsyncTaskExecutor;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;

public class SASSubmissionHandler {
	// services needed to submit SAS code
	protected SubmissionService submissionService = null;

	protected SASSessionHelper sasSessionHelper = null;

	protected EventSender eventSender;

	protected SessionService sessionService;

	private ResultsManagementService resultsManagementService;

	/**
	 * Built here rather than injected, so every submission handled by this bean shares one
	 * SASWorkspaceHelper instance.
	 */
	private final SASWorkspaceHelper sasWorkspaceHelper = new SASWorkspaceHelper();

	private SessionWorkspaceHelper sessionWorkspaceHelper;

	/**
	 * Runs whole submissions (SASExecutionHandler), while asyncGetLogListingExecutor runs the
	 * periodic log and listing reads, so a poll never waits in the same queue as a submission.
	 */
	private AsyncTaskExecutor asyncTaskExecutor;

	private AsyncTaskExecutor asyncGetLogListingExecutor;
	
	protected String durationBetweenLogListingRetrieves;

	public void setDurationBetweenLogListingRetrieves(
			String durationBetweenLogListingRetrieves) {
		this.durationBetweenLogListingRetrieves = durationBetweenLogListingRetrieves;
		// The string is parsed as milliseconds, because timeBetweenLogGets is compared against
		// differences of System.currentTimeMillis(); "20000" gives at most one poll start per 20
		// seconds. A non-numeric value throws NumberFormatException after the string field has
		// already been assigned.
		timeBetweenLogGets = Integer.parseInt(durationBetweenLogListingRetrieves);
	}

	/**
	 * Default throttle of 20000 ms; doGetLogAndListing starts a poll only when strictly more than
	 * this has passed since the last retrieval.
	 */
	protected int timeBetweenLogGets = 20000;

	private String encoding = "UTF-8";
	
	/**
	 * Chunk size for each log or listing read; a chunk at least this long in bytes is taken to
	 * mean more output may be waiting, so getLogAndListing reads again.
	 */
	protected static int LOG_LST_NUM_BYTES_TO_GET = 100000;

	private static final String CLASS_NAME = SASSubmissionHandler.class.getName();
	
	protected static final Log logger = LogFactory.getLog(CLASS_NAME);

	/**
	 * Captured once when the class loads, so changing the logger level at run time does not change
	 * which debug messages are built.
	 */
	protected static boolean debugEnabled = logger.isDebugEnabled();

	@Required
	public void setSubmissionService(SubmissionService submissionService) {
		this.submissionService = submissionService;
	}

	@Required
	public void setSasSessionHelper(SASSessionHelper sasSessionHelper) {
		this.sasSessionHelper = sasSessionHelper;
	}

	@Required
	public void setEventSender(EventSender eventSender) {
		this.eventSender = eventSender;
	}

	@Required
	public void setSessionService(SessionService sessionService) {
		this.sessionService = sessionService;
	}

	@Required
	public void setSessionWorkspaceHelper(
			SessionWorkspaceHelper sessionWorkspaceHelper) {
		this.sessionWorkspaceHelper = sessionWorkspaceHelper;
	}

	public ResultsManagementService getResultsService() {
		return resultsManagementService;
	}

	@Required
	public void setResultsManagementService(
			ResultsManagementService resultsManagementService) {
		this.resultsManagementService = resultsManagementService;
	}

	@Required
	public void setAsyncTaskExecutor(AsyncTaskExecutor asyncTaskExecutor) {
		this.asyncTaskExecutor = asyncTaskExecutor;
	}

	@Required
	public void setAsyncGetLogListingExecutor(AsyncTaskExecutor asyncTaskExecutor) {
		this.asyncGetLogListingExecutor = asyncTaskExecutor;
	}

	protected SessionWorkspaceHelper getSessionWorkspaceHelper() {
		return sessionWorkspaceHelper;
	}

	protected SASWorkspaceHelper getSasWorkspaceHelper() {
		return sasWorkspaceHelper;
	}

	public void submitSASCode(SubmissionDescriptor submissionDesc, String sasCode) {
		// The caller's SecurityContextHolder context is captured here on the calling thread and
		// carried into the task, which installs it on the executor thread; the method returns
		// without waiting for the submission.
		asyncTaskExecutor.execute(new SASExecutionHandler(submissionDesc, sasCode,
				SecurityContextHolder.getContext()));

	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	/**
	 * One instance per submission, registered on the SAS session as its language events listener;
	 * it keeps the submission, SAS session and a copy of the security context so callbacks
	 * arriving later can act for the submitting user.
	 */
	private class LanguageServiceEventsHandler extends LanguageEventsHandler {
		private final SASSession sasSession;

		/**
		 * True while getLogAndListing runs; doGetLogAndListing and getLogAndListingForEvents skip
		 * new reads while it is set.
		 */
		private boolean gettingLogOrListing = false;

		/**
		 * Starts at 0, so the first completion event after the handler is created always passes
		 * the time check in doGetLogAndListing.
		 */
		private long lastLogRetrieveTime = 0;

		private final SubmissionDescriptor submissionDesc;

		private final SecurityContext securityContext;

		/**
		 * Lock objects that keep log appends, and listing appends, from poll threads and the
		 * SubmitComplete thread from interleaving; they belong to this handler and are separate
		 * from the locks in SASExecutionHandler.
		 */
		private final Object logFile = new Object();

		private final Object lstFile = new Object();

		/**
		 * Set once by the first SubmitComplete; afterwards no new polls are queued, queued getters
		 * do nothing and further SubmitComplete events are only logged.
		 */
		private boolean submitCompleteRcvd = false;

		protected LanguageServiceEventsHandler(SubmissionDescriptor submissionDesc,
				SecurityContext context, SASSession sasSession) {
			// The handler keeps its own context from cloneSecurityContext and reinstalls it at the
			// start of each event callback, which runs on whatever thread delivers the event.
			this.securityContext = ServerSecurityContext
					.cloneSecurityContext(context);
			this.submissionDesc = submissionDesc;
			this.sasSession = sasSession;
			
			// Installs the copy on the constructing thread, which is SASExecutionHandler's
			// executor thread; run's finally block clears it.
			ServerSecurityContext.setSecurityContext(securityContext);
		}

		/**
		 * Reads the SAS log and listing in chunks and appends them to the
		 * session's log and listing files. getLogAndListingForEvents skips
		 * this call while a retrieval is already in progress, so events don't
		 * stack up log and listing retrievals.
		 * 
		 * @param submission the submission whose session receives the output
		 * @throws ExecutionException if the SAS connection fails
		 * @throws WorkspaceItemNotFoundException
		 * @throws WorkspaceItemExistsException
		 * @throws IOException
		 * @throws InvalidSasSessionException 
		 */
		protected void getLogAndListing(Submission submission)
				throws ExecutionException,
				WorkspaceItemNotFoundException, WorkspaceItemExistsException,
				IOException, InvalidSasSessionException {
			// Output is appended to the files of the submission's session, not to anything owned
			// by the submission itself.
			Session session = submission.getSession();
			try {
				// Raised before the first read and lowered in the finally block, so a connection
				// failure or I/O error never leaves polling blocked.
				setGettingLogAndListing(true);
				try {
					synchronized (logFile) {
						// A null first chunk means there is no new log, and the append step is
						// skipped.
						String log = getSasWorkspaceHelper().getLogAsString(
								sasSession, LOG_LST_NUM_BYTES_TO_GET);
						if (log != null) {
							getSessionWorkspaceHelper().appendToLogFile(session,
									log);
							// Keeps reading while the last chunk was full; with 250000 bytes
							// waiting and a 100000-byte chunk size, it reads 100000, 100000 and
							// 50000, then stops because 50000 is below the limit. The length is
							// taken from getBytes() in the platform default charset.
							while (log != null
									&& log.getBytes().length >= LOG_LST_NUM_BYTES_TO_GET) {
								log = getSasWorkspaceHelper().getLogAsString(
										sasSession, LOG_LST_NUM_BYTES_TO_GET);
								getSessionWorkspaceHelper().appendToLogFile(session,
										log);
							}
						}

					}

					// Updated after each part that succeeds, so the throttle measures from the
					// most recent completed read.
					lastLogRetrieveTime = System.currentTimeMillis();
				} catch (ConnectionException e) {
					// A connection failure ends the method here as ExecutionException, so the
					// listing is not read on this pass.
					throw new ExecutionException(e.getMessage(), e.getCause());
				}
				
	
				try {
					// Same chunked loop as for the log, under the listing lock, using
					// appendToLstFile.
					synchronized (lstFile) {
						String listing = getSasWorkspaceHelper().getListingAsString(
								sasSession, LOG_LST_NUM_BYTES_TO_GET);
						if (listing != null) {
	
							getSessionWorkspaceHelper().appendToLstFile(session,
									listing);
							while (listing != null
									&& listing.getBytes().length >= LOG_LST_NUM_BYTES_TO_GET) {
								listing = getSasWorkspaceHelper().getListingAsString(
										sasSession, LOG_LST_NUM_BYTES_TO_GET);
								getSessionWorkspaceHelper().appendToLstFile(session,
										listing);
							}
	
						}
					}

					lastLogRetrieveTime = System.currentTimeMillis();
				} catch (ConnectionException e) {
					throw new ExecutionException(e.getMessage(), e.getCause());
				}
			} finally {
				setGettingLogAndListing(false);
			}
		}

		/**
		 * Entry point for pollers: it returns without reading when another retrieval is already in
		 * progress on this handler.
		 */
		protected void getLogAndListingForEvents(Submission submission)
				throws ExecutionException,
				WorkspaceItemNotFoundException, WorkspaceItemExistsException,
				IOException, InvalidSasSessionException {
			if (gettingLogOrListing == false) {
				getLogAndListing(submission);
			}
		}

		/**
		 * Throttled dispatcher for completion events. With lastLogRetrieveTime at 1000 and the
		 * 20000 ms default, an event at 15000 is dropped because 14000 is not greater than 20000,
		 * while an event at 22000 queues a read because 21000 is.
		 */
		private void doGetLogAndListing(String eventName) {

			long currentTime = System.currentTimeMillis();

			if (!(this.getSubmitCompleteRcvd() || gettingLogOrListing)
					&& (currentTime - lastLogRetrieveTime) > timeBetweenLogGets) {
				// The read runs on the log executor, so the SAS event callback returns without
				// waiting for workspace I/O; the getter carries this handler's security context.
				asyncGetLogListingExecutor.execute(new SASLogListingGetter(
						submissionDesc, this, securityContext, eventName));
			}
		}

		/**
		 * Writes to the two flags go through this handler's monitor; the reads in
		 * doGetLogAndListing and the getters do not take it.
		 */
		public synchronized void setGettingLogAndListing(boolean val) {
			gettingLogOrListing = val;
		}

		public synchronized void setSubmitCompleteRcvd() {
			submitCompleteRcvd = true;
		}

		public boolean getSubmitCompleteRcvd() {
			return submitCompleteRcvd;
		}

		/**
		 * Data step and proc completions only trigger a throttled poll; start and error callbacks
		 * do nothing.
		 */
		public void DatastepComplete() {
			try {
				ServerSecurityContext.setSecurityContext(securityContext);
				if (debugEnabled)
					logger.debug("DataStepComplete received for "
							+ submissionDesc.getIdentifier());
				doGetLogAndListing("DataStepComplete");
			} finally {
				// Cleared so that the thread delivering events does not keep the submitting user's
				// context after the callback.
				ServerSecurityContext.clearSecurityContext();		
			}
		}

		public void DatastepStart() {
		}

		public void ProcComplete(String processName) {
			try {
				ServerSecurityContext.setSecurityContext(securityContext);
				if (debugEnabled)
					logger.debug("ProcComplete received for "
							+ submissionDesc.getIdentifier());

				doGetLogAndListing("ProcComplete");
			} finally {
				ServerSecurityContext.clearSecurityContext();		
			}
		}

		public void ProcStart(String processName) {
		}

		public void StepError() {
		}

		/**
		 * Final processing for a submission, run once per handler. It records SYSCC, pulls the
		 * remaining output while the session is alive, decides the final state, appends the end
		 * separator and sends SubmitEndEvent. Throwable is caught below, so nothing propagates
		 * back to the event source.
		 */
		public void SubmitComplete(int syscc) {

			if (debugEnabled)
				logger.debug("SubmitComplete received for "
						+ submissionDesc.getIdentifier());

			try {
				if (getSubmitCompleteRcvd()) { // we received more than one
												// submit complete event
					if (debugEnabled)
						logger
								.debug("Received multiple submit complete events for submission "
										+ submissionDesc.getIdentifier()
										+ ", sas pid="
										+ sasSession.getSasHostName()
										+ ":"
										+ sasSession.getPid());

				} else {
					// Marked before any I/O, so pollers stop queuing reads and getters already
					// queued see the flag and return.
					setSubmitCompleteRcvd();

					ServerSecurityContext
							.setSecurityContext(securityContext, true);
					// Reloaded so decisions use the stored state, including CANCELING, which is
					// set outside this handler.
					Submission latestSubmission = submissionService
							.getSubmission(submissionDesc);
					
					if (latestSubmission != null) {
						Session session = latestSubmission.getSession();

						if (debugEnabled)
							logger
									.debug("SubmitComplete received for submission="
											+ submissionDesc.getIdentifier()
											+ ", session="
											+ session.getIdentifier());

						// Recorded on the loaded copy; it is persisted only by a later
						// updateSubmission call on one of the paths below.
						latestSubmission.setSasSYSCC(syscc);
						// The session is fetched again so its state reflects any ending or
						// breaking that happened while the code ran.
						session = sessionService.getSession(session
								.getIdentifier());
						if (debugEnabled)
							logger.debug("Got session, id="
									+ session.getIdentifier()
									+ " initial state in Submit Complete is : "
									+ session.getState().name());
						if (session != null) {
							try {
								// The last output is pulled only from a live session; for an ENDED
								// or BROKEN session the read is skipped and the end separator is
								// still appended below.
								if (session.getState() != SessionState.ENDED && session.getState() != SessionState.BROKEN) {
									getLogAndListing(latestSubmission);
								} 
									
							} catch (InvalidSasSessionException e) {
								// the SAS session was terminated; mark the submission failed
								if (debugEnabled)
									logger.debug("InvalidSASSession from getLogAndListing for session="+session.getIdentifier());	
								// send session invalid event
								eventSender.send(new ExecuteSessionInvalidEvent(latestSubmission.getSession()));

								// Setting COMPLETED_FAILED here means the live-session branch
								// below skips the SYSCC mapping, and the ended-session branch
								// leaves it alone because it is neither RUNNING nor CANCELING.
								latestSubmission
									.setState(Submission.SubmissionState.COMPLETED_FAILED);
	
								latestSubmission.setCompleted(new Date());
	
	
								latestSubmission = submissionService
										.updateSubmission(latestSubmission);
								
								// update the session
								session = sessionService.getSession(session.getIdentifier());
							} catch (Exception e) {
								// perhaps we had trouble updating the log
								// and listing files; should be ok to continue here
								logger
										.error("Submit Complete: Error getting log and listing: "
												+ e.getMessage());
								// Errors other than an invalid SAS session are only logged, so the
								// final state and the end events still follow.
								if (debugEnabled)
									logger
											.debug(
													"Exception while getting log and listing on Submit Complete: ",
													e);
							}

							if (debugEnabled)
								logger.debug("SessionState of session= "
										+ session.getIdentifier()
										+ " in Submit Complete is : "
										+ session.getState().name());

							// For a live session, the listener and the saved handler are removed
							// first so no further events reach this instance.
							if (session.getState() != SessionState.ENDED && session.getState() != SessionState.BROKEN) {
								// remove language events handler
								getSasWorkspaceHelper()
										.removeLanguageEventsListener(sasSession,
												this);
								sasSessionHelper.removeLanguageEventsHandler(sasSession);

								SubmissionState submissionState = latestSubmission
										.getState();

								// A cancel requested while the code ran ends as COMPLETED_CANCELED
								// with SubmitCanceledEvent instead of SubmitCompleteEvent.
								if (submissionState == SubmissionState.CANCELING) {

									latestSubmission
											.setState(Submission.SubmissionState.COMPLETED_CANCELED);
									
									latestSubmission.setCompleted(new Date());

									latestSubmission = submissionService
											.updateSubmission(latestSubmission);

									eventSender.send(new SubmitCanceledEvent(
											latestSubmission));
								} else {
									// Already-terminal submissions are left as they are and get no
									// SubmitCompleteEvent. Otherwise SYSCC decides the state: 2
									// means canceled, any other value below 4 (for example 0 or 3)
									// means successful, 4 means warnings, and anything above 4
									// (for example 8) means errors.
									if (submissionState != SubmissionState.COMPLETED_CANCELED && submissionState != SubmissionState.COMPLETED_FAILED) {
										if (syscc == 2)
											latestSubmission
													.setState(Submission.SubmissionState.COMPLETED_CANCELED);
										else if (syscc < 4)
											latestSubmission
											.setState(Submission.SubmissionState.COMPLETED_SUCCESSFUL);
										else if (syscc == 4)
											latestSubmission
											.setState(Submission.SubmissionState.COMPLETED_SASWARNINGS);
										else
											latestSubmission
											.setState(Submission.SubmissionState.COMPLETED_SASERRORS);
										latestSubmission.setCompleted(new Date());
										latestSubmission = submissionService
											.updateSubmission(latestSubmission);
	
										eventSender.send(new SubmitCompleteEvent(
												latestSubmission));
									}
								}	
							} else {
								// it's possible the session was ended while the submit 
								// is running.. it will now be ending or broken.
								SubmissionState submissionState = latestSubmission
								.getState();

								if (submissionState == SubmissionState.RUNNING ||
										submissionState == SubmissionState.CANCELING) {
																		
									// An ENDED session means the session was closed under a
									// running submit and counts as a cancel; BROKEN counts as a
									// failure. Submissions in other states are left unchanged.
									if (session.getState() == SessionState.ENDED) {
										// we were canceled
										latestSubmission.setState(Submission.SubmissionState.COMPLETED_CANCELED);
										if (latestSubmission.getCanceledBy() == null) {
											String userName = ServerSecurityContext.getCurrentUserIdQuietly();
											// Used only when no canceller was recorded; the user
											// comes from the security context installed on this
											// thread.
											latestSubmission.setCanceledBy(userName);
										}
										
										logger.debug("Setting submission state to" +latestSubmission.getState().name());
									} 
									else {
										// sas must have died, set submission state to failed
										latestSubmission.setState(Submission.SubmissionState.COMPLETED_FAILED);
										logger.debug("Setting submission state to" +latestSubmission.getState().name());
										
									}
									latestSubmission.setCompleted(new Date());
									latestSubmission = submissionService
										.updateSubmission(latestSubmission);
								
								}
							}

							// Reloaded so the end separator comes from the latest stored copy.
							// Taking the same locks as the pollers keeps it from landing in the
							// middle of a chunk sequence another thread is writing.
							try {
								latestSubmission = submissionService
										.getSubmission(submissionDesc);
								if (latestSubmission != null) {
									String endSeparator = latestSubmission
											.getEndSeparator();
									synchronized (logFile) {
										getSessionWorkspaceHelper()
												.appendToLogFile(session,
														endSeparator);
									}
									synchronized (lstFile) {
										getSessionWorkspaceHelper()
												.appendToLstFile(session,
														endSeparator);
									}
								}
							} catch (WorkspaceItemNotFoundException e) {
								// A separator that cannot be written is only logged, so
								// SubmitEndEvent is still sent.
								logger
										.error("Failed to append end separator to log/listing of session in Submit Complete = "
												+ session.getIdentifier()
												+ "error is="
												+ e.getMessage());
								logger
										.debug(
												"Failed to append end separator to log/listing of session in Submit Complete= "
														+ session
																.getIdentifier()
														+ "exception=", e);
							} catch (IOException e) {
								logger
										.error("Failed to append end separator to log/listing of session in Submit Complete = "
												+ session.getIdentifier()
												+ "error is="
												+ e.getMessage());
								logger
										.debug(
												"Failed to append end separator to log/listing of session in Submit Complete= "
														+ session
																.getIdentifier()
														+ "exception=", e);
							} catch (WorkspaceItemExistsException e) {
								logger
										.error("Failed to append end separator to log/listing of session in Submit Complete = "
												+ session.getIdentifier()
												+ "error is="
												+ e.getMessage());
								logger
										.debug(
												"Failed to append end separator to log/listing of session in Submit Complete= "
														+ session
																.getIdentifier()
														+ "exception=", e);
							}
							
							// send an end event whether submit complete is successful or not.
							eventSender.send(new SubmitEndEvent(
									latestSubmission));
						}
					}
				}
			} catch (Throwable e) {
				// Any failure in completion handling is logged and swallowed; the finally block
				// still clears the security context.
				logger
						.error("Exception caught processing a submit complete event for submission ="
								+ submissionDesc.getName()
								+ ", cause="
								+ e.getMessage());

				if (debugEnabled)
					logger
							.debug(
									"Exception caught processing a submit complete event for submission =",
									e);
			
			} finally {
				ServerSecurityContext.clearSecurityContext();
			}

		}
	}


	/**
	 * Queued by doGetLogAndListing; it runs one read of the log and listing for a submission on
	 * the log executor, as the submitting user.
	 */
	protected class SASLogListingGetter implements Runnable {
		protected final SubmissionDescriptor submissionDesc;

		private final String eventName;

		private final LanguageServiceEventsHandler langEventHandler;

		private final SecurityContext context;

		protected SASLogListingGetter(SubmissionDescriptor submissionDesc,
				LanguageServiceEventsHandler langEventHandler, SecurityContext context,
				String eventName) {
			this.submissionDesc = submissionDesc;
			this.langEventHandler = langEventHandler;
			this.eventName = eventName;
			this.context = context;
		}

		public void run() {

			// Checked again because SubmitComplete may have arrived after this task was queued; in
			// that case the task does nothing and never touches the security context.
			if (!langEventHandler.getSubmitCompleteRcvd()) {
				try {
					ServerSecurityContext.setSecurityContext(context, true);
					Submission latestSubmission = submissionService
							.getSubmission(submissionDesc);
					if (latestSubmission != null) {
						// Reads happen only when the stored submission still has a session that is
						// neither ENDED nor BROKEN.
						if (latestSubmission.getSession() != null
								&& !latestSubmission.getSession().getState()
										.equals(SessionState.ENDED) && !latestSubmission.getSession().getState().equals(SessionState.BROKEN)) {
							try {
								// Goes through getLogAndListingForEvents, so the task is a no-op
								// if another read on this handler is still running.
								langEventHandler
										.getLogAndListingForEvents(latestSubmission);
							} catch (InvalidSasSessionException e) {
								// the SAS session was terminated; mark the submission failed
								latestSubmission
								.setState(Submission.SubmissionState.COMPLETED_FAILED);

								// An invalid SAS session during a poll fails the submission right
								// away and sends the invalid-session event; other errors are only
								// logged.
								latestSubmission.setCompleted(new Date());

								try {
									latestSubmission = submissionService
											.updateSubmission(latestSubmission);
								} catch (SubmissionNotFoundException ex) {
									logger
											.error("Failed to update submission state, submission id = "
													+ latestSubmission
															.getIdentifier()
													+ "because it does not exist");
								}
								
								// send session invalid event
								eventSender.send(new ExecuteSessionInvalidEvent(latestSubmission.getSession()));

							} catch (Exception e) {
								// perhaps we had trouble updating the log
								// and listing files; should be ok to
								// continue here
								logger.error(eventName
										+ ": Error getting log and listing: "
										+ e.getMessage());
								if (debugEnabled)
									logger
											.debug(
													"Exception while getting log and listing on"
															+ eventName + ":",
													e);
							}
						}
					}
				} finally {
					ServerSecurityContext.clearSecurityContext();
				}
			}
		}

	}

	/**
	 * One instance per submitSASCode call; it prepares the submission and the event listener, then
	 * hands the code to SAS.
	 */
	private class SASExecutionHandler implements Runnable {
		protected final SubmissionDescriptor submissionDesc;

		protected String sasCode = "";

		protected SecurityContext securityContext = null;

		private final Object logFile = new Object();

		private final Object lstFile = new Object();

		protected SASExecutionHandler(SubmissionDescriptor submissionDesc,
				String sasCode, SecurityContext context) {
			this.submissionDesc = submissionDesc;
			this.sasCode = sasCode;
			this.securityContext = context;

		}

		public void run() {
			// Installs the context captured in submitSASCode on this executor thread; the outer
			// finally clears it on every exit, including the early returns.
			ServerSecurityContext.setSecurityContext(securityContext, true);
			try {
			Submission submission = null;
			Session session = null; 
			SASSession sas;
			try {
				// Resolves the SAS session first; if it is already invalid, the submission is
				// failed, persisted and reported, and no listener is registered.
				submission = submissionService.getSubmission(submissionDesc);
				session = submission.getSession();
				sas = sasSessionHelper.getSASSession(session);
			} catch (InvalidSasSessionException e) {
				if (submission != null) {
					submission.setState(Submission.SubmissionState.COMPLETED_FAILED);	
					submission.setCompleted(new Date());
					
					try {
						submission = submissionService.updateSubmission(submission);
					} catch (SubmissionNotFoundException ex) {
						logger.error("Failed to update submission state, submission id = " + submission.getIdentifier() + "because it does not exist");
					}
					// send session invalid event
					eventSender.send(new ExecuteSessionInvalidEvent(submission.getSession()));
					
				}
				return;
			}			
			// Loaded again after resolving the SAS session; a deleted submission, or one whose
			// session is missing, ENDED or BROKEN, ends the run silently with its state unchanged.
			Submission latestSubmission = submissionService
					.getSubmission(submissionDesc);
			if (latestSubmission == null) {
				// submission was deleted???
				return;
			}
			if (latestSubmission.getSession() == null
					|| latestSubmission.getSession().getState() == SessionState.ENDED
					|| latestSubmission.getSession().getState() == SessionState.BROKEN) {
				// submission is no longer valid..
				return;
			}

			session = latestSubmission.getSession();
			
			boolean needsUpdate = true;

			// The handler's constructor installs its own copy of the context on this thread, and
			// its callbacks later reuse that copy.
			LanguageServiceEventsHandler langServEventListener = new LanguageServiceEventsHandler(
					submissionDesc, SecurityContextHolder.getContext(), sas);

			try {

				/*
				 * Add listener, because code may generate events
				 */
				getSasWorkspaceHelper().addLanguageEventsListener(sas,
						langServEventListener);

				// Recorded against the SAS session so that SubmitComplete or handleSubmitFailure
				// can remove it later through removeLanguageEventsHandler.
				sasSessionHelper.saveLanguageEventsHandler(sas,
						langServEventListener);

				// The queued time and RUNNING state are set, and SubmitStartEvent is sent, before
				// the state is persisted.
				latestSubmission.setQueued(new Date());
				latestSubmission
						.setState(Submission.SubmissionState.RUNNING);

				// send event that code submission process has started
				eventSender.send(new SubmitStartEvent(latestSubmission));				
			
				// The returned copy replaces the local one, and every later state change is
				// applied to it.
				latestSubmission = submissionService.updateSubmission(latestSubmission);
 
				/*
				 * log separator and listing separator should be appended to
				 * respective session log and listing.. (Log and listing should
				 * be appended to session by event SubmitComplete).
				 */

				try {
					String startSeparator = latestSubmission
							.getStartSeparator();
					// These locks belong to this execution handler, not to the listener's locks. A
					// separator write that fails is logged and submission continues.
					synchronized (logFile) {
						getSessionWorkspaceHelper().appendToLogFile(
								session, startSeparator);
					}
					synchronized (lstFile) {
						getSessionWorkspaceHelper().appendToLstFile(
								session, startSeparator);
					}

				} catch (WorkspaceItemNotFoundException e) {
					logger.error("Unable to append log/listing, exception is",
							e);
				} catch (WorkspaceItemExistsException e) {
					logger.error("Unable to append log/listing, exception is",
							e);
				} catch (IOException e) {
					logger.error("Unable to append log/listing, exception is",
							e);
				}

				// Submitted only after the start separator is written: SubmitComplete, on another thread, may
				// append the log and the end separator as soon as the code is submitted.
				getSasWorkspaceHelper().submitCode(sas, sasCode);

				// Cleared only after submitCode returns; every exception path leaves it true, so
				// the state set in the catch blocks is persisted at the end.
				needsUpdate = false;

			} catch (OBJECT_NOT_EXIST e) {
				// OBJECT_NOT_EXIST and COMM_FAILURE are subclasses of CORBA SystemException, so
				// they must be caught before it. These two paths only mark the submission failed
				// and send the invalid-session event.
				latestSubmission.setState(Submission.SubmissionState.COMPLETED_FAILED);
				latestSubmission.setCompleted(new Date());

				 String message = "Submit failed for session id="
					+ session.getIdentifier() + ", SAS process has already been terminated";
				 handleInvalidSasSession(session, message);
			} catch (COMM_FAILURE e) {
				latestSubmission.setState(Submission.SubmissionState.COMPLETED_FAILED);
				latestSubmission.setCompleted(new Date());

				String message = "Submit failed for session id="
						+ session.getIdentifier() + ", failed to communicate with SAS Server, SAS Session with pid=" +
								session.getSasPid() + " may have been terminated"; 
				handleInvalidSasSession(session, message);
			} catch (SystemException e) {
				// Other CORBA system errors go through handleSubmitFailure, which unregisters the
				// listener, persists the failure and sends the completion and end events.
				latestSubmission.setState(Submission.SubmissionState.COMPLETED_FAILED);
				latestSubmission.setCompleted(new Date());

				String message = "Submit failed for session id="
					+ session.getIdentifier() + ", submit code failed on SAS Session with pid = " + session.getSasPid() + " , exception =" + e.getMessage(); 
				logger.error(message);
				handleSubmitFailure(sas, langServEventListener, latestSubmission);
			
			} catch (InvalidSasSessionException e) {
				// Handled like a terminated SAS process: marked failed here, reported through
				// handleInvalidSasSession and persisted by the needsUpdate step.
				latestSubmission.setState(Submission.SubmissionState.COMPLETED_FAILED);
				latestSubmission.setCompleted(new Date());
			
				String message = "Submit failed for session id="
						+ session.getIdentifier() + ", SAS process associated with session has been terminated";
				handleInvalidSasSession(session, message);
			} catch (SubmissionNotFoundException e) {
				// The remaining failure paths share handleSubmitFailure and differ only in what
				// they log.
				logger.error("Failed to submit code because submission does not exist - should not occur while submitting code");
			
				handleSubmitFailure(sas, langServEventListener, latestSubmission);
			} catch (ExecutionException e) {
				
				logger.error("Code submission failed, cause=" + e.getMessage());
				handleSubmitFailure(sas, langServEventListener, latestSubmission);
			} catch (Exception e) {

				logger.error("Code submission failed, cause=" + e.getMessage());
				handleSubmitFailure(sas, langServEventListener, latestSubmission);
			}
			// Persists the failed state for paths that only changed fields on the local copy; a
			// missing submission is logged, not rethrown.
			if (needsUpdate) {
				try {
					latestSubmission = submissionService.updateSubmission(latestSubmission);
				} catch (SubmissionNotFoundException e) {
					logger.error("Failed to update submission state, submission id = " + latestSubmission.getIdentifier() + "because it does not exist");
				}
			} 
			} finally {
				ServerSecurityContext.clearSecurityContext();
			}
		}
		
				
		/**
		 * Sends only the invalid-session event; the caller has already set the failed state, and
		 * run persists it afterwards.
		 */
		private void handleInvalidSasSession(Session session, String message) {
			// send invalid SAS session event
			eventSender.send(new ExecuteSessionInvalidEvent(session));
		}

		/**
		 * Unregisters the listener so no later SubmitComplete acts on this submission, persists
		 * COMPLETED_FAILED, then sends SubmitCompleteEvent followed by SubmitEndEvent, the same
		 * order SubmitComplete uses.
		 */
		private void handleSubmitFailure(SASSession sasSession, LanguageEventsHandler handler, Submission latestSubmission) {
			getSasWorkspaceHelper().removeLanguageEventsListener(sasSession, handler);
			sasSessionHelper.removeLanguageEventsHandler(sasSession);

			latestSubmission
					.setState(SubmissionState.COMPLETED_FAILED);
			latestSubmission.setCompleted(new Date());
			try {
				latestSubmission = submissionService.updateSubmission(latestSubmission);
			} catch (SubmissionNotFoundException e) {
				logger.error("Failed to update submission state, submission id = " + latestSubmission.getIdentifier() + "because it does not exist");
			}

			// send event that code submission process has
			// completed
			eventSender.send(new SubmitCompleteEvent(
					latestSubmission));

			// Reloaded so the end event carries the stored copy after the failure update.
			latestSubmission = submissionService.getSubmission(submissionDesc);
			// now send event that code submission has ended
			eventSender.send(new SubmitEndEvent(
					latestSubmission));	
		}
	}

}
