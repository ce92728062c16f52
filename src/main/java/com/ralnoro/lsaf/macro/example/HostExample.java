package com.ralnoro.lsaf.macro.example;

import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.result.SasPropertiesResult;
import com.ralnoro.lsaf.macro.content.repository.RepositoryService;
import com.ralnoro.lsaf.macro.content.repository.SasRepositoryItemsResult;
import com.ralnoro.lsaf.macro.core.system.SystemService;
import com.ralnoro.lsaf.macro.security.authentication.AuthenticationService;

/**
 * Does the part of the statistics language host and no more: a host script calls the macro classes' public static
 * methods through its Java object bridge, each with a Result that it reads afterwards. This one logs in, asks for the
 * API versions and the children of a repository path, and logs out, printing each Result.
 * <p>
 * Arguments: server URL (e.g. http://127.0.0.1:8080/lsaf), user, password and, optionally, the repository path to
 * list (default: the first top-level context, the organization that the setup tool created).
 */
public final class HostExample {

	private HostExample() {
	}

	public static void main(String[] args) {
		if (args.length != 3 && args.length != 4) {
			System.err.println("Arguments: server URL, user, password [, repository path]");
			System.exit(2);
		}
		Result login = new Result();
		AuthenticationService.login(args[0], args[1], args[2], null, null, null, null, login);
		print("login", login);

		SasPropertiesResult versions = new SasPropertiesResult();
		SystemService.getApiVersions(versions);
		print("getApiVersions", versions);
		for (int i = 0; i < versions.getSize(); i++) {
			System.out.println("  " + versions.getPropertyName(i) + " = " + versions.getPropertyValue(i));
		}

		String path = args.length == 4 ? args[3] : null;
		if (path == null) {
			SasRepositoryItemsResult contexts = new SasRepositoryItemsResult();
			RepositoryService.getTopLevelContexts(contexts);
			print("getTopLevelContexts", contexts);
			path = contexts.getSize() > 0 ? contexts.getPath(0) : "/";
		}
		SasRepositoryItemsResult items = new SasRepositoryItemsResult();
		RepositoryService.getChildren(path, "1", items);
		print("getChildren " + path, items);
		for (int i = 0; i < items.getSize(); i++) {
			System.out.println("  " + items.getPath(i));
		}

		Result logout = new Result();
		AuthenticationService.logout(logout);
		print("logout", logout);
		System.exit(login.getReturnCode() == Result.SUCCESS_CODE && logout.getReturnCode() == Result.SUCCESS_CODE ? 0 : 1);
	}

	private static void print(String call, Result result) {
		System.out.println(call + ": " + result.getReturnCode() + " " + result.getReturnMessage());
	}
}
