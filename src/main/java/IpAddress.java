import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.time.LocalTime;

public class IpAddress {

    public InetSocketAddress addr;  //contains the address of the client(ex: 127.0.0.1 45432)
    public int count;               //refers to how many times the Ip has connected
    public LocalTime first;         //refers to the time of the first request of this Ip
    public LocalTime last;          //refers to the time of the last request of this Ip

    /**
     * The Constructor just adds the values to the instance
     * @param a the Ip address to be saved
     * @param c number of requests so far
     * @param f time of first request so far
     * @param l time of last request so far
     */
    public IpAddress(SocketAddress a, int c, LocalTime f, LocalTime l) {
        // The cast throws ClassCastException for any SocketAddress that is not an
        // InetSocketAddress.
        addr = (InetSocketAddress) a;
        count = c;
        first = f;
        last = l;
    }

    /**
     * Creates a formatted string with the data stored
     * @return The string containing the data
     */
    @Override
    public String toString() {
        // Only the InetAddress is printed, without the port, in its "hostname/literal" form.
        return addr.getAddress() + " " + count + " " + first.toString() + " " + last.toString();
    }
}
