// Tests the stand-in for the app's backend, database and offer feed (stubs/standin) over HTTP.
package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class StandInServerTest {
    private static final String PAYOUT = "requestPayout.php?id=demo-aid&request_cash=1&name=Demo"
            + "&email=demo%40mail.example&mode=Paypal&request_points=";

    private StandInServer server;
    private int port;

    @Before
    public void startServer() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        server = StandInServer.start(port);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private String call(String method, String path, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/" + path).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        assertEquals(path, 200, c.getResponseCode());
        try (BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8))) {
            return in.readLine();
        }
    }

    private String get(String path) throws IOException {
        return call("GET", path, null);
    }

    private long points(String aid) throws IOException {
        Matcher m = Pattern.compile("\"points\":(\\d+)").matcher(get("getUserStats.php?id=" + aid));
        assertTrue(m.find());
        return Long.parseLong(m.group(1));
    }

    @Test
    public void newUserRegistersAndThenLogsIn() throws IOException {
        String reply = get("ClientUserLogin.php?uid=new_user");
        assertTrue(reply, reply.startsWith("SUCCESS register"));
        String uid = reply.substring("SUCCESS register".length());
        assertFalse(uid.isEmpty());
        assertEquals("SUCCESS", get("ClientUserLogin.php?uid=" + uid));
        assertNotEquals(reply, get("ClientUserLogin.php?uid=new_user"));
        assertTrue(get("ClientUserLogin.php?uid=nobody").startsWith("ERROR"));
    }

    @Test
    public void connectedEmailIsInDatabaseAndSecretKeyFindsAccount() throws IOException {
        assertEquals("SUCCESS", get("connectAccount.php?uid=u1000&email=new%2Bme%40mail.example"));
        assertEquals("\"new+me@mail.example\"", get("users/u1000/connected_email.json"));
        assertTrue(get("connectAccount.php?uid=nobody&email=a%40mail.example").startsWith("ERROR"));
        assertTrue(get("connectAccount.php?uid=u1000&email=").startsWith("ERROR"));
        assertEquals("SUCCESSu1000", get("getAccount.php?key=SK-1000"));
        assertTrue(get("getAccount.php?key=WRONG").startsWith("ERROR"));
    }

    @Test
    public void payoutNeedsEnoughPointsAndDeductsThem() throws IOException {
        long before = points("demo-aid");
        assertEquals("ERROR not enough points", get(PAYOUT + (before + 1)));
        assertEquals(before, points("demo-aid"));
        assertEquals("SUCCESS", get(PAYOUT + 1000));
        assertEquals(before - 1000, points("demo-aid"));
        assertTrue(get("homeStats.php?id=demo-aid&mode=payout").contains("Paypal $1 to demo@mail.example"));
    }

    @Test
    public void dailyBonusIsGivenOncePerDay() throws IOException {
        assertEquals("{\"type\":\"UpdateDailyBonus\",\"bonus\":50}", get("getDailyBonus.php?id=fresh-aid"));
        assertEquals("{\"type\":\"UpdateDailyBonus\",\"bonus\":0}", get("getDailyBonus.php?id=fresh-aid"));
        assertEquals(50, points("fresh-aid"));
    }

    @Test
    public void databasePutIsReadBack() throws IOException {
        String invitations = "{\"x1\":true,\"x2\":false}";
        assertEquals(invitations, call("PUT", "users/u7/invitations.json", invitations));
        assertEquals(invitations, get("users/u7/invitations.json"));
        assertEquals("true", get("users/u7/invitations/x1.json"));
        assertEquals("null", get("users/u7/missing.json"));
    }

    @Test
    public void offerFeedListsFiveOffersWithTheNonAppOfferSecond() throws IOException {
        String reply = get("feed/v1/offers.json?appid=1&uid=u1000");
        assertTrue(reply.contains("fyber"));
        List<?> offers = (List<?>) ((Map<?, ?>) Json.parse(reply)).get("offers");
        assertEquals(5, offers.size());
        assertFalse(Json.write(((Map<?, ?>) offers.get(1)).get("offer_types")).contains("101"));
        assertFalse(get("feed/v1/offers.json?appid=1").contains("fyber"));
    }

    @Test
    public void topTenIsOrderedByPoints() throws IOException {
        List<?> top = (List<?>) Json.parse(get("homeStats.php?id=demo-aid&mode=top"));
        assertEquals(10, top.size());
        assertEquals("Gus - 120000", top.get(0)); // the highest in data.json
        long previous = Long.MAX_VALUE;
        for (Object entry : top) {
            long points = Long.parseLong(entry.toString().replaceAll(".* - ", ""));
            assertTrue(top.toString(), points <= previous);
            previous = points;
        }
    }
}
