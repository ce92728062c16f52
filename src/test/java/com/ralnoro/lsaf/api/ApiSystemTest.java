/*
 * Checks server-wide facts through the client: the application version, a few type ids and the
 * child types allowed under an organization. It then creates one small file in a fresh repository
 * folder, subscribes that folder to five events and reads the subscriptions back, and reads the
 * folder's children with their sizes. The steps share the folder path, so the file must exist
 * before the size check.
 */
package com.ralnoro.lsaf.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ralnoro.lsaf.LsafClient;
import com.ralnoro.lsaf.content.utilization.ResourceUtilizationContainerInfo;
import com.ralnoro.lsaf.messaging.subscription.Subscription;
import com.ralnoro.lsaf.messaging.subscription.SubscriptionEvent;
import com.ralnoro.lsaf.test.TestServer;

/**
 * The system information, the type registry, subscriptions to the events of a folder and the space its
 * file takes, through the Java API.
 */
class ApiSystemTest {

	@BeforeAll
	static void logon() throws Exception {
		LsafClient.logon(TestServer.baseUrl(), TestServer.ADMIN_USER, TestServer.ADMIN_PASSWORD.getBytes(StandardCharsets.UTF_8));
	}

	@AfterAll
	static void logoff() {
		LsafClient.logoff();
	}

	@Test
	void systemInformationTypesSubscriptionsAndUtilisation(@TempDir Path dir) throws Exception {
		// lsaf.properties: lsaf.server.application.version
		assertEquals("2.6", LsafClient.getApplicationInformationService().getApplicationInformation().getAppServerVersion());
		assertEquals("sas:file", LsafClient.getTypeService().getTypeById("sas:file").getId());
		assertTrue(LsafClient.getTypeService().typeExists("sas:folder"));
		// Only a child type that the organization type allows is checked here, not the whole list.
		assertTrue(LsafClient.getTypeService().getTypeById("sas:organization").getAllowableChildTypes().contains("sas:project"));

		String folder = "/LSAF/Files/system-" + System.nanoTime();
		// "twelve bytes" is twelve bytes long in UTF-8, which is the size asserted at the end.
		Path file = Files.write(dir.resolve("data.txt"), "twelve bytes".getBytes(StandardCharsets.UTF_8));
		LsafClient.getRepositoryService().createFile(folder + "/data.txt", file.toString(), null, true);

		EnumSet<SubscriptionEvent> subscribed = EnumSet.of(SubscriptionEvent.JOB_START_EVENT, SubscriptionEvent.JOB_FAILED_EVENT,
				SubscriptionEvent.LOCK_EVENT, SubscriptionEvent.UNLOCK_EVENT, SubscriptionEvent.SIGN_EVENT);
		// The events are compared as sets, so the order that getSubscriptionsByPath returns does
		// not matter, but a missing or extra event would.
		LsafClient.getSubscriptionService().setSubscriptions(folder, subscribed);
		Set<SubscriptionEvent> events = new HashSet<>();
		for (Subscription s : LsafClient.getSubscriptionService().getSubscriptionsByPath(folder)) {
			events.add(s.getEvent());
		}
		assertEquals(subscribed, events);

		List<ResourceUtilizationContainerInfo> children = LsafClient.getResourceUtilizationService()
				.getRepositoryContainerChildrenAndSizes(folder);
		// The folder holds only data.txt, so exactly one child is expected.
		assertEquals(1, children.size());
		assertEquals("data.txt", children.get(0).getName());
		assertEquals(12, children.get(0).getSize());
	}
}
