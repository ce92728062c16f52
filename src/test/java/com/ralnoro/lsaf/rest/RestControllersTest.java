/*
 * Drives the REST controllers end to end over HTTP against the running TestServer, building
 * requests with java.net.http and reading answers as Jackson trees. Most calls go through admin(),
 * which logs in once through the form login and keeps that client, so its cookie manager carries
 * the session cookie into every later test. client() gives fresh clients without a session for the
 * anonymous checks. The Order numbers run the groups in ascending order, with the not-logged-in
 * check last. Submissions run on the server's own thread, so completed() and
 * assertOwnLogAndListing() poll until the server reports the end or a deadline passes.
 */
package com.ralnoro.lsaf.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.ralnoro.lsaf.test.TestServer.ok;
import static com.ralnoro.lsaf.test.TestServer.send;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.omg.CORBA.NO_MEMORY;
import org.springframework.util.ClassUtils;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ralnoro.iom.SAS.ILanguageService_1_1;
import com.ralnoro.lsaf.svcs.execution.server.SASSession;
import com.ralnoro.lsaf.svcs.execution.server.SASSessionHelper;
import com.ralnoro.lsaf.test.TestServer;

/**
 * The REST controllers under /rest, called as the pages' scripts call them (form login, session cookie,
 * JSON in and out), on data that each test makes itself.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RestControllersTest {

	/**
	 * Shared by every test; it parses the bodies this class reads itself, namely the form answers
	 * and the error bodies, while ok() hands back its own parsed tree.
	 */
	private static final ObjectMapper JSON = new ObjectMapper();

	/** A distinct suffix for the names this run makes (the users' workspace folders stay on disk between runs). */
	private static final String RUN = Long.toString(System.nanoTime(), 36);

	/**
	 * Null until the first admin() call, and written only inside that synchronized method. It is
	 * static so that the separate test instances JUnit creates all share one logged-in client.
	 */
	private static HttpClient admin;

	// ---------------------------------------------------------------- logon

	@Test
	@Order(1)
	void logonChecksCredentialsAndListsRules() throws Exception {
		// Each client has its own cookie manager, so nothing from the administrator's session
		// reaches this check.
		HttpClient anonymous = client();
		// The logon endpoint takes form-encoded fields, like the form login, and answers a JSON
		// verdict in verificationState.
		JsonNode valid = JSON.readTree(form(anonymous, "/rest/logon", "userId=" + TestServer.ADMIN_USER + "&password="
				+ TestServer.ADMIN_PASSWORD).body());
		// The whole answer is passed as the failure message here and in most assertions below, so
		// a failure shows what the server said.
		assertEquals("validCredentials", valid.path("verificationState").asText(), valid.toString());
		// an unknown user, so that no failed attempt counts towards locking the administrator
		JsonNode bad = JSON.readTree(form(anonymous, "/rest/logon", "userId=nobody-" + RUN + "&password=wrong").body());
		assertEquals("credentialAuthenticationFailed", bad.path("verificationState").asText(), bad.toString());
		// A refused logon must also carry a non-empty localized text for the page to show.
		assertFalse(bad.path("localizedMessage").asText().isEmpty());

		// The anonymous client is enough to read the rules, and at least one rule must be listed.
		JsonNode rules = ok(send(anonymous, "GET", "/rest/logon/rules", null));
		assertTrue(rules.path("logonRules").size() > 0, rules.toString());
	}

	@Test
	@Order(2)
	void missingPasswordIsAServerError() throws Exception {
		// The form carries a userId but no password field at all.
		HttpResponse<String> r = form(client(), "/rest/logon", "userId=" + TestServer.ADMIN_USER);
		// ExceptionHandlers: any exception but access denied answers 500 with code 0
		assertError(r, 500, 0);
	}

	// ---------------------------------------------------------------- shortcuts

	@Test
	@Order(10)
	void shortcutCreatedListedAndDeleted() throws Exception {
		// The RUN suffix keeps this name apart from shortcuts left by earlier runs. The value is a
		// repository-style path under /Files.
		String name = "shortcut-" + RUN;
		ok(send(admin(), "POST", "/rest/shortcuts", Map.of("name", name, "value", "/Files/" + name)));
		JsonNode all = ok(send(admin(), "GET", "/rest/shortcuts", null));
		// The quoted value is searched in the raw JSON text, so the check does not depend on how
		// the list is nested.
		assertTrue(all.toString().contains("\"/Files/" + name + "\""), all.toString());
		assertEquals("/Files/" + name, ok(send(admin(), "GET", "/rest/shortcuts/" + name, null)).path("value").asText());

		// After one DELETE, HEAD and GET both miss, and a second DELETE of the same name is also a
		// 404 rather than a quiet 200.
		assertEquals(200, send(admin(), "DELETE", "/rest/shortcuts/" + name, null).statusCode());
		assertEquals(404, send(admin(), "HEAD", "/rest/shortcuts/" + name, null).statusCode());
		assertEquals(404, send(admin(), "GET", "/rest/shortcuts/" + name, null).statusCode());
		assertEquals(404, send(admin(), "DELETE", "/rest/shortcuts/" + name, null).statusCode());
	}

	@Test
	@Order(11)
	void shortcutWithoutValueIsAServerError() throws Exception {
		// The body has a name but no value key.
		assertError(send(admin(), "POST", "/rest/shortcuts", Map.of("name", "shortcut-empty-" + RUN)), 500, 0);
	}

	// ---------------------------------------------------------------- snippets

	@Test
	@Order(20)
	void snippetSavedAndReadBack() throws Exception {
		// The category name is unique per run, because the snippet tree's top level lists
		// categories by name.
		String category = "snippet-" + RUN;
		Map<String, String> snippet = Map.of("category", category, "name", "hello", "description", "says hello",
				"code", "%put hello;");
		ok(send(admin(), "POST", "/rest/snippets", snippet));

		JsonNode root = ok(send(admin(), "GET", "/rest/snippets", null));
		// findValuesAsText gathers every "name" field at any depth under nodes, so the category is
		// found wherever it sits in the tree.
		assertTrue(root.path("nodes").findValuesAsText("name").contains(category), root.toString());
		JsonNode nodes = ok(send(admin(), "GET", "/rest/snippets/" + category, null)).path("nodes");
		// Exactly one snippet is expected, which holds only because the category is new in this
		// run.
		assertEquals(1, nodes.size(), nodes.toString());
		assertEquals("hello", nodes.get(0).path("name").asText());
		assertEquals("%put hello;", nodes.get(0).path("code").asText());
		// The identifier is assigned by the server, and the update needs it both in the path and
		// in the body.
		String id = nodes.get(0).path("identifier").asText();
		ok(send(admin(), "PUT", "/rest/snippets/" + id, Map.of("identifier", id, "category", category, "name", "hello",
				"description", "says bye", "code", "%put bye;")));
		JsonNode changed = ok(send(admin(), "GET", "/rest/snippets/" + category, null)).path("nodes").get(0);
		assertEquals("%put bye;", changed.path("code").asText(), changed.toString());
		assertEquals("says bye", changed.path("description").asText(), changed.toString());

		// Deleting the category removes its snippets. Reading the category afterwards gives an
		// empty nodes list, not an error.
		ok(send(admin(), "DELETE", "/rest/snippets/category/" + category, null));
		assertEquals(0, ok(send(admin(), "GET", "/rest/snippets/" + category, null)).path("nodes").size());
	}

	@Test
	@Order(21)
	void duplicateSnippetIsRefusedWithItsErrorCode() throws Exception {
		// The same map is posted twice, and the empty description is accepted on the first post.
		Map<String, String> snippet = Map.of("category", "snippet-dup-" + RUN, "name", "twice", "description", "",
				"code", "run;");
		ok(send(admin(), "POST", "/rest/snippets", snippet));
		// FOLDER_ALREADY_EXISTS: code 523, HTTP 404
		assertError(send(admin(), "POST", "/rest/snippets", snippet), 404, 523);
	}

	// ---------------------------------------------------------------- about

	@Test
	@Order(30)
	void aboutShowsTheBuild() throws Exception {
		// lang=en_US fixes the locale, so the formatted date is in English and contains the
		// four-digit year.
		JsonNode about = ok(send(admin(), "GET", "/rest/help/about?lang=en_US", null));
		assertFalse(about.path("siteName").asText().isEmpty(), about.toString());
		assertFalse(about.path("release").asText().isEmpty(), about.toString());
		String tag = about.path("buildTag").asText();
		// the date of the tag's last two parts (yyyyMMdd.HHmmss), e.g. "Friday, February 25, 2022 2:24 PM ..."
		String year = tag.split("\\.")[tag.split("\\.").length - 2].substring(0, 4);
		// For example, a tag ending ".20220225.142400" gives the second-to-last part "20220225",
		// and its first four characters give "2022", which the formatted date must contain.
		assertTrue(about.path("formattedBuildDate").asText().contains(year), about.toString());

		// a user who turns the time zone off (preference dates.timezone) sees the date without it
		String id = ok(send(admin(), "GET", "/rest/user/current", null)).path("identifier").asText();
		// The preference is turned off through the current user's identifier.
		ok(send(admin(), "PUT", "/rest/user/" + id + "/preference", Map.of("key", "dates.timezone", "value", "false")));
		String noZone = ok(send(admin(), "GET", "/rest/help/about?lang=en_US", null)).path("formattedBuildDate").asText();
		// It is turned back on before the comparison, so a failing assertion does not leave the
		// preference off for later tests.
		ok(send(admin(), "PUT", "/rest/user/" + id + "/preference", Map.of("key", "dates.timezone", "value", "true")));
		// The first, zoned date must equal the zone-less date plus a space and more text, so the
		// zone is appended at the end.
		assertTrue(about.path("formattedBuildDate").asText().startsWith(noZone + " "), noZone + " / " + about);
	}

	// ---------------------------------------------------------------- access flags

	@Test
	@Order(40)
	void administratorMaySubmitAndManageSessions() throws Exception {
		JsonNode access = ok(send(admin(), "GET", "/rest/access", null));
		assertTrue(access.path("createSASSession").asBoolean(), access.toString());
		assertTrue(access.path("manageSASSessions").asBoolean(), access.toString());
		// Only the presence of allowDownload is checked, since its value is not fixed for the
		// administrator.
		assertTrue(access.has("allowDownload"), access.toString());
	}

	// ---------------------------------------------------------------- users and preferences

	@Test
	@Order(50)
	void currentUserAndPreferenceRoundTrip() throws Exception {
		JsonNode me = ok(send(admin(), "GET", "/rest/user/current", null));
		assertEquals(TestServer.ADMIN_USER, me.path("userId").asText(), me.toString());
		// The identifier differs from the userId, and looking the user up by identifier must
		// return the same userId.
		String id = me.path("identifier").asText();
		assertEquals(TestServer.ADMIN_USER, ok(send(admin(), "GET", "/rest/user/" + id, null)).path("userId").asText());

		// The key goes in dotted form and comes back as the camel-case field editorTabSize. asText
		// gives "7" whether the field holds a string or a number.
		ok(send(admin(), "PUT", "/rest/user/" + id + "/preference", Map.of("key", "editor.tabSize", "value", "7")));
		JsonNode prefs = ok(send(admin(), "GET", "/rest/user/" + id + "/preferences", null));
		assertEquals("7", prefs.path("editorTabSize").asText(), prefs.toString());
	}

	@Test
	@Order(51)
	void unknownUserIsNotFound() throws Exception {
		assertEquals(404, send(admin(), "GET", "/rest/user/no-such-user-" + RUN, null).statusCode());
		// Updating users through /rest/user/admin with one unknown identifier in the list fails
		// the whole request with 404.
		assertEquals(404, send(admin(), "PUT", "/rest/user/admin",
				Map.of("users", List.of(Map.of("identifier", "no-such-user-" + RUN)))).statusCode());
	}

	// ---------------------------------------------------------------- dashboard

	@Test
	@Order(60)
	void dashboardAndItsFeedsAnswer() throws Exception {
		// The dashboard itself must have entries. Each feed only has to answer with its key, since
		// a feed may be empty.
		assertTrue(ok(send(admin(), "GET", "/rest/dashboard", null)).path("dashboard").size() > 0);
		assertTrue(ok(send(admin(), "GET", "/rest/dashboard/messages", null)).has("messages"));
		assertTrue(ok(send(admin(), "GET", "/rest/dashboard/checkinEntries", null)).has("checkinEntries"));
		assertTrue(ok(send(admin(), "GET", "/rest/dashboard/tasks", null)).has("tasks"));
		assertTrue(ok(send(admin(), "GET", "/rest/dashboard/recentItems", null)).has("recentItems"));
	}

	// ---------------------------------------------------------------- workspace and editor content

	@Test
	@Order(70)
	void fileSavedFolderCreatedBrowsedAndRead() throws Exception {
		String folder = "workspace-" + RUN;
		// The path is relative to the workspace root, and the folder does not exist before the PUT
		// below.
		String path = "/" + folder + "/prog.sas";
		// saving a file makes its folder
		ok(send(admin(), "PUT", "/rest/content", Map.of("path", path, "content", "data one; x = 1; run;\n")));
		// Creating "sub" answers the listing of its parent. The list is compared in order, so the
		// new folder must come before the file.
		JsonNode listing = ok(send(admin(), "POST", "/rest/workspace/folder", Map.of("path", "/" + folder, "name", "sub")));
		assertEquals(List.of("sub", "prog.sas"), listing.path("nodes").findValuesAsText("name"), listing.toString());
		// itemtype=folders on the root lists folders only, and the new folder must be among them.
		JsonNode root = ok(send(admin(), "GET", "/rest/workspace?itemtype=folders", null));
		assertTrue(root.path("nodes").findValuesAsText("name").contains(folder), root.toString());
		// itemtype=files lists the file but not the subfolder "sub".
		assertEquals(List.of("prog.sas"), ok(send(admin(), "GET", "/rest/workspace/" + folder + "?itemtype=files", null))
				.path("nodes").findValuesAsText("name"));

		// the editor opens a program without its extension
		JsonNode content = ok(send(admin(), "GET", "/rest/content/" + folder + "/prog", null));
		// Only the start of the content is compared.
		assertTrue(content.path("content").asText().startsWith("data one; x = 1; run;"), content.toString());
		assertFalse(content.path("workspaceId").asText().isEmpty());

		// Deleting a file answers the listing of its folder, which leaves only "sub".
		JsonNode after = ok(send(admin(), "DELETE", "/rest/workspace" + path, null));
		assertEquals(List.of("sub"), after.path("nodes").findValuesAsText("name"), after.toString());
		// an item directly in the workspace root: the answer lists the root
		JsonNode rootAfter = ok(send(admin(), "DELETE", "/rest/workspace/" + folder, null));
		// After the folder itself is deleted, the root listing no longer names it.
		assertFalse(rootAfter.path("nodes").findValuesAsText("name").contains(folder), rootAfter.toString());
	}

	@Test
	@Order(71)
	void missingAndDuplicateFoldersGiveTheirErrorCodes() throws Exception {
		// DEST_FOLDER_NOT_EXISTS: code 507, HTTP 500
		assertError(send(admin(), "GET", "/rest/workspace/workspace-none-" + RUN, null), 500, 507);
		// This folder gets a leading slash, and the paths below are built by appending it directly
		// to the endpoint.
		String folder = "/workspace-dup-" + RUN;
		// Saving a.sas creates the folder, so the next POST has a parent to create "twice" in.
		ok(send(admin(), "PUT", "/rest/content", Map.of("path", folder + "/a.sas", "content", "run;")));
		ok(send(admin(), "POST", "/rest/workspace/folder", Map.of("path", folder, "name", "twice")));
		// FOLDER_ALREADY_EXISTS: code 523, HTTP 404
		assertError(send(admin(), "POST", "/rest/workspace/folder", Map.of("path", folder, "name", "twice")), 404, 523);
		// A missing file inside an existing folder is a plain 404, unlike a missing folder, which
		// gives error 507.
		assertEquals(404, send(admin(), "GET", "/rest/content" + folder + "/none.sas", null).statusCode());
		// a file is no folder to list
		assertError(send(admin(), "GET", "/rest/workspace" + folder + "/a.sas", null), 500, 507);
		// the editor opens a program without its extension in a folder with a dot in its name too
		ok(send(admin(), "PUT", "/rest/content", Map.of("path", folder + "/v1.0/b.sas", "content", "run;")));
		// The dot in "v1.0" must not be taken as the program's extension, so "b" still resolves to
		// b.sas.
		assertTrue(ok(send(admin(), "GET", "/rest/content" + folder + "/v1.0/b", null)).path("content").asText()
				.startsWith("run;"));
		// The same path under the /nonenc prefix must answer the same content.
		assertTrue(ok(send(admin(), "GET", "/rest/content/nonenc" + folder + "/v1.0/b", null)).path("content").asText()
				.startsWith("run;"));
	}

	// ---------------------------------------------------------------- repository

	@Test
	@Order(80)
	void uploadedFileIsBrowsedAndRead() throws Exception {
		// The folder name is unique per run. The upload below creates it because
		// createParentFolders is true.
		String folder = "repository-" + RUN;
		upload("sdd:///Files/" + folder + "/prog.sas", "proc print data=one; run;\n");

		// Repository paths start with the top-level /Files folder, which the upload URI also
		// names.
		JsonNode files = ok(send(admin(), "GET", "/rest/repository/Files/" + folder + "?itemtype=files", null));
		assertEquals(List.of("prog.sas"), files.path("nodes").findValuesAsText("name"), files.toString());
		JsonNode folders = ok(send(admin(), "GET", "/rest/repository?itemtype=folders", null));
		assertTrue(folders.path("nodes").findValuesAsText("name").contains("Files"), folders.toString());
		// The /info prefix answers the item's properties instead of a listing.
		JsonNode info = ok(send(admin(), "GET", "/rest/repository/info/Files/" + folder + "/prog.sas", null));
		assertEquals("prog.sas", info.path("name").asText(), info.toString());
		// Equality, not a prefix match, so the stored content must keep its trailing newline
		// exactly.
		assertEquals("proc print data=one; run;\n",
				ok(send(admin(), "GET", "/rest/repocontent/Files/" + folder + "/prog", null)).path("content").asText());
	}

	@Test
	@Order(81)
	void missingFolderAndFileGiveTheirErrors() throws Exception {
		// DEST_FOLDER_NOT_EXISTS: code 507, HTTP 500
		assertError(send(admin(), "GET", "/rest/repository/repository-none-" + RUN, null), 500, 507);
		// A missing file under repocontent is a plain 404, while listing a missing repository
		// folder gives 500 with code 507.
		assertEquals(404, send(admin(), "GET", "/rest/repocontent/repository-none-" + RUN + "/none.sas", null).statusCode());
	}

	// ---------------------------------------------------------------- sessions

	@Test
	@Order(90)
	void sessionStartedListedEndedAndReleased() throws Exception {
		String id = startSession();
		// The identifier is searched at any depth of the sessions answer.
		assertTrue(ok(send(admin(), "GET", "/rest/sessions", null)).findValuesAsText("identifier").contains(id));
		assertEquals(id, ok(send(admin(), "GET", "/rest/sessions/" + id, null)).path("identifier").asText());

		// PUT with the identifier ends the session, and the answer then carries a dateEnded value.
		JsonNode ended = ok(send(admin(), "PUT", "/rest/sessions/" + id, Map.of("identifier", id)));
		assertFalse(ended.path("dateEnded").isNull(), ended.toString());
		// The ended session is then released; after that even HEAD no longer finds it.
		assertEquals(200, send(admin(), "DELETE", "/rest/sessions/" + id, null).statusCode());
		assertEquals(404, send(admin(), "HEAD", "/rest/sessions/" + id, null).statusCode());
	}

	@Test
	@Order(91)
	void unknownSessionIsNotFound() throws Exception {
		assertEquals(404, send(admin(), "GET", "/rest/sessions/no-such-session", null).statusCode());
		assertEquals(404, send(admin(), "GET", "/rest/sessions/no-such-session/log", null).statusCode());
	}

	// ---------------------------------------------------------------- submissions

	@Test
	@Order(100)
	void codeSubmittedAndItsLogRead() throws Exception {
		String session = startSession();
		String code = "%put submission-" + RUN + ";";
		// submit() returns only once the submission has completed successfully.
		String submission = submit(session, code);
		assertEquals(session, ok(send(admin(), "GET", "/rest/submissions/" + submission, null))
				.path("sessionIdentifier").asText());

		// the log reaches the session's workspace after the submission completes: read it as the page does, again
		JsonNode log = null;
		// Up to 100 reads: the first without waiting, then 100 ms apart, so about ten seconds at
		// most. The loop stops as soon as the log holds the submitted line.
		for (int i = 0; i < 100 && (log == null || !log.path("logLines").asText().contains(code)); i++) {
			Thread.sleep(i == 0 ? 0 : 100);
			// limit=-1 asks for the whole log in one answer.
			log = ok(send(admin(), "GET", "/rest/sessions/" + session + "/log?limit=-1", null));
		}
		assertTrue(log.path("logLines").asText().contains(code), log.toString());
		// the log in pages of two lines, and in one page
		JsonNode pages = ok(send(admin(), "GET", "/rest/sessions/" + session + "/logpage?start=1&limit=1", null))
				.path("pages");
		// With limit=1 the log splits into more than one page, and the submitted line must appear
		// in one of them.
		assertTrue(pages.size() > 1 && pages.toString().contains(code), pages.toString());
		pages = ok(send(admin(), "GET", "/rest/sessions/" + session + "/logpage?limit=-1", null)).path("pages");
		// With limit=-1 the whole log comes back as a single page.
		assertTrue(pages.size() == 1 && pages.get(0).asText().contains(code), pages.toString());
		JsonNode listing = ok(send(admin(), "GET", "/rest/sessions/" + session + "/results?limit=-1", null));
		// The listing only has to be non-empty, since a %put writes to the log.
		assertFalse(listing.path("listingLines").asText().isEmpty(), listing.toString());
	}

	@Test
	@Order(101)
	void unknownSubmissionIsNotFound() throws Exception {
		assertEquals(404, send(admin(), "GET", "/rest/submissions/no-such-submission", null).statusCode());
	}

	@Test
	@Order(101)
	void submissionNotCompletedYetHasNoCompletedTime() throws Exception {
		// This posts directly instead of through submit(), so the first answer is seen before any
		// waiting.
		JsonNode s = ok(send(admin(), "POST", "/rest/submissions", Map.of("sessionIdentifier", startSession(), "code",
				"%put pending;", "setup", "", "path", "", "jobSubmissionId", "", "submissionLabel", "rest")));
		// the code runs on another thread: the answer has a completed time only once it says so
		assertEquals(s.path("state").asText().startsWith("COMPLETED"), !s.path("completed").isNull(), s.toString());
	}

	@Test
	@Order(101)
	void submissionTheStatisticsServerHasNoMemoryForFails() throws Exception {
		String session = startSession();
		// TestServer.start() gives the running server; its servlet context holds the Spring web
		// context, from which the session helper bean is taken.
		SASSessionHelper helper = WebApplicationContextUtils.getRequiredWebApplicationContext(TestServer.start()
				.getServletContext()).getBean(SASSessionHelper.class);
		// Finds the server-side session whose identifier matches the REST one; get() throws if
		// none matches.
		SASSession sas = helper.getSASSession(helper.getAllSASSessions().stream()
				.filter(s -> session.equals(s.getIdentifier())).findFirst().get());
		// The real language service is kept so that the proxy can hand every other call to it.
		ILanguageService_1_1 lang = sas.getLang();
		// the server's process runs out of memory when the code is submitted
		sas.setLang((ILanguageService_1_1) Proxy.newProxyInstance(lang.getClass().getClassLoader(),
				ClassUtils.getAllInterfaces(lang), (proxy, method, args) -> {
					// Calls are matched by name, so every overload of Submit throws.
					if ("Submit".equals(method.getName())) {
						// NO_MEMORY is a CORBA system exception, which is unchecked, so the
						// handler may throw it without declaring it.
						throw new NO_MEMORY("out of memory");
					}
					try {
						return method.invoke(lang, args);
					} catch (InvocationTargetException e) {
						// Unwrapping passes on the real service's own exception instead of the
						// reflective wrapper around it.
						throw e.getCause();
					}
				}));
		// The POST itself still succeeds; completed() then polls until the state starts with
		// COMPLETED.
		JsonNode s = completed(ok(send(admin(), "POST", "/rest/submissions", Map.of("sessionIdentifier", session, "code",
				"%put nomemory;", "setup", "", "path", "", "jobSubmissionId", "", "submissionLabel", "rest"))));
		// The failure must show up as the submission's final state, not as an HTTP error.
		assertEquals("COMPLETED_FAILED", s.path("state").asText(), s.toString());
	}

	@Test
	@Order(102)
	void twoSessionsOfOneUserKeepTheirOwnWholeLogsAndListings() throws Exception {
		String first = startSession();
		// A program of 21 lines, and 22 for the second one, so every line is unique to its
		// session.
		String a = program("a", 21);
		String ofFirst = submit(first, a);
		String second = startSession();
		String b = program("b", 22);
		String ofSecond = submit(second, b);

		// Each session's log and listing must hold its own submission and not the other session's.
		assertOwnLogAndListing(first, a, ofFirst, ofSecond);
		assertOwnLogAndListing(second, b, ofSecond, ofFirst);
		// The second session is ended and released, and the first must still have its whole log
		// and listing afterwards.
		ok(send(admin(), "PUT", "/rest/sessions/" + second, Map.of("identifier", second)));
		assertEquals(200, send(admin(), "DELETE", "/rest/sessions/" + second, null).statusCode());
		String listing = assertOwnLogAndListing(first, a, ofFirst, ofSecond);
		// the session file servlet serves the same listing from the session's own folder
		int clientId = ok(send(admin(), "GET", "/rest/sessions/" + first, null)).path("clientId").asInt();
		// The uri holds ':' and '/', so it is URL-encoded as a query parameter.
		HttpResponse<String> file = send(admin(), "GET", "/sessionfiles?SESSION_ID=" + first + "&uri="
				+ URLEncoder.encode("work:///.sessions/" + clientId + "/sas.lst", "UTF-8"), null);
		assertEquals(200, file.statusCode(), file.body());
		// Both sides are trimmed, so only leading and trailing whitespace may differ.
		assertEquals(listing.trim(), file.body().trim());
	}

	// ---------------------------------------------------------------- library browser

	@Test
	@Order(110)
	void importedDataSetIsListedInItsLibrary() throws Exception {
		String session = startSession();
		// A temporary file is used so the import reads a path outside the workspace; it is removed
		// when the JVM exits.
		File csv = File.createTempFile("library-", ".csv");
		csv.deleteOnExit();
		Files.write(csv.toPath(), "MAKE,MPG\nAudi,30\nBMW,25\n".getBytes(StandardCharsets.UTF_8));
		// submit() waits for success, so work.cars exists before the library is browsed.
		submit(session, "proc import datafile=\"" + csv.getAbsolutePath() + "\" dbms=csv out=work.cars replace; run;");

		// The id parameter names the session whose libraries are listed.
		JsonNode libraries = ok(send(admin(), "GET", "/rest/library?id=" + session, null));
		assertTrue(libraries.path("nodes").findValuesAsText("name").contains("WORK"), libraries.toString());
		JsonNode work = ok(send(admin(), "GET", "/rest/library/WORK?id=" + session, null));
		// The data set name is compared ignoring case.
		assertTrue(work.path("nodes").findValuesAsText("name").stream().anyMatch("CARS"::equalsIgnoreCase),
				work.toString());
		// a libref that is not assigned
		assertEquals(404, send(admin(), "GET", "/rest/library/info/NOLIB?id=" + session, null).statusCode());
	}

	@Test
	@Order(111)
	void missingSessionIdIsAnUnexpectedError() throws Exception {
		// BaseController: UNEXPECTED_EXCEPTION, code 502, HTTP 500
		assertError(send(admin(), "GET", "/rest/library", null), 500, 502);
	}

	// ---------------------------------------------------------------- data set viewer

	@Test
	@Order(120)
	void workspaceDataSetIsViewed() throws Exception {
		String file = "viewer-" + RUN + ".csv";
		ok(send(admin(), "PUT", "/rest/content", Map.of("path", "/" + file, "content", "MAKE,MPG\nAudi,30\nBMW,25\n")));
		// The data viewer opens its own session from an empty body, separate from /rest/sessions.
		String session = ok(send(admin(), "POST", "/rest/dataview/session", Map.of())).path("identifier").asText();

		// The file parameter is URL-encoded because it holds ':' and '/'.
		String q = "?file=" + URLEncoder.encode("work://" + file, "UTF-8");
		JsonNode info = ok(send(admin(), "GET", "/rest/dataview/information/" + session + q, null));
		// The header line is not a row, so the three-line text gives two rows and two columns.
		assertEquals(2, info.path("rowCount").asInt(), info.toString());
		assertEquals(List.of("MAKE", "MPG"), info.path("columns").findValuesAsText("name"), info.toString());
		JsonNode rows = ok(send(admin(), "GET", "/rest/dataview/dataset/" + session + q + "&start=0&limit=10", null));
		assertEquals(2, rows.path("count").asInt(), rows.toString());
		assertEquals(List.of("Audi", "BMW"), rows.path("values").findValuesAsText("MAKE"), rows.toString());

		// The index counts from zero: index=1 gives the second row, BMW, with its values as
		// strings.
		JsonNode fromIndex = ok(send(admin(), "GET", "/rest/dataview/data/" + session + q + "&index=1", null));
		assertEquals("[[\"BMW\",\"25\"]]", fromIndex.path("rowValues").toString(), fromIndex.toString());
		JsonNode chosen = ok(send(admin(), "GET", "/rest/dataview/datasetfilter/" + session + q
				+ "&start=0&limit=10&columns=MPG", null));
		// columns=MPG restricts the rows to that single column.
		assertEquals(List.of("30", "25"), chosen.path("values").findValuesAsText("MPG"), chosen.toString());
		// get(1) is the second column in header order, MPG.
		JsonNode mpg = ok(send(admin(), "GET", "/rest/dataview/stats/" + session + q, null)).path("columns").get(1);
		assertEquals("MPG", mpg.path("name").asText(), mpg.toString());
		// The mean of 30 and 25 is 55 / 2 = 27.5.
		assertEquals("27.5", mpg.path("meanValue").asText(), mpg.toString());
	}

	@Test
	@Order(121)
	void fileOutsideLibrariesAndWorkspaceIsNotFound() throws Exception {
		String session = ok(send(admin(), "POST", "/rest/dataview/session", Map.of())).path("identifier").asText();
		// An ftp: URI names neither a library nor the workspace, so the viewer answers 404.
		assertEquals(404, send(admin(), "GET", "/rest/dataview/information/" + session + "?file=ftp://x.csv", null)
				.statusCode());
	}

	// ---------------------------------------------------------------- not logged in

	@Test
	@Order(200)
	void callsWithoutLoginAreRefused() throws Exception {
		for (String path : List.of("/rest/shortcuts", "/rest/user/current", "/rest/workspace", "/rest/sessions")) {
			// Each path uses a fresh client with no session. Either refusal status is accepted.
			int status = send(client(), "GET", path, null).statusCode();
			assertTrue(status == 401 || status == 403, path + ": " + status);
		}
	}

	// ---------------------------------------------------------------- helpers

	private static String startSession() throws Exception {
		// An empty map is posted as the body, and the answer carries the new session's identifier.
		String id = ok(send(admin(), "POST", "/rest/sessions", Map.of())).path("identifier").asText();
		// Besides an empty identifier, the text "unavailable" also counts as no session started.
		assertFalse(id.isEmpty() || "unavailable".equals(id), id);
		return id;
	}

	/** Submits code to a session and waits until the submission completes successfully; answers its identifier. */
	private static String submit(String session, String code) throws Exception {
		// Every field the submission endpoint reads is sent; the ones not needed here are empty
		// strings.
		JsonNode s = completed(ok(send(admin(), "POST", "/rest/submissions", Map.of("sessionIdentifier", session, "code",
				code, "setup", "", "path", "", "jobSubmissionId", "", "submissionLabel", "rest"))));
		assertEquals("COMPLETED_SUCCESSFUL", s.path("state").asText(), s.toString());
		// The identifier is read from the completed answer, which is the one returned by the last
		// poll.
		return s.path("identifier").asText();
	}

	/** The submission read again until it says it completed (or half a minute has passed). */
	private static JsonNode completed(JsonNode s) throws Exception {
		// The identifier is read once, because each poll replaces s with a new answer.
		String id = s.path("identifier").asText();
		// Up to 300 polls, 100 ms apart, which is the half minute. On timeout the last answer is
		// returned without failing, so the callers check the state themselves.
		for (int i = 0; i < 300 && !s.path("state").asText().startsWith("COMPLETED"); i++) {
			Thread.sleep(100);
			s = ok(send(admin(), "GET", "/rest/submissions/" + id, null));
		}
		return s;
	}

	/** A program of the given number of lines, each of them its own. */
	private static String program(String name, int lines) {
		StringBuilder code = new StringBuilder();
		for (int i = 1; i <= lines; i++) {
			// For name "a" and i = 3 this appends "%put submission-<RUN>-a-3;". The semicolon
			// keeps line "a-1;" from matching inside "a-10;".
			code.append("%put submission-").append(RUN).append('-').append(name).append('-').append(i).append(";\n");
		}
		return code.toString();
	}

	/**
	 * Reads a session's whole log (waiting for the end of its submission) and listing: the log holds all lines of its
	 * program, both hold its submission and not the other one; answers the listing.
	 */
	private static String assertOwnLogAndListing(String session, String code, String submission, String other)
			throws Exception {
		// Both start empty, so the loop condition is false at first and the first read happens at
		// once.
		String log = "", listing = "";
		// Sleeping is the loop's update step, so there is a pause only between reads. The loop
		// ends when both texts show the end marker or 30 seconds have passed.
		for (long end = System.currentTimeMillis() + 30_000; !(log.contains("End of submission") && listing.contains(
				"End of submission")) && System.currentTimeMillis() < end; Thread.sleep(100)) {
			log = ok(send(admin(), "GET", "/rest/sessions/" + session + "/log?limit=-1", null)).path("logLines").asText();
			listing = ok(send(admin(), "GET", "/rest/sessions/" + session + "/results?limit=-1", null))
					.path("listingLines").asText();
		}
		// Each line of the program, each unique, must appear in the log.
		for (String line : code.split("\n")) {
			assertTrue(log.contains(line), line + " in " + log);
		}
		assertTrue(log.contains(submission) && log.contains("End of submission") && !log.contains(other), log);
		assertTrue(listing.contains(submission) && listing.contains("End of submission") && !listing.contains(other),
				listing);
		return listing;
	}

	/** Uploads a file to the repository through the file servlet, as the Java API client does. */
	private static void upload(String uri, String content) throws Exception {
		String b = "rest-boundary";
		String name = uri.substring(uri.lastIndexOf('/') + 1);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// The body has three parts: the target uri, createParentFolders=true, and the file itself.
		// Each part is separated by the boundary with CRLF line ends, so the content must not
		// contain "--rest-boundary".
		body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"uri\"\r\n\r\n" + uri + "\r\n--" + b
				+ "\r\nContent-Disposition: form-data; name=\"createParentFolders\"\r\n\r\ntrue\r\n--" + b
				+ "\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\"" + name + "\"\r\n"
				+ "Content-Type: text/plain\r\n\r\n" + content + "\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
		// The upload goes through the logged-in administrator client, whose session cookie
		// authorizes it.
		HttpResponse<String> r = admin().send(HttpRequest.newBuilder(URI.create(TestServer.baseUrl() + "/files"))
				.header("Content-Type", "multipart/form-data; boundary=" + b)
				.POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())).build(), HttpResponse.BodyHandlers.ofString());
		assertEquals(200, r.statusCode(), r.body());
	}

	private static HttpClient client() {
		// Each client gets its own cookie manager, so sessions never pass between clients.
		return HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
	}

	/** The administrator, logged in once through the form login; the session cookie rides along. */
	private static synchronized HttpClient admin() throws Exception {
		// Logs in lazily, once; the method is synchronized so two callers cannot both log in.
		if (admin == null) {
			HttpClient c = client();
			HttpResponse<String> r = form(c, "/j_spring_security_check", "j_username=" + TestServer.ADMIN_USER
					+ "&j_password=" + TestServer.ADMIN_PASSWORD);
			// A successful form login answers with a redirect. HttpClient does not follow
			// redirects by default, so the 302 itself is seen.
			assertEquals(302, r.statusCode(), "log-on: " + r.body());
			// The client is stored only after the 302, so a failed login is tried again on the
			// next call.
			admin = c;
		}
		return admin;
	}

	private static HttpResponse<String> form(HttpClient c, String path, String form) throws Exception {
		// The form string is sent as it is, so callers must URL-encode any values that need it.
		return c.send(HttpRequest.newBuilder(URI.create(TestServer.baseUrl() + path))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(form)).build(), HttpResponse.BodyHandlers.ofString());
	}

	/** The error body of the controllers' exception handlers: HTTP status and the numeric code. */
	private static void assertError(HttpResponse<String> r, int status, int code) throws Exception {
		assertEquals(status, r.statusCode(), r.body());
		JsonNode e = JSON.readTree(r.body());
		// The body must repeat the HTTP status in httpStatusCode and carry the numeric code in
		// errorCode.
		assertEquals(status, e.path("httpStatusCode").asInt(), r.body());
		assertEquals(code, e.path("errorCode").asInt(), r.body());
	}
}
