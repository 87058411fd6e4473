/*
 * Starts the web-control war once in an embedded Jetty server on a free port and lets tests call
 * its REST jobs as JSON POSTs. base builds the server on first use and caches the job URL prefix
 * in a static field for the rest of the run. send opens a request, and post adds the default
 * sign-in and the quote swap. read checks the status and parses the answer, and join flattens the
 * results for assertions.
 */
package com.peldelia.bps.web.control.restful;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.eclipse.jetty.security.HashLoginService;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;

/** The war in embedded Jetty, started once for all REST tests, and a signed-in JSON POST to it. */
public final class WebControlServer {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    /**
     * Null until the first call to base. The Server object is held nowhere else, so it keeps
     * running for the rest of the JVM.
     */
    private static String base;

    private WebControlServer() {
    }

    /**
     * Synchronized so that tests calling in parallel still start only one server.
     */
    private static synchronized String base() throws Exception {
        if (base == null) {
            // Port 0 asks for any free port; the port actually bound is read back after start to
            // build the URL.
            Server server = new Server(0);
            // The webapp path is relative to the working directory, as is the realm file below, so
            // tests must run from the project root.
            WebAppContext webapp = new WebAppContext("003_control/src/main/webapp", "/");
            // Parent-first class loading makes the war use the classes on the test classpath
            // rather than its own copies.
            webapp.setParentLoaderPriority(true);
            webapp.getSecurityHandler().setLoginService(new HashLoginService("bps", "stubs/realm.properties"));
            server.setHandler(webapp);
            server.start();
            base = "http://127.0.0.1:" + server.getURI().getPort() + "/rest/services/bps/webcontrol/";
        }
        return base;
    }

    /** Opens a POST of the JSON body; a null user sends no credentials. */
    public static HttpURLConnection send(String user, String password, String language, String path, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(base() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept-Language", language);
        if (user != null) {
            String credentials = user + ":" + password;
            connection.setRequestProperty("Authorization",
                    "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return connection;
    }

    /** Posts as tiger in English, with ' for " in the body, and reads the answer, failing on any status but 200. */
    public static JsonNode post(String path, String json) throws Exception {
        // The swap lets tests write JSON with single quotes inside Java strings. It replaces every
        // ', so no value can contain an apostrophe.
        return read(send("tiger", "tiger123", "en-US", path, json.replace('\'', '"')));
    }

    /** The given field of each element, joined by commas. */
    public static String join(JsonNode nodes, String field) {
        StringBuilder joined = new StringBuilder();
        for (JsonNode node : nodes) {
            // path gives a missing node for an absent field, and its asText is empty, so absent
            // fields add empty entries rather than failing. An empty or missing array yields "".
            joined.append(joined.length() == 0 ? "" : ",").append(node.path(field).asText());
        }
        return joined.toString();
    }

    public static JsonNode read(HttpURLConnection connection) throws IOException {
        // Any status but 200, such as 401 or 500, becomes an IOException carrying only the code;
        // the error body is not read.
        if (connection.getResponseCode() != 200) {
            throw new IOException("HTTP " + connection.getResponseCode());
        }
        try (InputStream in = connection.getInputStream()) {
            return MAPPER.readTree(in);
        }
    }
}
