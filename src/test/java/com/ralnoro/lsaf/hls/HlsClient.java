package com.ralnoro.lsaf.hls;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import com.ralnoro.hls.drug.client.impl.DrugServiceManagerImpl;
import com.ralnoro.lsaf.test.TestServer;

/**
 * The older API's client as a program uses it: a client context (META-INF/hls/hls-api-client-config.xml) pointed at
 * the test server, its service manager, and the logon that the file's comment describes.
 */
final class HlsClient {

	private HlsClient() {
	}

	/** A service manager of a new client context, not logged on. */
	static DrugServiceManagerImpl connect() throws Exception {
		System.setProperty("hls.server.url", TestServer.baseUrl());
		return new DrugServiceManagerImpl(new ClassPathXmlApplicationContext("META-INF/hls/hls-api-client-config.xml"));
	}

	/** A service manager of a new client context, logged on as the user. */
	static DrugServiceManagerImpl logon(String userId, String password) throws Exception {
		System.setProperty("hls.server.url", TestServer.baseUrl());
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("META-INF/hls/hls-api-client-config.xml");
		DrugServiceManagerImpl services = new DrugServiceManagerImpl(context);
		String token = services.getInternalAuthenticationService().authenticate(userId, password);
		context.getBean(CredentialsProvider.class).setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(userId, token));
		return services;
	}
}
