import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.ArrayList;

public class ConnectionThread extends Thread {

    private Socket client = null;
    private ModellTimer modellUhr;

    /**
     * the constructor saves the data
     * @param s The socket representing the connection to the Client
     * @param mt a Reference to the ModellTimer, which holds the current time
     * @throws IOException
     */
    public ConnectionThread(Socket s, ModellTimer mt) throws IOException {
        client = s;
        modellUhr = mt;
    }

    /**
     * reads all the lines from a file and stores them in an array of strings
     * @param filename the name of the File to be opened and read
     * @return an array of Strings containing the lines read
     */
    private ArrayList<String> readLines(String filename) {
        // Returns an empty list for a null name. On a read error, the lines read before the
        // failure are returned.
        BufferedReader br = null;
        ArrayList<String> lines = new ArrayList<String>();
        if (filename == null)
            return lines;

        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(filename)));

            for (String line = br.readLine(); line != null; line = br.readLine())
                lines.add(line);

            br.close();
        } catch (Exception e) {
            System.out.println("error reading " + filename);
            try {
                br.close();
            } catch (Exception ee) {
            }
        }
        return lines;
    }

    /**
     * concatenates the lines of the specified File together and returns them
     * @param filename the name of the file that should be read
     * @return a string representing the whole file
     */
    private String getPage(String filename) {
        // Lines are joined with the platform separator and no separator is added at the end. For
        // example, ["a","b"] gives "a\nb" on Unix.
        ArrayList<String> lines = readLines(filename);
        String separator = System.getProperty("line.separator");
        String buffer = "";

        for (int i = 0; i < lines.size(); i++)
            if (i + 1 == lines.size())
                buffer += lines.get(i);
            else
                buffer += lines.get(i) + separator;

        return buffer;
    }

    /**
     * replaces the placeholders in the template with actual values
     * @param timerPage the template with the occurrences of placeholders which are to be replaced.
     * @return the modified page
     */
    private String getTimerPage(String timerPage) {
        String p = new String(timerPage);
        // A stopped clock turns every "#000000" in the template into "#FF0000", not only the one
        // for the digits.
        if (modellUhr.isStopped())
            p = p.replace("#000000", "#FF0000");

        // The hour is not padded but the minute is, so 8:05 fills in as "8" and "05".
        p = p.replace("#getHour#", new Integer(modellUhr.getHour()).toString());
        p = p.replace("#getMinute#", String.format("%02d", modellUhr.getMinute()));
        return p;
    }

    /**
     * replaces the placeholders in the template with actual values
     * @param adminPage the template with the occurrences of placeholders which are to be replaced.
     * @return the modified page
     */
    private String getAdminPage(String adminPage) {
        String p = new String(adminPage);
        // The placeholders receive the action the button offers, which is the opposite of the
        // current state.
        if (modellUhr.isStopped()) {
            p = p.replace("#start#", "start");
            p = p.replace("#START#", "START");
        }
        else {
            p = p.replace("#start#", "stop");
            p = p.replace("#START#", "STOP");
        }

        p = p.replace("#getSpeed#", new Integer(modellUhr.getSpeed()).toString());
        p = p.replace("#getHour#", new Integer(modellUhr.getHour()).toString());
        p = p.replace("#getMinute#", String.format("%02d", modellUhr.getMinute()));
        return p;
    }

    /**
     * reads the value of numeric parameters from the message that the server has received
     * @param request The http/get message received from the client
     * @param key The name of the parameter that should be read
     * @return String representation of the value
     */
    private String getValue(String request, String key) {
        String numbers = "0123456789";
        String value;

        // The value runs from just after the key over the following digits. For example,
        // "hour=12&" gives "12". A missing key gives null, which makes the caller's new Integer
        // throw.
        int index = request.indexOf(key);
        if (index != -1) {
            index += key.length();
            int next = index + 1;
            while (numbers.indexOf(request.charAt(next)) != -1)
                next++;

            value = request.substring(index, next);
            return value;
        }
        return null;
    }

    /**
     * stops/starts or changes the time, if the admin.htm got the data in
     * @param request
     */
    private void handleRequest(String request) {
        // start is checked before stop, so a request holding both starts the clock.
        if (request.contains("start=true")) {
            modellUhr.startTime();
        } else if (request.contains("stop=true")) {
            modellUhr.stopTime();
        } else {
            // All three values must parse, or the catch skips setData and nothing changes. The
            // current stopped flag is kept.
            try {
                modellUhr.setData(new Integer(getValue(request, "hour=")),
                        new Integer(getValue(request, "minute=")),
                        new Integer(getValue(request, "speed=")),
                        modellUhr.isStopped());
                System.out.println(request);
            } catch (Exception e) {
            }
        }
    }

    /**
     * the standard run method of a thread. starts the handleConnection() method in a try/catch block.
     */
    @Override
    public void run() {
        try {
            handleConnection();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * the method, where most of the action takes place.
     * extracts the filename and parameter of the http protocol data received
     * reads the corresponding template html file
     * modifies the template html file
     * sends it out
     * @throws IOException
     */
    private void handleConnection() throws IOException {
        String okResponse = "HTTP/1.0 200 OK\nServer: Uhr-Server\n" + "Content-Type: text/html\n" + "Content-Length: ";
        String notFoundResponse = "HTTP/1.0 404 Not Found\nServer: Uhr-Server\n" + "Content-Type: text/html\n" + "Content-Length: 1\n\n???";
        String response;
        String htmlText;
        // The templates are read again for every connection, so edits to the files show up without
        // a restart. A missing file gives an empty page.
        String timerPage = getPage("gettime.htm");
        String adminPage = getPage("admin.htm");

        BufferedReader b_in = new BufferedReader(new InputStreamReader(client.getInputStream()));
        BufferedWriter b_out = new BufferedWriter(new OutputStreamWriter(client.getOutputStream()));
        char[] buffer = new char[1000];
        // Only this one read of at most 1000 chars is looked at. A request split over several
        // reads is judged by its first part.
        int len = b_in.read(buffer, 0, buffer.length);

        // If nothing was read, nothing is sent and the socket is just closed.
        if (len > 0) {
            String s = new String(buffer);
            s = s.substring(0, len);

            // nur den ersten Teil werten
            int http = s.indexOf("HTTP");
            if (http > 0)
                s = s.substring(0, http);

            // Matching is by substring, so "/gettime.htm" or "/gettimeX" are served the same as
            // "/gettime".
            if (s.contains("GET /gettime")) {
                htmlText = getTimerPage(timerPage);
                response = okResponse + htmlText.length() + "\n\n" + htmlText;
            }
            else if (s.contains("GET /admin")) {
                // Parameters are applied before the page is built, so the returned page already
                // shows the new state.
                handleRequest(s);
                htmlText = getAdminPage(adminPage);
                response = okResponse + htmlText.length() + "\n\n" + htmlText;
            }
            else
                response = notFoundResponse;

            // Content-Length counts chars of htmlText, and the writer uses the platform default
            // charset.
            buffer = response.toCharArray();
            int outlen = response.length();
            b_out.write(buffer, 0, outlen);
            b_out.flush();
        }
        client.close();
    }
}
