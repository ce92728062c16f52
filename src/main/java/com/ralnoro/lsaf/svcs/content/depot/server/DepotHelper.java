package com.ralnoro.lsaf.svcs.content.depot.server;

import com.ralnoro.lsaf.svcs.content.depot.client.Depot;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotService;
import com.ralnoro.lsaf.svcs.content.synchronization.client.InvalidPathException;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;

/**
 * Works out from a repository path which depot it lies in. Depots stand at two kinds of places: the home
 * depot of a user at /Users/&lt;userId&gt;, and the depot of a depotable object (organization, project,
 * analysis), the container named "Files" directly beneath the object.
 */
public final class DepotHelper {

	private static final String USERS_PATH = "/Users/";
	private static final String DEPOTABLE_DEPOT_NAME = "Files";

	/**
	 * A depot and the path of an item relative to the depot's root.
	 */
	public static final class DepotInfo {

		private final Depot depot;
		private final String relativePath;

		DepotInfo(Depot depot, String relativePath) {
			this.depot = depot;
			this.relativePath = relativePath;
		}

		public Depot getDepot() {
			return depot;
		}

		public String getRelativePath() {
			return relativePath;
		}
	}

	private DepotHelper() {
	}

	/**
	 * @return the path of the depot root the path lies in or names, or null if it lies in no depot
	 */
	private static String doGetDepotPath(String path) {
		if (path == null || !path.startsWith("/")) {
			return null;
		}
		if (path.startsWith(USERS_PATH) && path.length() > USERS_PATH.length()) {
			int end = path.indexOf('/', USERS_PATH.length());
			return (end == -1) ? path : path.substring(0, end);
		}
		String[] segments = path.substring(1).split("/");
		StringBuilder depotPath = new StringBuilder();
		for (int i = 0; i < segments.length; i++) {
			depotPath.append('/').append(segments[i]);
			if (i > 0 && DEPOTABLE_DEPOT_NAME.equals(segments[i])) {
				return depotPath.toString();
			}
		}
		return null;
	}

	/**
	 * @return true if the path lies beneath the root of a depot
	 */
	public static boolean isPathWithinDepot(String path) {
		String depotPath = doGetDepotPath(path);
		return depotPath != null && path.length() > depotPath.length();
	}

	/**
	 * @return true if the path is the root of a depot or lies beneath it
	 */
	public static boolean isPathDepotOrWithinDepot(String path) {
		return doGetDepotPath(path) != null;
	}

	/**
	 * @throws InvalidPathException if the path does not lie beneath the root of a depot
	 */
	public static void checkIsPathWithinDepot(String path) throws InvalidPathException {
		if (!isPathWithinDepot(path)) {
			throw new InvalidPathException("Path is not within a depot: " + path);
		}
	}

	/**
	 * @return the path relative to the root of its depot; "/" for the root itself
	 * @throws InvalidPathException if the path lies in no depot
	 */
	public static String getRelativePath(String path) throws InvalidPathException {
		String depotPath = doGetDepotPath(path);
		if (depotPath == null) {
			throw new InvalidPathException("Path is not within a depot: " + path);
		}
		return (path.length() == depotPath.length()) ? "/" : path.substring(depotPath.length());
	}

	/**
	 * @param depotService the service to look the depot up with
	 * @param path a path of the depot's root or beneath it
	 * @return the depot the path lies in, and the path relative to it
	 * @throws InvalidPathException if the path lies in no depot
	 * @throws ObjectNotFoundException if the depot does not exist
	 */
	public static DepotInfo getDepotInfo(DepotService depotService, String path) throws InvalidPathException,
			ObjectNotFoundException {
		String depotPath = doGetDepotPath(path);
		if (depotPath == null) {
			throw new InvalidPathException("Path is not within a depot: " + path);
		}
		Depot depot = depotService.getDepotByPath(depotPath);
		return new DepotInfo(depot, (path.length() == depotPath.length()) ? "/" : path.substring(depotPath.length()));
	}
}
