/*
 * Serves each loopback connection on its own daemon thread and picks the transport by the first
 * line: GET /TLcomm gets a line session after a log-on, and POST goes either to the UTF-16 file
 * store or to the UTF-8 tunnel, whose log-on returns a session number and key for later requests.
 * In both transports answer splits a line into frames, drops any that are too short or carry a
 * wrong ID or XOR check sum, and runs command under the object's lock, so every connection shares
 * one memory of pages, DM words, variables, presets, clock offset and files. Only the reboot write
 * makes command return null, which ends a line session. The file store keeps folders as TreeMap
 * keys that end in a slash and lists or deletes a folder by key range.
 */
package plcstub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the PLC with its Ethernet server (the "TLServer" that PlcConnection logs on to) and
 * for that server's file store (/PC6FileServer). It is not the real device and was not made from
 * it: it is this project's own small model, written from the protocol the program's classes speak
 * (PlcConnection, PlcMonitor and its tasks, FileManager/NetFileDialog and the device tools), so that
 * the connection code can be driven without hardware. Every answer comes from the memory below:
 * what is written can be read back, frame check sums are computed, and nothing is canned.
 *
 * Start (loopback only; the port is the argument, 9080 when none is given):
 *   java -cp target/classes plcstub.StandInPlc 9080 [plcIdHex]
 * The program reaches it through the login dialog's server address (e.g. "localhost:9080").
 *
 * Model choices where the callers leave the PLC's side open:
 * - Log-on: with bit 0x02 of register 566 clear anyone logs on as programmer (level 1); with it set,
 *   the user name/password of registers 634/650 (level from register 556), or USER/VISITOR of
 *   registers 799-831, checked with the same encoding as LoginDialog.encode.
 * - C2 pauses: the C3 status is then 03 (bit 0 is what PlcMonitor.isPaused tests, bit 1 what
 *   PlcMonitor.showStopDialog reports as paused); C1 runs again (00). No ladder program runs here.
 * - Analog: inputs 1-4 are wired to outputs (DAC) 1-4, inputs 5-8 read 1000; after "WA" the
 *   stand-in's fixed program stores inputs 1-4 in DM[1]-DM[4] (what the calibration dialog reads).
 * - Replies to RA/RD/RR/WA carry the end code "00" after the command letters.
 * - Frames addressed to another PLC ID get an empty line (no PLC answers at that ID).
 * - A download starts with CZ, which clears the code memory that VK sums.
 */
public final class StandInPlc {

    private static final String MODEL = "STANDIN1";
    private static final char[] CHAR_TABLE = "PLACEHOLDER_ENCODING_TABLE".toCharArray();

    private int id;
    private final int firmware;
    private int status;
    private final Map<Integer, byte[]> pages = new HashMap<>();
    private final short[] dm = new short[4000];
    private final int[] variables = new int[26];
    private final Map<String, String> texts = new HashMap<>();
    private final Map<Integer, Integer> system = new HashMap<>();
    private final int[][] bitWords = {null, new int[16], new int[16], new int[32], new int[8], new int[16]};
    private final short[] flashWords = new short[16000];
    private final Map<Integer, String> flashTexts = new HashMap<>();
    private final int[] dac = {1000, 1000, 1000, 1000};
    private final int[] code = new int[65536];
    private final int[] functionAddresses = new int[256];
    private int codeSize;
    private final int[] timerPresets = new int[256];
    private final int[] counterPresets = new int[256];
    private final char[] header = new char[125];
    private boolean programLoaded;
    private final int[] breakpoints = new int[256];
    private int breakMode;
    private String password = "";
    private long clockOffset;
    private final int[] newTime = new int[3];
    private final int[] newDate = new int[4];
    private final Map<String, Session> httpSessions = new HashMap<>();
    private final TreeMap<String, List<String>> files = new TreeMap<>();
    private int sessionCount;

    /** One log-on: MENABLE and the MP page hold for the rest of it. */
    private static final class Session {
        boolean enabled;
        int page;
        String key;
    }

