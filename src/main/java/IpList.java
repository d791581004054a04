import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.net.SocketAddress;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

public class IpList {

    List<IpAddress> theList = new ArrayList<>();
    int count = 0;

    /**
     * Adds a new IpAdress to the list.
     * If the Ip has already been listed. It just updates the last time and how many times the Ip has connected
     * @param addr The Ip address to be added
     */
    public void add(SocketAddress addr) {
        // count grows for every connection, not only for new addresses.
        IpAddress ip = new IpAddress(addr, 1, LocalTime.now(), LocalTime.now());
        // After a failed write count stays -1, so store never writes again.
        if (count != -1) count++;
        for (IpAddress a : theList) {
            // Entries match on the address alone, so the same host from different ports shares one
            // entry.
            if (a.addr.getAddress().toString().compareTo(ip.addr.getAddress().toString()) == 0) {
                a.count++;
                a.last = LocalTime.now();
                return;
            }
        }
        theList.add(ip);
    }

    /**
     * When there have been more than 10 connections since the last write, store() will write the file
     */
    public void store() {
        // The file is rewritten in full on the 11th connection since the last write and then
        // overwritten each time.
        if (count > 10) {
            count = 0;
            String outputBuffer = "";
            for (IpAddress ip : theList) {
                outputBuffer += ip.toString() + "\r\n";
            }

            BufferedWriter bw = null;

            try {
                bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream("GetTimeIpList.txt")));
                bw.write(outputBuffer);
                bw.close();
            } catch (Exception e) {
                count = -1;
                System.out.println("error writing IP List");
                try {
                    bw.close();
                } catch (Exception ee) {
                    ;
                }
            }
        }
    }
}
