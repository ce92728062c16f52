package com.ralnoro.lsaf.svcs.execution.session.server.remoting;

import com.ralnoro.lsaf.svcs.core.utils.client.PathUtils;
import com.ralnoro.lsaf.svcs.execution.session.client.Session;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.net.bsd.RExecClient;
import org.springframework.util.Assert;

/**
 * Collection of utility methods to perform remote operations such as killing
 * processes etc.
 */
public final class RemoteHelper {
	
	private RemoteHelper() { }
	
	private static final Log logger = LogFactory.getLog(RemoteHelper.class.getName());
	private static final int BUFFER_LENGTH = 256;
	/**
	 * With pid 1234 the two parts give: ps -F -p 1234 | grep "sasexe/sas -noterminal", so only SAS
	 * processes started with -noterminal are listed.
	 */
	private static final String DEFAULT_PS_COMMAND_PART1 = "ps -F -p ";
    private static final String DEFAULT_PS_COMMAND_PART2 = " | grep \"sasexe/sas -noterminal\"";
    
	/**
	 * Determines if a given pid exists on the server
	 * 
	 * @param con the connection information; must not be {@code null}
	 * @param pid the process id
	 * @return {@code true} if a process with id pid exists
	 * @throws IOException if an exception occurs while communicating with the server
	 */
	public static boolean existsPid(ServerRemoteConnection con, int pid) throws IOException {
		boolean rval = false;
		RExecClient client = new RExecClient();
		try {
			// Query ps for the PID and keep only the lines of SAS processes.
			String command = DEFAULT_PS_COMMAND_PART1 + pid + DEFAULT_PS_COMMAND_PART2;
			// Each call opens and closes its own rexec connection, and the password goes to the
			// host on every query.
			client.connect(con.getHostname());
			client.rexec(con.getUsername(), con.getPassword(), command);
			InputStream in = client.getInputStream();
			// A null stream means rexec gave no output channel; this is reported as an IOException
			// rather than as "no such process".
			if(in==null) {
				throw new IOException("Error connecting to rexec server " + con.getHostname());
			}
			
			byte[] buffer = new byte[BUFFER_LENGTH];
			StringBuffer input = new StringBuffer();
			int read;
			// Reads until end of stream; the full output is collected before any line is parsed.
			while((read =  in.read(buffer)) > 0) {
				String out = new String(buffer, 0, read);
				input.append(out);
		    }
			if(logger.isDebugEnabled()) {
				logger.debug("listing output-" + input.toString());
			}
			String results = input.toString();
			// split into rows
			if(results!=null) {
				String[] processes = results.split("\n");
				if(processes!=null) {
					for(int i=0; i<processes.length; i++) {
						String process = processes[i];
						// Lines mentioning grep or ifconfig are never counted as a match, even
						// when they hold the PID.
						if(!process.contains("grep") && !process.contains("ifconfig")) {
							// parse the pid from the second column (ps -F: UID PID PPID ...)
							String[] tokens = process.trim().split("\\s+");
							if(tokens.length>4) {
								String foundPid = tokens[1];
								if(foundPid!=null && foundPid.equals(new Integer(pid).toString())) {
									rval = true;
									// Returning here still runs the finally block, so the
									// connection is closed on a match as well.
									return rval;
								}
							}
						}
					}
				}
			} 
		} finally {
			RemoteHelper.disconnect(client);
		}
		return rval;
	}
	
