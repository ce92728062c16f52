package com.ralnoro.lsaf.test;

import java.io.File;
import java.net.InetSocketAddress;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * A second server node in its own JVM (the Quartz scheduler and the stand-in sessions are per JVM): the web application
 * on the loopback port given as the only argument. Its settings come as system properties (the database of the first
 * node, its directory, its java.io.tmpdir (the root of the workspaces), this node's host and port).
 */
public final class SecondNode {

	private SecondNode() {
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])));
		WebAppContext context = new WebAppContext();
		context.setContextPath(TestServer.CONTEXT_PATH);
		context.setResourceBase(new File("src/main/webapp").getAbsolutePath());
		context.setParentLoaderPriority(true);
		context.setThrowUnavailableOnStartupException(true);
		server.setHandler(context);
		// ends the web application (and its cluster membership) when the test ends this process
		server.setStopAtShutdown(true);
		server.start();
		server.join();
	}
}
