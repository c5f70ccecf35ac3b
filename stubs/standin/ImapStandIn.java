// Stands in for an IMAP mail server on loopback: its folders are folders on this machine and its mails the .eml files in them.
package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Address;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimePart;

/**
 * A small IMAP4rev1 server on 127.0.0.1 for one user. Each sub-folder of the root is a mailbox
 * ("/" separates levels) and each .eml file in it a message, in name order. It answers the
 * commands a mail client needs to list folders and read mails with their attachments: LOGIN, LIST,
 * STATUS, SELECT/EXAMINE, FETCH and UID FETCH (ENVELOPE, FLAGS, UID, INTERNALDATE, RFC822.SIZE,
 * BODYSTRUCTURE, BODY[section] and partial BODY.PEEK), STORE, CLOSE and LOGOUT. Seen flags last
 * as long as the server runs.
 */
public class ImapStandIn implements AutoCloseable {

    private final File root;
    private final String user;
    private final String password;
    private final ServerSocket socket;
    private final Set<String> seen = new HashSet<>();
    private final Session mimeSession = Session.getInstance(new Properties());

    public ImapStandIn(File root, String user, String password) throws IOException {
        this.root = root;
        this.user = user;
        this.password = password;
        socket = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    Thread worker = new Thread(() -> serve(client), "imap-standin-client");
                    worker.setDaemon(true);
                    worker.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "imap-standin");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    /** One client connection: reads tagged commands and answers them until LOGOUT. */
    private void serve(Socket client) {
        try (Socket s = client; InputStream in = new BufferedInputStream(s.getInputStream());
             OutputStream out = s.getOutputStream()) {
            Connection c = new Connection(out);
            c.line("* OK [CAPABILITY IMAP4rev1] stand-in ready");
            String line;
            while ((line = readLine(in)) != null) {
                int space = line.indexOf(' ');
                if (space < 0) {
                    c.line("* BAD missing command");
                    continue;
                }
                String tag = line.substring(0, space);
                List<String> args = tokenize(line.substring(space + 1));
                if (args.isEmpty()) {
                    c.line(tag + " BAD missing command");
                    continue;
                }
                try {
                    if (!c.command(tag, args)) {
                        return;
                    }
                } catch (RuntimeException | MessagingException e) {
                    c.line(tag + " BAD " + e.getMessage());
                }
                out.flush();
            }
        } catch (IOException e) {
            // connection dropped
        }
    }

    private final class Connection {
        private final OutputStream out;
        private boolean loggedIn;
        private File selected;
        private boolean readOnly;

        Connection(OutputStream out) {
            this.out = out;
        }

        void line(String text) throws IOException {
            out.write((text + "\r\n").getBytes(StandardCharsets.UTF_8));
        }

