/*
 * Runs StubServer against the data files under stubs/stubserver/data and checks its achievements
 * answer over real HTTP. Each test gets its own server, created on port 0 and reached through the
 * port that getPort reports. The post helper sends a JSON body and parses the JSON reply into maps
 * and lists, and ids reduces a reply to its achievement ids in order.
 */
package stubserver;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class StubServerTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(0, new File("stubs/stubserver/data")).start();
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, so the next test's server doesn't meet a server that is
        // still running.
        server.stop();
    }

    private Map<?, ?> post(String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                "http://127.0.0.1:" + server.getPort() + "/achievements").openConnection();
        // With output enabled, writing the body makes HttpURLConnection send a POST. The body must
        // be fully written before getInputStream is called, and a status of 400 or more makes
        // getInputStream throw, which fails the test.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The delimiter \A matches only at the start of input, so next() returns the whole
            // body as one token. An empty body makes it throw NoSuchElementException.
            return (Map<?, ?>) Json.parse(scanner.useDelimiter("\\A").next());
        }
    }

    private static List<Object> ids(Map<?, ?> answer) {
        List<Object> ids = new ArrayList<>();
        // A reply without an "achievements" list gives null here, and the loop throws
        // NullPointerException.
        for (Object achievement : (List<?>) answer.get("achievements")) {
            ids.add(((Map<?, ?>) achievement).get("id"));
        }
        return ids;
    }

    @Test
    public void achievementsAnswerOnlyWhatChangedSinceModifiedSinceDtWithTheWholeTotal() throws Exception {
        Map<?, ?> all = post("{\"carrierId\":\"5551230001\",\"modifiedSinceDt\":0}");
        assertEquals(Arrays.asList("explorer", "searcher", "daily", "watcher"), ids(all));
        // The total is compared with the Long 115L, so whole numbers must come back from
        // Json.parse as Long; an Integer 115 would not be equal.
        assertEquals(115L, all.get("totalMegabytesAwarded"));
        Map<?, ?> explorer = (Map<?, ?>) ((List<?>) all.get("achievements")).get(0);
        // The name is compared as the raw JSON text of its language map, not as a parsed map, so
        // key order and spacing matter.
        assertEquals("{\"en\":\"Explorer\",\"es\":\"Explorador\"}", explorer.get("name"));

        // searcher was last updated at exactly 1717200000000, so only the later daily is new.
        Map<?, ?> later = post("{\"carrierId\":\"5551230001\",\"modifiedSinceDt\":1717200000000}");
        assertEquals(Arrays.asList("daily"), ids(later));
        // Still 115 although only daily came back: the total covers all of the carrier's
        // achievements, not only the changed ones.
        assertEquals(115L, later.get("totalMegabytesAwarded"));

        Map<?, ?> unknown = post("{\"carrierId\":\"5550000000\",\"modifiedSinceDt\":0}");
        // An unknown carrier is not an error: it gets an empty list and a total of 0.
        assertEquals(0, ids(unknown).size());
        assertEquals(0L, unknown.get("totalMegabytesAwarded"));
    }
}
