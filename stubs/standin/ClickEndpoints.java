package standin;

import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the click counter server (renveto/ClickRequest): each POSTed event payload is
 * recorded and printed; the answer is 200 with an empty body, 400 for an empty payload.
 * Register it as {@code server.put("/clck/click", clicks.handler())}.
 */
public final class ClickEndpoints {

    private final List<String> received = new CopyOnWriteArrayList<>();

    /** The payloads received so far, in order. */
    public List<String> received() {
        return received;
    }

    public HttpHandler handler() {
        return exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            String payload = body.toString(StandardCharsets.UTF_8);
            if (payload.isEmpty()) {
                StandinServer.send(exchange, 400, "text/plain", "");
                return;
            }
            received.add(payload);
            System.out.println("[standin] click " + payload);
            StandinServer.send(exchange, 200, "text/plain", "");
        };
    }
}
