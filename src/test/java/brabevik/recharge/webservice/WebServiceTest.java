package brabevik.recharge.webservice;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import brabevik.recharge.AppTest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** WebService's POST, object and multipart requests; its error and response handling. */
public class WebServiceTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> arrived = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> answers = new ArrayList<>();
    private HttpServer server;
    private String url;

    /** Hears WebService's answers as a screen does. */
    private final RequestListener listener = new RequestListener() {
        @Override
        public void onSuccessResponse(String methodName, int status, String message) {
            answers.add("success " + methodName + " " + status + " " + message);
        }

        @Override
        public void onErrorResponse(String methodName, int status, String message) {
            answers.add("error " + methodName + " " + status + " " + message);
        }
    };

    /** A server of the test's own that records each request's method, content type and body. */
    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[4096];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, read);
                }
            }
            arrived.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type") + "\n" + body.toString("UTF-8"));
            byte[] answer = "{\"status\":\"success\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        url = "http://localhost:" + server.getAddress().getPort() + "/apk/upload.php";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void postSendsTheJsonBody() throws Exception {
        WebService.getInstance(context).doRequestwithPOST(context, "post", url, new JSONObject().put("amount", 50), null, listener, false);
        await(() -> !answers.isEmpty());
        assertEquals("success post 200 {\"status\":\"success\"}", answers.get(0));
        assertTrue(arrived.get(0), arrived.get(0).startsWith("POST "));
        assertTrue(arrived.get(0), arrived.get(0).endsWith("\n{\"amount\":50}"));
    }

    @Test
    public void objectRequestPostsTheObjectAndHandsOnTheAnswer() throws Exception {
        WebService.getInstance(context).doObjectRequest(context, url, "object", new JSONObject().put("id", "7"), listener, false);
        await(() -> !answers.isEmpty());
        assertEquals("success object 0 {\"status\":\"success\"}", answers.get(0));
        assertTrue(arrived.get(0), arrived.get(0).startsWith("POST application/json"));
        assertTrue(arrived.get(0), arrived.get(0).endsWith("\n{\"id\":\"7\"}"));
    }

    @Test
    public void multipartFormsSendTheFieldsAndTheFilesUnderTheirNames() throws Exception {
        File receipt = file("receipt.txt", "paid 50");
        File photo = file("photo.jpg", "JPEG");
        HashMap<String, String> fields = new HashMap<>();
        fields.put("remarks", "cash");

        WebService.getInstance(context).doMultipartObjectRequestWithPOST(context, "names", url,
                Arrays.asList("receipt", "photo"), Arrays.asList(receipt, photo), fields, listener, false);
        await(() -> answers.size() == 1);
        String form = arrived.get(0);
        assertTrue(form, form.startsWith("POST multipart/form-data; boundary="));
        assertTrue(form, form.contains("name=\"remarks\"\r\n\r\ncash\r\n"));
        assertTrue(form, form.contains("name=\"receipt\"; filename=\"receipt.txt\"\r\nContent-Type: application/octet-stream\r\n\r\npaid 50\r\n"));
        assertTrue(form, form.contains("name=\"photo\"; filename=\"photo.jpg\""));

        WebService.getInstance(context).doMultipartObjectRequestWithPOST(context, "one name", url, "proof",
                Arrays.asList(receipt, photo), fields, listener, false);
        await(() -> answers.size() == 2);
        assertTrue(arrived.get(1), arrived.get(1).contains("name=\"proof\"; filename=\"receipt.txt\""));
        assertTrue(arrived.get(1), arrived.get(1).contains("name=\"proof\"; filename=\"photo.jpg\""));

        WebService.getInstance(context).doMultipartObjectRequestWithPOST(context, "fields", url, fields, listener, false);
        await(() -> answers.size() == 3);
        assertTrue(arrived.get(2), arrived.get(2).contains("name=\"remarks\"") && !arrived.get(2).contains("filename="));
        assertEquals("success fields 200 {\"status\":\"success\"}", answers.get(2));
    }

    @Test
    public void anAnswerOutsideTwoHundredGoesToOnErrorResponseWithItsStatusAndBody() {
        WebService.getInstance(context).doRequestwithGET(context, "missing", "http://login.topup-portal.example/apk/missing.php",
                new HashMap<String, String>(), listener, false);
        await(() -> !answers.isEmpty());
        assertEquals("error missing 404 {\"status\":\"error\",\"message\":\"No such file: missing.php\"}", answers.get(0));
    }

    @Test
    public void customResponseKeepsTheStatusAndTheBytesThroughItsString() {
        byte[] body = {0, -1, 65, 10};
        VolleyCustomResponse response = VolleyCustomResponse.create(
                new VolleyCustomResponse(new NetworkResponse(201, body, false, 0, null)).serialize());
        assertEquals(201, response.getStatuscode());
        assertArrayEquals(body, response.getResponseData());
    }

    private File file(String name, String content) throws Exception {
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }
}
