import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class HtmlServer extends Thread {

    private final ServerSocket server;
    private ModellTimer timer;

    /**
     * the constructor creates a ServerSocket. It is later used to listen for connection request
     * @param port the port on which it should listen
     * @param mt a reference to the ModellTimer, which contains the time which should be served
     * @throws IOException
     */
    public HtmlServer(int port, ModellTimer mt) throws IOException {
        server = new ServerSocket(port);
        timer = mt;
    }

    /**
     * generates a List and puts all the Ip adresses in it when the connection is accepted and saves it in a file.
     * Each accepted connection is then handled by its own ConnectionThread.
     */
    @Override
    public void run() {
        // The IpList is only touched by this accept loop, so it needs no locking.
        Socket client = null;
        IpList l = new IpList();
        while (true) {
            try {
                client = server.accept();
                // The address is recorded and possibly written to file before the connection is
                // handed off. A failed accept is printed and the loop goes on.
                l.add(client.getRemoteSocketAddress());
                l.store();
                new ConnectionThread(client, timer).start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
