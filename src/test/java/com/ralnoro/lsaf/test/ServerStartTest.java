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
		WebApplicationContext root = WebApplicationContextUtils
				.getRequiredWebApplicationContext(TestServer.start().getServletContext());
		assertTrue(root.containsBean("flyway"), "the root context holds the schema migration");

		HttpURLConnection c = (HttpURLConnection) new URL(TestServer.baseUrl() + "/rest/no-such-resource").openConnection();
		// the DispatcherServlet is up and answers for a path that no controller maps
		assertEquals(404, c.getResponseCode());
	}
}
