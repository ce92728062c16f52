/*
 * Turns any exception raised by a macro operation into the return code and message held by a
 * Result. handleException does the mapping in this order: exceptions that already carry a code
 * keep it, a few types get a fixed message, a long list of known types keep their own text with
 * quotes removed, and anything else gets the unexpected-error code and is logged.
 * handleBooleanMethodException narrows this for methods that return a boolean, so that only a
 * missing parameter or a missing session counts as a failure. throwNewResultException runs the
 * same mapping on a new Result and rethrows the outcome as a ResultException. The class holds no
 * mutable state apart from the logger, so the static methods can be called in any order.
 */
package com.ralnoro.lsaf.macro.common;

import com.ralnoro.lsaf.client.HttpConnectException;
import com.ralnoro.lsaf.client.LogoffException;
import com.ralnoro.lsaf.clinical.common.ExportException;
import com.ralnoro.lsaf.clinical.common.ImportException;
import com.ralnoro.lsaf.clinical.common.ValidationReportException;
import com.ralnoro.lsaf.clinical.dictionary.DictionaryNotFoundException;
import com.ralnoro.lsaf.clinical.standards.StandardNotFoundException;
import com.ralnoro.lsaf.clinical.study.ExternalDictionaryAssociationExistsException;
import com.ralnoro.lsaf.clinical.study.ExternalDictionaryAssociationNotFoundException;
import com.ralnoro.lsaf.clinical.study.StandardAssociationExistsException;
import com.ralnoro.lsaf.clinical.study.StandardAssociationNotFoundException;
import com.ralnoro.lsaf.clinical.study.StudyCodeListUpdateException;
import com.ralnoro.lsaf.clinical.study.StudyComponentEditException;
import com.ralnoro.lsaf.clinical.study.StudyDictionaryException;
import com.ralnoro.lsaf.clinical.study.StudyNotFoundException;
import com.ralnoro.lsaf.clinical.study.StudyStandardReferencedException;
import com.ralnoro.lsaf.clinical.study.StudySupportingDocumentUpdateException;
import com.ralnoro.lsaf.clinical.study.StudyTableUpdateException;
import com.ralnoro.lsaf.clinical.study.StudyUpdateException;
import com.ralnoro.lsaf.clinical.study.StudyValueLevelMetadataUpdateException;
import com.ralnoro.lsaf.clinical.tlf.AnalysisResultNotFoundException;
import com.ralnoro.lsaf.clinical.tlf.SectionNotFoundException;
import com.ralnoro.lsaf.clinical.tlf.TlfNotFoundException;
import com.ralnoro.lsaf.clinical.tlf.TlfUpdateException;
import com.ralnoro.lsaf.clinical.tlftemplate.TlfTemplateExistsException;
import com.ralnoro.lsaf.clinical.tlftemplate.TlfTemplateNotFoundException;
import com.ralnoro.lsaf.content.repository.CheckedOutFilesSearchException;
import com.ralnoro.lsaf.content.repository.CopyToWorkspaceException;
import com.ralnoro.lsaf.content.repository.RepositoryItemCheckedoutException;
import com.ralnoro.lsaf.content.repository.RepositoryItemCheckinException;
import com.ralnoro.lsaf.content.repository.RepositoryItemCheckoutException;
import com.ralnoro.lsaf.content.repository.RepositoryItemCopyException;
import com.ralnoro.lsaf.content.repository.RepositoryItemDeleteException;
import com.ralnoro.lsaf.content.repository.RepositoryItemExistsException;
import com.ralnoro.lsaf.content.repository.RepositoryItemIllegalStateException;
import com.ralnoro.lsaf.content.repository.RepositoryItemLockException;
import com.ralnoro.lsaf.content.repository.RepositoryItemLockedException;
import com.ralnoro.lsaf.content.repository.RepositoryItemMoveException;
import com.ralnoro.lsaf.content.repository.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.content.repository.RepositoryItemUndoCheckoutException;
import com.ralnoro.lsaf.content.repository.RepositoryItemUnlockException;
import com.ralnoro.lsaf.content.repository.RepositoryItemUpdateException;
import com.ralnoro.lsaf.content.repository.RepositoryItemVersioningException;
import com.ralnoro.lsaf.content.repository.RepositorySearchException;
import com.ralnoro.lsaf.content.repository.recyclebin.RecycleBinItemSearchException;
import com.ralnoro.lsaf.content.repository.signature.SigningException;
import com.ralnoro.lsaf.content.utilization.ResourceUtilizationPathNotFoundException;
import com.ralnoro.lsaf.content.workspace.SharedWorkspaceLinkNotFoundException;
import com.ralnoro.lsaf.content.workspace.SharedWorkspaceNotFoundException;
import com.ralnoro.lsaf.content.workspace.WorkspaceItemCopyException;
import com.ralnoro.lsaf.content.workspace.WorkspaceItemDeleteException;
import com.ralnoro.lsaf.content.workspace.WorkspaceItemExistsException;
import com.ralnoro.lsaf.content.workspace.WorkspaceItemMoveException;
import com.ralnoro.lsaf.content.workspace.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.content.workspace.WorkspaceMarkForAddException;
import com.ralnoro.lsaf.content.workspace.WorkspacePathNotFoundException;
import com.ralnoro.lsaf.core.AccessDeniedException;
import com.ralnoro.lsaf.core.DataAccessException;
import com.ralnoro.lsaf.core.IllegalPathException;
import com.ralnoro.lsaf.core.ValidationException;
import com.ralnoro.lsaf.core.type.IllegalChildTypeException;
import com.ralnoro.lsaf.core.type.IllegalTypeException;
import com.ralnoro.lsaf.core.type.InvalidTypeException;
import com.ralnoro.lsaf.core.type.TypeNotFoundException;
import com.ralnoro.lsaf.execution.job.JobExistsException;
import com.ralnoro.lsaf.execution.job.JobFormatException;
import com.ralnoro.lsaf.execution.job.JobNotFoundException;
import com.ralnoro.lsaf.execution.job.JobSubmissionNotFoundException;
import com.ralnoro.lsaf.execution.job.ResultsNotFoundException;
import com.ralnoro.lsaf.execution.session.SessionException;
import com.ralnoro.lsaf.execution.session.SessionNotFoundException;
import com.ralnoro.lsaf.execution.session.SessionUnsupportedFeatureException;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.validation.SasParameterInvalidException;
import com.ralnoro.lsaf.macro.common.utils.validation.SasParameterRequiredException;
import com.ralnoro.lsaf.macro.security.authentication.LsafSessionMissingException;
import com.ralnoro.lsaf.macro.workflow.SasProcessFlowElementNotFoundException;
import com.ralnoro.lsaf.messaging.subscription.SubscriptionException;
import com.ralnoro.lsaf.query.QueryException;
import com.ralnoro.lsaf.query.QueryLimitException;
import com.ralnoro.lsaf.schedule.ScheduleException;
import com.ralnoro.lsaf.schedule.ScheduleNotFoundException;
import com.ralnoro.lsaf.security.acl.AclNotFoundException;
import com.ralnoro.lsaf.security.acl.AclUpdateException;
import com.ralnoro.lsaf.security.authentication.AccountLockedException;
import com.ralnoro.lsaf.security.authentication.AccountNotFoundException;
import com.ralnoro.lsaf.security.authentication.CredentialsExpiredException;
import com.ralnoro.lsaf.security.authentication.CredentialsIncorrectException;
import com.ralnoro.lsaf.security.group.GroupContextNotFoundException;
import com.ralnoro.lsaf.security.group.GroupExistsException;
import com.ralnoro.lsaf.security.group.GroupNotFoundException;
import com.ralnoro.lsaf.security.group.InvalidGroupMemberException;
import com.ralnoro.lsaf.security.membership.InvalidMemberException;
import com.ralnoro.lsaf.security.membership.MemberExistsException;
import com.ralnoro.lsaf.security.membership.MemberNotFoundException;
import com.ralnoro.lsaf.security.membership.MembershipContextNotFoundException;
import com.ralnoro.lsaf.security.principal.PrincipalNotFoundException;
import com.ralnoro.lsaf.security.privilege.PrivilegeNotFoundException;
import com.ralnoro.lsaf.security.role.InvalidRoleMemberException;
import com.ralnoro.lsaf.security.role.RoleContextNotFoundException;
import com.ralnoro.lsaf.security.role.RoleExistsException;
import com.ralnoro.lsaf.security.role.RoleNotFoundException;
import com.ralnoro.lsaf.security.user.UserDeleteException;
import com.ralnoro.lsaf.security.user.UserExistsException;
import com.ralnoro.lsaf.security.user.UserLockedException;
import com.ralnoro.lsaf.security.user.UserNotFoundException;
import com.ralnoro.lsaf.security.user.UserPasswordException;
import com.ralnoro.lsaf.security.user.UserUnlockedException;
import com.ralnoro.lsaf.workflow.autoflow.AutoFlowException;
import com.ralnoro.lsaf.workflow.autoflow.AutoFlowSetupException;
import com.ralnoro.lsaf.workflow.processdefinition.ProcessDefinitionDeploymentException;
import com.ralnoro.lsaf.workflow.processdefinition.ProcessDefinitionMappingUpdateException;
import com.ralnoro.lsaf.workflow.processdefinition.ProcessDefinitionNotFoundException;
import com.ralnoro.lsaf.workflow.processdefinition.ProcessDefinitionStateException;
import com.ralnoro.lsaf.workflow.processflow.InvalidRecipientException;
import com.ralnoro.lsaf.workflow.processflow.InvalidTaskAssigneeException;
import com.ralnoro.lsaf.workflow.processflow.ProcessFlowContextNotFoundException;
import com.ralnoro.lsaf.workflow.processflow.ProcessFlowCopyException;
import com.ralnoro.lsaf.workflow.processflow.ProcessFlowException;
import com.ralnoro.lsaf.workflow.processflow.ProcessFlowExistsException;
import com.ralnoro.lsaf.workflow.processflow.ProcessFlowManifestCreateException;
import com.ralnoro.lsaf.workflow.processflow.ProcessFlowNotFoundException;
import com.ralnoro.lsaf.workflow.task.InvalidTaskStateException;
import com.ralnoro.lsaf.workflow.task.TaskNotFoundException;
import com.ralnoro.lsaf.workflow.task.TaskSearchException;

