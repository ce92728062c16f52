/*
 * Maps HTTP requests under /submissions onto the submission, session and results services. A
 * client posts code to run inside an existing session, then reads a submission's details, its
 * input files or its output files by identifier, or cancels it. Each working handler looks the
 * submission up through SubmissionService and converts service objects into the JSON classes
 * SubmissionRep, SubmissionInputRep and SubmissionOutputRep. A null lookup or a caught checked
 * exception becomes a bare status code, usually 404. The three services are injected by Spring and
 * reached through private getters, and the handlers keep no state between requests, so no call
 * order is needed.
 */
package com.ralnoro.lsaf.rest.session;

import com.ralnoro.lsaf.rest.common.ExceptionHandlers;
import com.ralnoro.lsaf.rest.session.reps.SubmissionInputRep;
import com.ralnoro.lsaf.rest.session.reps.SubmissionOutputRep;
import com.ralnoro.lsaf.rest.session.reps.SubmissionRep;
import com.ralnoro.lsaf.rest.session.reps.SubmissionsRep;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.execution.results.client.InteractiveResultFile;
import com.ralnoro.lsaf.svcs.execution.results.client.ResultsManagementService;
import com.ralnoro.lsaf.svcs.execution.session.client.Session;
import com.ralnoro.lsaf.svcs.execution.session.client.SessionService;
import com.ralnoro.lsaf.svcs.execution.submission.client.CancelExecutionException;
import com.ralnoro.lsaf.svcs.execution.submission.client.exception.ExecutionException;
import com.ralnoro.lsaf.svcs.execution.submission.client.Submission;
import com.ralnoro.lsaf.svcs.execution.submission.client.SubmissionDescriptor;
import com.ralnoro.lsaf.svcs.execution.submission.client.exception.SubmissionNotFoundException;
import com.ralnoro.lsaf.svcs.execution.submission.client.SubmissionService;

import java.io.IOException;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Lazy makes Spring build this controller the first time it is needed rather than at context
 * startup, and the class-level mapping puts every path below under /submissions.
 */
@Controller
@Lazy
@RequestMapping(value={"/submissions"})
public class SubmissionController extends ExceptionHandlers {
	// Shared by every handler, and caught exception messages are logged here only at debug level,
	// so with debug logging off the 404 and 500 responses leave no trace in the log.
	private static final Log logger = LogFactory.getLog(SubmissionController.class);
	
        // Field injection: Spring fills these three services after construction, so they stay null
        // in an instance created with new, and the handlers read them only through the private
        // getters at the end of the class.
        @Autowired
        SubmissionService submissionService;
        @Autowired
        ResultsManagementService resultsService;
        @Autowired
        SessionService sessionService;

	/*********************************************************************************************************************
        *  HEAD REQUEST TO GET CAPABILITIES FOR SUBMISSIONS ENDPOINT - not implemented
        *    <NONE>
	**********************************************************************************************************************/
	 @RequestMapping(value = "", method = RequestMethod.HEAD)
         public ResponseEntity headSubmissions(){
		// Always answers 501 without a body and without consulting any service.
		return new ResponseEntity(HttpStatus.NOT_IMPLEMENTED);
	 }

	/*********************************************************************************************************************
        *  GET REQUEST TO LIST SUBMISSIONS - not implemented
        *    <NONE>
	**********************************************************************************************************************/
	 @RequestMapping(value = "", method = RequestMethod.GET, produces = "application/json")
	 @ResponseBody
         public ResponseEntity<SubmissionsRep> getSubmissions(){
		// Answers 501 without a body, although the declared return type is SubmissionsRep.
		return new ResponseEntity(HttpStatus.NOT_IMPLEMENTED);
	 }

