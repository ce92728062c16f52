// Stand-in for the statistics server's metadata server (not served by any registry): an in-process object per host and port that answers the calls the client SDK stand-in makes.
package com.ralnoro.iom.standin;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.meta.SASOMI.ISecurity_1_1;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.omg.CORBA.StringHolder;
import org.omg.CORBA.portable.ObjectImpl;

/**
 * The metadata server of a host and port, held in this JVM for as long as it runs. It has one
 * repository; it knows every logical (workspace) server that is asked for by name, launching workspaces
 * of this stand-in for it; it keeps the metadata objects that the metadata API saves, and internal
 * passwords. It accepts any credentials.
 */
public final class MetadataServer extends ObjectImpl implements IOMI, ISecurity_1_1 {

    /** The name of the one repository. */
    public static final String REPOSITORY_NAME = "Foundation";

    private static final Map<String, MetadataServer> SERVERS = new HashMap<String, MetadataServer>();

    private static final Pattern SEARCH_NAME = Pattern.compile("@name\\s*=\\s*'((?:[^']|'')*)'",
            Pattern.CASE_INSENSITIVE);

    private final String host;
    private final int port;
    private final String repositoryId;
    private final Map<String, Object> objects = new LinkedHashMap<String, Object>();
    private final Map<String, String> internalPasswords = new HashMap<String, String>();

    private MetadataServer(String host, int port) {
        this.host = host;
        this.port = port;
        this.repositoryId = "A0000001.A5" + String.format("%06X", (host + ":" + port).hashCode() & 0xFFFFFF);
    }

    /** The metadata server of the host and port. */
    public static synchronized MetadataServer at(String host, int port) {
        String key = String.valueOf(host).toLowerCase(Locale.ROOT) + ":" + port;
        MetadataServer server = SERVERS.get(key);
        if (server == null) {
            server = new MetadataServer(host, port);
            SERVERS.put(key, server);
        }
        return server;
    }

    public String getHost() {
        return host;
    }

    /** The full id of the repository, e.g. A0000001.A5B2C3D4; the part after the dot is its short id. */
    public String getRepositoryId() {
        return repositoryId;
    }

    /** The saved metadata objects by id; callers synchronize on the map. */
    public Map<String, Object> getObjects() {
        return objects;
    }

    /** Launches a workspace of the logical server for the user. */
    public Workspace launch(String logicalServerId, String user) {
        return new Workspace(this, user);
    }

    /**
     * The name an XMLSelect search of the options selects, e.g. x for search="@Name='x'" (quotes doubled
     * and XML characters escaped), or null when the options select no name.
     */
    public static String searchedName(String options) {
        if (options == null) {
            return null;
        }
        Matcher m = SEARCH_NAME.matcher(options);
        if (!m.find()) {
            return null;
        }
        return m.group(1).replace("''", "'").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&amp;", "&");
    }

    @Override
    public void GetRepositories(StringHolder repositories, int flags, String options) throws GenericError {
        repositories.value = "<Repositories><Repository Id=\"" + repositoryId + "\" Name=\"" + REPOSITORY_NAME
                + "\" Desc=\"\"/></Repositories>";
    }

    @Override
    public void GetMetadataObjects(String repositoryId, String type, StringHolder result, String namespace,
            int flags, String options) throws GenericError {
        StringBuilder xml = new StringBuilder("<Objects>");
        String name = searchedName(options);
        if ("LogicalServer".equals(type) && name != null) {
            xml.append("<LogicalServer Id=\"").append(this.repositoryId.substring(this.repositoryId.indexOf('.') + 1))
                    .append('.').append(String.format("%08X", name.hashCode())).append("\" Name=\"")
                    .append(name.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;"))
                    .append("\"/>");
        }
        result.value = xml.append("</Objects>").toString();
    }

    @Override
    public void SetInternalPassword(String userId, String password) throws GenericError {
        if (userId == null || userId.isEmpty() || password == null) {
            throw new GenericError("A user id and a password are required");
        }
        synchronized (internalPasswords) {
            internalPasswords.put(userId, password);
        }
    }

    @Override
    public String[] _ids() {
        return new String[] {"IDL:omi/IOMI:1.0", "IDL:omi/ISecurity_1_1:1.0"};
    }

    @Override
    public String toString() {
        return "MetadataServer[" + host + ":" + port + "]";
    }
}
