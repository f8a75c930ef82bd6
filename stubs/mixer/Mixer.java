/*
 * Stand-in for the mixer device. The real mixer is not on this machine; this program takes its
 * place on the network so the app can be started and tested against it.
 *
 * One UDP socket (default 127.0.0.1:8000) speaks OSC 1.0 (its own small codec below: float, int,
 * string, bundles). Replies go from that socket to the sender's address, port 9000. The mixer's
 * state (the last value of each address /PP/CC/tt_kkk, the preset names, the USB player folders
 * and files, the recorder files and the exported files) is loaded from mixer-state.txt beside
 * this file and changed by every value the app sends. Wire forms: see the app's
 * OscMessageDispatcher.
 *
 * Run alone:      java stubs/mixer/Mixer.java [host] [port]
 * From a test:    Mixer m = Mixer.start("127.0.0.1", 8000); ... m.close();
 * The state file is read from -Dmixer.state=..., default stubs/mixer/mixer-state.txt.
 */
package mixer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public final class Mixer implements AutoCloseable {

    /** The app's receiving port. */
    private static final int REPLY_PORT = 9000;
    /** How long the link stays silent after a reboot request (longer than the app's 5 s timeout). */
    private static final long REBOOT_MILLIS = 6000;
    /** Meter period; meters go while the client was heard in the last 5 s. */
    public long meterMillis = 100;
    /** Print every message received (the command-line run sets it). */
    public boolean verbose;
    /** Every message received, as "address value", for tests. */
    public final List<String> received = new java.util.concurrent.CopyOnWriteArrayList<>();

    private final DatagramSocket socket;
    private final String stateFile;
    /** address -> Float or String */
    private final Map<String, Object> state = new TreeMap<>();
    /** "/PP/CC/family" -> current preset id */
    private final Map<String, Integer> current = new HashMap<>();
    private final List<String> folders = new ArrayList<>();
    /** Where the USB stick is mounted: the current folder (gb 34) is a path below it. */
    private static final String USB_ROOT = "/media/usb";
    /** folder -> files, each {name, seconds} */
    private final Map<String, List<String[]>> files = new LinkedHashMap<>();
    private final List<String> recFiles = new ArrayList<>();
    /** kind channel 10..13 -> exported files "filename|item|item..." */
    private final Map<Integer, List<String>> exported = new HashMap<>();

    private volatile InetAddress client;
    private volatile long lastHeard;
    private volatile long silentUntil;
    private volatile boolean closed;
    private long nextSecond;
    private long nextBeat;

    public Mixer(String host, int port, String stateFile) throws IOException {
        this.stateFile = stateFile;
        load();
        socket = new DatagramSocket(new InetSocketAddress(host, port));
        Thread receiver = new Thread(this::receive, "mixer-in");
        receiver.setDaemon(true);
        receiver.start();
        Thread ticker = new Thread(this::tick, "mixer-tick");
        ticker.setDaemon(true);
        ticker.start();
    }

    public static Mixer start(String host, int port) throws IOException {
        return new Mixer(host, port, System.getProperty("mixer.state", "stubs/mixer/mixer-state.txt"));
    }

    public static void main(String[] args) throws Exception {
        String host = args.length > 0 ? args[0] : "127.0.0.1";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8000;
        Mixer mixer = start(host, port);
        mixer.verbose = true;
        System.out.println("Mixer stand-in on " + host + ":" + port + ", replies to port " + REPLY_PORT
                + " (Ctrl-C ends it)");
        Thread.currentThread().join();
    }

    @Override
    public void close() {
        closed = true;
        socket.close();
    }

    /** The stored value of an address (Float or String), for tests. */
    public synchronized Object get(String address) {
        return state.get(address);
    }

    // ======================================================================
    // State file: "<address> <value>" lines, and list lines
    //   folder <name> | file <folder>|<name>|<seconds> | recfile <name> | export <kind>|<file>|<item>...
    // ======================================================================
    private synchronized void load() throws IOException {
        state.clear();
        current.clear();
        folders.clear();
        files.clear();
        recFiles.clear();
        exported.clear();
        for (String line : Files.readAllLines(Paths.get(stateFile), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            int space = line.indexOf(' ');
            String key = space < 0 ? line : line.substring(0, space);
            String value = space < 0 ? "" : line.substring(space + 1);
            if (key.startsWith("/")) {
                String type = type(key);
                if (type.equals("pc")) {
                    current.put(key.substring(0, 7) + (int) Float.parseFloat(value), control(key));
                } else {
                    state.put(key, type.equals("gb") || type.equals("np") ? value : (Object) Float.valueOf(value));
                }
            } else if (key.equals("folder")) {
                folders.add(value);
                files.putIfAbsent(value, new ArrayList<>());
            } else if (key.equals("file")) {
                String[] f = value.split("\\|");
                files.computeIfAbsent(f[0], k -> new ArrayList<>()).add(new String[] { f[1], f[2] });
            } else if (key.equals("recfile")) {
                recFiles.add(value);
            } else if (key.equals("export")) {
                int bar = value.indexOf('|');
                exported.computeIfAbsent(Integer.parseInt(value.substring(0, bar)), k -> new ArrayList<>())
                        .add(value.substring(bar + 1));
            }
        }
        counts();
    }

    private void counts() {
        gbPut(35, String.valueOf(currentFiles().size()));
        gbPut(37, String.valueOf(shownFolders().size()));
        gbPut(97, String.valueOf(recFiles.size()));
    }

    // ======================================================================
    // Receiving
    // ======================================================================
    private void receive() {
        byte[] buffer = new byte[65536];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        while (!closed) {
            try {
                packet.setLength(buffer.length);
                socket.receive(packet);
                if (System.currentTimeMillis() < silentUntil) {
                    continue;
                }
                List<Object[]> messages = new ArrayList<>();
                decode(ByteBuffer.wrap(buffer, 0, packet.getLength()).slice(), messages);
                synchronized (this) {
                    client = packet.getAddress();
                    lastHeard = System.currentTimeMillis();
                    for (Object[] message : messages) {
                        if (verbose && !((String) message[0]).contains("/pl_")) {
                            System.out.println("<- " + message[0] + " " + (message.length > 1 ? message[1] : ""));
                        }
                        if (message.length > 1) {
                            received.add(message[0] + " " + message[1]);
                            handle((String) message[0], message[1]);
                        }
                    }
                }
            } catch (IOException e) {
                if (!closed) {
                    e.printStackTrace();
                }
            } catch (RuntimeException e) {
                System.err.println("Mixer: bad packet dropped: " + e);
            }
        }
    }

    private void handle(String address, Object value) {
        String[] parts = address.split("/");
        if (parts.length != 4 || parts[3].indexOf('_') < 0) {
            return;
        }
        int p = Integer.parseInt(parts[1]);
        int c = Integer.parseInt(parts[2]);
        String t = type(address);
        int k = control(address);
        float f = value instanceof Float ? (Float) value : value instanceof Integer ? (Integer) value : 0f;
        switch (t) {
        case "pl":
            send(msg("/00/00/pl_000", 1f));
            break;
        case "up":
            update(p, c, k);
            break;
        case "np":
            if (value instanceof String) {
                state.put(address, value);
            } else {
                sendNames(c);
            }
            break;
        case "pc":
            sendCurrent(p, c, (int) f);
            break;
        case "lp":
        case "ls":
        case "lv":
            current.put(key(p, c, (int) f), k);
            sendCurrent(p, c, (int) f);
            break;
        case "sp":
        case "ss":
        case "sv":
            current.put(key(p, c, (int) f), k);
            sendName((int) f, k);
            sendCurrent(p, c, (int) f);
            break;
        case "gb":
            gb(p, c, k, value instanceof String ? (String) value : f == (int) f ? String.valueOf((int) f) : String.valueOf(f));
            break;
        case "vm":
        case "vmeter":
            break;
        default:
            state.put(address, value instanceof String ? value : (Object) f);
            break;
        }
    }

    /** "up": page (channel 99) = every stored value of the page; channel = its values (k 3: its sends). */
    private void update(int p, int c, int k) {
        List<byte[]> out = new ArrayList<>();
        if (c == 99) {
            String prefix = String.format(Locale.ROOT, "/%02d/", p);
            for (Map.Entry<String, Object> e : state.entrySet()) {
                if (e.getKey().startsWith(prefix) && !type(e.getKey()).equals("np")) {
                    out.add(msg(e.getKey(), e.getValue()));
                }
            }
            if (p == 22) {
                lists(out, 0);
            }
            currents(prefix, out);
        } else {
            currents(String.format(Locale.ROOT, "/%02d/%02d/", p, c), out);
            for (int page = k == 3 ? 2 : p; page <= (k == 3 ? 10 : p); page++) {
                String prefix = String.format(Locale.ROOT, "/%02d/%02d/", page, c);
                for (Map.Entry<String, Object> e : state.entrySet()) {
                    if (e.getKey().startsWith(prefix)) {
                        out.add(msg(e.getKey(), e.getValue()));
                    }
                }
            }
        }
        send(out);
    }

    /** The current presets under an address prefix, as pc messages. */
    private void currents(String prefix, List<byte[]> out) {
        for (Map.Entry<String, Integer> e : current.entrySet()) {
            if (e.getKey().startsWith(prefix)) {
                String[] f = e.getKey().split("/");
                out.add(msg(String.format(Locale.ROOT, "%s/%s/pc_%03d", "/" + f[1], f[2], e.getValue()), Float.valueOf(f[3])));
            }
        }
    }

    /** Player files of the current folder (gb 40), folders (41), recorder files (96); only = 0: all. */
    private void lists(List<byte[]> out, int only) {
        List<String[]> list = currentFiles();
        for (int i = 0; i < list.size() && (only == 0 || only == 40); i++) {
            out.add(msg("/22/03/gb_040", i + "|" + list.get(i)[0]));
        }
        List<String> shown = shownFolders();
        for (int i = 0; i < shown.size() && (only == 0 || only == 41); i++) {
            out.add(msg("/22/04/gb_041", i + "|" + shown.get(i)));
        }
        for (int i = 0; i < recFiles.size() && (only == 0 || only == 96); i++) {
            out.add(msg("/22/06/gb_096", i + "|" + recFiles.get(i)));
        }
    }

    // ======================================================================
    // gb: read requests (" "), commands, values
    // ======================================================================
    private void gb(int p, int c, int k, String v) {
        String address = String.format(Locale.ROOT, "/%02d/%02d/gb_%03d", p, c, k);
        if (v.equals(" ")) {
            read(p, c, k, address);
            return;
        }
        switch (k) {
        case 9: case 29: case 222: case 272: case 296: case 668:
            // saves, restore default, date/time, firmware update, app foreground: nothing to keep
            if (k == 222) {
                try {
                    load();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            break;
        case 666:
            send(msg("/22/00/gb_666", "1"));
            silentUntil = System.currentTimeMillis() + REBOOT_MILLIS;
            break;
        case 150:
            play(toInt(v));
            break;
        case 151:
            if ("1".equals(gbGet(30))) {
                sendGb(30, "0");
            } else if (!gbGet(38).isEmpty()) {
                sendGb(30, "1");
            } else {
                play(toInt(gbGet(36)));
            }
            break;
        case 152:
        case 153:
            play(toInt(gbGet(36)) + (k == 152 ? 1 : -1));
            break;
        case 154:
            stopPlayer();
            break;
        case 155:
            sendGb(33, String.valueOf(toInt(v)));
            sendGb(32, String.valueOf(toInt(gbGet(31)) * toInt(v) / 100));
            break;
        case 157:
            int folder = toInt(v);
            List<String> shown = shownFolders();
            // -1 is the ".." row: back to the stick's root
            if (folder == -1 || folder >= 0 && folder < shown.size()) {
                gbPut(34, folder == -1 ? USB_ROOT : USB_ROOT + "/" + shown.get(folder));
                counts();
                List<byte[]> out = new ArrayList<>();
                out.add(gbMsg(34));
                out.add(gbMsg(35));
                out.add(gbMsg(37));
                lists(out, 40);
                lists(out, 41);
                out.add(msg("/22/00/gb_157", "1"));
                send(out);
            }
            break;
        case 160:
            if (!"1".equals(gbGet(59))) {
                if (gbGet(52).isEmpty()) {
                    gbPut(52, String.format(Locale.ROOT, "REC%04d.WAV", recFiles.size() + 1));
                }
                gbPut(95, "0");
                sendGb(59, "1");
                send(gbMsg(52));
            }
            break;
        case 161:
            if ("1".equals(gbGet(59))) {
                recFiles.add(gbGet(52));
                gbPut(52, "");
                counts();
                sendGb(59, "0");
                send(gbMsg(97));
                send(msg("/22/06/gb_096", (recFiles.size() - 1) + "|" + recFiles.get(recFiles.size() - 1)));
            }
            break;
        case 289:
            gbPut(289, v);
            sendGb(293, "1".equals(v) ? "1" : "0");
            nextBeat = System.currentTimeMillis();
            break;
        case 182:
        case 183:
        case 184:
        case 185:
            loadSave(k, v.split("\\|"));
            break;
        default:
            state.put(address, v);
            break;
        }
    }

    private void read(int p, int c, int k, String address) {
        List<byte[]> out = new ArrayList<>();
        if (k == 40 || k == 41 || k == 96) {
            lists(out, k);
        } else if (k == 180) {
            List<String> list = exported.getOrDefault(c, List.of());
            for (int i = 0; i < list.size(); i++) {
                out.add(msg(address, i + "|" + list.get(i)));
            }
        } else if (k == 181) {
            out.add(msg(address, String.valueOf(exported.getOrDefault(c, List.of()).size())));
        } else if (k == 78 && c == 0) {
            for (Map.Entry<String, Object> e : state.entrySet()) {
                if (e.getKey().endsWith("/gb_078")) {
                    out.add(msg(e.getKey(), e.getValue()));
                }
            }
        } else if (state.containsKey(address)) {
            out.add(msg(address, state.get(address)));
        } else if (state.containsKey(gbAddress(k))) {
            out.add(msg(address, state.get(gbAddress(k))));
        }
        send(out);
    }

    // ---- USB player
    private List<String[]> currentFiles() {
        return files.getOrDefault(folderName(), List.of());
    }

    /** The current folder's name, "" at the stick's root (the folders are one level deep). */
    private String folderName() {
        String path = gbGet(34);
        return path.startsWith(USB_ROOT + "/") ? path.substring(USB_ROOT.length() + 1) : "";
    }

    /** The folders the current folder holds: all of them at the root, none inside one. */
    private List<String> shownFolders() {
        return folderName().isEmpty() ? folders : List.of();
    }

    private void play(int index) {
        List<String[]> list = currentFiles();
        if (index < 0 || index >= list.size()) {
            stopPlayer();
            return;
        }
        String name = list.get(index)[0];
        gbPut(36, String.valueOf(index));
        gbPut(38, name);
        gbPut(39, name.replaceFirst("\\.[^.]*$", ""));
        gbPut(211, gbGet(34));
        gbPut(31, list.get(index)[1]);
        gbPut(32, "0");
        gbPut(33, "0");
        gbPut(30, "1");
        send(List.of(gbMsg(36), gbMsg(38), gbMsg(39), gbMsg(211), gbMsg(31), gbMsg(32), gbMsg(33), gbMsg(30)));
        nextSecond = System.currentTimeMillis() + 1000;
    }

    private void stopPlayer() {
        gbPut(32, "0");
        gbPut(33, "0");
        gbPut(30, "0");
        send(List.of(gbMsg(32), gbMsg(33), gbMsg(30)));
    }

    // ---- load / save lists: type "000" show, "001" snapshot, "002" patch A, "003" patch B
    private void loadSave(int k, String[] f) {
        int type = toInt(f[0]);
        int family = new int[] { 12, 11, 13, 14 }[Math.max(0, Math.min(3, type))];
        int kind = 10 + Math.max(0, Math.min(3, type));
        List<byte[]> out = new ArrayList<>();
        if (k == 182) {
            // export: fromId|count|baseName
            int from = toInt(f[1]);
            StringBuilder entry = new StringBuilder(f.length > 3 ? f[3] : "export");
            for (int i = 0; i < toInt(f[2]); i++) {
                entry.append('|').append(name(family, from + i));
            }
            List<String> list = exported.computeIfAbsent(kind, x -> new ArrayList<>());
            list.add(entry.toString());
            out.add(msg(String.format(Locale.ROOT, "/22/%02d/gb_181", kind), String.valueOf(list.size())));
            out.add(msg(String.format(Locale.ROOT, "/22/%02d/gb_180", kind), (list.size() - 1) + "|" + entry));
        } else if (k == 183) {
            // import: toId|items|fileIndex|fromItemIndex
            List<String> list = exported.getOrDefault(kind, List.of());
            int file = toInt(f[3]);
            if (file >= 0 && file < list.size()) {
                String[] items = list.get(file).split("\\|");
                for (int i = 0; i < toInt(f[2]); i++) {
                    int item = 1 + toInt(f[4]) + i;
                    if (item < items.length) {
                        setName(family, toInt(f[1]) + i, items[item], out);
                    }
                }
            }
        } else {
            // copy / swap: fromId|items|toId
            int from = toInt(f[1]), items = toInt(f[2]), to = toInt(f[3]);
            String[] a = new String[items], b = new String[items];
            for (int i = 0; i < items; i++) {
                a[i] = name(family, from + i);
                b[i] = name(family, to + i);
            }
            for (int i = 0; i < items; i++) {
                if (k == 185) {
                    setName(family, from + i, b[i], out);
                }
                setName(family, to + i, a[i], out);
            }
        }
        send(out);
    }

    private String name(int family, int id) {
        Object name = state.get(String.format(Locale.ROOT, "/00/%02d/np_%03d", family, id));
        return name == null ? "empty" : (String) name;
    }

    private void setName(int family, int id, String name, List<byte[]> out) {
        String address = String.format(Locale.ROOT, "/00/%02d/np_%03d", family, id);
        state.put(address, name);
        out.add(msg(address, name));
    }

    private void sendNames(int family) {
        List<byte[]> out = new ArrayList<>();
        String prefix = String.format(Locale.ROOT, "/00/%02d/np_", family);
        for (Map.Entry<String, Object> e : state.entrySet()) {
            if (e.getKey().startsWith(prefix)) {
                out.add(msg(e.getKey(), e.getValue()));
            }
        }
        send(out);
    }

    private void sendName(int family, int id) {
        String address = String.format(Locale.ROOT, "/00/%02d/np_%03d", family, id);
        if (state.containsKey(address)) {
            send(msg(address, state.get(address)));
        }
    }

    private void sendCurrent(int p, int c, int family) {
        Integer id = current.get(key(p, c, family));
        if (id != null) {
            send(msg(String.format(Locale.ROOT, "/%02d/%02d/pc_%03d", p, c, id), (float) family));
        }
    }

    // ======================================================================
    // Periodic: meters, player time, recorder blocks, metronome beat
    // ======================================================================
    private void tick() {
        while (!closed) {
            try {
                Thread.sleep(meterMillis);
            } catch (InterruptedException e) {
                return;
            }
            long now = System.currentTimeMillis();
            if (client == null || now < silentUntil || now - lastHeard > 5000) {
                continue;
            }
            synchronized (this) {
                send(meters(now / 1000.0));
                if (now >= nextSecond) {
                    nextSecond = now + 1000;
                    second();
                }
                if ("1".equals(gbGet(293)) && now >= nextBeat) {
                    nextBeat = now + 60000 / Math.max(20, toInt(gbGet(284)));
                    send(msg("/22/00/gb_099", "1"));
                }
            }
        }
    }

    private void second() {
        if ("1".equals(gbGet(30))) {
            int time = toInt(gbGet(32)) + 1, duration = Math.max(1, toInt(gbGet(31)));
            if (time > duration) {
                if ("1".equals(gbGet(43))) {
                    play(toInt(gbGet(36)) + 1);
                } else {
                    stopPlayer();
                }
            } else {
                sendGb(32, String.valueOf(time));
                sendGb(33, String.valueOf(time * 100 / duration));
            }
        }
        if ("1".equals(gbGet(59))) {
            sendGb(95, String.valueOf(toInt(gbGet(95)) + 1));
            sendGb(91, String.valueOf(Math.max(0, toInt(gbGet(91)) - 1)));
        }
    }

    /** /PP/CC/vm_000 [left, right]: the stored fader level (0 when muted), moving a little. */
    private List<byte[]> meters(double seconds) {
        List<byte[]> out = new ArrayList<>();
        int[][] meters = { { 0, 0 }, { 2, 0 }, { 3, 0 }, { 4, 0 }, { 5, 0 }, { 6, 0 }, { 7, 0 }, { 8, 0 },
                { 9, 0 }, { 10, 0 }, { 13, 0 }, { 22, 0 } };
        for (int c = 1; c <= 23; c++) {
            out.add(meter(1, c, seconds));
        }
        for (int[] m : meters) {
            out.add(meter(m[0], m[1], seconds));
        }
        for (int c = 1; c <= 6; c++) {
            out.add(meter(26, c, seconds));
        }
        return out;
    }

    private byte[] meter(int p, int c, double seconds) {
        String at = String.format(Locale.ROOT, "/%02d/%02d/", p, c);
        float level = p == 22 ? number(at + "rt_000") : number(at + "fd_000");
        if (number(at + "mt_000") != 0f) {
            level = 0f;
        }
        float l = (float) (level * (0.8 + 0.2 * Math.sin(seconds * 3 + c)));
        float r = (float) (level * (0.8 + 0.2 * Math.sin(seconds * 3 + c + 1)));
        return msg(at + "vm_000", l, r);
    }

    // ======================================================================
    // Small helpers
    // ======================================================================
    private static String type(String address) {
        String last = address.substring(address.lastIndexOf('/') + 1);
        return last.substring(0, last.indexOf('_'));
    }

    private static int control(String address) {
        return Integer.parseInt(address.substring(address.lastIndexOf('_') + 1));
    }

    private static String key(int p, int c, int family) {
        return String.format(Locale.ROOT, "/%02d/%02d/%d", p, c, family);
    }

    private static int toInt(String v) {
        try {
            return (int) Float.parseFloat(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private float number(String address) {
        Object v = state.get(address);
        return v instanceof Float ? (Float) v : 0f;
    }

    private static String gbAddress(int k) {
        return String.format(Locale.ROOT, "/22/00/gb_%03d", k);
    }

    private String gbGet(int k) {
        Object v = state.get(gbAddress(k));
        return v == null ? "" : v.toString();
    }

    private void gbPut(int k, String v) {
        state.put(gbAddress(k), v);
    }

    private byte[] gbMsg(int k) {
        return msg(gbAddress(k), gbGet(k));
    }

    private void sendGb(int k, String v) {
        gbPut(k, v);
        send(gbMsg(k));
    }

    // ======================================================================
    // Sending: one message plain, several packed into bundles of at most 1400 bytes
    // (the app reads datagrams of up to 1536 bytes)
    // ======================================================================
    private void send(byte[] message) {
        send(List.of(message));
    }

    private void send(List<byte[]> messages) {
        InetAddress to = client;
        if (to == null || closed || messages.isEmpty()) {
            return;
        }
        try {
            if (messages.size() == 1) {
                socket.send(new DatagramPacket(messages.get(0), messages.get(0).length, to, REPLY_PORT));
                return;
            }
            int i = 0;
            while (i < messages.size()) {
                ByteArrayOutputStream bundle = new ByteArrayOutputStream();
                writeString(bundle, "#bundle");
                writeInt(bundle, 0);
                writeInt(bundle, 1);
                do {
                    writeInt(bundle, messages.get(i).length);
                    bundle.write(messages.get(i));
                    i++;
                } while (i < messages.size() && bundle.size() + 4 + messages.get(i).length <= 1400);
                socket.send(new DatagramPacket(bundle.toByteArray(), bundle.size(), to, REPLY_PORT));
            }
        } catch (IOException e) {
            if (!closed) {
                e.printStackTrace();
            }
        }
    }

    // ======================================================================
    // OSC 1.0 codec: big-endian int32/float32, strings NUL-terminated and padded to 4 bytes,
    // type tag string ",fis", bundle = "#bundle", 8-byte time tag, (int32 size, element)*
    // ======================================================================
    /** Encodes one message; arguments are Float, Integer or String. */
    public static byte[] msg(String address, Object... args) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeString(out, address);
        StringBuilder types = new StringBuilder(",");
        for (Object a : args) {
            types.append(a instanceof Float ? 'f' : a instanceof Integer ? 'i' : 's');
        }
        writeString(out, types.toString());
        for (Object a : args) {
            if (a instanceof Float) {
                writeInt(out, Float.floatToIntBits((Float) a));
            } else if (a instanceof Integer) {
                writeInt(out, (Integer) a);
            } else {
                writeString(out, String.valueOf(a));
            }
        }
        return out.toByteArray();
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    private static void writeString(ByteArrayOutputStream out, String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        out.write(bytes, 0, bytes.length);
        for (int i = bytes.length; i < (bytes.length / 4 + 1) * 4; i++) {
            out.write(0);
        }
    }

    /** Decodes a message or a bundle into {address, arg, arg...} entries. */
    private static void decode(ByteBuffer in, List<Object[]> out) {
        if (in.remaining() >= 8 && in.get(in.position()) == '#') {
            if (!readString(in).equals("#bundle")) {
                throw new IllegalArgumentException("not a bundle");
            }
            in.getLong();
            while (in.remaining() >= 4) {
                int size = in.getInt();
                ByteBuffer element = in.slice();
                element.limit(size);
                decode(element, out);
                in.position(in.position() + size);
            }
            return;
        }
        String address = readString(in);
        String types = in.hasRemaining() ? readString(in) : ",";
        Object[] message = new Object[types.length()];
        message[0] = address;
        for (int i = 1; i < types.length(); i++) {
            switch (types.charAt(i)) {
            case 'f': message[i] = in.getFloat(); break;
            case 'i': message[i] = in.getInt(); break;
            case 's': message[i] = readString(in); break;
            default: throw new IllegalArgumentException("type tag " + types.charAt(i));
            }
        }
        out.add(message);
    }

    private static String readString(ByteBuffer in) {
        int start = in.position(), end = start;
        while (in.get(end) != 0) {
            end++;
        }
        String s = new String(in.array(), in.arrayOffset() + start, end - start, StandardCharsets.UTF_8);
        in.position(start + ((end - start) / 4 + 1) * 4);
        return s;
    }
}