        boolean command(String tag, List<String> args) throws IOException, MessagingException {
            String cmd = args.get(0).toUpperCase(Locale.ROOT);
            boolean uid = false;
            if (cmd.equals("UID") && args.size() > 1) {
                uid = true;
                args = args.subList(1, args.size());
                cmd = args.get(0).toUpperCase(Locale.ROOT);
            }
            switch (cmd) {
                case "CAPABILITY":
                    line("* CAPABILITY IMAP4rev1");
                    line(tag + " OK CAPABILITY completed");
                    return true;
                case "NOOP":
                    line(tag + " OK NOOP completed");
                    return true;
                case "LOGOUT":
                    line("* BYE logging out");
                    line(tag + " OK LOGOUT completed");
                    out.flush();
                    return false;
                case "LOGIN":
                    if (args.size() == 3 && args.get(1).equals(user) && args.get(2).equals(password)) {
                        loggedIn = true;
                        line(tag + " OK [CAPABILITY IMAP4rev1] LOGIN completed");
                    } else {
                        line(tag + " NO [AUTHENTICATIONFAILED] invalid credentials");
                    }
                    return true;
                default:
                    break;
            }
            if (!loggedIn) {
                line(tag + " NO not logged in");
                return true;
            }
            switch (cmd) {
                case "LIST":
                // LSUB returns the same folders as LIST, so every folder counts as subscribed; the
                // stub has no SUBSCRIBE or UNSUBSCRIBE.
                case "LSUB":
                    list(args.get(1), args.get(2), cmd);
                    line(tag + " OK " + cmd + " completed");
                    return true;
                case "STATUS": {
                    File box = mailbox(args.get(1));
                    if (box == null) {
                        line(tag + " NO no such mailbox");
                        return true;
                    }
                    List<File> mails = mails(box);
                    int unseen = 0;
                    for (File mail : mails) {
                        if (!seen.contains(mail.getPath())) {
                            unseen++;
                        }
                    }
                    // STATUS here always reports MESSAGES, UIDNEXT, UIDVALIDITY, UNSEEN and
                    // RECENT, whichever items the client named, while an IMAP4rev1 server answers
                    // only with the items requested; RECENT is always 0 in this stub.
                    line("* STATUS " + quote(args.get(1)) + " (MESSAGES " + mails.size() + " UIDNEXT "
                            + (mails.size() + 1) + " UIDVALIDITY 1 UNSEEN " + unseen + " RECENT 0)");
                    line(tag + " OK STATUS completed");
                    return true;
                }
                case "SELECT":
                case "EXAMINE": {
                    File box = mailbox(args.get(1));
                    if (box == null) {
                        line(tag + " NO no such mailbox");
                        return true;
                    }
                    selected = box;
                    readOnly = cmd.equals("EXAMINE");
                    int count = mails(box).size();
                    line("* FLAGS (\\Answered \\Flagged \\Deleted \\Seen \\Draft)");
                    // Only \Seen is kept, so other flags a client stores are dropped, where a full
                    // IMAP server usually keeps \Answered, \Flagged, \Deleted and \Draft as well.
                    line("* OK [PERMANENTFLAGS (\\Seen)] flags");
                    line("* " + count + " EXISTS");
                    line("* 0 RECENT");
                    line("* OK [UIDVALIDITY 1] UIDs valid");
                    line("* OK [UIDNEXT " + (count + 1) + "] next UID");
                    line(tag + " OK [" + (readOnly ? "READ-ONLY" : "READ-WRITE") + "] " + cmd + " completed");
                    return true;
                }
                case "CLOSE":
                case "UNSELECT":
                    selected = null;
                    line(tag + " OK " + cmd + " completed");
                    return true;
                case "FETCH":
                case "STORE":
                    if (selected == null) {
                        line(tag + " NO no mailbox selected");
                        return true;
                    }
                    List<File> mails = mails(selected);
                    for (int n : sequence(args.get(1), mails.size())) {
                        File mail = mails.get(n - 1);
                        if (cmd.equals("STORE")) {
                            // STORE always sends an untagged FETCH with the flags, even for
                            // FLAGS.SILENT or +FLAGS.SILENT, which an IMAP server answers with no
                            // FETCH. On a mailbox opened with EXAMINE the change is dropped, yet
                            // the reply is still OK.
                            store(mail, args.subList(2, args.size()));
                            fetch(n, mail, Arrays.asList("FLAGS"), uid);
                        } else {
                            fetch(n, mail, args.subList(2, args.size()), uid);
                        }
                    }
                    line(tag + " OK " + (uid ? "UID " : "") + cmd + " completed");
                    return true;
                default:
                    // Commands that IMAP4rev1 servers must support, such as SEARCH, COPY, EXPUNGE,
                    // APPEND, CREATE, DELETE, RENAME, CHECK, AUTHENTICATE and STARTTLS, get BAD
                    // here.
                    line(tag + " BAD unknown command " + cmd);
                    return true;
            }
        }