    public StandInPlc(int id, int firmware) {
        this.id = id;
        this.firmware = firmware;
        java.util.Arrays.fill(header, ' ');
        byte[] r = page(0);
        put16(r, 520, 9080);
        put16(r, 522, 502);
        putBytes(r, 524, 192, 168, 1, 5);
        putBytes(r, 528, 255, 255, 255, 0);
        putBytes(r, 532, 192, 168, 1, 1);
        r[544] = 3;
        r[545] = 26;
        r[556] = '1';
        put16(r, 558, 25);
        r[632] = 3;
        putText(r, 666, "F-server");
        put16(r, 740, 120);
        put16(r, 742, 20);
        put16(r, 744, 120);
        put16(r, 746, 600);
        putBytes(r, 0xFF10, 0x02, 0x00, 0x00, 0x00, 0x00, id);
        files.put("/", new ArrayList<>());
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9080;
        int id = args.length > 1 ? Integer.parseInt(args[1], 16) : 1;
        StandInPlc plc = new StandInPlc(id, 85);
        ServerSocket server = plc.listen(port);
        System.out.println("Stand-in PLC (ID " + hex2(id) + ") listening on " + server.getLocalSocketAddress());
    }

    /** Opens the loopback port and serves each connection on its own thread. */
    public ServerSocket listen(int port) throws IOException {
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    Thread t = new Thread(() -> serve(socket), "stand-in PLC connection");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "stand-in PLC");
        acceptor.start();
        return server;
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            String first = readLine(in);
            if (first == null) {
                return;
            }
            if (first.startsWith("GET /TLcomm")) {
                serveSession(in, out);
            } else if (first.startsWith("POST ")) {
                serveHttp(first, in, out);
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    // ------------------------------------------------------------------ log-on and transports

    /** Line mode: request headers, user, encoded password; then one reply line per request line. */
    private void serveSession(InputStream in, OutputStream out) throws IOException {
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            // rest of the request header
        }
        String user = readLine(in);
        String encoded = readLine(in);
        String level = user == null || encoded == null ? null : logOn(user, encoded);
        write(out, "HTTP/1.0 200 OK\nServer: TLServer (stand-in PLC)\n\n");
        if (level == null) {
            write(out, "ER Invalid user name or password\n");
            return;
        }
        write(out, "OK " + level + "\n");
        Session session = new Session();
        while ((line = readLine(in)) != null && !line.equals("Quit")) {
            String reply = answer(session, line);
            if (reply == null) {
                return;                                   // rebooting: the PLC drops the link
            }
            write(out, reply + "\n");
        }
    }

