package com.ralnoro.lsaf.test;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Collections;

import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The web application of 001_com/src/main/webapp in embedded Jetty on a free loopback port, started once for the
 * whole test run and shared by every test that needs the server.
 */
public final class TestServer {

	public static final String CONTEXT_PATH = "/lsaf";

	/** The first administrator, created by the setup tool (install-config.xml) before the tests use the server. */
	public static final String ADMIN_USER = "admin";
	public static final String ADMIN_PASSWORD = "Admin-Pass1";

	private static Server server;
	private static WebAppContext webApp;

	private TestServer() {
	}

	/** Starts the server on first use; later calls return the running one. */
	public static synchronized WebAppContext start() throws Exception {
		if (server == null) {
			Server s = new Server(new InetSocketAddress("127.0.0.1", 0));
			WebAppContext context = new WebAppContext();
			context.setContextPath(CONTEXT_PATH);
			context.setResourceBase(new File("001_com/src/main/webapp").getAbsolutePath());
			// the classes come from the test class path (target/classes and the dependencies)
			context.setParentLoaderPriority(true);
			context.setThrowUnavailableOnStartupException(true);
			// JSP pages: Jasper is set up by its container initializer, as Jetty's jsp module does
			context.setAttribute("org.eclipse.jetty.containerInitializers",
					Collections.singletonList(new ContainerInitializer(new JettyJasperInitializer(), null)));
			context.addBean(new ServletContainerInitializersStarter(context), true);
			s.setHandler(context);
			s.start();
			server = s;
			webApp = context;
			Runtime.getRuntime().addShutdownHook(new Thread(() -> {
				try {
					s.stop();
				} catch (Exception e) {
					// ends with the JVM
				}
			}));
		}
		return webApp;
	}

	/** The base URL of the web application, e.g. http://127.0.0.1:PORT/lsaf */
	public static String baseUrl() throws Exception {
		start();
		return "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + CONTEXT_PATH;
	}
}
