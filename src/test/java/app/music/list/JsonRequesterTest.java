package app.music.list;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonRequesterTest {
    private HttpServer server;
    private final List<String> seen = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
            byte[] reply = "{\"success\":1}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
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
        JSONObject reply = new JsonRequester().request(url(), "POST", params);
        assertEquals(1, reply.optInt("success"));
        assertEquals("POST /count.php link=spiral01", seen.get(0));
    }

    @Test
    public void getAppendsTheEncodedParameters() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("q", "x y"));
        new JsonRequester().request(url(), "GET", params);
        assertEquals("GET /count.php?q=x+y ", seen.get(0));
    }
}
