/*
 * Checks that an LSAF server can be reached and that a user's credentials are accepted, then ends
 * the process with a status code. main reads flags from argv and prompts on standard input for any
 * missing server URL, user ID or password. It then logs on through SessionFactory, with a
 * ProxyInfo if a proxy host was given, and logs off right away. Every error path goes through
 * doLogError, which calls doExit and so never returns to the caller. The exit status is 1 on
 * success, -1 on failure and 0 after help.
 */
package com.ralnoro.lsaf;

import com.ralnoro.lsaf.client.ClientSession;
import com.ralnoro.lsaf.client.ConfigurationException;
import com.ralnoro.lsaf.client.HttpConnectException;
import com.ralnoro.lsaf.client.HttpException;
import com.ralnoro.lsaf.client.ProxyInfo;
import com.ralnoro.lsaf.client.SessionFactory;
import com.ralnoro.lsaf.security.authentication.AuthenticationException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Command line tool to 'ping' an LSAF server from a client
 * to test connectivity and validate user credentials.
 *
 */
public class LsafCommand {

    /**
     * Passed to System.exit on failure; doExit prints the failure banner for any negative status,
     * while status 0 from help prints no banner at all.
     */
    private static final int STATUS_FAILED = -1;
    private static final int STATUS_SUCCESS = 1;
    /**
     * Left non-final so parsing -d can switch it on. Every error report happens after argument
     * parsing ends, so -d takes effect wherever it appears on the command line.
     */
    private static boolean DEBUG = false;
    /**
     * One BufferedReader is shared by all prompts, so characters it has already buffered from
     * System.in stay available to the next prompt instead of going to a discarded reader.
     */
    private static final BufferedReader STDIN = new BufferedReader(new InputStreamReader(System.in));

    private static void doShowUsage() {
        System.out.println();
        System.out.println("Usage: java -jar sas.lsaf.api.client.jar [args...]");
        System.out.println();
        System.out.println("where optional arguments include (you will be prompted if they are not provided):");
        System.out.println("    -s -server -serverurl");
        System.out.println("        the LSAF server URL to connect to");
        System.out.println("    -u -user -userid");
        System.out.println("        the LSAF userId to connect with");
        System.out.println("    -p -pass -password");
        System.out.println("        the LSAF password to connect with");
        System.out.println();
        System.out.println("where optional proxy arguments include:");
        System.out.println("    -ps -proxyserver -proxyserverhost");
        System.out.println("         the proxy server host name");
        System.out.println("    -pport -proxyport");
        System.out.println("         the proxy server port");
        System.out.println("    -pu -proxyuser -proxyuserid");
        System.out.println("         the proxy userId to use if required");
        System.out.println("    -pp -proxypass -proxypassword");
        System.out.println("         the proxy password to use if required");
        System.out.println();
        System.out.println("where optional arguments include:");
        System.out.println("    -? -h -help");
        System.out.println("         display this message");
        System.out.println("    -d -debug");
        System.out.println("         include stacktraces when logging errors");
        System.out.println();
    }

    private static void doLogError(String msg) {
        doLogError(msg, null);
    }

    // logs the error and terminates the process
    private static void doLogError(String msg, Throwable t) {
        System.err.println();
        System.err.println("Error: " + msg);
        if (t != null) {
            if (DEBUG) {
                t.printStackTrace();
            }
            else {
                // Without -d only the cause's message is printed, indented to sit under the text
                // after "Error: ".
                System.err.println("       " + t.getLocalizedMessage());
            }
        }

        // doExit calls System.exit, so no statement after a doLogError call in any caller is
        // reached.
        doExit(STATUS_FAILED);
    }

    private static void doExit(int status) {
        // The success banner prints only for status 1 and the failure banner for any negative
        // status; help's status 0 gets neither.
        if (status == STATUS_SUCCESS) {
            System.out.println();
            System.out.println("CONNECTION SUCCESFUL!");
            System.out.println();
        }
        else if (status < 0) {
            System.err.println();
            System.err.println("** CONNECTION FAILED! **");
            System.err.println();
        }

        System.exit(status);
    }

    /**
     * A null line (end of input) or an empty line ends the process through doLogError, so a
     * returned value is never null or empty. One shared reader wraps System.in for all calls.
     */
    private static String doReadInput(String prompt) {
        String ret = null;
        try {
            BufferedReader in = STDIN;
            System.out.println();
            System.out.print(prompt + ": ");
            // readLine returns null at end of input, for example when standard input is closed or
            // empty.
            ret = in.readLine();
            if (ret == null || ret.isEmpty()) {
                doLogError(prompt + " is required.");
            }
        }
        catch (IOException ie) {
            doLogError("Unable to read input.", ie);
        }

        return ret;
    }

