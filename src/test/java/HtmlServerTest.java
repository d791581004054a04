/*
 * Tests the HTTP pages of an HtmlServer and the ModellTimer it shares by sending raw HTTP/1.0
 * requests over sockets and matching text in the answers. One timer and one server are started
 * once for the whole class. Each test then begins from 9:05 at speed 1, running. The client list
 * test starts a second server on its own free port, so that its connections are counted from that
 * server's start.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Serves the pages from a running HtmlServer and ModellTimer, joined as ModelTimeServer.main joins them.
 */
@Timeout(30)
public class HtmlServerTest {

    /**
     * the same timer is read and changed by the server and by every test, so one test's changes
     * carry into the next unless setClock resets them
     */
    private static ModellTimer timer = new ModellTimer();
    private static int port;

    /**
     * sends a GET request to the server on this machine and returns the whole answer
     */
    static String get(int port, String path) throws Exception {
        try (Socket s = new Socket("127.0.0.1", port)) {
            OutputStream out = s.getOutputStream();
            // the empty line ends the request headers
            out.write(("GET " + path + " HTTP/1.0\r\n\r\n").getBytes());
            out.flush();
            InputStream in = s.getInputStream();
            // readAllBytes returns only at end of stream, so get waits until the server closes the
            // connection, or the class timeout ends the test
            return new String(in.readAllBytes());
        }
    }

    static int freePort() throws Exception {
        // port 0 lets the system pick a free port, and the socket is closed on return so the
        // server can bind it
        try (ServerSocket free = new ServerSocket(0)) {
            return free.getLocalPort();
        }
    }

    @BeforeAll
    public static void startServer() throws Exception {
        // the timer thread is started before the server that reads it
        timer.start();
        port = freePort();
        new HtmlServer(port, timer).start();
    }

    @BeforeEach
    public void setClock() {
        // the last argument false also clears a stop left by an earlier test
        timer.setData(9, 5, 1, false);
    }

    @Test
    public void clockPageShowsTimeRedWhileStopped() throws Exception {
        String page = get(port, "/gettime");
        assertTrue(page.startsWith("HTTP/1.0 200 OK"));
        // a running clock is drawn in black, and the next check shows a stopped one in red
        assertTrue(page.contains("color:#000000\">9:05<"));

        timer.stopTime();
        page = get(port, "/gettime");
        assertTrue(page.contains("color:#FF0000\">9:05<"));
        assertFalse(page.contains("#000000"));
    }

    @Test
    public void adminFormSetsTimeAndSpeed() throws Exception {
        String page = get(port, "/admin?hour=10&minute=7&speed=8");
        assertEquals("10:07 speed=8 running", timer.get().trim());
        assertTrue(page.contains("Model time 10:07, speed 8"));
        assertTrue(page.contains("name=\"stop\" value=\"true\""));
        assertTrue(page.contains("value=\"STOP\""));
    }

    @Test
    public void adminStopsAndStartsTheClock() throws Exception {
        String page = get(port, "/admin?stop=true");
        assertTrue(timer.isStopped());
        assertTrue(page.contains("name=\"start\" value=\"true\""));
        assertTrue(page.contains("value=\"START\""));

        get(port, "/admin?hour=11&minute=0&speed=2");
        assertEquals("11:00 speed=2 stopped", timer.get().trim());

        get(port, "/admin?start=true");
        assertFalse(timer.isStopped());
    }

    @Test
    public void adminLeavesClockWithEmptyField() throws Exception {
        String page = get(port, "/admin?hour=&minute=5&speed=8");
        // the empty hour leaves all of the clock unchanged, even though minute and speed were
        // valid
        assertEquals("9:05 speed=1 running", timer.get().trim());
        assertTrue(page.startsWith("HTTP/1.0 200 OK"));
        assertTrue(page.contains("Model time 9:05, speed 1"));
    }

    @Test
    public void otherPageIsNotFound() throws Exception {
        assertTrue(get(port, "/other").startsWith("HTTP/1.0 404 Not Found"));
    }

    /**
     * the 11th connection since the start writes the list, the 10th does not
     */
    @Test
    public void clientListIsWrittenAfterMoreThanTenConnections() throws Exception {
        File list = new File("GetTimeIpList.txt");
        // removes a list left by earlier runs in the working directory, which would make the first
        // check fail
        list.delete();
        int ownPort = freePort();
        new HtmlServer(ownPort, timer).start();
        for (int i = 0; i < 10; i++)
            get(ownPort, "/gettime");
        assertFalse(list.exists());

        get(ownPort, "/gettime");
        String text = Files.readString(list.toPath());
        // the file must hold exactly one CRLF-ended line: the client address with a leading slash,
        // the count 11 and two more fields
        assertTrue(text.matches("/127\\.0\\.0\\.1 11 \\S+ \\S+\r\n"), text);
    }
}
