/*
 * Tests JsonRequester against a real HTTP server bound to a free loopback port. The server's
 * handler runs on the server's own thread and records each request's method, URI and body in seen.
 * It answers with the reply text encoded as UTF-8, and it can announce more bytes than it sends by
 * adding missing to the Content-Length. Tests change reply and missing between calls, which is why
 * both fields are volatile, and then check what request() returns or throws.
 */
package app.music.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonRequesterTest {
    private HttpServer server;
    /**
     * Synchronized because the handler thread adds to the list while the test thread reads from
     * it.
     */
    private final List<String> seen = Collections.synchronizedList(new ArrayList<>());
    private volatile String reply = "{\"success\":1,\"name\":\"Café\"}";
    private volatile int missing; // bytes announced but never sent

    @Before
    public void start() throws Exception {
        // Port 0 lets the system choose a free port, and url() reads the chosen port back. A
        // backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
            // The length must count bytes, not characters: "Café" has four characters but takes
            // five bytes in UTF-8.
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            // With missing = 10 the header promises 10 more bytes than are written, so the
            // response ends early when the stream closes.
            exchange.sendResponseHeaders(200, bytes.length + missing);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/count.php";
    }

    @Test
    public void postSendsTheFormAndParsesTheReply() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("link", "spiral01"));
        // The POST parameters are expected to arrive form-encoded in the body, which seen records
        // after the URI.
        JSONObject reply = new JsonRequester().request(url(), "POST", params);
        assertEquals(1, reply.optInt("success"));
        assertEquals("Café", reply.optString("name"));
        assertEquals("POST /count.php link=spiral01", seen.get(0));
    }

    @Test
    public void failuresReachTheCallerInsteadOfTheLastReply() {
        JsonRequester requester = new JsonRequester();
        // A good call comes first, so each later assertion shows that the failure is thrown rather
        // than the earlier parsed reply being handed back.
        requester.request(url(), "POST", new ArrayList<>());
        reply = "<html>Server error</html>";
        assertThrows(JSONException.class, () -> requester.request(url(), "POST", new ArrayList<>()));
        missing = 10;
        assertThrows(IOException.class, () -> requester.request(url(), "POST", new ArrayList<>()));
        // With the server stopped the port is closed, so the next connection is refused.
        server.stop(0);
        assertThrows(ConnectException.class, () -> requester.request(url(), "POST", new ArrayList<>()));
    }

    @Test
    public void getAppendsTheEncodedParameters() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("q", "x y"));
        new JsonRequester().request(url(), "GET", params);
        // The trailing space is the empty GET body. The space inside the value is encoded as '+'.
        assertEquals("GET /count.php?q=x+y ", seen.get(0));
    }
}