import java.io.IOException;
import java.net.MalformedURLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Provides the process for handling exceptions to measure the exit code.
 * 
 * @see ResultException
 * @see Result
 */
public final class ExceptionHandler {
	
	/**
	 * Get the logger for the class.
	 */
	private static final Log LOG = LogFactory.getLog(ExceptionHandler.class);
	
	/**
	 * Instance created only for coverage purposes.
	 */
	private static ExceptionHandler FOR_COVERAGE = new ExceptionHandler();
	
	/**
	 * Message for repository item exists.
	 */
	public static final String REPOSITORY_ITEM_EXISTS_MESSAGE = "Repository item already exists.";
	
	/**
	 * Message for workspace item exists.
	 */
	public static final String WORKSPACE_ITEM_EXISTS_MESSAGE = "Workspace item already exists.";
	
	/**
	 * Message for incorrect URL.
	 */
	public static final String SESSION_URL_UNKNOWN_MESSAGE = "URL is incorrect.";
	
	/**
	 * Private so the class is used only through its static methods; the single instance is the one
	 * made for coverage.
	 */
	private ExceptionHandler() {
	}
	
	/**
	 * Reports whether the exception means there is no session: either the dedicated
	 * session-missing type, or a ResultException whose code is the no-session code. This lets a
	 * session failure that was already converted and rethrown still be told apart from other
	 * failures.
	 */
	private static boolean isSessionMissingException(Exception e) {
		if (e instanceof LsafSessionMissingException) {
			return true;
		} else if (e instanceof ResultException) {
			// A ResultException with any other code, such as the plain failure code, gives false
			// here.
			return ((ResultException) e).getCode() == Result.FAILURE_NO_SESSION_ERROR_CODE;
		}
		return false;
	}
	
