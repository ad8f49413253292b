/*
 * Sends one encoded event through EventSender to a local HTTP server and checks the path that the
 * click endpoint recorded. The click URL reaches the sender through a system property, which is
 * set before sending and cleared after each test so that later tests see no override.
 */
package renveto;

import static org.junit.Assert.assertEquals;

import java.util.LinkedHashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.ClickEndpoints;
import standin.StandinServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventSenderTest {

    @After
    public void tearDown() {
        System.clearProperty("renveto.click.url");
    }

    @Test
    public void sendsEncodedEventToClickCounter() throws Exception {
        // Port 0 lets the server pick a free port, which getPort reads back for the URL.
        StandinServer server = StandinServer.start(0);
        ClickEndpoints clicks = new ClickEndpoints();
        server.put("/clck/click", clicks.handler());
        System.setProperty("renveto.click.url", "http://127.0.0.1:" + server.getPort() + "/clck/click");
        try {
            LinkedHashMap<String, String> event = new LinkedHashMap<>();
            event.put("path", "widget.click");
            event.put("vars", "weather");
            EventSender.send(PayloadEncoder.encode(event));

            assertEquals("/path=widget.click/vars=weather/*", clicks.received().get(0));
        } finally {
            server.stop();
        }
    }
}