	/*********************************************************************************************************************
        *  HEAD REQUEST TO GET CAPABILITIES FOR A PARTICULAR SUBMISSION ENDPOINT - allowed/implemented
        *     ID: The identifier of the submission to get capabilities for,
	**********************************************************************************************************************/
	 @RequestMapping(value = "/{id}", method = RequestMethod.HEAD)
         public ResponseEntity headSubmission(@PathVariable(value = "id") String id){
                // A null result is the only not-found case checked here, and anything the service
                // throws propagates out of this method instead of becoming 404.
                Submission submission = getSubmissionService().getSubmissionById(id);
		if (null != submission) return new ResponseEntity(HttpStatus.OK);
				 else 	return new ResponseEntity(HttpStatus.NOT_FOUND);
	 }

	/*********************************************************************************************************************
        *  GET REQUEST TO RETURN DETAILS FOR SPECIFIC SUBMISSION - allowed/implemented
        *     ID: The identifier of the submission to get details for,
	**********************************************************************************************************************/
	 @RequestMapping(value = "/{id}", method = RequestMethod.GET, produces = "application/json")
	 @ResponseBody
         public ResponseEntity<SubmissionRep> getSubmission(@PathVariable(value = "id") String id){
                // Created before the lookup but filled and returned only when the submission
                // exists; the 404 branch sends no body.
                SubmissionRep submissionRep = new SubmissionRep();                
                Submission submission = getSubmissionService().getSubmissionById(id);
		if (null != submission) {
                    submissionRep.toSubmissionRep(submission);
                    return new ResponseEntity(submissionRep, HttpStatus.OK);
		}
                else return new ResponseEntity(HttpStatus.NOT_FOUND);                

	 }

	/*************************************************************************************************************************
        *  PUT REQUEST TO UPDATE SPECIFIC SUBMISSION - not allowed/not implemented
        *     ID: The identifier of the submission to update
	**************************************************************************************************************************/
	 @RequestMapping(value = "/{id}", method = RequestMethod.PUT, consumes = "application/json")
         @ResponseBody
         public ResponseEntity<SubmissionRep> putSubmission(
                @PathVariable(value = "id") String id, 
                @RequestBody SubmissionRep submissionRep){
		// Returns 501 before reading either argument, so Spring still parses the path id and the
		// JSON body, but both are ignored.
		return new ResponseEntity(HttpStatus.NOT_IMPLEMENTED);
	 }

	/*********************************************************************************************************************
        *  POST REQUEST TO SUBMIT SAS CODE FOR PROCESING - allowed/implemented
        *    SUBMISSION REQUEST BODY REPRESENTATION OF SUBMISSION TO SUBMIT
	**********************************************************************************************************************/
	 @RequestMapping(value = "", method = RequestMethod.POST, consumes = "application/json")
	 @ResponseBody
         public ResponseEntity<?> postSubmission(@RequestBody SubmissionRep submissionRep){
                // Flow: resolve the session named in the body, submit the code into it, then
                // reload the full submission from the returned descriptor and echo it back.
                Session session;
                SubmissionDescriptor submissionDescriptorObj;
                
		// The session lookup sits outside the try block, so an exception it throws is not mapped
		// to 404, and whatever it returns goes straight to the submit call.
		session = getSessionService().getSession(submissionRep.getSessionIdentifier());            
                try{
                    // The values are passed by position in this order: setup, code, path, job
                    // submission id, submission label and the match-special-chars flag, each read
                    // from the matching getter on the request body.
                    submissionDescriptorObj = getSubmissionService().submitCodeString(
                            session, 
                            submissionRep.getSetup(), 
                            submissionRep.getCode(),
                            submissionRep.getPath(),
                            submissionRep.getJobSubmissionId(),
                            submissionRep.getSubmissionLabel(),
                            submissionRep.getMatchSpecialChars());
                    // The descriptor itself is not rendered. It is traded for a full Submission,
                    // which is copied into the same SubmissionRep that arrived as the request
                    // body, so any field toSubmissionRep does not overwrite keeps the client's
                    // value in the response.
                    submissionRep.toSubmissionRep(getSubmissionService().getSubmission(submissionDescriptorObj));
                    return new ResponseEntity(submissionRep, HttpStatus.OK);

                }catch (ExecutionException e) {                            
                    // An ExecutionException from either the submit or the reload becomes a 404
                    // with no body, and its message reaches only the debug log.
                    logger.debug(e.getLocalizedMessage());
                    return new ResponseEntity(HttpStatus.NOT_FOUND);                
                }         

	 }


