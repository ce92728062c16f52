package com.ralnoro.lsaf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.ralnoro.lsaf.test.TestServer;

/**
 * Runs LsafCommand as its users do, as a separate java process on this test JVM's class path.
 */
class LsafCommandTest {

	/** Exit status, standard output and standard error of one run. */
	private static final class Run {
		int status;
		String out;
		String err;
	}

	private static Run run(String... args) throws Exception {
		// nothing is typed: a prompt would read end of input
		return typing("", args);
	}

	/** A run with the given text typed at its prompts. */
	private static Run typing(String input, String... args) throws Exception {
		List<String> cmd = new ArrayList<>();
		cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		cmd.add(LsafCommand.class.getName());
		cmd.addAll(Arrays.asList(args));
		File out = File.createTempFile("lsafcommand", ".out");
		File err = File.createTempFile("lsafcommand", ".err");
		try {
			Process p = new ProcessBuilder(cmd).redirectOutput(out).redirectError(err).start();
			p.getOutputStream().write(input.getBytes(StandardCharsets.UTF_8));
			p.getOutputStream().close();
			assertTrue(p.waitFor(120, TimeUnit.SECONDS), "LsafCommand ends");
			Run r = new Run();
			r.status = p.exitValue();
			r.out = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
			r.err = new String(Files.readAllBytes(err.toPath()), StandardCharsets.UTF_8);
			return r;
		} finally {
			out.delete();
			err.delete();
		}
	}

	/** A loopback port that nothing listens on once this returns. */
	private static int freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return s.getLocalPort();
		}
	}

	@Test
	void helpPrintsUsageAndExitsZero() throws Exception {
		Run r = run("-h");
		assertEquals(0, r.status, r.err);
		assertTrue(r.out.contains("Usage:"), r.out);
		assertTrue(r.out.contains("-s -server -serverurl"), r.out);
		assertTrue(!r.out.contains("CONNECTION") && !r.err.contains("CONNECTION"), "help neither connects nor fails");
	}

	@Test
	void goodCredentialsConnectAndExitOne() throws Exception {
		Run r = run("-s", TestServer.baseUrl(), "-u", TestServer.ADMIN_USER, "-p", TestServer.ADMIN_PASSWORD);
		assertEquals(1, r.status, r.out + r.err);
		assertTrue(r.out.contains("CONNECTION SUCCESFUL!"), r.out);

		// the user and the password typed at the prompts
		r = typing(TestServer.ADMIN_USER + "\n" + TestServer.ADMIN_PASSWORD + "\n", "-s", TestServer.baseUrl());
		assertEquals(1, r.status, r.out + r.err);
		assertTrue(r.out.contains("CONNECTION SUCCESFUL!"), r.out);
	}

	@Test
	void wrongCredentialsAreAnAuthenticationErrorAndExit255() throws Exception {
		// a user that does not exist: a wrong password of the administrator would count towards locking the account
		Run r = run("-s", TestServer.baseUrl(), "-u", "nosuchuser", "-p", "Wrong-Pass1");
		assertEquals(255, r.status, r.out + r.err);
		assertTrue(r.err.contains("Error: Authentication error"), r.err);
		assertTrue(r.err.contains("** CONNECTION FAILED! **"), r.err);
	}

	@Test
	void serverWhereNothingListensIsReportedAndExits255() throws Exception {
		String url = "http://127.0.0.1:" + freePort() + "/lsaf";
		Run r = run("-s", url, "-u", "someone", "-p", "secret");
		assertEquals(255, r.status, r.out + r.err);
		assertTrue(r.out.contains("Attempting to connect to " + url), r.out);
		assertTrue(r.err.contains("Could not connect to [" + url + "]; connection was refused"), r.err);
		assertTrue(r.err.contains("** CONNECTION FAILED! **"), r.err);
	}
}