	/**
	 * Kill a process on remote server
	 *
	 * @param con the connection information; must not be {@code null}
	 * @param pid the process id
	 */
	public static void killProcess(ServerRemoteConnection con, int pid) {
		Assert.notNull(con, "Connection must not be null");
		// Sends SIGTERM through sudo, so the remote user needs sudo rights for kill. Failures are
		// logged and never thrown to the caller.
		String killCmd = "sudo kill -15 " + pid;
		RExecClient client = new RExecClient();
		try {
			client.connect(con.getHostname());
			if(logger.isDebugEnabled()) {
				logger.debug("Remote exec: ipAddress= " + con.getHostname() + " as user=" + con.getUsername());
				logger.debug("Remote exec command=:" + killCmd);
			}
			client.rexec(con.getUsername(), con.getPassword(), killCmd);	

		} catch (Exception e) {
			logger.error("Failed to kill SAS process with PID = " + pid + " on host = " + con.getHostname() + ". Exception = " + e.getClass() + ", Message = " + e.getMessage());
		} finally {
			RemoteHelper.disconnect(client);
		}		
	}
	
	
	/**
	 *  Removes our parent directory, along with our SAS work dir.
	 */
	private static void removeDirectoryAndContents(ServerRemoteConnection con, String path) {
		
		RExecClient client = new RExecClient();
		// Removes the whole tree recursively with sudo; the path is inserted into the shell
		// command exactly as given.
		String cleanDirCommand = "sudo rm -r " + path;
			
		// With a null connection nothing runs and nothing is logged.
		if(con!=null) {
			try {
				client.connect(con.getHostname());
				if(logger.isDebugEnabled()) {
					logger.debug("Remote exec: ipAddress= " + con.getHostname() + " as user=" + con.getUsername());
					logger.debug("Remote exec command=:" + cleanDirCommand);
				}
				client.rexec(con.getUsername(), con.getPassword(), cleanDirCommand);	
			} catch (IOException e) {
				logger.error("Failed to remove directory on host = " + con.getHostname() + ". Exception = " + e.getClass() + ", Message = " + e.getMessage() + ", clean directory command: " + cleanDirCommand);
			} catch (Exception e) {
				logger.error("Failed to remove directory. Exception = " + e.getClass() + ",  Message =" + e.getMessage() + ", clean directory command: " + cleanDirCommand);
			} finally {
				RemoteHelper.disconnect(client);
			}		
		} 
	}
	
					
	/**
	 * Removes the session's working directory, extracted from the session's current working directory.
	 */
	public static void removeWorkDirectory(ServerRemoteConnection con, Session s) {
		// The directory removed is the parent of the SAS work dir, not the work dir alone.
		String path = getWorkDir(s);
		RemoteHelper.removeDirectoryAndContents(con, path);
	}
	
	/**
	 * Kills the process managed by the session and removes the session's working directory,
	 * extracted from the session's information.
	 */
	public static void killProcessAndCleanupSession(ServerRemoteConnection con, Session s) {
		Assert.notNull(con, "Connection must not be null for cleanup");
		Assert.notNull(s, "Session must not be null for cleanup");
		try {
			// killProcess logs its own failures instead of throwing, so directory removal still
			// runs when the kill fails.
			RemoteHelper.killProcess(con, s.getSasPid());
			RemoteHelper.removeWorkDirectory(con, s);
		} catch (Exception e) {
			logger.error("Failed to kill SAS process with PID = " + s.getSasPid() + " or clean up directory on host = " + con.getHostname() + ". Exception = " + e.getClass() + ", Message = " + e.getMessage());
		}
	}
	
	/**
	 * given the SAS {@link Session}, return the working directory for it, which is the parent
	 * directory of the workspace directory for the session. Used for cleanup on a remote
	 * machine.
	 * 
	 * @param session
	 * @return the working directory for the given session 
	 */
	private static String getWorkDir(Session session) {
		String workDirPath = session.getSasWorkDir();
		String parentWorkDirPath = PathUtils.getParentPath(workDirPath);
		return parentWorkDirPath;
	}
	
	/**
	 *  Disconnects from RExec connection.
	 */	
	private static void disconnect(RExecClient client) {
		// Only connected clients are disconnected, since connect may have failed before the
		// finally block runs.
		if(client.isConnected()) {
			try {
				client.disconnect();
			} catch (IOException e) {
				logger.error("Exception caught while disconnecting rxec client, exception is: " + e.getClass() + " message=" + e.getMessage());
			}
		}	
	}

	
	

		
}
