/*
 * Runs ModelTimeServer as a separate Java process from target/classes, merging its error output
 * into its standard output. Tests type console commands on its input and read its answers line by
 * line. With a port argument the clock starts at 8:00, speed 4, running, and serves pages while it
 * waits for commands; without one the process exits with code 1.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Starts the built program the way the README does and types console commands to it.
 */
@Timeout(30)
public class ModelTimeServerTest {

    private Process process;
    private BufferedReader out;

    private void start(String... args) throws Exception {
        // uses the java binary of the running JVM, and needs the compiled classes in
        // target/classes below the working directory
        List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
                "-cp", "target/classes", "ModelTimeServer"));
        command.addAll(Arrays.asList(args));
        // merging the streams lets answer read error messages as well
        process = new ProcessBuilder(command).redirectErrorStream(true).start();
        out = new BufferedReader(new InputStreamReader(process.getInputStream()));
    }

    /**
     * reads the next line that is not empty
     */
    private String answer() throws Exception {
        String line = out.readLine();
        // readLine gives null at end of stream, so a process that ended makes answer return null
        // rather than block
        while (line != null && line.isEmpty())
            line = out.readLine();
        return line;
    }

    private void type(String command) throws Exception {
        // the newline ends the command, and flush hands it to the process at once
        process.getOutputStream().write((command + "\n").getBytes());
        process.getOutputStream().flush();
    }

    @Test
    public void startsServesAndTakesCommands() throws Exception {
        int port = HtmlServerTest.freePort();
        start(String.valueOf(port));
        try {
            assertEquals("Starting time server", answer());
            assertEquals("type a command", answer());
            // the page is served while the console is waiting for a command
            assertTrue(HtmlServerTest.get(port, "/gettime").contains(">8:00<"));

            type("get");
            assertEquals("8:00 speed=4 running", answer());
            type("hour=10");
            assertEquals("10:00 speed=4 running", answer());
            type("minute=7");
            assertEquals("10:07 speed=4 running", answer());
            type("speed=8");
            assertEquals("10:07 speed=8 running", answer());
            // stop and start write no line of their own, so a get after each shows the result
            type("stop");
            type("get");
            assertEquals("10:07 speed=8 stopped", answer());
            type("start");
            type("get");
            assertEquals("10:07 speed=8 running", answer());
            type("exit");
            assertTrue(process.waitFor(10, TimeUnit.SECONDS));
        } finally {
            // kills the process even when an assertion fails, so no server stays running
            process.destroyForcibly();
        }
    }

    @Test
    public void refusesToStartWithoutPort() throws Exception {
        start();
        assertEquals("Starting time server", answer());
        // the message is matched as the program prints it, before it exits with code 1
        assertEquals("invalid number or arguments", answer());
        assertTrue(process.waitFor(10, TimeUnit.SECONDS));
        assertEquals(1, process.exitValue());
    }
}
