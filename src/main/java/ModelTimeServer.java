/*
 * Starts a model clock at 8:00 running at four times speed and passes it to an HTTP server on the
 * port given as the only argument. It then reads console commands until one contains "exit". The
 * console and the server threads share the same timer object.
 */
import java.io.IOException;

public class ModelTimeServer {

    /**
     * creates a model timer and a http server that shows the timer on a html page
     *
     * @param args commandline arguments
     *
     * @throws IOException
     */
    public static void main(String[] args) throws IOException {
        System.out.println("Starting time server");
        if (args.length != 1) {
            System.out.println("invalid number or arguments");
            System.exit(1);
        }

        ModellTimer modellUhr = new ModellTimer();
        // The false flag means the clock is running, so at speed 4 a minute passes every 15
        // seconds (60000/4 ms).
        modellUhr.setData(8, 0, 4, false);
        modellUhr.start();

        HtmlServer httpServer = new HtmlServer(new Integer(args[0]), modellUhr);
        httpServer.start();

        System.out.println("\ntype a command");

        // give some commands in the foreground shell / console
        String command = "";
        while (!command.contains("exit")) {
            byte[] input = new byte[100];
            int read = System.in.read(input, 0, input.length);
            command = new String(input, 0, read);

            // The checks are independent, so a line such as "stop start" runs both in order and
            // leaves the clock running.
            if (command.contains("stop"))
                modellUhr.stopTime();
            if (command.contains("start"))
                modellUhr.startTime();

            if (command.contains("get"))
                System.out.println(modellUhr.get());

            if (command.contains("speed=")) {
                // The value is the text after the first "=", so "speed=8" gives 8. A non-numeric
                // value throws NumberFormatException out of main.
                modellUhr.setSpeed(new Integer(command.substring(command.indexOf("=") + 1).trim()));
                System.out.println(modellUhr.get());
            }
            if (command.contains("minute=")) {
                modellUhr.setMinute(new Integer(command.substring(command.indexOf("=") + 1).trim()));
                System.out.println(modellUhr.get());
            }
            if (command.contains("hour=")) {
                modellUhr.setHour(new Integer(command.substring(command.indexOf("=") + 1).trim()));
                System.out.println(modellUhr.get());
            }
        }

        httpServer.stop();
        modellUhr.stop();
        System.exit(1);
    }
}
