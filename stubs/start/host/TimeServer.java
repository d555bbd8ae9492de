/*
 * Stand-in for the NTP pool that PluginOSAPI's GetUTC asks: an NTP responder on a loopback
 * address, port 123 (the port GetUTC uses; binding it needs root), that answers each client
 * request with the current time as receive and transmit timestamps. Run by the tests, and by
 * hand with
 *   java -cp target/test-classes host.TimeServer [HOST]
 * (127.0.0.123 by default); then send GetUTC with that address as its URL.
 */
package host;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

public class TimeServer extends Thread {
    public static final long SECONDS_1900_TO_1970 = 2208988800L;

    final DatagramSocket socket;

    public TimeServer(String host) throws Exception {
        socket = new DatagramSocket(new InetSocketAddress(host, 123));
        setDaemon(true);
    }

    @Override
    public void run() {
        byte[] buf = new byte[48];
        while (!socket.isClosed()) {
            try {
                DatagramPacket request = new DatagramPacket(buf, buf.length);
                socket.receive(request);
                if ((buf[0] & 0x7) != 3)
                    continue;
                byte[] reply = new byte[48];
                long now = System.currentTimeMillis();
                // Leap indicator 0, the client's version, mode 4 (server); stratum 1.
                reply[0] = (byte) ((buf[0] & 0x38) | 4);
                reply[1] = 1;
                System.arraycopy(buf, 40, reply, 24, 8);
                putTime(reply, 32, now);
                putTime(reply, 40, now);
                socket.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
            } catch (Exception e) {
                if (!socket.isClosed())
                    System.out.println("TimeServer: " + e.getMessage());
            }
        }
    }

    static void putTime(byte[] b, int offset, long millis) {
        long seconds = millis / 1000 + SECONDS_1900_TO_1970;
        long fraction = (millis % 1000) * 0x100000000L / 1000;
        for (int i = 0; i < 4; i++) {
            b[offset + i] = (byte) (seconds >>> (24 - 8 * i));
            b[offset + 4 + i] = (byte) (fraction >>> (24 - 8 * i));
        }
    }

    public void close() {
        socket.close();
    }

    public static void main(String[] args) throws Exception {
        TimeServer server = new TimeServer(args.length > 0 ? args[0] : "127.0.0.123");
        System.out.println("TimeServer: answering on port 123");
        server.run();
    }
}
