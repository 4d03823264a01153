/*
 * Tests the Jumei configuration store and RestClient against a local HttpServer that each test can
 * start. startLocal records every request as one string (method, path, query, first body line and
 * X-Client header) into requests, answers 503 for paths under /bad and "pong" for all others, and
 * points the API host at itself. call() builds clients whose success, error and failure callbacks
 * append to got, so tests wait on the size of got before they compare the lists. restore() sets
 * the API host back to the shared stub server after each test, so startLocal must run before any
 * request that is meant for the local server.
 */
package com.selvilio.bxz.selvilio;

import android.content.Context;
import android.net.ConnectivityManager;

import com.jm.core.app.ConfigKeys;
import com.jm.core.app.Jumei;
import com.jm.core.net.RestClient;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ConfigurationTest extends AppTestBase {

    /**
     * requests is filled on the server's handler thread and got is filled from the client
     * callbacks, so tests read them only after waitFor has seen the expected number of answers.
     */
    private final List<String> requests = new ArrayList<>(), got = new ArrayList<>();
    private HttpServer local;

    private String startLocal() throws IOException {
        // Port 0 lets the system pick a free port, which is read back through getAddress() to
        // build the host URL.
        local = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        local.createContext("/", ex -> {
            // Only the first body line is read, and a GET has no body, so readLine gives null
            // there; a missing query or a missing header also prints as "null" in the expected
            // strings.
            requests.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + "?" + ex.getRequestURI().getQuery() + " "
                    + new BufferedReader(new InputStreamReader(ex.getRequestBody(), "UTF-8")).readLine() + " " + ex.getRequestHeaders().getFirst("X-Client"));
            // The content length of 4 matches the four bytes of "pong" written next, so the client
            // gets a complete body.
            ex.sendResponseHeaders(ex.getRequestURI().getPath().startsWith("/bad") ? 503 : 200, 4);
            ex.getResponseBody().write("pong".getBytes());
            ex.close();
        });
        local.start();
        // From here on, RestClient URLs are sent to this host whatever host they name, with their
        // path and query kept, as restClientRouting checks.
        Jumei.getConfigurator().withApiHost("http://127.0.0.1:" + local.getAddress().getPort());
        return "http://127.0.0.1:" + local.getAddress().getPort();
    }

    @After
    public void restore() {
        // This runs even after a failed test, so the next test talks to the shared stub server
        // again; stop(0) ends the local server without waiting.
        Jumei.getConfigurator().withApiHost(server.url());
        if (local != null) local.stop(0);
    }

    private RestClient.Builder call(String url) {
        return RestClient.builder().url(url).success(r -> got.add("success " + r))
                .error((code, msg) -> got.add("error " + code + " " + msg)).failure(() -> got.add("failure"));
    }

    @Test // Ready check, missing keys throw, defaults after configure, interceptors applied to requests
    public void configuration() throws Exception {
        // Forcing the ready flag off makes getters throw until configure() is called.
        Jumei.getConfigurations().put(ConfigKeys.CONFIG_READY, false);
        try {
            Jumei.getApiHost();
            fail();
        } catch (RuntimeException e) {
            assertEquals("Configuration is not ready, call configure", e.getMessage());
        }
        // The test expects both money values to read "0.00" after configure, even though other
        // values were set just before it.
        Jumei.getConfigurator().withTotalMoney("12.00").withWithdrawMoney("3.00").configure();
        assertEquals(RuntimeEnvironment.getApplication(), Jumei.getApplicationContext());
        assertEquals("0.00 0.00", Jumei.getConfiguration(ConfigKeys.TOTAL_MONEY) + " " + Jumei.getConfiguration(ConfigKeys.WITHDRAW_MONEY));
        // A key that was never set throws a NullPointerException that names the key, instead of
        // returning null.
        try {
            Jumei.getConfiguration(ConfigKeys.TIM_SIG);
            fail();
        } catch (NullPointerException e) {
            assertEquals("TIM_SIG IS NULL", e.getMessage());
        }
        startLocal();
        // The interceptor adds X-Client to each outgoing request, and the URL's own host is
        // replaced by the local one, so the server logs GET /x with header "app".
        Jumei.getConfigurator().withInterceptor(chain -> chain.proceed(chain.request().newBuilder().header("X-Client", "app").build()));
        try {
            call("http://api.example/x").build().get();
            waitFor("answer", () -> got.size() == 1);
            assertEquals("[GET /x?null null app]", requests.toString());
        } finally {
            ((List<?>) Jumei.getConfigurations().remove(ConfigKeys.INTERCEPTOR)).clear();
        }
        // The start without the api.host setting: URLs are used as written.
        System.clearProperty("api.host");
        // With the api.host property cleared, running the application's onCreate again is expected
        // to leave API_HOST unset; the finally block puts the property back for later tests.
        try {
            RuntimeEnvironment.getApplication().onCreate();
            assertNull(Jumei.getConfigurations().get(ConfigKeys.API_HOST));
        } finally {
            System.setProperty("api.host", server.url());
        }
    }

    @Test // RestClient: api.host rewrite keeps path and query; GET query / POST form; success, error(code, msg), failure, checkNet
    public void restClientRouting() throws Exception {
        // The URL carries its own query (r and a) so the test can check that rewriting the host
        // keeps both the path and the query.
        final String host = startLocal(), url = "https://qg.example/index.php?r=qinggan/user/get-mi&a=1";
        // In the GET, the params are appended to the query, which getQuery shows decoded. In the
        // POST, they go form-encoded in the body, so the body shows UTF-8 percent escapes and the
        // query keeps only r and a.
        call(url).params("page", 2).params("key", "爱 你").build().get();
        call(url).params("page", 2).params("key", "爱 你").build().post();
        call("http://qg.example/bad/path").build().get();
        waitFor("three answers", () -> got.size() == 3);
        // The three calls finish in no fixed order, so both lists are sorted before they are
        // compared.
        Collections.sort(requests);
        Collections.sort(got);
        assertEquals("[GET /bad/path?null null null, GET /index.php?r=qinggan/user/get-mi&a=1&page=2&key=爱 你 null null, "
                + "POST /index.php?r=qinggan/user/get-mi&a=1 page=2&key=%E7%88%B1%20%E4%BD%A0 null]", requests.toString());
        // A 503 reaches the error callback with its code and reason phrase, not the failure
        // callback.
        assertEquals("[error 503 Service Unavailable, success pong, success pong]", got.toString());
        // Binding a ServerSocket and then closing it leaves a port where nothing listens, so the
        // next POST cannot connect and ends in failure.
        try (ServerSocket closed = new ServerSocket(0)) {
            Jumei.getConfigurator().withApiHost("http://127.0.0.1:" + closed.getLocalPort());
        }
        call(url).build().post();
        waitFor("failure", () -> got.size() == 4);
        assertEquals("failure", got.get(3));
        Jumei.getConfigurator().withApiHost(host);
        // With no active network, checkNet runs its callback instead of sending. The call after it
        // has no checkNet and is still sent, so there are six answers but only four requests in
        // total.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        call(url).checkNet(RuntimeEnvironment.getApplication(), () -> got.add("no network")).build().get();
        call(url).build().get();
        waitFor("sent without checkNet", () -> got.size() == 6);
        assertEquals("no network", got.get(4));
        assertEquals(4, requests.size());
    }
}