    public static void main(String[] argv) {
        System.out.println();
        System.out.println("=================================================================");
        System.out.println("  SAS Life Science Analytics Framework Java API Connection Test");
        System.out.println("=================================================================");

        // command line parameter placeholders
        URL serverURL = null;
        String serverURLString = null;
        String userid = null;
        String password = null;
        String proxyHost = null;
        String proxyPort = null;
        String proxyUserid = null;
        String proxyPassword = null;

        // read additional command line arguments (if provided)
        int i = 0;
        // Each value flag consumes the following argument. If a flag is the last argument, for
        // example a lone "-u", the index runs past the end, the value stays null and the user is
        // prompted for it later.
        while (i < argv.length) {
            if (argv[i].equalsIgnoreCase("-s") || argv[i].equalsIgnoreCase("-server")
                || argv[i].equalsIgnoreCase("-serverurl")) {
                i++;
                if (i < argv.length)
                    serverURLString = argv[i];
            }
            else if (argv[i].equalsIgnoreCase("-u") || argv[i].equalsIgnoreCase("-user")
                || argv[i].equalsIgnoreCase("-userid")) {
                i++;
                if (i < argv.length)
                    userid = argv[i];
            }
            else if (argv[i].equalsIgnoreCase("-p") || argv[i].equalsIgnoreCase("-pass")
                || argv[i].equalsIgnoreCase("-password")) {
                i++;
                if (i < argv.length)
                    password = argv[i];
            }
            else if (argv[i].equalsIgnoreCase("-ps") || argv[i].equalsIgnoreCase("-proxyserver")
                || argv[i].equalsIgnoreCase("-proxyserverhost")) {
                i++;
                if (i < argv.length)
                    proxyHost = argv[i];
            }
            else if (argv[i].equalsIgnoreCase("-pport") || argv[i].equalsIgnoreCase("-proxyport")) {
                i++;
                if (i < argv.length)
                    proxyPort = argv[i];
            }
            else if (argv[i].equalsIgnoreCase("-pu") || argv[i].equalsIgnoreCase("-proxyuser")
                || argv[i].equalsIgnoreCase("-proxyuserid")) {
                i++;
                if (i < argv.length)
                    proxyUserid = argv[i];
            }
            else if (argv[i].equalsIgnoreCase("-pp") || argv[i].equalsIgnoreCase("-proxypass")
                || argv[i].equalsIgnoreCase("-proxypassword")) {
                i++;
                if (i < argv.length)
                    proxyPassword = argv[i];
            }
            else if (argv[i].equalsIgnoreCase("-d") || argv[i].equalsIgnoreCase("-debug")) {
                // Sets the shared flag that doLogError reads.
                DEBUG = true;
            }
            else if (argv[i].equalsIgnoreCase("-h") || argv[i].equalsIgnoreCase("-help")
                || argv[i].equalsIgnoreCase("-?")) {
                doShowUsage();
                // Exits at once, so any flags after -h are never parsed.
                doExit(0);
            }
            else {
                // Any argument that matches no flag ends up here, including a value typed without
                // its flag. The message goes straight to System.err rather than through
                // doLogError, so usage can be shown before exiting with -1.
                System.err.println("Error: Unrecognized parameter: " + argv[i]);
                doShowUsage();
                doExit(STATUS_FAILED);
            }

            i++;
        }

        // prompt for required credentials and server if necessary
        if (serverURLString == null) {
            // doReadInput never returns null, because a missing line ends the process, so the
            // value is the line as typed.
            serverURLString = String.valueOf(doReadInput("Server URL"));
        }

        try {
            serverURL = new URL(serverURLString);
        }
        catch (MalformedURLException me) {
            doLogError("The server URL is not valid.", me);
            doExit(STATUS_FAILED);
        }

        // An empty value passed with -u counts as missing and triggers a prompt; the password
        // check below applies the same rule.
        if (userid == null || userid.length() == 0) {
            userid = String.valueOf(doReadInput("Username"));
        }

        if (password == null || password.length() == 0) {
            password = doReadInput("Password");
        }

        ClientSession session = null;

        try {
            System.out.println();
            System.out.println("Attempting to connect to " + serverURLString + "...");
            // The proxy is used only when a host is given; a port given alone is ignored. With a
            // host but no -pport, proxyPort is null, and Integer.parseInt(null) throws
            // NumberFormatException, which is reported as an invalid proxy port.
            if (proxyHost == null) {
                // getBytes encodes the password with the platform's default charset.
                session = SessionFactory.logon(serverURL, userid, String.valueOf(password).getBytes());
            }
            else {
                ProxyInfo proxyInfo = new ProxyInfo(proxyHost, Integer.parseInt(proxyPort));
                // Proxy credentials are optional and are set only when their flags were given.
                if (proxyUserid != null) {
                    proxyInfo.setProxyUserId(proxyUserid);
                }
                if (proxyPassword != null) {
                    proxyInfo.setProxyPassword(proxyPassword);
                }

                session = SessionFactory.logon(serverURL, userid, String.valueOf(password).getBytes(), proxyInfo);
            }

        }
        catch (HttpException me) {
            doLogError("Could not create session", me);
        }
        catch (NumberFormatException ne) {
            doLogError("The proxy port is invalid", ne);
        }
        catch (HttpConnectException ue) {
            doLogError("The server URL is invalid", ue);
        }
        catch (ConfigurationException ce) {
            doLogError("Configuration error", ce);
        }
        catch (AuthenticationException ae) {
            doLogError("Authentication error", ae);
        }
        catch (Throwable e) {
            doLogError("Unexpected error", e);
        }
        finally {
            // In each catch branch doLogError exits inside the catch, so this block does not run.
            // That loses nothing, because session is assigned only when logon returns normally. On
            // success the session is closed here before the exit.
            if (session != null) {
                session.logoff();
            }
        }

        // Reached only when logon returned without an exception, meaning the server accepted the
        // credentials. Exits with status 1 after printing the success banner.
        doExit(STATUS_SUCCESS);
    }
}
