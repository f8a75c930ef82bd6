// Stand-in for the mixer's SSH server (the real one is part of the mixer device); see the class comment.
package ssh;

import org.apache.sshd.common.keyprovider.KeyPairProvider;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.command.AbstractCommandSupport;
import org.apache.sshd.server.command.CommandFactory;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A stand-in for the mixer's SSH server, for tests and for trying the firmware upload by hand.
 * It is not part of the app. It listens on 127.0.0.1 (port 22 unless told otherwise), takes one
 * user and password login (the ones the app sends, unless told otherwise), and does only what the
 * app's firmware upload asks of the mixer:
 * <ul>
 * <li>{@code scp -t <path>}: the scp sink ("C0644 size name\n", the data, "\0", each answered
 * with "\0"); the file lands under a folder of its own that stands for the mixer's file system
 * ({@code /mdsr/backup/fwupdate.mpk} becomes {@code <root>/mdsr/backup/fwupdate.mpk});</li>
 * <li>{@code ls -l <file> && md5sum <file>}: size and MD5 of that received file.</li>
 * </ul>
 * Start by hand: {@code java -cp <test classpath> ssh.SshServerStandIn [port] [root]}.
 */
public class SshServerStandIn implements Closeable {

    public static final String USER = "root";
    public static final String PASSWORD = "SSH_PASSWORD_PLACEHOLDER";

    private final SshServer mServer;
    private final Path mRoot;

    public SshServerStandIn(int port, Path root) throws Exception {
        this(port, root, USER, PASSWORD);
    }

    public SshServerStandIn(int port, Path root, String user, String password) throws Exception {
        mRoot = root.toAbsolutePath();
        Files.createDirectories(mRoot);
        // An EC host key made in memory: JSch 2.x no longer takes ssh-rsa (SHA-1) host keys.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(256);
        mServer = SshServer.setUpDefaultServer();
        mServer.setHost("127.0.0.1");
        mServer.setPort(port);
        mServer.setKeyPairProvider(KeyPairProvider.wrap(generator.generateKeyPair()));
        mServer.setPasswordAuthenticator((u, p, session) -> user.equals(u) && password.equals(p));
        mServer.setCommandFactory((channel, command) -> new MixerCommand(command));
        mServer.start();
    }

    /** The local file that stands for a path on the mixer. */
    private Path file(String mixerPath) {
        return mRoot.resolve(mixerPath.replaceFirst("^/+", "")).normalize();
    }

    @Override
    public void close() throws IOException {
        mServer.stop(true);
    }

    private class MixerCommand extends AbstractCommandSupport {

        MixerCommand(String command) {
            super(command, null);
        }

        @Override
        public void run() {
            int status;
            try {
                List<String> args = CommandFactory.split(getCommand());
                if (args.size() >= 2 && args.get(0).equals("scp") && args.contains("-t")) {
                    status = scpSink(args.get(args.size() - 1));
                } else {
                    status = shell(args);
                }
                getOutputStream().flush();
                getErrorStream().flush();
            } catch (Exception e) {
                e.printStackTrace();
                status = 1;
            }
            onExit(status);
        }

        /** The scp sink: one "\0" to start, then per file header, data and "\0", each acked. */
        private int scpSink(String target) throws IOException {
            InputStream in = getInputStream();
            OutputStream out = getOutputStream();
            ack(out);
            String header;
            while ((header = readLine(in)) != null) {
                String[] fields = header.split(" ", 3);
                // Only "C" file headers are taken here, unlike a real scp sink, which also accepts
                // "T" time lines (sent with -p) and "D"/"E" directory lines (sent with -r); this
                // stub answers those with an error.
                if (!header.startsWith("C") || fields.length < 3) {
                    write(out, "\2scp: unsupported: " + header + "\n");
                    out.flush();
                    return 1;
                }
                long size = Long.parseLong(fields[1]);
                Path dest = file(target);
                if (Files.isDirectory(dest)) {
                    dest = dest.resolve(fields[2]);
                }
                Files.createDirectories(dest.getParent());
                ack(out);
                try (OutputStream fileOut = Files.newOutputStream(dest)) {
                    byte[] buf = new byte[8192];
                    while (size > 0) {
                        int n = in.read(buf, 0, (int) Math.min(buf.length, size));
                        if (n < 0) {
                            return 1;
                        }
                        fileOut.write(buf, 0, n);
                        size -= n;
                    }
                }
                if (in.read() != 0) {
                    return 1;
                }
                ack(out);
            }
            return 0;
        }

        /** Commands joined by "&&", each run while the ones before succeed. */
        private int shell(List<String> args) throws Exception {
            int status = 0;
            List<String> cmd = new ArrayList<>();
            // Only "&&" joins commands here; a real shell also handles ";", "||" and pipes, which
            // this stub keeps as plain arguments and so answers with status 127.
            for (int i = 0; i <= args.size() && status == 0; i++) {
                if (i < args.size() && !args.get(i).equals("&&")) {
                    cmd.add(args.get(i));
                    continue;
                }
                status = exec(cmd);
                cmd.clear();
            }
            return status;
        }

        /** Only "ls -l <file>" and "md5sum <file>", read from the received file. */
        private int exec(List<String> cmd) throws Exception {
            OutputStream out = getOutputStream();
            String name = cmd.isEmpty() ? "" : cmd.get(cmd.size() - 1);
            Path path = file(name);
            boolean ls = cmd.size() == 3 && cmd.get(0).equals("ls") && cmd.get(1).equals("-l");
            if (!ls && !(cmd.size() == 2 && cmd.get(0).equals("md5sum"))) {
                write(getErrorStream(), "sh: " + String.join(" ", cmd) + ": not found\n");
                return 127;
            }
            if (!Files.isRegularFile(path)) {
                write(getErrorStream(), cmd.get(0) + ": " + name + ": No such file or directory\n");
                return 1;
            }
            if (ls) {
                // The time is always shown here, unlike a real ls -l, which shows the year instead
                // for files about six months old or more.
                String date = new SimpleDateFormat("MMM d HH:mm", Locale.ROOT)
                        .format(new Date(Files.getLastModifiedTime(path).toMillis()));
                write(out, String.format(Locale.ROOT, "-rw-r--r--    1 root     root     %9d %s %s\n",
                        Files.size(path), date, name));
            } else {
                StringBuilder hex = new StringBuilder();
                for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(path))) {
                    hex.append(String.format(Locale.ROOT, "%02x", b));
                }
                write(out, hex + "  " + name + "\n");
            }
            return 0;
        }

        private void write(OutputStream out, String text) throws IOException {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }

        private void ack(OutputStream out) throws IOException {
            out.write(0);
            out.flush();
        }

        private String readLine(InputStream in) throws IOException {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) != '\n') {
                if (c < 0) {
                    return line.size() == 0 ? null : line.toString(StandardCharsets.UTF_8);
                }
                line.write(c);
            }
            return line.toString(StandardCharsets.UTF_8);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 22;
        Path root = Paths.get(args.length > 1 ? args[1] : "target/mixer-fs");
        new SshServerStandIn(port, root);
        System.out.println("SSH stand-in for the mixer on 127.0.0.1:" + port
                + ", user " + USER + ", files under " + root.toAbsolutePath());
        Thread.currentThread().join();
    }
}