	/**
	 * Handles the specified exception and initializes the Result with the
	 * applicable error code and message.
	 * 
	 * @param e
	 *            the exception to handle
	 * @param result
	 *            the result
	 */
	public static void handleException(Exception e, Result result)
	{
	  // This check comes first, so an exception that was already mapped, for example by
	  // throwNewResultException, keeps its code and message unchanged instead of being mapped
	  // again.
	  if (e instanceof ResultException)
	  {
	    final ResultException re = (ResultException) e;
	    result.init(re.getCode(), re.getMessage());
	  }
	  else if (e instanceof LsafSessionMissingException)
	  {
	    // The session-missing exception carries its own code, so that code is copied as it is
	    // rather than replaced by the generic failure code.
	    final LsafSessionMissingException ssme = (LsafSessionMissingException) e;
	    result.init(ssme.getCode(), ssme.getMessage());
	  }
	  else
	  {
	    // Starts as the generic failure code and changes only in the unexpected-error branch
	    // further down. Every other path reports this value.
	    int code = Result.FAILURE_CODE;
	    String msg;
	    // Stays null unless one of the fixed-message types below matches; a non-null value ends
	    // the method with that message.
	    String specMsg = null;
	    // A null localized message becomes an empty string, so the quote stripping and the Result
	    // below never receive null.
	    final String eLocMsg = (e.getLocalizedMessage() != null) ? e.getLocalizedMessage() : "";
	    
	    /*
	     * Determine the error message
	     */
	    if (e instanceof SasParameterInvalidException || e instanceof SasParameterRequiredException || e instanceof SasProcessFlowElementNotFoundException) {
	      // Parameter and process-flow-element errors return their localized text unchanged, with
	      // no quote stripping and no fixed message, and the method ends here.
	      result.init(code, eLocMsg);
	      return;
	    }
	    else if (e instanceof RepositoryItemExistsException) {
	      // For these types the fixed text replaces whatever message the exception itself carries.
	      specMsg = REPOSITORY_ITEM_EXISTS_MESSAGE;
	    }
	    else if (e instanceof WorkspaceItemExistsException) {
	      specMsg = WORKSPACE_ITEM_EXISTS_MESSAGE;
	    }
	    else if (e instanceof LogoffException || e instanceof IllegalStateException) {
	      // Any IllegalStateException, whatever raised it, is reported with the same not-logged-in
	      // message as a logoff failure.
	      specMsg = "User is not logged into a Life Sciences and Analytic Framework session.";
	    }
      else if (e instanceof SessionNotFoundException) {
        // The branches form one else-if chain, so at most one fixed message is chosen, and the
        // first matching type wins.
        specMsg = "A SAS Session was not found with the given id.";
      }
	      	      
        // A fixed message ends the method with the generic failure code. The long type list below
        // is reached only when none of the fixed-message types matched.
        if (specMsg != null) {
          result.init(code, specMsg);
          return;
        }
        
        // If not any of the above, get the specific message, if exists
        if (e instanceof AccessDeniedException || e instanceof AccountLockedException || e instanceof AccountNotFoundException ||
            e instanceof AclNotFoundException || e instanceof AclUpdateException || e instanceof AnalysisResultNotFoundException || e instanceof AutoFlowException ||
            e instanceof AutoFlowSetupException || e instanceof CheckedOutFilesSearchException || e instanceof CopyToWorkspaceException ||
            e instanceof CredentialsExpiredException || e instanceof CredentialsIncorrectException || e instanceof DataAccessException ||
            e instanceof DictionaryNotFoundException || e instanceof ExportException || e instanceof ExternalDictionaryAssociationExistsException ||
            e instanceof ExternalDictionaryAssociationNotFoundException || e instanceof GroupContextNotFoundException || e instanceof GroupExistsException ||
            e instanceof GroupNotFoundException || e instanceof HttpConnectException || e instanceof IllegalArgumentException ||
            e instanceof IllegalChildTypeException || e instanceof IllegalPathException || e instanceof IllegalTypeException || e instanceof InvalidTypeException ||
            e instanceof ImportException || e instanceof IOException || e instanceof InvalidGroupMemberException || e instanceof InvalidMemberException ||
            e instanceof InvalidRecipientException || e instanceof InvalidRoleMemberException || e instanceof InvalidTaskAssigneeException ||
            e instanceof InvalidTaskStateException || e instanceof JobExistsException || e instanceof JobFormatException || e instanceof JobNotFoundException ||
            e instanceof JobSubmissionNotFoundException || e instanceof MalformedURLException || e instanceof MemberExistsException || e instanceof MemberNotFoundException ||
            e instanceof MembershipContextNotFoundException ||
            e instanceof QueryException || e instanceof QueryLimitException ||
            e instanceof PrincipalNotFoundException || e instanceof PrivilegeNotFoundException ||
            e instanceof ProcessDefinitionDeploymentException || e instanceof ProcessDefinitionMappingUpdateException || e instanceof ProcessDefinitionNotFoundException ||
            e instanceof ProcessDefinitionStateException || e instanceof ProcessFlowContextNotFoundException ||
            e instanceof ProcessFlowCopyException || e instanceof ProcessFlowException || e instanceof ProcessFlowExistsException ||
            e instanceof ProcessFlowManifestCreateException || e instanceof ProcessFlowNotFoundException || e instanceof RecycleBinItemSearchException ||
            e instanceof RepositoryItemCheckedoutException || e instanceof RepositoryItemCheckinException || e instanceof RepositoryItemCheckoutException ||
            e instanceof RepositoryItemCopyException || e instanceof RepositoryItemDeleteException || e instanceof RepositoryItemIllegalStateException ||
            e instanceof RepositoryItemLockException || e instanceof RepositoryItemLockedException || e instanceof RepositoryItemMoveException ||
            e instanceof RepositoryItemNotFoundException || e instanceof RepositoryItemVersioningException || e instanceof RepositoryItemUndoCheckoutException ||
            e instanceof RepositoryItemUnlockException || e instanceof RepositorySearchException || e instanceof RepositoryItemUpdateException ||
            e instanceof ResourceUtilizationPathNotFoundException || e instanceof ResultsNotFoundException ||
            e instanceof RoleContextNotFoundException || e instanceof RoleExistsException || e instanceof RoleNotFoundException || 
	          e instanceof ScheduleException || e instanceof ScheduleNotFoundException || e instanceof SectionNotFoundException || e instanceof SessionException ||
            e instanceof SessionUnsupportedFeatureException || e instanceof SharedWorkspaceLinkNotFoundException || e instanceof SharedWorkspaceNotFoundException ||
	          e instanceof SigningException || e instanceof StandardAssociationExistsException || e instanceof StandardAssociationNotFoundException ||
	          e instanceof StandardNotFoundException || e instanceof StudyCodeListUpdateException || e instanceof StudyComponentEditException ||
            e instanceof StudyDictionaryException || e instanceof StudyNotFoundException || e instanceof StudyStandardReferencedException ||
            e instanceof StudySupportingDocumentUpdateException || e instanceof StudyTableUpdateException || e instanceof StudyUpdateException ||
	          e instanceof StudyValueLevelMetadataUpdateException || e instanceof SubscriptionException || e instanceof TaskNotFoundException ||
	          e instanceof TaskSearchException || e instanceof TlfNotFoundException || e instanceof TlfTemplateExistsException || e instanceof TlfTemplateNotFoundException ||
	          e instanceof TlfUpdateException || e instanceof TypeNotFoundException || e instanceof UserDeleteException || e instanceof UserExistsException ||
	          e instanceof UserLockedException || e instanceof UserNotFoundException || e instanceof UserPasswordException || e instanceof UserUnlockedException ||
	          e instanceof ValidationException || e instanceof ValidationReportException || e instanceof WorkspaceItemCopyException || e instanceof WorkspaceItemDeleteException ||
	          e instanceof WorkspaceItemExistsException || e instanceof WorkspaceItemMoveException || e instanceof WorkspaceItemNotFoundException ||
	          e instanceof WorkspaceMarkForAddException || e instanceof WorkspacePathNotFoundException)
	        {
	        // Get rid of any single or double quotes that might exist in the string, since they
	        // would cause a parsing error in JSON format.
	        String cleansedMsg = eLocMsg.replaceAll("\"", "");
	        // Removes both quote kinds so that the message can be embedded in JSON. For example,
	        // the text Item "a's" locked becomes Item as locked.
	        cleansedMsg = cleansedMsg.replaceAll("'", "");
	        // Known types keep the generic failure code; only their text is cleaned.
	        msg = cleansedMsg;
	      } 
	      else
        {
	        // Types outside the known list are treated as unexpected. They get their own code, and
	        // the caller can tell them apart from ordinary failures by it.
	        code = Result.FAILURE_UNEXPECTED_ERROR_CODE;
	        // Uses getMessage rather than the localized message, and the text is not stripped of
	        // quotes, unlike the known-type branch.
	        msg = (e.getMessage() != null) ? e.getMessage() : "";
	        // Only unexpected exceptions are logged, with their stack trace. Known failures are
	        // reported through the Result alone.
	        LOG.error("Unexpected error occurred", e);
	      }
        
        // Single exit for both the known-type and the unexpected branches; the earlier paths have
        // already called init and returned.
        result.init(code, msg);   
      }
	}
	
