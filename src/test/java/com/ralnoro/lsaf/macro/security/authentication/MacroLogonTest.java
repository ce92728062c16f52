package com.ralnoro.lsaf.macro.security.authentication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.lang.reflect.Method;
import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ralnoro.lsaf.client.SessionFactory;
import com.ralnoro.lsaf.client.impl.TrustedContextSessionStrategyImpl;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.svcs.security.authentication.client.TrustedContextHolder;
import com.ralnoro.lsaf.test.TestServer;

/**
 * Login and logout of the statistics language host through the macro classes, with a bad login and a logout
 * without a session; and trusted mode, in which the host (a statistics session that the server started, whose
 * language host runs in this process with the stand-in) logs on with the token that the server put into the session.
 */
class MacroLogonTest {

	@Test
	void loginCallAndLogout() throws Exception {
		Result login = new Result();
		AuthenticationService.login(TestServer.baseUrl(), TestServer.ADMIN_USER, TestServer.ADMIN_PASSWORD, null, null, null,
				null, login);
		assertEquals(Result.SUCCESS_CODE, login.getReturnCode(), login.getReturnMessage());
		assertEquals(TestServer.ADMIN_USER, AuthenticationService.getLoggedInUserId());

		Result again = new Result();
		AuthenticationService.login(TestServer.baseUrl(), TestServer.ADMIN_USER, TestServer.ADMIN_PASSWORD, null, null, null,
				null, again);
		assertEquals(LsafAuthenticationException.SESSION_EXISTS_MESSAGE, again.getReturnMessage());

		Result logout = new Result();
		AuthenticationService.logout(logout);
		assertEquals(AuthenticationService.SESSION_TERMINATED_MESSAGE, logout.getReturnMessage());
		assertNull(AuthenticationService.getLoggedInUserId());
	}

	@Test
	void badLoginAndLogoutWithoutASession() throws Exception {
		Result login = new Result();
		AuthenticationService.login(TestServer.baseUrl(), "nosuchuser", "Wrong-Pass1", null, null, null, null, login);
		assertEquals(Result.FAILURE_CODE, login.getReturnCode(), login.getReturnMessage());
		assertEquals("The credentials are incorrect.", login.getReturnMessage());

		Result logout = new Result();
		AuthenticationService.logout(logout);
		assertEquals(Result.FAILURE_NO_SESSION_ERROR_CODE, logout.getReturnCode(), logout.getReturnMessage());
	}

	@Test
	void trustedModeLogsOnWithTheTokenOfTheStatisticsSessionUntilItEnds() throws Exception {
		HttpClient admin = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		admin.send(HttpRequest.newBuilder(URI.create(TestServer.baseUrl() + "/j_spring_security_check"))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString("j_username=" + TestServer.ADMIN_USER + "&j_password="
						+ TestServer.ADMIN_PASSWORD)).build(), HttpResponse.BodyHandlers.discarding());
		// a new host: no trusted context yet; the session's start code (submitted by the server) sets it
		TrustedContextHolder.setContext(null, null, null);
		String session = new ObjectMapper().readTree(send(admin, "POST", "/rest/sessions", "{}")).path("identifier").asText();
		// the user is set last, after the url and the token
		for (int i = 0; i < 100 && TrustedContextHolder.getInstance().getUserId() == null; i++) {
			Thread.sleep(100);
		}
		// the host's context holds the user as he logged on
		assertEquals(TestServer.ADMIN_USER, TrustedContextHolder.getInstance().getUserId());

		trusted(true);
		try {
			assertEquals(TestServer.ADMIN_USER, AuthenticationService.getLoggedInUserId());
			Result login = new Result();
			AuthenticationService.login(TestServer.baseUrl(), TestServer.ADMIN_USER, TestServer.ADMIN_PASSWORD, null, null,
					null, null, login);
			assertEquals(LsafAuthenticationException.INVALID_TRUSTED_MACRO_MESSAGE, login.getReturnMessage());
			Result logout = new Result();
			AuthenticationService.logout(logout);
			assertEquals(LsafAuthenticationException.INVALID_TRUSTED_MACRO_MESSAGE, logout.getReturnMessage());
		} finally {
			trusted(false);
			AuthenticationService.logout(new Result());
		}

		// the end of the statistics session ends its trusted context: its token no longer logs on
		send(admin, "PUT", "/rest/sessions/" + session, "{\"identifier\":\"" + session + "\"}");
		trusted(true);
		try {
			assertNull(AuthenticationService.getLoggedInUserId());
		} finally {
			trusted(false);
		}
	}

	/** Trusted mode of the host as its start options give it (-Dsas.lsaf.macros.trusted, the session strategy). */
	private static void trusted(boolean on) throws Exception {
		if (on) {
			System.setProperty("sas.lsaf.macros.trusted", "true");
			System.setProperty(SessionFactory.SESSION_STRATEGY_SYSTEM_PROPERTY, TrustedContextSessionStrategyImpl.class.getName());
		} else {
			System.clearProperty("sas.lsaf.macros.trusted");
			System.clearProperty(SessionFactory.SESSION_STRATEGY_SYSTEM_PROPERTY);
		}
		// both are read once in a host process; this process plays several hosts
		Method clear = SessionFactory.class.getDeclaredMethod("clearSessionStrategy");
		clear.setAccessible(true);
		clear.invoke(null);
		LsafSessionHolder.initialize();
	}

	private static String send(HttpClient c, String method, String path, String json) throws Exception {
		HttpResponse<String> r = c.send(HttpRequest.newBuilder(URI.create(TestServer.baseUrl() + path))
				.header("Accept", "application/json").header("Content-Type", "application/json")
				.method(method, HttpRequest.BodyPublishers.ofString(json)).build(), HttpResponse.BodyHandlers.ofString());
		assertEquals(200, r.statusCode(), r.body());
		return r.body();
	}
}
