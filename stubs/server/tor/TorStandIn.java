// STAND-IN for the tor daemon and the Tor network (neither can be had here). Started by the app's
// AndroidOnionProxyManager in place of tor (through the script "tor" beside this file) as
// "tor -f TORRC". It reads SocksPort, UseBridges and Bridge lines from the torrc, prints tor-style
// notice lines on stdout ("Bootstrapped NN% ...") up to 100%, and serves a SOCKS5 port (no auth,
// CONNECT, names resolved here) that carries connections on. Its "network": the environment variable
// TOR_STANDIN_HOSTS ("name=host:port,name2=host:port") maps host names (the library's onion name)
// to local servers; other names are connected to directly, unknown .onion names are unreachable.
// It exits when its standard input closes (its parent is gone) or on SIGTERM.

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.util.*;

public class TorStandIn {
    static final Map<String, String> HOSTS = new HashMap<>();

    public static void main(String[] args) throws Exception {
        String torrc = null;
        for (int i = 0; i + 1 < args.length; i++) if (args[i].equals("-f")) torrc = args[i + 1];
        if (torrc == null) { System.err.println("usage: tor -f TORRC"); System.exit(1); }
        String socks = "9050";
        boolean useBridges = false;
        List<String> bridges = new ArrayList<>();
        // Only SocksPort, UseBridges and Bridge are read, with case-sensitive names, while tor
        // takes option names in any case and acts on the rest, ControlPort among them.
        for (String line : Files.readAllLines(Paths.get(torrc))) {
            String[] kv = line.trim().split("\\s+", 2);
            if (kv.length < 2) continue;
            switch (kv[0]) {
                case "SocksPort": socks = kv[1]; break;
                case "UseBridges": useBridges = kv[1].equals("1"); break;
                case "Bridge": bridges.add(kv[1]); break;
            }
        }
        String env = System.getenv("TOR_STANDIN_HOSTS");
        if (env != null) for (String m : env.split(",")) {
            String[] kv = m.split("=", 2);
            if (kv.length == 2) HOSTS.put(kv[0].trim().toLowerCase(), kv[1].trim());
        }
        int colon = socks.lastIndexOf(':');
        String host = colon < 0 ? "127.0.0.1" : socks.substring(0, colon);
        // Flags after the port, or the value auto, make parseInt throw, and 0 binds a free port,
        // where tor would pick a port for auto and turn SOCKS off for 0.
        int port = Integer.parseInt(colon < 0 ? socks : socks.substring(colon + 1));

        log("Tor stand-in running; read configuration file \"" + torrc + "\".");
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName(host));
        log("Opened Socks listener connection (ready) on " + host + ":" + server.getLocalPort());
        Thread watchdog = new Thread(() -> {
            try { while (System.in.read() != -1) { } } catch (IOException ignored) { }
            System.exit(0);
        });
        watchdog.setDaemon(true);
        watchdog.start();
        Thread acceptor = new Thread(() -> {
            while (true) {
                try {
                    Socket client = server.accept();
                    new Thread(() -> serve(client)).start();
                } catch (IOException e) { return; }
            }
        });
        acceptor.start();

        if (useBridges) log("Using " + bridges.size() + " bridge(s): " + String.join(" | ", bridges));
        // Progress follows this fixed list at 150 ms a step and always reaches 100%, and no relay
        // or bridge is ever contacted.
        String[][] steps = {
            {"0", "starting", "Starting"}, {"5", "conn", "Connecting to a relay"},
            {"10", "conn_done", "Connected to a relay"}, {"14", "handshake", "Handshaking with a relay"},
            {"15", "handshake_done", "Handshake with a relay done"}, {"20", "onehop_create", "Establishing an encrypted directory connection"},
            {"25", "requesting_status", "Asking for networkstatus consensus"}, {"30", "loading_status", "Loading networkstatus consensus"},
            {"40", "loading_keys", "Loading authority key certs"}, {"45", "requesting_descriptors", "Asking for relay descriptors"},
            {"50", "loading_descriptors", "Loading relay descriptors"}, {"75", "enough_dirinfo", "Loaded enough directory info to build circuits"},
            {"90", "ap_handshake_done", "Handshake finished with a relay to build circuits"}, {"95", "circuit_create", "Establishing a Tor circuit"},
            {"100", "done", "Done"}};
        for (String[] s : steps) {
            log("Bootstrapped " + s[0] + "% (" + s[1] + "): " + s[2]);
            Thread.sleep(150);
        }
    }

    static synchronized void log(String msg) {
        System.out.println(new SimpleDateFormat("MMM dd HH:mm:ss.SSS", Locale.US).format(new Date()) + " [notice] " + msg);
        System.out.flush();
    }

    static void serve(Socket client) {
        try (Socket c = client) {
            DataInputStream in = new DataInputStream(c.getInputStream());
            OutputStream out = c.getOutputStream();
            if (in.readUnsignedByte() != 5) return;
            in.skipBytes(in.readUnsignedByte());
            // No-auth is chosen whatever methods the client offered.
            out.write(new byte[]{5, 0});
            if (in.readUnsignedByte() != 5) return;
            int cmd = in.readUnsignedByte();
            in.readUnsignedByte();
            int atyp = in.readUnsignedByte();
            String name;
            if (atyp == 1) { byte[] a = new byte[4]; in.readFully(a); name = InetAddress.getByAddress(a).getHostAddress(); }
            else if (atyp == 4) { byte[] a = new byte[16]; in.readFully(a); name = InetAddress.getByAddress(a).getHostAddress(); }
            else { byte[] a = new byte[in.readUnsignedByte()]; in.readFully(a); name = new String(a, "US-ASCII"); }
            int port = in.readUnsignedShort();
            // Every command but CONNECT, tor's RESOLVE extensions included, is refused with code
            // 7.
            if (cmd != 1) { reply(out, 7); return; }
            String target = HOSTS.get(name.toLowerCase());
            String host = name;
            if (target != null) {
                int colon = target.lastIndexOf(':');
                host = target.substring(0, colon);
                port = Integer.parseInt(target.substring(colon + 1));
            } else if (name.toLowerCase().endsWith(".onion")) { reply(out, 4); return; }
            Socket remote = new Socket();
            try {
                remote.connect(new InetSocketAddress(host, port), 10000);
            } catch (IOException e) { reply(out, 5); return; }
            try (Socket r = remote) {
                reply(out, 0);
                Thread up = new Thread(() -> pipe(c, r));
                up.start();
                pipe(r, c);
            }
        } catch (Exception ignored) { }
    }

    static void reply(OutputStream out, int code) throws IOException {
        out.write(new byte[]{5, (byte) code, 0, 1, 0, 0, 0, 0, 0, 0});
        out.flush();
    }

    static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException ignored) { }
    }
}