        /** LIST reference pattern: "%" matches one level, "*" any number. */
        private void list(String reference, String pattern, String cmd) throws IOException {
            if (pattern.isEmpty()) {
                line("* " + cmd + " (\\Noselect) \"/\" \"\"");
                return;
            }
            StringBuilder regex = new StringBuilder();
            for (char ch : (reference + pattern).toCharArray()) {
                regex.append(ch == '%' ? "[^/]*" : ch == '*' ? ".*" : Pattern.quote(String.valueOf(ch)));
            }
            List<String> names = new ArrayList<>();
            collect(root, "", names);
            for (String name : names) {
                if (name.matches(regex.toString())) {
                    File dir = mailbox(name);
                    boolean children = dir.listFiles(File::isDirectory).length > 0;
                    line("* " + cmd + " (" + (children ? "\\HasChildren" : "\\HasNoChildren") + ") \"/\" " + quote(name));
                }
            }
        }

        private void collect(File dir, String prefix, List<String> names) {
            File[] subdirs = dir.listFiles(File::isDirectory);
            if (subdirs == null) {
                return;
            }
            Arrays.sort(subdirs);
            for (File sub : subdirs) {
                String name = prefix + sub.getName();
                names.add(name);
                collect(sub, name + "/", names);
            }
        }

        private void store(File mail, List<String> items) {
            String op = items.get(0).toUpperCase(Locale.ROOT);
            boolean hasSeen = String.join(" ", items).toUpperCase(Locale.ROOT).contains("\\SEEN");
            if (readOnly) {
                return;
            }
            if (op.startsWith("+") && hasSeen) {
                seen.add(mail.getPath());
            } else if (op.startsWith("-") && hasSeen) {
                seen.remove(mail.getPath());
            } else if (op.startsWith("FLAGS")) {
                if (hasSeen) {
                    seen.add(mail.getPath());
                } else {
                    seen.remove(mail.getPath());
                }
            }
        }

        private void fetch(int number, File mail, List<String> items, boolean uid) throws IOException, MessagingException {
            List<String> wanted = new ArrayList<>();
            for (String item : items) {
                String upper = item.toUpperCase(Locale.ROOT);
                switch (upper) {
                    case "ALL":
                        wanted.addAll(Arrays.asList("FLAGS", "INTERNALDATE", "RFC822.SIZE", "ENVELOPE"));
                        break;
                    case "FAST":
                        wanted.addAll(Arrays.asList("FLAGS", "INTERNALDATE", "RFC822.SIZE"));
                        break;
                    case "FULL":
                        wanted.addAll(Arrays.asList("FLAGS", "INTERNALDATE", "RFC822.SIZE", "ENVELOPE", "BODY"));
                        break;
                    default:
                        wanted.add(item);
                }
            }
            if (uid && !wanted.contains("UID")) {
                wanted.add(0, "UID");
            }
            byte[] raw = Files.readAllBytes(mail.toPath());
            MimeMessage message = new MimeMessage(mimeSession, new java.io.ByteArrayInputStream(raw));
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            write(response, "* " + number + " FETCH (");
            boolean first = true;
            for (String item : wanted) {
                if (!first) {
                    write(response, " ");
                }
                first = false;
                String upper = item.toUpperCase(Locale.ROOT);
                if (upper.equals("UID")) {
                    // The UID is the message's sequence number in name order, so it shifts when an
                    // .eml file sorting before it is added or removed. With UIDVALIDITY fixed at
                    // 1, this differs from an IMAP server, whose UIDs stay with each message.
                    write(response, "UID " + number);
                } else if (upper.equals("FLAGS")) {
                    write(response, "FLAGS (" + (seen.contains(mail.getPath()) ? "\\Seen" : "") + ")");
                } else if (upper.equals("INTERNALDATE")) {
                    // The date comes from the file's last-modified time, not from when a server
                    // received the message.
                    write(response, "INTERNALDATE \"" + new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss Z", Locale.US)
                            .format(new Date(mail.lastModified())) + "\"");
                } else if (upper.equals("RFC822.SIZE")) {
                    write(response, "RFC822.SIZE " + raw.length);
                } else if (upper.equals("ENVELOPE")) {
                    write(response, "ENVELOPE " + envelope(message));
                } else if (upper.equals("BODYSTRUCTURE") || upper.equals("BODY")) {
                    write(response, upper + " " + structure(message, upper.equals("BODYSTRUCTURE")));
                } else if (upper.startsWith("BODY[") || upper.startsWith("BODY.PEEK[") || upper.startsWith("RFC822")) {
                    section(response, message, raw, item);
                    if (!upper.startsWith("BODY.PEEK") && !upper.equals("RFC822.HEADER") && !readOnly) {
                        seen.add(mail.getPath());
                    }
                } else {
                    throw new IllegalArgumentException("unknown fetch item " + item);
                }
            }
            write(response, ")\r\n");
            out.write(response.toByteArray());
        }

