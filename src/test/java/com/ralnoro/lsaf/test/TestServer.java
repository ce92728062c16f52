package com.ralnoro.lsaf.test;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.net.CookieManager;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Collections;

import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppClassLoader;
import org.eclipse.jetty.webapp.WebAppContext;

import com.fasterxml.jackson.databind.JsonNode;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ralnoro.lsaf.svcs.install.setup.client.SetupServiceClient;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

/**
 * The web application of src/main/webapp in embedded Jetty on a free loopback port, started once for the
 * whole test run and shared by every test that needs the server. Before it starts, an in-memory LDAP directory is
 * started for lsaf.ldap.url and the setup tool (SetupServiceClient PROD, install-config.xml) creates the first
 * administrator in the same in-memory database (lsaf.db.url).
 */
public final class TestServer {

	public static final String CONTEXT_PATH = "/lsaf";

	/** The first administrator, created by the setup tool (install-config.xml) before the tests use the server. */
	public static final String ADMIN_USER = "admin";
	public static final String ADMIN_PASSWORD = "Lsaf-Pass1"; // the password rules forbid the user id in it

	private static final ObjectMapper JSON = new ObjectMapper();

	private static Server server;
	private static WebAppContext webApp;
	private static GreenMail mail;

	private TestServer() {
	}

