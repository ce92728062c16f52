/*
 * Starts the shared test server and checks that its Spring root context holds the schema migration
 * bean and that a request without a log-on, to a REST path that does not exist, is refused with
 * 403.
 */
package com.ralnoro.lsaf.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.jupiter.api.Test;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

class ServerStartTest {

	@Test
	void webApplicationStartsAndAnswers() throws Exception {
		// Fails here if the web application has no root context.
		WebApplicationContext root = WebApplicationContextUtils
				.getRequiredWebApplicationContext(TestServer.start().getServletContext());
		assertTrue(root.containsBean("flyway"), "the root context holds the schema migration");

		HttpURLConnection c = (HttpURLConnection) new URL(TestServer.baseUrl() + "/rest/no-such-resource").openConnection();
		// the security filter chain is up: a request that is not logged in is refused (security.xml)
		assertEquals(403, c.getResponseCode());
	}
}
