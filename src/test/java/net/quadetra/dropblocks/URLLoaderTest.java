/*
 * Each test gets a local HttpServer on a free loopback port. /scores answers with the request
 * method, the body it received and 3,000 "x" characters, so reading the response takes several
 * reads; /missing answers 404. The tests check the bytes URLLoader appends to the given stream and
 * the success and status entries it puts in the result map.
 */
package net.quadetra.dropblocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class URLLoaderTest {
    private HttpServer server_;
    private String base_;
    private String lastBody_;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back when base_ is built; a
        // backlog of 0 uses the system default.
        server_ = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers with the method, then the request body, then enough to take several reads.
        server_.createContext("/scores", (HttpExchange exchange) -> {
            // Keeps the decoded request body so the POST test can compare exactly what arrived.
            lastBody_ = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply(exchange, 200, exchange.getRequestMethod() + ":" + lastBody_ + ":" + "x".repeat(3000));
        });
        server_.createContext("/missing", (HttpExchange exchange) -> reply(exchange, 404, "not here"));
        server_.start();
        base_ = "http://127.0.0.1:" + server_.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server_.stop(0);
    }

    /**
     * The Content-Length is the UTF-8 byte count, not the character count; closing the stream ends
     * the exchange.
     */
    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Test
    public void getAppendsTheBodyAndReportsSuccess() throws IOException {
        HashMap<String, String> result = new HashMap<>();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Pre-filled with "kept:" to show that the loader appends rather than replaces.
        body.write("kept:".getBytes(StandardCharsets.UTF_8));

        new URLLoader().processRequest(base_ + "/scores", result, body);

        // A GET sends an empty body, hence "GET::" with nothing between the colons.
        assertEquals("kept:GET::" + "x".repeat(3000), body.toString("UTF-8"));
        assertEquals("true", result.get("success"));
        assertEquals("200", result.get("status"));
    }

    @Test
    public void postSendsParamsAsTheBody() throws IOException {
        HashMap<String, String> result = new HashMap<>();
        ByteArrayOutputStream body = new ByteArrayOutputStream();

        new URLLoader().processPostRequest(base_ + "/scores", "name=ann&score=42", result, body);

        assertEquals("name=ann&score=42", lastBody_);
        assertEquals("POST:name=ann&score=42:" + "x".repeat(3000), body.toString("UTF-8"));
        assertEquals("true", result.get("success"));
        assertEquals("200", result.get("status"));

        // The non-ASCII parameters come back equal after the server decodes them as UTF-8, so they
        // were sent in UTF-8.
        new URLLoader().processPostRequest(base_ + "/scores", "name=Zoë&city=東京", result, new ByteArrayOutputStream());
        assertEquals("name=Zoë&city=東京", lastBody_);
    }

    @Test
    public void missingPageOrFailedConnectionLeavesSuccessOut() {
        HashMap<String, String> result = new HashMap<>();
        // One map is shared by four failing calls: two get 404s and, once the server is stopped,
        // two cannot connect; none of them may add success.
        new URLLoader().processRequest(base_ + "/missing", result, new ByteArrayOutputStream());
        new URLLoader().processPostRequest(base_ + "/missing", "a=1", result, new ByteArrayOutputStream());
        server_.stop(0);
        new URLLoader().processRequest(base_ + "/scores", result, new ByteArrayOutputStream());
        new URLLoader().processPostRequest(base_ + "/scores", "a=1", result, new ByteArrayOutputStream());
        assertFalse(result.containsKey("success"));
    }
}