	/** Starts the server on first use; later calls return the running one. */
	public static synchronized WebAppContext start() throws Exception {
		if (server == null) {
			new File(System.getProperty("java.io.tmpdir")).mkdirs();
			startDirectory();
			// the mail server (SMTP) of the notifications
			GreenMail m = new GreenMail(new ServerSetup(0, "127.0.0.1", "smtp").dynamicPort());
			m.start();
			mail = m;
			System.setProperty("lsaf.mail.host", "127.0.0.1");
			System.setProperty("lsaf.mail.port", Integer.toString(m.getSmtp().getPort()));
			System.setProperty("user.id", ADMIN_USER);
			System.setProperty("user.password", ADMIN_PASSWORD);
			System.setProperty("user.email", ADMIN_USER + "@lsaf.local");
			System.setProperty("user.display", "Administrator");
			System.setProperty("organization.name", "LSAF");
			System.setProperty("organization.description", "The organization of the tests");
			// the account activation check every second, not every minute
			System.setProperty("lsaf.accountTimer.delay", "1000");
			System.setProperty("lsaf.accountTimer.period", "1000");

			Server s = new Server(new InetSocketAddress("127.0.0.1", 0));
			// the port is known before the web application starts: its URL (application.url) is the base of the logon
			// URL that the session service puts with a token into the statistics sessions it starts (trusted
			// connections of the macros: the test run of MacroLogonTest turns them on in its own JVM, see pom.xml)
			ServerConnector connector = (ServerConnector) s.getConnectors()[0];
			connector.open();
			System.setProperty("application.url", "http://127.0.0.1:" + connector.getLocalPort() + CONTEXT_PATH);
			WebAppContext context = new WebAppContext();
			context.setContextPath(CONTEXT_PATH);
			context.setResourceBase(new File("src/main/webapp").getAbsolutePath());
			// the classes come from the test class path (target/classes and the dependencies)
			context.setParentLoaderPriority(true);
			context.setThrowUnavailableOnStartupException(true);
			// JSP pages: Jasper is set up by its container initializer, as Jetty's jsp module does
			context.setAttribute("org.eclipse.jetty.containerInitializers",
					Collections.singletonList(new ContainerInitializer(new JettyJasperInitializer(), null)));
			context.addBean(new ServletContainerInitializersStarter(context), true);
			// the setup runs with the web application's class loader, so that the class proxies (CGLIB) of both
			// Spring contexts are defined in one loader and do not clash by name
			context.setClassLoader(new WebAppClassLoader(context));
			Thread thread = Thread.currentThread();
			ClassLoader loader = thread.getContextClassLoader();
			thread.setContextClassLoader(context.getClassLoader());
			try {
				SetupServiceClient.main(new String[] { "PROD" });
			} finally {
				thread.setContextClassLoader(loader);
			}
			s.setHandler(context);
			s.start();
			server = s;
			webApp = context;
			grantAdministratorPrivileges();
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

	/**
	 * The setup gives the first administrator the management of user accounts; as after an installation, he grants
	 * himself every privilege of the tenant on his privileges page (the user REST interface).
	 */
	private static void grantAdministratorPrivileges() throws Exception {
		HttpClient c = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		String base = baseUrl();
		if (c.send(HttpRequest.newBuilder(URI.create(base + "/j_spring_security_check"))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString("j_username=" + ADMIN_USER + "&j_password=" + ADMIN_PASSWORD))
				.build(), HttpResponse.BodyHandlers.discarding()).statusCode() != 302) {
			return; // the setup failed (its log says why): the tests that log in fail on their own
		}
		String id = JSON.readTree(c.send(HttpRequest.newBuilder(URI.create(base + "/rest/user/current")).build(),
				HttpResponse.BodyHandlers.ofString()).body()).path("identifier").asText();
		JsonNode privileges = JSON.readTree(c.send(HttpRequest.newBuilder(URI.create(base + "/rest/user/" + id
				+ "/privileges")).build(), HttpResponse.BodyHandlers.ofString()).body());
		HttpResponse<String> r = c.send(HttpRequest.newBuilder(URI.create(base + "/rest/user/" + id + "/privileges"))
				.header("Content-Type", "application/json").PUT(HttpRequest.BodyPublishers.ofString(privileges.toString()))
				.build(), HttpResponse.BodyHandlers.ofString());
		if (r.statusCode() != 200) {
			throw new IllegalStateException("granting the administrator's privileges: " + r.statusCode() + " " + r.body());
		}
	}

	/** The directory of lsaf.properties' base, bind user and password on a free loopback port. */
	private static void startDirectory() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=lsaf,dc=local");
		config.addAdditionalBindCredentials("cn=Directory Manager", "lsaf");
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
		// posixAccount is not in the directory's standard schema
		config.setSchema(null);
		InMemoryDirectoryServer directory = new InMemoryDirectoryServer(config);
		directory.add("dn: dc=lsaf,dc=local", "objectClass: top", "objectClass: domain", "dc: lsaf");
		directory.add("dn: ou=people,dc=lsaf,dc=local", "objectClass: top", "objectClass: organizationalUnit",
				"ou: people");
		directory.startListening();
		System.setProperty("lsaf.ldap.url", "ldap://127.0.0.1:" + directory.getListenPort());
	}

	/** The mail server that receives the server's mail. */
	public static GreenMail mail() throws Exception {
		start();
		return mail;
	}

	/** The base URL of the web application, e.g. http://127.0.0.1:PORT/lsaf */
	public static String baseUrl() throws Exception {
		start();
		return "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + CONTEXT_PATH;
	}

	/** One call under the context path; a body is sent as JSON. */
	public static HttpResponse<String> send(HttpClient c, String method, String path, Object body) throws Exception {
		HttpRequest.Builder r = HttpRequest.newBuilder(URI.create(baseUrl() + path))
				.header("Accept", "application/json");
		if (body != null) {
			r.header("Content-Type", "application/json");
		}
		r.method(method, body == null ? HttpRequest.BodyPublishers.noBody()
				: HttpRequest.BodyPublishers.ofString(JSON.writeValueAsString(body)));
		return c.send(r.build(), HttpResponse.BodyHandlers.ofString());
	}

	public static JsonNode ok(HttpResponse<String> r) throws Exception {
		assertEquals(200, r.statusCode(), r.request().method() + " " + r.uri() + ": " + r.body());
		return r.body().isEmpty() ? JSON.nullNode() : JSON.readTree(r.body());
	}
}
