/*
 * Checks logon through the static LsafClient and through a ClientSession from SessionFactory, then
 * probes the server's HTTP endpoints directly with HttpURLConnection. Each test that logs on also
 * logs off before it ends.
 */
package com.ralnoro.lsaf.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.springframework.remoting.RemoteAccessException;

import com.ralnoro.lsaf.LsafClient;
import com.ralnoro.lsaf.client.ClientSession;
import com.ralnoro.lsaf.client.LogonException;
import com.ralnoro.lsaf.client.SessionFactory;
import com.ralnoro.lsaf.core.configuration.ApplicationInformation;
import com.ralnoro.lsaf.security.user.UserService;
import com.ralnoro.lsaf.test.TestServer;

/**
 * Logon, the check of the client and server versions, the lookup of the services and logoff, as a caller of
 * the Java API does them (LsafClient, SessionFactory).
 */
class ApiLogonTest {

	@Test
	void logonChecksVersionsFindsTheServicesAndLogoffEndsTheSession() throws Exception {
		LsafClient.logon(TestServer.baseUrl(), TestServer.ADMIN_USER, TestServer.ADMIN_PASSWORD.getBytes(StandardCharsets.UTF_8));
		try {
			ApplicationInformation info = LsafClient.getApplicationInformationService().getApplicationInformation();
			// After logon the API version of the client equals the server's.
			assertEquals(info.getApiClientVersion(), info.getApiServerVersion());
			// a service found through the session answers for the user who logged on
			assertEquals(TestServer.ADMIN_USER, LsafClient.getUserService().getCurrentUserId());
		} finally {
			// The logoff sits in finally, so a failed assertion still ends the static session
			// before other tests run.
			LsafClient.logoff();
		}
		// Without a session the static service lookup throws IllegalStateException instead of
		// answering a service.
		assertThrows(IllegalStateException.class, LsafClient::getUserService);
	}

	@Test
	void theServerRefusesCallsOfASessionThatLoggedOff() throws Exception {
		ClientSession session = SessionFactory.logon(new URL(TestServer.baseUrl()), TestServer.ADMIN_USER,
				TestServer.ADMIN_PASSWORD.getBytes(StandardCharsets.UTF_8));
		// The service proxy is kept past the logoff below.
		UserService users = session.getServiceManager().getUserService();
		assertEquals(TestServer.ADMIN_USER, users.getCurrentUserId());
		session.logoff();
		// The server answers the ended session's call with HTTP 401, which arrives as the cause of
		// the RemoteAccessException.
		RemoteAccessException e = assertThrows(RemoteAccessException.class, users::getCurrentUserId);
		assertTrue(String.valueOf(e.getCause()).contains("401"), String.valueOf(e.getCause()));
	}

	@Test
	void unknownCredentialsAreRefusedAtLogon() throws Exception {
		LogonException e = assertThrows(LogonException.class,
				() -> LsafClient.logon(TestServer.baseUrl(), "nosuchuser", "Wrong-Pass1".getBytes(StandardCharsets.UTF_8)));
		assertEquals("Credentials are incorrect.", e.getMessage());
	}

	@Test
	void theServicesAnswer401WithoutALogon() throws Exception {
		// A POST with an empty serialized-object body and no session cookie is refused with 401.
		HttpURLConnection c = (HttpURLConnection) new URL(TestServer.baseUrl() + "/remoting/UserService").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-java-serialized-object");
		c.getOutputStream().close();
		assertEquals(401, c.getResponseCode());
	}

	@Test
	void aTimeoutLogoutWithoutASessionAnswers200() throws Exception {
		// A logout marked timeout=true, sent with no session at all, still answers 200.
		HttpURLConnection c = (HttpURLConnection) new URL(TestServer.baseUrl() + "/j_spring_security_logout?timeout=true").openConnection();
		assertEquals(200, c.getResponseCode());
	}
}