	/*********************************************************************************************************************
        *  DELETE REQUEST TO STOP A REQUEST THAT IS CURRENTLY EXECUTING - allowed/implemented
        *    ID: The identifier of the submission to cancel
	*********************************************************************************************************************/
	 @RequestMapping(value = "/{id}", method = RequestMethod.DELETE)
         public ResponseEntity<?> deleteSubmission(@PathVariable String id){
                // Sent as the 200 body after a successful cancel, but nothing is copied into it,
                // so the client gets an empty representation rather than the cancelled
                // submission's details.
                SubmissionRep submissionRep = new SubmissionRep();                
                Submission submissionObj;
		// The lookup runs outside the try block, so only exceptions thrown by cancelSubmission are
		// mapped by the catch blocks below.
		submissionObj = getSubmissionService().getSubmissionById(id);
                
                try{
			getSubmissionService().cancelSubmission(submissionObj);
                        
		    return new ResponseEntity(submissionRep, HttpStatus.OK);
                }catch (ExecutionException e) {                            
                            // All four caught types, including CancelExecutionException, collapse
                            // into the same bodiless 404 after a debug log entry, so the status
                            // alone cannot tell the client which one occurred.
                            logger.debug(e.getLocalizedMessage());
		    return new ResponseEntity(HttpStatus.NOT_FOUND);                
                }catch (CancelExecutionException e) {                            
                            logger.debug(e.getLocalizedMessage());
		    return new ResponseEntity(HttpStatus.NOT_FOUND);                
                }catch (SubmissionNotFoundException e) {                            
                            logger.debug(e.getLocalizedMessage());
		    return new ResponseEntity(HttpStatus.NOT_FOUND);                
                }catch (ObjectNotFoundException e) {                            
                            logger.debug(e.getLocalizedMessage());
		    return new ResponseEntity(HttpStatus.NOT_FOUND);                
                }                     
         }

