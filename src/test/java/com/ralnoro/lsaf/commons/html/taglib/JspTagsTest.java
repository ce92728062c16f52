package com.ralnoro.lsaf.commons.html.taglib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.servlet.jsp.tagext.PageData;

import org.junit.jupiter.api.Test;

import com.ralnoro.commons.html.util.CommonsUtil;
import com.ralnoro.lsaf.test.TestServer;

class JspTagsTest {

	@Test
	void startPageRendersTheApplicationTagWithItsLoader() throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(TestServer.baseUrl() + "/").openConnection();
		c.setRequestProperty("Accept-Language", "de-CH");
		assertEquals(200, c.getResponseCode());
		assertEquals("no-store", c.getHeaderField("Cache-Control"));
		String page = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);

		// the loader: the script base path under the context path with the cache-buster stamp, and the
		// configuration the tag computes from the request, the page's attributes and its config-property
		assertTrue(page.contains("src=\"/lsaf/resources/" + CommonsUtil.getCacheBusterStamp() + "/sap-ui-core.js\""), page);
		assertTrue(page.contains("\"sas.appId\": 'lsaf'"), page);
		assertTrue(page.contains("\"language\": 'de-ch'"), page);
		assertTrue(page.contains("\"sas.commonsRegistryUrl\": '/lsaf/rest'"), page);
		assertTrue(page.contains("\"sas.sessionTimeoutUrl\": '%2Flsaf%2F'"), page);
		assertTrue(page.contains("\"sas.sessionTimeoutWarningDuration\": 300"), page);
		// the application: its name and the splash text of the tags' Resources bundle
		assertTrue(page.contains("<h1>LSAF</h1>"), page);
		assertTrue(page.contains(">Loading...</div>"), page);
	}

	@Test
	void theValidatorTheContainerKeepsPassesAGoodPageAfterABadOne() {
		// the container keeps one validator per tag library (commons.tld) and gives it page after page
		Validator v = new Validator();
		assertNotNull(v.validate("sas", "/WEB-INF/commons.tld", page("<r><sas:head-content/></r>")));
		assertNull(v.validate("sas", "/WEB-INF/commons.tld", page("<r><sas:Application><sas:head-content/></sas:Application></r>")));
	}

	private static PageData page(String xml) {
		return new PageData() {
			@Override
			public InputStream getInputStream() {
				return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
			}
		};
	}
}