  /**
   * <p>
   * Map exception into the boolean-returning exit codes. Parameter-required and missing-session
   * errors are handled by code and message; every other exception yields a success result.
   * 
   * @param e
   *          the exception to handle
   * @param result
   *          the result into which the return code and message information will be written
   */
  public static void handleBooleanMethodException(Exception e, Result result)
  {
    // Only a missing required parameter or a missing session goes through the full mapping. Every
    // other exception, for example a RepositoryItemNotFoundException, is written as success with
    // the success message, so the boolean result stands on its own. isSessionMissingException also
    // catches a ResultException that already carries the no-session code.
    if (e instanceof SasParameterRequiredException || isSessionMissingException(e))
      handleException(e, result);
    else
      result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
  }
	
	
	/**
	 * Creates a new exception with an exit code, and throws a new ResultException.
	 * 
	 * @param e
	 *            the exception to handle
	 */
	public static void throwNewResultException(Exception e) {
		// A fresh Result is used only to collect the mapped code and message; it is not returned
		// to the caller.
		final Result result = new Result();
		// The mapping is the same as handleException's, so the rethrown exception has exactly the
		// code and message a caller would get from that method.
		handleException(e, result);
		// The method always ends by throwing and never returns normally. It declares no throws
		// clause, so ResultException must be unchecked. When the input is already a
		// ResultException, its code and message pass through unchanged.
		throw new ResultException(result.getReturnCode(), result.getReturnMessage());
	}
}
