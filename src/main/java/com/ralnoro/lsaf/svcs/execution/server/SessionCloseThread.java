package com.ralnoro.lsaf.svcs.execution.server;

import com.ralnoro.lsaf.svcs.execution.session.server.SASServicePools;
import com.ralnoro.lsaf.svcs.execution.session.server.remoting.RemoteHelper;
import com.ralnoro.lsaf.svcs.execution.session.server.remoting.ServerRemoteConnection;

import java.io.IOException;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.OBJECT_NOT_EXIST;

/**
 * Every run ends by removing the session from the helper, whether the workspace closed, the
 * process was killed or an error occurred.
 */
public class SessionCloseThread  implements Runnable {
	
	private final SASSession sasSession;
	private final SASSessionHelper sasSessionHelper;
	private final ServerRemoteConnection con;
	
	private Thread closeIOMConnection;
	
	private static final String CLASS_NAME = SessionCloseThread.class.getName();
	static final Log logger = LogFactory.getLog(CLASS_NAME);

	/**
	 * Thread with the intent to close SAS Sessions asynchronously.   
	 * <p>
	 * The workspace is closed in a separate thread.  If that has not finished within 30 seconds,
	 * the SAS process is killed on the remote host.  The session is removed from the session helper afterwards.
	 * @param session
	 * @param sasSessionHelper
	 * @param con
	 */
	public SessionCloseThread(SASSession session,SASSessionHelper sasSessionHelper, ServerRemoteConnection con){
		this.sasSession = session;
		this.sasSessionHelper = sasSessionHelper;
		this.con = con;
	}

	@Override
	public void run() {
		
		//  close the workspace in a new thread and give it up to 30 seconds to complete
		closeIOMConnection = new Thread(new WorkspaceTerminator(sasSession), "innerThreadCloseSASWorkspace");
		closeIOMConnection.start();
		double startKill = (new Date()).getTime();
		boolean interrupted = false;
		
		try {			
			// Elapsed time is checked before each 2000 ms sleep, so the terminator gets up to
			// about 32 seconds. A check at 30000 ms still passes and sleeps until 32000 ms.
			while (closeIOMConnection.isAlive() && !interrupted && ( ((new Date()).getTime() - startKill) <= 30000 ) ) {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException ie) {
					interrupted = true;
				}
				Thread.yield();
			}

			if ( closeIOMConnection.isAlive() ) {

				//  the workspace did not close in time, kill the SAS process on the remote host if it still exists

				try {
					// The pid is checked first because the terminator may have ended the process
					// meanwhile.
					if (RemoteHelper.existsPid(con, sasSession.getPid())) {
						logger.warn("Forcing kill of SAS process, host = " + sasSession.getSasHostName() + ", PID = "
								+ sasSession.getPid());
						RemoteHelper.killProcess(con, sasSession.getPid());
					} 
				} catch (IOException e) {
					// if we catch an IO exception just log what we're attempted to do.
					logger.warn("Exception trying to send remote commands to clean up session, host name = " +
							sasSession.getSasHostName() + ", PID = " +
							sasSession.getPid() + ". Message=" + e.getMessage());
				}

				// The terminator may not have reached its own metadata disconnect, so it is done
				// here after a timeout.
				SASServicePools.disconnectFromConnectionFactory(sasSession.getOmrCxMap()); 				
			}
			if (interrupted) {
				throw new InterruptedException();
			}
		} catch (InterruptedException ex) {		
			Thread.currentThread().interrupt();
		} catch (Exception ex) {

			logger.error("Failed to  forceably kill SAS process of session, host name = " + sasSession.getSasHostName() + ", PID = " + sasSession.getPid()
					+ ". Exception class = " + ex.getClass().getName() + ",  Message = " + ex.getMessage());
		} finally {

			sasSessionHelper.removeSession(sasSession);
			// Interrupting may not end a blocked remote call, so the terminator thread can outlive
			// this method.
			closeIOMConnection.interrupt();
		}

		logger.info("Completed Session Close for host name = " + sasSession.getSasHostName() + ", PID = " + sasSession.getPid());
	}
	
	
	/**
	 * this wraps the closing of the workspace.   run outside within its own thread
	 * because this operation may hang.   If it does hang give control 
	 * back to caller.
	 *
	 */
	protected class WorkspaceTerminator implements Runnable {

		private final SASSession sasSess;

		protected WorkspaceTerminator(SASSession sasSession) {
			this.sasSess = sasSession;
		}
		
		@Override
		public void run() {

			boolean workspaceClosed = false;
			try {

				// this call terminates the Workspace
				SASServicePools.closeWorkspace(sasSess.getWorkspaceCxMap());
				workspaceClosed = true;
				logger.debug("Successfully closed Workspace of session = " + sasSess.getPid());
				SASServicePools.disconnectFromConnectionFactory(sasSess.getOmrCxMap());
				logger.debug("Successfully closed connection interface  of session = " + sasSess.getPid());

			} catch (OBJECT_NOT_EXIST e) {

				// removeSession can run twice for one session, here and in the outer finally
				// block, so it must tolerate an already removed session.
				sasSessionHelper.removeSession(sasSess);  //we can remove the sas session since it's already been destroyed
				// sasSession is the outer field, which is the same object passed to this
				// terminator as sasSess.
				logger.info("SAS process with pid=" + sasSess.getPid() + ", host = " + sasSession.getSasHostName() + " has already been terminated");

			} catch (COMM_FAILURE e) {

				sasSessionHelper.removeSession(sasSess);  //we can remove the sas session since it's already been destroyed
				logger.info("Unable to communicate with SAS Server, SAS Session with PID = " + sasSess.getPid() + ", host = " + sasSession.getSasHostName() + " has already been terminated");

			} catch (BAD_PARAM e) {
				sasSessionHelper.removeSession(sasSess);  //we can remove the sas session since it's already been destroyed
				logger.info("Unable to communicate with SAS Server, SAS Session with PID = " + sasSess.getPid() + ", host = " + sasSession.getSasHostName() + " has already been terminated");

			} catch (Exception ex) {

				// After this, the outer thread sees this thread end, skips the kill, and only
				// removes the session; the metadata disconnect is done in the finally block below.
				logger.debug("Failed graceful termination of SAS session,  PID = " + sasSession.getPid() + ", host = " + sasSession.getSasHostName() + ". Exception class = "
				+ ex.getClass().getName() + ",  Message = " + ex.getMessage());

			} finally {
				if (!workspaceClosed) {
					try {
						SASServicePools.disconnectFromConnectionFactory(sasSess.getOmrCxMap());
					} catch (Exception e) {
						logger.debug("Failed to disconnect metadata connection of session, PID = " + sasSess.getPid() + ". Message = " + e.getMessage());
					}
				}
			}

		
		}
	}	
	


}