    /** HTTP tunnel (/Httpcomm) and file server (/PC6FileServer): one POST, one reply, then close. */
    private void serveHttp(String requestLine, InputStream in, OutputStream out) throws IOException {
        int length = 0;
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            if (line.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(line.substring(15).trim());
            }
        }
        byte[] body = in.readNBytes(length);
        String path = requestLine.split(" ")[1];
        if (path.endsWith("/PC6FileServer")) {
            byte[] reply = fileServer(lines(new String(body, StandardCharsets.UTF_16)))
                    .getBytes(StandardCharsets.UTF_16);
            respond(out, reply);
        } else {
            respond(out, httpComm(lines(new String(body, StandardCharsets.UTF_8))).getBytes(StandardCharsets.UTF_8));
        }
    }

    private String httpComm(List<String> request) {
        if (request.size() >= 3 && request.get(0).startsWith("#")) {
            Session session;
            synchronized (httpSessions) {
                session = httpSessions.get(request.get(0).substring(1));
            }
            if (session == null || !session.key.equals(request.get(1))) {
                return "ER Session expired\n";
            }
            String reply = answer(session, request.get(2));
            return (reply == null ? "" : reply) + "\n";
        }
        String level = request.size() < 2 ? null : logOn(request.get(0), request.get(1));
        if (level == null) {
            return "ER Invalid user name or password\n";
        }
        Session session = new Session();
        String sessionId;
        synchronized (httpSessions) {
            sessionId = String.valueOf(++sessionCount);
            session.key = Long.toHexString(System.nanoTime());
            httpSessions.put(sessionId, session);
        }
        return "OK " + level + "\n" + sessionId + "\n" + session.key + "\n";
    }

    /** Access level "1".."3", or null when the user may not log on. */
    private synchronized String logOn(String user, String encoded) {
        byte[] r = page(0);
        if ((r[566] & 0x02) == 0) {
            return "1";
        }
        if (user.equals(text(r, 634, 16)) && encoded.equals(encode(text(r, 650, 16)))) {
            return String.valueOf((char) r[556]);
        }
        if ((r[799] & 0x03) == 2 && user.equals("USER") && encoded.equals(encode(text(r, 800, 16)))) {
            return "2";
        }
        if ((r[799] & 0x0C) == 8 && user.equals("VISITOR") && encoded.equals(encode(text(r, 816, 16)))) {
            return "3";
        }
        return null;
    }

    /** The password encoding the client applies before sending (LoginDialog.encode). */
    static String encode(String src) {
        int len = src.length();
        char[] out = new char[len * 3];
        for (int p = 0; p < len; p++) {
            int n = src.charAt(p) - 32;
            while (n >= CHAR_TABLE.length - 1) {
                n = n / 2;
            }
            if (n < 1) {
                n = 1;
            }
            out[p] = CHAR_TABLE[n];
            out[p + len] = CHAR_TABLE[n - 1];
            out[p + 2 * len] = CHAR_TABLE[n + 1];
        }
        return String.valueOf(out);
    }

    // ------------------------------------------------------------------ frames

    /**
     * One request line: raw "IR" / "PW.." or one or more frames "@" + id + body + FCS + "*" joined
     * by form feeds (anything before a frame's "@" is ignored). Null means: reboot, close the link.
     */
    String answer(Session session, String line) {
        if (line.indexOf('@') < 0) {
            if (line.equals("IR")) {
                return "IR" + hex2(id);
            }
            return line.startsWith("PW") ? "PWPS" : "ER";
        }
        StringBuilder replies = new StringBuilder();
        for (String part : line.split("\f", -1)) {
            if (replies.length() > 0) {
                replies.append('\f');
            }
            int at = part.indexOf('@');
            String frame = at < 0 ? "" : part.substring(at);
            if (frame.length() < 6 || !frame.endsWith("*")) {
                continue;
            }
            String fcs = frame.substring(frame.length() - 3, frame.length() - 1);
            int target = Integer.parseInt(frame.substring(1, 3), 16);
            if (target != id || !fcs.equals(hex2(checksum(frame.substring(0, frame.length() - 3))))) {
                continue;                                 // no PLC at that ID (or a garbled frame)
            }
            String body;
            synchronized (this) {
                body = command(session, frame.substring(3, frame.length() - 3));
            }
            if (body == null) {
                return null;
            }
            String reply = "@" + hex2(target) + body;
            replies.append(reply).append(hex2(checksum(reply))).append('*');
        }
        return replies.toString();
    }

    static int checksum(String s) {
        int n = 0;
        for (int i = 0; i < s.length(); i++) {
            n ^= s.charAt(i);
        }
        return n & 0xFF;
    }

    // ------------------------------------------------------------------ commands

    private String command(Session s, String c) {
        int n = c.length();
        // identity, run state, password, ID
        if (c.equals("IR")) return "IR" + hex2(id);
        if (c.equals("VM")) return "VM" + MODEL + String.format("%02d", firmware) + " stand-in PLC";
        if (c.equals("LT")) {
            StringBuilder b = new StringBuilder("LT");
            for (int v : limits()) b.append(String.format("%04d", Math.min(v, 9999)));
            return b.toString();
        }
        if (c.startsWith("Lt0") && n == 4) return "Lt" + hex4(limits()[c.charAt(3) - '0']);
        if (c.equals("VK")) return programLoaded ? "VK" + hex8(programChecksum()) : "ER";
        if (c.startsWith("$v")) {
            String given = c.substring(2);
            if (given.equals("??????")) return password.isEmpty() ? "$vPS" : "$vFL";
            return given.equals(padded(password)) ? "$vPS" : "$vFL";
        }
        if (c.equals("$cKILL")) { password = ""; clearProgram(); return "$c"; }
        if (c.startsWith("PW")) return "PWPS";
        if (c.equals("C1")) { status = 0; return "C1"; }
        if (c.equals("C2")) { status = 3; return "C2"; }
        if (c.equals("C3")) return "C3" + hex2(status) + "00";
        if (c.equals("C4")) return "C4";
        if (c.equals("CS")) { programLoaded = true; status = 0; return "CS"; }
        if (c.startsWith("CL")) return "CL";
        if (c.startsWith("IW") && n == 4) { id = hex(c, 2, 4); return "IW" + c.substring(2); }
        // program download
        if (c.startsWith("CZ") && n == 6) { codeSize = hex(c, 2, 6); java.util.Arrays.fill(code, 0); return "CZ"; }
        if (c.startsWith("CF") && n == 36) {
            int a = hex(c, 2, 4);
            for (int j = 0; j < 8; j++) functionAddresses[(a + j) & 0xFF] = hex(c, 4 + 4 * j, 8 + 4 * j);
            return "CF";
        }
        if (c.startsWith("CT") && n == 26) {
            int block = Integer.parseInt(c.substring(2, 6));
            for (int j = 0; j < 10; j++) code[(block * 10 + j) & 0xFFFF] = hex(c, 6 + 2 * j, 8 + 2 * j);
            return "CT";
        }
        if ((c.startsWith("Wm") || c.startsWith("Wu")) && n == 8) {
            (c.charAt(1) == 'm' ? timerPresets : counterPresets)[hex(c, 2, 4)] = Integer.parseInt(c.substring(4, 8));
            return c.substring(0, 2);
        }
        if (c.startsWith("WF") && n == 8) {
            char k = c.charAt(2);
            int block = k <= '9' ? k - '0' : 10 + k - 'A';
            if (block >= 0 && block < 25) c.getChars(3, 8, header, block * 5);
            return "WF";
        }
        if (c.equals("RE") || c.equals("RF")) return c + new String(header);
        // breakpoints
        if (c.startsWith("BPw") && n == 9) { breakpoints[hex(c, 3, 5)] = hex(c, 5, 9); return "BPw"; }
        if (c.startsWith("BPe") && n == 5) { breakMode = hex(c, 3, 5); return "BPe"; }
        if (c.startsWith("BPr") && n == 5) {
            int slot = hex(c, 3, 5);
            return "BPr" + hex4(slot == 0 ? 0 : breakpoints[slot]);   // no program runs: never at a break
        }
        // registers (MR/MW one byte each, MP selects the 64K page), reboot
        if (c.equals("MENABLE")) { s.enabled = true; return "ME"; }
        if (c.startsWith("MP") && n == 6) { s.page = hex(c, 2, 6); return "MP"; }
        if (c.startsWith("MR") && n == 6) return "MR" + hex2(page(s.page)[hex(c, 2, 6)]);
        if (c.startsWith("MW") && n == 8) {
            if (!s.enabled) return "ER";
            page(s.page)[hex(c, 2, 6)] = (byte) hex(c, 6, 8);
            return "MW";
        }
        if (c.equals("Mw4011000080")) {
            if (!s.enabled) return "ER";
            status = 0;
            return null;
        }
        // analog
        if (c.startsWith("RA") && n == 6) {
            StringBuilder b = new StringBuilder("RA00");
            for (int ch = hex(c, 2, 4), k = 0; k < hex(c, 4, 6); ch++, k++) b.append(hex4(analogInput(ch)));
            return b.toString();
        }
        if (c.startsWith("WA") && n >= 6) {
            int first = hex(c, 2, 4);
            for (int k = 0; k < hex(c, 4, 6) && 10 + 4 * k <= n; k++) {
                int ch = first + k;
                if (ch >= 1 && ch <= dac.length) dac[ch - 1] = hex(c, 6 + 4 * k, 10 + 4 * k);
            }
            for (int ch = 1; ch <= 4; ch++) dm[ch - 1] = (short) analogInput(ch);
            return "WA00";
        }
        if (c.startsWith("RD") && n == 10) {
            StringBuilder b = new StringBuilder("RD00");
            for (int i = hex(c, 2, 6), k = 0; k < hex(c, 6, 10); i++, k++) b.append(hex4(dm[Math.floorMod(i - 1, dm.length)]));
            return b.toString();
        }
        if (c.startsWith("RR") && n == 10) {
            StringBuilder b = new StringBuilder("RR00");
            int[] clock = clock();
            int[] words = {clock[4], clock[5], clock[6], 0, clock[0], clock[1], clock[2], clock[3]};
            for (int k = 0; k < hex(c, 6, 10) && k < words.length; k++) b.append(hex4(words[k]));
            return b.toString();
        }
        // bit tables one byte at a time: RI/RO/RR/RT/RC + byte index
        if (n == 4 && c.charAt(0) == 'R' && "IORTC".indexOf(c.charAt(1)) >= 0) {
            return c.substring(0, 2) + hex2(bitByte("IORTC".indexOf(c.charAt(1)) + 1, hex(c, 2, 4)));
        }
        // DataFlash
        if (c.startsWith("RXI") && n == 9) {
            StringBuilder b = new StringBuilder("RXI");
            for (int i = hex(c, 3, 7), k = 0; k < hex(c, 7, 9); i++, k++) b.append(hex4(flashWords[(i - 1) % flashWords.length]));
            return b.toString();
        }
        if (c.startsWith("WXI") && n >= 9) {
            for (int i = hex(c, 3, 7), k = 0; k < hex(c, 7, 9) && 13 + 4 * k <= n; i++, k++) {
                flashWords[(i - 1) % flashWords.length] = (short) hex(c, 9 + 4 * k, 13 + 4 * k);
            }
            return "WXI";
        }
        if (c.startsWith("RX$") && n == 7) return "RX$" + flashTexts.getOrDefault(hex(c, 3, 7), "");
        if (c.startsWith("WX$") && n >= 7) { flashTexts.put(hex(c, 3, 7), c.substring(7)); return "WX$"; }
        // on-line monitor
        if (c.equals("XA")) return "XA" + bitBytes(1, 32) + bitBytes(2, 32);
        if (c.equals("XB")) return "XB" + bitBytes(3, 64) + bitBytes(4, 32) + bitBytes(5, 32);
        if ((c.startsWith("Xm") || c.startsWith("Xu")) && n == 6) {
            StringBuilder b = new StringBuilder(c.substring(0, 2));
            int type = c.charAt(1) == 'm' ? 6 : 7;
            for (int i = hex(c, 2, 4); i <= hex(c, 4, 6); i++) b.append(hex4(systemValue(type, i + 1)));
            return b.toString();
        }
        if (c.equals("XVI")) {
            StringBuilder b = new StringBuilder("XVI");
            for (int v : variables) b.append(hex8(v));
            for (int ch = 1; ch <= 8; ch++) b.append(hex4(analogInput(ch)));
            return b.toString();
        }
        if (c.startsWith("XVD") && n == 9) {
            StringBuilder b = new StringBuilder("XVD");
            for (int i = hex(c, 3, 7), k = 0; k < hex(c, 7, 9); i++, k++) b.append(hex4(i < dm.length ? dm[i] : 0));
            return b.toString();
        }
        if (c.equals("RN")) return "RN" + "FF";
        // variables: read
        if (c.startsWith("RVI") && n == 4) return "RVI" + hex8(variables[c.charAt(3) - 'A']);
        if (c.startsWith("RV$") && n == 4) return "RV$" + texts.getOrDefault("$" + c.charAt(3), "");
        if (c.equals("RVL")) return "RVL" + texts.getOrDefault("L", "");
        if (c.startsWith("RVH") && n > 3) return "RVH" + hex8(systemValue(10, Integer.parseInt(c.substring(3))));
        if (c.startsWith("RVD") && n == 7) return "RVD" + hex4(dm[Math.floorMod(hex(c, 3, 7) - 1, dm.length)]);
        if (c.startsWith("RVS") && n == 7) {
            int type = hex(c, 3, 5);
            int v = systemValue(type, hex(c, 5, 7));
            return "RVS" + (type == 16 ? hex8(v) : hex4(v));
        }
        // variables: write
        if (c.startsWith("WVI") && n == 12) { variables[c.charAt(3) - 'A'] = (int) Long.parseLong(c.substring(4), 16); return "WVI"; }
        if (c.startsWith("WV$") && n >= 4) { texts.put("$" + c.charAt(3), c.substring(4)); return "WV$"; }
        if (c.startsWith("WVH") && n > 11) {
            system.put(10 << 8 | Integer.parseInt(c.substring(3, n - 8)), (int) Long.parseLong(c.substring(n - 8), 16));
            return "WVH";
        }
        if (c.startsWith("WVD") && n == 11) { dm[Math.floorMod(hex(c, 3, 7) - 1, dm.length)] = (short) hex(c, 7, 11); return "WVD"; }
        if (c.startsWith("WVS") && (n == 11 || n == 15)) {
            setSystemValue(hex(c, 3, 5), hex(c, 5, 7), (int) Long.parseLong(c.substring(7), 16));
            return "WVS";
        }
        if (c.equals("Wr")) {
            LocalDateTime set = LocalDateTime.of(newDate[0], Math.max(1, newDate[1]), Math.max(1, newDate[2]),
                    newTime[0], newTime[1], newTime[2]);
            clockOffset = ChronoUnit.SECONDS.between(LocalDateTime.now(), set);
            return "Wr";
        }
        System.err.println("stand-in PLC: unknown command " + c);
        return "ER";
    }

    // ------------------------------------------------------------------ memory

    private int[] limits() {
        return new int[] {256, 256, 512, 128, 256, 8192, 256, flashWords.length, dm.length, 128};
    }

    private int programChecksum() {
        int sum = 0;
        for (int v : code) sum += v;
        return sum;
    }

    private void clearProgram() {
        java.util.Arrays.fill(code, 0);
        java.util.Arrays.fill(header, ' ');
        programLoaded = false;
    }

    private byte[] page(int p) {
        return pages.computeIfAbsent(p, k -> new byte[65536]);
    }

    /** Inputs 1-4 are wired to DAC outputs 1-4; the others read a steady 1000. */
    private int analogInput(int ch) {
        return ch >= 1 && ch <= dac.length ? dac[ch - 1] : 1000;
    }

    /** Bit tables 1-5 (inputs, outputs, relays, timer and counter contacts) as 16-bit words. */
    private int bitByte(int type, int index) {
        int[] words = bitWords[type];
        if (index / 2 >= words.length) return 0;
        return index % 2 == 0 ? words[index / 2] & 0xFF : words[index / 2] >> 8 & 0xFF;
    }

    private String bitBytes(int type, int count) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < count; i++) b.append(hex2(bitByte(type, i)));
        return b.toString();
    }

    /** RVS/WVS type codes: 1-5 the bit tables, 8 the time (h, m, s), 9 the date (y, m, d, weekday),
     * 11 the DAC outputs; the others (timer/counter values, HSC, emInt...) are plain memory. */
    private int systemValue(int type, int index) {
        if (type >= 1 && type <= 5) return index >= 1 && index <= bitWords[type].length ? bitWords[type][index - 1] : 0;
        int[] clock = clock();
        if (type == 8 && index >= 1 && index <= 3) return clock[3 + index];
        if (type == 9 && index >= 1 && index <= 4) return clock[index - 1];
        if (type == 11 && index >= 1 && index <= dac.length) return dac[index - 1];
        return system.getOrDefault(type << 8 | index, 0);
    }

    private void setSystemValue(int type, int index, int value) {
        if (type >= 1 && type <= 5 && index >= 1 && index <= bitWords[type].length) bitWords[type][index - 1] = value & 0xFFFF;
        else if (type == 8 && index >= 1 && index <= 3) newTime[index - 1] = value;
        else if (type == 9 && index >= 1 && index <= 4) newDate[index - 1] = value;
        else if (type == 11 && index >= 1 && index <= dac.length) dac[index - 1] = value;
        else system.put(type << 8 | index, value);
    }

    /** Year, month, day, weekday (1 = Monday), hour, minute, second of the PLC's clock. */
    private int[] clock() {
        LocalDateTime t = LocalDateTime.now().plusSeconds(clockOffset);
        return new int[] {t.getYear(), t.getMonthValue(), t.getDayOfMonth(), t.getDayOfWeek().getValue(),
                t.getHour(), t.getMinute(), t.getSecond()};
    }

    // ------------------------------------------------------------------ file server

    private synchronized String fileServer(List<String> request) {
        if (request.size() < 3) return "ER Bad request\n";
        String level = logOn(request.get(0), request.get(1));
        if (level == null) return "ER Invalid user name or password\n";
        String cmd = request.get(2);
        String path = cmd.length() > 3 ? normalize(cmd.substring(3)) : "/";
        String ok = "OK " + level + "\n";
        switch (cmd.length() >= 2 ? cmd.substring(0, 2) : "") {
            case "LS": {
                String dir = path.endsWith("/") ? path : path + "/";
                if (!files.containsKey(dir)) return "ER No such folder " + dir + "\n";
                StringBuilder b = new StringBuilder(ok);
                for (String name : files.subMap(dir, false, dir + Character.MAX_VALUE, false).keySet()) {
                    String rest = name.substring(dir.length());
                    int slash = rest.indexOf('/');
                    if (slash < 0 || slash == rest.length() - 1) b.append(rest).append('\n');
                }
                return b.toString();
            }
            case "LD": {
                List<String> content = files.get(path);
                if (content == null || path.endsWith("/")) return "ER File not found " + path + "\n";
                return ok + String.join("\n", content) + (content.isEmpty() ? "" : "\n");
            }
            case "SV": {
                List<String> content = new ArrayList<>();
                for (int i = 3; i < request.size() && !request.get(i).equals("."); i++) content.add(request.get(i));
                makeFolders(path.substring(0, path.lastIndexOf('/') + 1));
                files.put(path, content);
                return ok + "Success\n";
            }
            case "MD":
                makeFolders(path.endsWith("/") ? path : path + "/");
                return ok + "Success\n";
            case "DL": {
                String key = files.containsKey(path) ? path : path + "/";
                if (key.equals("/") || !files.containsKey(key)) return ok + "Not found\n";
                if (key.endsWith("/")) files.subMap(key, true, key + Character.MAX_VALUE, false).clear();
                else files.remove(key);
                return ok + "Success\n";
            }
            default:
                return "ER Unknown command " + cmd + "\n";
        }
    }

    private void makeFolders(String dir) {
        for (int i = dir.indexOf('/', 1); i >= 0; i = dir.indexOf('/', i + 1)) {
            files.putIfAbsent(dir.substring(0, i + 1), new ArrayList<>());
        }
    }

    private static String normalize(String path) {
        return ("/" + path.trim()).replaceAll("/+", "/");
    }

    // ------------------------------------------------------------------ helpers

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            b.write(c);
        }
        if (c == -1 && b.size() == 0) return null;
        String s = b.toString(StandardCharsets.UTF_8);
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }

    private static void write(OutputStream out, String s) throws IOException {
        out.write(s.getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private static void respond(OutputStream out, byte[] body) throws IOException {
        write(out, "HTTP/1.0 200 OK\r\nServer: TLServer (stand-in PLC)\r\nContent-Type: text/plain\r\n"
                + "Content-Length: " + body.length + "\r\nConnection: close\r\n\r\n");
        out.write(body);
        out.flush();
    }

    private static List<String> lines(String text) {
        List<String> list = new ArrayList<>(List.of(text.split("\r?\n", -1)));
        if (!list.isEmpty() && list.get(list.size() - 1).isEmpty()) list.remove(list.size() - 1);
        return list;
    }

    private static String padded(String p) {
        StringBuilder b = new StringBuilder(p);
        while (b.length() < 6) b.append('?');
        return b.toString();
    }

    private static int hex(String s, int from, int to) {
        return Integer.parseInt(s.substring(from, to), 16);
    }

    static String hex2(int v) {
        return String.format("%02X", v & 0xFF);
    }

    static String hex4(int v) {
        return String.format("%04X", v & 0xFFFF);
    }

    static String hex8(int v) {
        return String.format("%08X", v);
    }

    private static void put16(byte[] r, int at, int v) {
        r[at] = (byte) (v >> 8);
        r[at + 1] = (byte) v;
    }

    private static void putBytes(byte[] r, int at, int... v) {
        for (int i = 0; i < v.length; i++) r[at + i] = (byte) v[i];
    }

    private static void putText(byte[] r, int at, String s) {
        for (int i = 0; i < s.length(); i++) r[at + i] = (byte) s.charAt(i);
    }

    private static String text(byte[] r, int at, int max) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < max && r[at + i] != 0; i++) b.append((char) (r[at + i] & 0xFF));
        return b.toString();
    }
}