        private final Pattern sectionPattern = Pattern.compile("(?i)BODY(?:\\.PEEK)?\\[([^\\]]*)\\](?:<(\\d+)(?:\\.(\\d+))?>)?");

        /** BODY[section]<partial>, RFC822, RFC822.HEADER and RFC822.TEXT. */
        private void section(ByteArrayOutputStream response, MimeMessage message, byte[] raw, String item)
                throws IOException, MessagingException {
            String upper = item.toUpperCase(Locale.ROOT);
            String name;
            byte[] data;
            int start = -1;
            if (upper.equals("RFC822")) {
                name = "RFC822";
                data = raw;
            } else if (upper.equals("RFC822.HEADER")) {
                name = "RFC822.HEADER";
                data = headers(message.getAllHeaderLines());
            } else if (upper.equals("RFC822.TEXT")) {
                name = "RFC822.TEXT";
                data = bodyOf(message);
            } else {
                Matcher m = sectionPattern.matcher(item);
                if (!m.matches()) {
                    throw new IllegalArgumentException("bad section " + item);
                }
                String section = m.group(1).toUpperCase(Locale.ROOT);
                data = sectionData(message, raw, section);
                name = "BODY[" + m.group(1) + "]";
                if (m.group(2) != null) {
                    start = Integer.parseInt(m.group(2));
                    int from = Math.min(start, data.length);
                    int length = m.group(3) != null ? Integer.parseInt(m.group(3)) : data.length;
                    data = Arrays.copyOfRange(data, from, Math.min(data.length, from + length));
                    name += "<" + start + ">";
                }
            }
            write(response, name + " {" + data.length + "}\r\n");
            response.write(data);
        }

        private byte[] sectionData(MimeMessage message, byte[] raw, String section) throws IOException, MessagingException {
            if (section.isEmpty()) {
                return raw;
            }
            if (section.equals("HEADER")) {
                return headers(message.getAllHeaderLines());
            }
            if (section.equals("TEXT")) {
                return bodyOf(message);
            }
            String[] path = section.split("\\.");
            Part part = message;
            int i = 0;
            for (; i < path.length && path[i].matches("\\d+"); i++) {
                int index = Integer.parseInt(path[i]);
                Object content = part.getContent();
                if (content instanceof Multipart) {
                    part = ((Multipart) content).getBodyPart(index - 1);
                } else if (index != 1) {
                    throw new IllegalArgumentException("no part " + section);
                }
            }
            String rest = i < path.length ? path[i] : "";
            if (rest.equals("MIME") || rest.equals("HEADER")) {
                return headers(((MimePart) part).getAllHeaderLines());
            }
            return bodyOf(part);
        }

        private byte[] bodyOf(Part part) throws IOException, MessagingException {
            InputStream in = part instanceof MimeMessage ? ((MimeMessage) part).getRawInputStream()
                    : ((javax.mail.internet.MimeBodyPart) part).getRawInputStream();
            return readAll(in);
        }

        private byte[] headers(Enumeration<String> lines) {
            StringBuilder sb = new StringBuilder();
            while (lines.hasMoreElements()) {
                sb.append(lines.nextElement()).append("\r\n");
            }
            sb.append("\r\n");
            return sb.toString().getBytes(StandardCharsets.UTF_8);
        }