	/*********************************************************************************************************************
        *  GET REQUEST TO LIST INPUTS FOR A SUBMISSION - allowed/implemented
        *    ID: The identifier of the submission to list inputs for
	*********************************************************************************************************************/
	 @RequestMapping(value = "/{id}/inputs", method = RequestMethod.GET, produces = "application/json")
	 @ResponseBody
         public ResponseEntity<SubmissionRep> getSubmissionInputs(@PathVariable(value = "id") String id){
                Submission submission;
                SubmissionRep submissionRep;
                SubmissionInputRep inputRep;
                
		// The inputs and outputs handlers follow the same steps: look up the submission, answer
		// 404 if it is null, fetch its result file list from ResultsManagementService, and build
		// one entry per file.
		submission = getSubmissionService().getSubmissionById(id);                
		submissionRep = new SubmissionRep();                     

		if (null != submission) { 
    		   try{
    			// Fetched before the submission details are copied, so if getInputs throws, the
    			// partly built rep is dropped and only a status code is returned.
    			List<InteractiveResultFile> inputResults = getResultsService().getInputs(submission);
                        submissionRep.toSubmissionRep(submission);
                        // A null list is handled like an empty one: the response is 200 with the
                        // submission details and no inputs.
                        if(inputResults != null){
                            for(InteractiveResultFile irf : inputResults){
                                inputRep = new SubmissionInputRep();
                                inputRep = new SubmissionInputRep();    
                                // The three conversions run in this order on one rep and share
                                // fields. The workspace file overwrites the name, path,
                                // pathLocation and size set from the library entity, and also
                                // lastModifiedDate when its date is non-null; the synchronization
                                // entry then adds only status strings. For example, a library
                                // entity at path a plus a workspace file at path b gives path b
                                // and pathLocation b, while with no workspace file pathLocation
                                // stays empty.
                                inputRep.toSubmissionInputRep(irf.getLibraryEntity());
                                inputRep.toSubmissionInputRep(irf.getWorkspaceFile());
                                inputRep.toSubmissionInputRep(irf.getSyncronizationEntry());
                                submissionRep.addInputResult(inputRep);
                            }
                        }
                        return new ResponseEntity(submissionRep, HttpStatus.OK);

                     }catch (WorkspaceItemNotFoundException winfe) {                            
                             // A missing workspace item gives 404, the same status as an unknown
                             // submission id, while an IOException while reading the results gives
                             // 500.
                             logger.debug(winfe.getLocalizedMessage());
                            return new ResponseEntity(HttpStatus.NOT_FOUND);                
                     }catch (IOException e) {                            
                             logger.debug(e.getLocalizedMessage());
 		            return new ResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR);                
                     }                            
                }
		else return new ResponseEntity(HttpStatus.NOT_FOUND);  
	 }

	/*********************************************************************************************************************
        *  GET REQUEST TO LIST OUTPUTS FOR A SUBMISSION - allowed/implemented
        *    ID: The identifier of the submission to list outputs for
	*********************************************************************************************************************/
	 @RequestMapping(value = "/{id}/outputs", method = RequestMethod.GET, produces = "application/json")
	 @ResponseBody
         public ResponseEntity<SubmissionRep> getSubmissionOutputs(@PathVariable(value = "id") String id){
                Submission submission;
                SubmissionRep submissionRep;
                SubmissionOutputRep outputRep;
                
		// Mirrors getSubmissionInputs but calls getOutputs and adds SubmissionOutputRep entries,
		// with the same status mapping: a null submission or missing workspace item gives 404, an
		// IOException gives 500, and a null list gives 200 with no outputs.
		submission= getSubmissionService().getSubmissionById(id);                
		submissionRep = new SubmissionRep();                     

		if (null != submission) { 
                     try{
                        List<InteractiveResultFile> outputResults = getResultsService().getOutputs(submission);
                        submissionRep.toSubmissionRep(submission);
                        if(outputResults != null){
                            for(InteractiveResultFile irf : outputResults){
                                outputRep = new SubmissionOutputRep();
                                outputRep = new SubmissionOutputRep();   
                                // Same overwrite order as for inputs: library entity first,
                                // workspace file second, synchronization statuses last.
                                outputRep.toSubmissionOutputRep(irf.getLibraryEntity());
                                outputRep.toSubmissionOutputRep(irf.getWorkspaceFile());
                                outputRep.toSubmissionOutputRep(irf.getSyncronizationEntry());
                                submissionRep.addOutputResult(outputRep);
                            }
                        }
                        return new ResponseEntity(submissionRep, HttpStatus.OK);

                     }catch (WorkspaceItemNotFoundException winfe) {                            
                             logger.debug(winfe.getLocalizedMessage());
                            return new ResponseEntity(HttpStatus.NOT_FOUND);                
                     }catch (IOException e) {                            
                             logger.debug(e.getLocalizedMessage());
 		            return new ResponseEntity(HttpStatus.INTERNAL_SERVER_ERROR);                
                     }                            
                }
                else return new ResponseEntity(HttpStatus.NOT_FOUND);  
	 }

    // These private accessors are the only route from the handlers to the injected services.
    private SubmissionService getSubmissionService() {
        return submissionService;
    }

    private SessionService getSessionService() {
        return sessionService;
    }
    
    private ResultsManagementService getResultsService() {
        return resultsService;
    }
}