        private String envelope(MimeMessage m) throws MessagingException {
            // The sender field repeats From even when a Sender header is present. IMAP takes
            // Sender and falls back to From only when Sender is absent or empty.
            return "(" + nstring(m.getHeader("Date", null)) + " " + nstring(m.getHeader("Subject", null)) + " "
                    + addresses(m.getFrom()) + " " + addresses(m.getFrom()) + " " + addresses(m.getReplyTo()) + " "
                    + addresses(m.getRecipients(javax.mail.Message.RecipientType.TO)) + " "
                    + addresses(m.getRecipients(javax.mail.Message.RecipientType.CC)) + " "
                    + addresses(m.getRecipients(javax.mail.Message.RecipientType.BCC)) + " "
                    + nstring(m.getHeader("In-Reply-To", null)) + " " + nstring(m.getMessageID()) + ")";
        }

        private String addresses(Address[] list) {
            if (list == null || list.length == 0) {
                return "NIL";
            }
            StringBuilder sb = new StringBuilder("(");
            for (Address a : list) {
                InternetAddress address = (InternetAddress) a;
                String mail = address.getAddress();
                int at = mail.indexOf('@');
                sb.append("(").append(nstring(address.getPersonal())).append(" NIL ")
                        .append(nstring(at < 0 ? mail : mail.substring(0, at))).append(" ")
                        .append(nstring(at < 0 ? null : mail.substring(at + 1))).append(")");
            }
            return sb.append(")").toString();
        }

        /** BODYSTRUCTURE (with extension data) or BODY of a part. */
        private String structure(Part part, boolean extended) throws IOException, MessagingException {
            ContentType type = new ContentType(part.getContentType());
            if (type.getPrimaryType().equalsIgnoreCase("multipart")) {
                Multipart multipart = (Multipart) part.getContent();
                StringBuilder sb = new StringBuilder("(");
                for (int i = 0; i < multipart.getCount(); i++) {
                    sb.append(structure(multipart.getBodyPart(i), extended));
                }
                sb.append(" ").append(quote(type.getSubType().toUpperCase(Locale.ROOT)));
                if (extended) {
                    sb.append(" ").append(params(type)).append(" NIL NIL NIL");
                }
                return sb.append(")").toString();
            }
            // A message/rfc822 part is described like any basic part here. IMAP4rev1 adds that
            // part's envelope, its nested body structure and its line count to such a part.
            byte[] body = bodyOf(part);
            String encoding = ((MimePart) part).getEncoding();
            StringBuilder sb = new StringBuilder("(");
            sb.append(quote(type.getPrimaryType().toUpperCase(Locale.ROOT))).append(" ")
                    .append(quote(type.getSubType().toUpperCase(Locale.ROOT))).append(" ")
                    .append(params(type)).append(" ")
                    .append(nstring(((MimePart) part).getContentID())).append(" ")
                    .append(nstring(part.getDescription())).append(" ")
                    .append(quote(encoding == null ? "7BIT" : encoding.toUpperCase(Locale.ROOT))).append(" ")
                    .append(body.length);
            if (type.getPrimaryType().equalsIgnoreCase("text")) {
                int lines = 0;
                for (byte b : body) {
                    if (b == '\n') {
                        lines++;
                    }
                }
                sb.append(" ").append(lines);
            }
            if (extended) {
                sb.append(" NIL ");
                String disposition = part.getDisposition();
                if (disposition == null) {
                    sb.append("NIL");
                } else {
                    String fileName = part.getFileName();
                    sb.append("(").append(quote(disposition.toUpperCase(Locale.ROOT))).append(" ")
                            .append(fileName == null ? "NIL" : "(\"FILENAME\" " + quote(fileName) + ")").append(")");
                }
                sb.append(" NIL NIL");
            }
            return sb.append(")").toString();
        }

        private String params(ContentType type) {
            javax.mail.internet.ParameterList list = type.getParameterList();
            if (list == null || list.size() == 0) {
                return "NIL";
            }
            StringBuilder sb = new StringBuilder("(");
            Enumeration<String> names = list.getNames();
            boolean first = true;
            while (names.hasMoreElements()) {
                String name = names.nextElement();
                if (!first) {
                    sb.append(" ");
                }
                first = false;
                sb.append(quote(name.toUpperCase(Locale.ROOT))).append(" ").append(quote(list.get(name)));
            }
            return sb.append(")").toString();
        }
    }

    private File mailbox(String name) {
        File dir = name.equalsIgnoreCase("INBOX") ? findChild(root, "INBOX") : new File(root, name.replace('/', File.separatorChar));
        return dir != null && dir.isDirectory() ? dir : null;
    }

    private static File findChild(File dir, String name) {
        File[] children = dir.listFiles(File::isDirectory);
        if (children != null) {
            for (File child : children) {
                if (child.getName().equalsIgnoreCase(name)) {
                    return child;
                }
            }
        }
        return null;
    }

    private static List<File> mails(File box) {
        File[] files = box.listFiles((dir, name) -> name.endsWith(".eml"));
        List<File> list = new ArrayList<>(files == null ? new ArrayList<>() : Arrays.asList(files));
        list.sort(null);
        return list;
    }

    /** A sequence set such as "1", "2:4", "1:*" or "1,3"; numbers past the end are left out. */
    private static List<Integer> sequence(String set, int count) {
        List<Integer> result = new ArrayList<>();
        for (String range : set.split(",")) {
            String[] ends = range.split(":");
            int from = ends[0].equals("*") ? count : Integer.parseInt(ends[0]);
            int to = ends.length == 1 ? from : (ends[1].equals("*") ? count : Integer.parseInt(ends[1]));
            for (int n = Math.min(from, to); n <= Math.max(from, to); n++) {
                if (n >= 1 && n <= count) {
                    result.add(n);
                }
            }
        }
        return result;
    }

    /** Splits a command line into atoms, quoted strings and parenthesised lists (kept as items). */
    private static List<String> tokenize(String line) {
        List<String> tokens = new ArrayList<>();
        int i = 0;
        while (i < line.length()) {
            char c = line.charAt(i);
            if (c == ' ') {
                i++;
            } else if (c == '"') {
                StringBuilder sb = new StringBuilder();
                i++;
                while (i < line.length() && line.charAt(i) != '"') {
                    if (line.charAt(i) == '\\' && i + 1 < line.length()) {
                        i++;
                    }
                    sb.append(line.charAt(i++));
                }
                i++;
                tokens.add(sb.toString());
            } else if (c == '(') {
                int depth = 0;
                int start = i + 1;
                List<String> inner = new ArrayList<>();
                StringBuilder item = new StringBuilder();
                for (; i < line.length(); i++) {
                    char d = line.charAt(i);
                    if (d == '[') {
                        depth++;
                    } else if (d == ']') {
                        depth--;
                    }
                    if (i >= start && depth == 0 && (d == ' ' || d == ')')) {
                        if (item.length() > 0) {
                            inner.add(item.toString());
                        }
                        item.setLength(0);
                        if (d == ')') {
                            break;
                        }
                    } else if (i >= start) {
                        item.append(d);
                    }
                }
                i++;
                tokens.addAll(inner);
            } else {
                int start = i;
                int depth = 0;
                while (i < line.length() && (line.charAt(i) != ' ' || depth > 0)) {
                    if (line.charAt(i) == '[') {
                        depth++;
                    } else if (line.charAt(i) == ']') {
                        depth--;
                    }
                    i++;
                }
                tokens.add(line.substring(start, i));
            }
        }
        return tokens;
    }

    private static String quote(String s) {
        if (s == null) {
            return "NIL";
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c > 126 || c < 32) {
                byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
                return "{" + bytes.length + "}\r\n" + s;
            }
        }
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String nstring(String s) {
        return s == null ? "NIL" : quote(s);
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Client literals such as {12} are not handled. No "+" continuation is sent, and the literal
     * marker stays in the line as an atom, so a command that sends a string as a literal is not
     * understood as a real server would understand it.
     */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0) {
            if (b == '\n') {
                String line = new String(buf.toByteArray(), StandardCharsets.UTF_8);
                return line.endsWith("\r") ? line.substring(0, line.length() - 1) : line;
            }
            buf.write(b);
        }
        return buf.size() > 0 ? new String(buf.toByteArray(), StandardCharsets.UTF_8) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buf.write(chunk, 0, n);
        }
        return buf.toByteArray();
    }
}
