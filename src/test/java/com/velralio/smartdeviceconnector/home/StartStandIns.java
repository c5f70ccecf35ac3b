package com.velralio.smartdeviceconnector.home;

import android.content.Context;

import com.box.androidsdk.content.BoxConfig;
import com.velralio.smartdeviceconnector.model.nsp.NspClient;
import com.velralio.smartdeviceconnector.model.rsi.DataCenterLocation;
import com.velralio.smartdeviceconnector.model.storage.dropbox.DropboxStrageService;
import com.velralio.smartdeviceconnector.model.storage.googledrive.GoogleDriveStorageService;
import com.velralio.smartdeviceconnector.model.storage.onedrive.OneDriveStorageService;
import com.velralio.smartdeviceconnector.printer.PrintJobTest;
import com.velralio.smartdeviceconnector.rsi.RsiSignInTest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import devicestub.DeviceStandIn;
import renvemex.RenveMexUrlBuilder;
import standin.ActiveSyncStandIn;
import standin.BoxStandIn;
import standin.DropboxStandIn;
import standin.GmailStandIn;
import standin.GoogleDriveStandIn;
import standin.GraphDriveStandIn;
import standin.IppStandIn;
import standin.ImapStandIn;
import standin.LynxStandIn;
import standin.OfficeConvertStandIn;
import standin.ProjectorStandIn;
import standin.RenveMexStandIn;
import standin.RsiStandIn;
import standin.WhiteboardStandIn;

/**
 * The stand-ins that StartRunner starts for -Dstart.standins=NAME,..., each as the tests start it,
 * with its files in files/NAME, and pointed at through the settings the tests set; report() prints
 * what each one received, and the files that appeared or changed in its folder.
 */
public final class StartStandIns {

    /** A started stand-in: what "$name" stands for, what a user types for it, how it stops, what it received. */
    private static final class Started {
        /**
         * The value "$NAME" stands for in a tap; when it has the form host:port, start() also
         * derives "$NAME.port" from it.
         */
        final String address;
        String note = "";
        final AutoCloseable stop;
        final Callable<List<String>> received;

        Started(String address, AutoCloseable stop, Callable<List<String>> received) {
            this.address = address;
            this.stop = stop;
            this.received = received;
        }

        Started note(String text) {
            note = " (" + text + ")";
            return this;
        }
    }

    private interface Starter {
        Started start(Context context, File folder) throws Exception;
    }

    private static final Map<String, Starter> STARTERS = new LinkedHashMap<>();
    /**
     * Keyed NAME, NAME2, NAME3 ...; start order is kept for report() and stop(); cleared only by
     * stop().
     */
    private static final Map<String, Started> started = new LinkedHashMap<>();
    private static final Map<String, File> folders = new LinkedHashMap<>();
    private static final Map<String, Map<String, String>> before = new LinkedHashMap<>();

    static {
        STARTERS.put("device", (context, folder) -> {
            DeviceStandIn device = DeviceStandIn.start();
            // the device of the print tests: PDF and PCL 6; black and white; A3 and A4; both sides
            PrintJobTest.setOfficePrinter(device);
            return new Started(device.getHost(), device::stop, () -> {
                List<String> lines = sizes("print job", device.getReceivedJobs());
                for (Map<String, Object> setting : device.getJobSettings()) {
                    // A job setting with "faxDestination" counts as fax, otherwise one with
                    // "fileSetting" as scan, and anything else as copy.
                    String kind = setting.containsKey("faxDestination") ? "fax" : setting.containsKey("fileSetting") ? "scan" : "copy";
                    lines.add(kind + " job: " + setting);
                }
                return lines;
            });
        });
        STARTERS.put("projector", (context, folder) -> {
            ProjectorStandIn projector = ProjectorStandIn.onOwnAddress("PJ-WX4141", "Meeting room", "S123", "secret");
            projector.setDeviceCode("4711");
            // the projector search's and the device code search's broadcast goes to it
            System.setProperty("pjs.broadcast.address", projector.getHost());
            return new Started(projector.getHost(), projector::stop, () -> sizes("projected page", projector.getProjectedPages()))
                    .note("PJ-WX4141 \"Meeting room\", device code 4711");
        });
        STARTERS.put("whiteboard", (context, folder) -> {
            // listFiles gives null when the folder cannot be listed, and its order is unspecified;
            // only the first file found becomes the board's data.
            File[] board = folder.listFiles(File::isFile);
            // With no file in the folder, the board holds just the bytes "%PDF-1.4".
            WhiteboardStandIn whiteboard = WhiteboardStandIn.onOwnAddress("IWB D5510", "Meeting room", board != null && board.length > 0
                    ? Files.readAllBytes(board[0].toPath()) : "%PDF-1.4".getBytes(StandardCharsets.US_ASCII));
            return new Started(whiteboard.getHost(), whiteboard::stop, () -> sizes("document", whiteboard.getReceivedDocuments()))
                    .note("IWB D5510 \"Meeting room\"");
        });
        STARTERS.put("rsi", (context, folder) -> {
            RsiStandIn rsi = new RsiStandIn("Pat Lee", "pat@example.com", folder);
            context.getSharedPreferences(DataCenterLocation.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                    .putString(DataCenterLocation.API_URL_KEY, rsi.getBaseUrl())
                    .putString(DataCenterLocation.CLIENT_ID_KEY, RsiStandIn.CLIENT_ID)
                    .putString(DataCenterLocation.CLIENT_SECRET_KEY, RsiStandIn.CLIENT_SECRET).commit();
            RsiSignInTest.installBrowser(context);
            int kept = rsi.getDocuments().size();
            return new Started(rsi.getBaseUrl(), rsi, () -> {
                List<String> lines = new ArrayList<>();
                List<JSONObject> docs = rsi.getDocuments();
                for (JSONObject doc : docs.subList(kept, docs.size())) {
                    // with the print settings sent with it
                    Map<String, Object> settings = new LinkedHashMap<>();
                    for (String field : new String[] {"copies", "color", "paper_size"}) {
                        if (doc.has(field)) {
                            settings.put(field, doc.opt(field));
                        }
                    }
                    lines.add("document posted for print: " + doc.optString("name") + ", " + doc.optLong("data_size") + " bytes"
                            + (settings.isEmpty() ? "" : ", " + settings));
                }
                // Reservations are looked for in all documents, including those there at start.
                for (JSONObject doc : docs) {
                    if (doc.optBoolean("reservation")) {
                        lines.add("document reserved for print: " + doc.optString("name"));
                    }
                }
                // Repeated requests appear once, in the order first seen.
                lines.add("requests: " + new java.util.LinkedHashSet<>(rsi.getRequests()));
                return lines;
            }).note("its user Pat Lee, pat@example.com");
        });
        STARTERS.put("dropbox", (context, folder) -> {
            DropboxStandIn dropbox = new DropboxStandIn(folder, "standin-dropbox-token");
            storageUrl(context, DropboxStrageService.API_URL_KEY, dropbox.getUrl());
            return new Started(dropbox.getUrl(), dropbox, null);
        });
        STARTERS.put("drive", (context, folder) -> {
            GoogleDriveStandIn drive = new GoogleDriveStandIn(folder, "standin.user@example.com", "user@example.com");
            storageUrl(context, GoogleDriveStorageService.API_URL_KEY, drive.getUrl());
            return new Started(drive.getUrl(), drive, null);
        });
        STARTERS.put("box", (context, folder) -> {
            BoxStandIn box = new BoxStandIn(folder, "standin-box-token", "user@example.com");
            // These are static fields, so they stay set for the rest of the JVM; stop() does not
            // restore them.
            BoxConfig.API_URL = box.getUrl() + "/2.0";
            BoxConfig.UPLOAD_URL = box.getUrl() + "/api/2.0";
            return new Started(box.getUrl(), box, null);
        });
        STARTERS.put("onedrive", (context, folder) -> {
            // its drive's files in files/onedrive, the Microsoft 365 mailbox (a folder of .eml files a mail folder) in files/outlook
            GraphDriveStandIn graph = new GraphDriveStandIn(folder, new File(folder.getParentFile(), "outlook"), "standin.user@localhost");
            storageUrl(context, OneDriveStorageService.API_URL_KEY, graph.getUrl() + "/v1.0");
            return new Started(graph.getUrl(), graph, null);
        });
        STARTERS.put("lynx", (context, folder) -> {
            LynxStandIn lynx = new LynxStandIn(folder, "user", "secret");
            return new Started(lynx.getHost(), lynx, null).note("the device account user / secret");
        });
        STARTERS.put("imap", (context, folder) -> {
            ImapStandIn imap = new ImapStandIn(folder, "user", "secret");
            // This address has the host:port form, so start() also gives "$imap.port".
            return new Started("127.0.0.1:" + imap.getPort(), imap, null)
                    .note("mail account Other: user@example.com / secret, server 127.0.0.1, port " + imap.getPort() + ", no encryption");
        });
        STARTERS.put("eas", (context, folder) -> {
            ActiveSyncStandIn eas = new ActiveSyncStandIn(folder, "user@example.com", "secret");
            context.getSharedPreferences("EasMailService", Context.MODE_PRIVATE).edit().putString("EasServerUrl", eas.getUrl()).commit();
            return new Started(eas.getUrl(), eas, eas::getRequests).note("mail account Exchange: user@example.com / secret, any server");
        });
        STARTERS.put("gmail", (context, folder) -> {
            GmailStandIn gmail = new GmailStandIn(folder, "standin.user@example.com");
            context.getSharedPreferences("GmailService", Context.MODE_PRIVATE).edit().putString("GmailApiUrl", gmail.getUrl() + "/").commit();
            return new Started(gmail.getUrl(), gmail, null).note("mail account Gmail: the Google account user@example.com");
        });
        STARTERS.put("office", (context, folder) -> {
            OfficeConvertStandIn office = new OfficeConvertStandIn();
            context.getSharedPreferences(NspClient.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                    .putString(NspClient.BASE_URL_KEY, office.getUrl()).commit();
            return new Started(office.getUrl(), office, () -> {
                List<String> lines = new ArrayList<>();
                // Sorted by job key, so the report order does not depend on completion order; a
                // null result is reported as unreadable.
                for (Map.Entry<String, byte[]> job : new TreeMap<>(office.getResults()).entrySet()) {
                    lines.add("document converted: " + job.getKey() + (job.getValue() == null ? ", unreadable" : ", PDF of " + job.getValue().length + " bytes"));
                }
                return lines;
            });
        });
        STARTERS.put("renvemex", (context, folder) -> {
            RenveMexStandIn jobs = new RenveMexStandIn(folder);
            context.getSharedPreferences(RenveMexUrlBuilder.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                    .putString(RenveMexUrlBuilder.BASE_URL_KEY, jobs.getUrl()).commit();
            return new Started(jobs.getUrl(), jobs, null);
        });
        STARTERS.put("ipp", (context, folder) -> {
            IppStandIn ipp = new IppStandIn("office", "alice", "secret");
            return new Started(ipp.getUrl(), ipp, () -> sizes("print job", ipp.getJobs())).note("printer office, user alice / secret");
        });
        STARTERS.put("web", (context, folder) -> {
            ShadowPageWebView.Pages web = new ShadowPageWebView.Pages(folder);
            return new Started(web.getUrl(), web, web::served).note("its pages are the files, e.g. " + web.getUrl() + "/page.html");
        });
        STARTERS.put("smb", (context, folder) -> {
            System.setProperty("standin.smb.root", folder.getPath());
            return new Started(folder.getPath(), () -> System.clearProperty("standin.smb.root"), null);
        });
    }

    private StartStandIns() {
    }

    /**
     * Starts the stand-ins named in names ("device,projector,..."), each with its files in
     * files/NAME (files null: an empty folder), and points the app at each; prints each one's
     * address. Returns what "$name" in a tap stands for (e.g. "device" -> its host).
     */
    public static Map<String, String> start(Context context, String names, File files) throws Exception {
        Map<String, String> addresses = new LinkedHashMap<>();
        if (files == null) {
            // A new empty temporary folder is made each time, and it is not deleted.
            files = Files.createTempDirectory("start-files").toFile();
        }
        for (String name : names.split(",")) {
            name = name.trim();
            if (name.isEmpty()) {
                continue;
            }
            Starter starter = STARTERS.get(name);
            if (starter == null) {
                throw new IllegalArgumentException("no stand-in " + name + "; there are " + STARTERS.keySet());
            }
            // a second one of a kind is NAME2 (a third NAME3 ...), with its own address and folder
            String key = name;
            // The first "device" keeps its name, a second becomes "device2", a third "device3";
            // this uses only what is still in started, so after stop() the names start over.
            for (int n = 2; started.containsKey(key); n++) {
                key = name + n;
            }
            File folder = new File(files, key);
            // An existing folder is kept along with its files, and they become part of the listing
            // taken before start.
            folder.mkdirs();
            folders.put(key, folder);
            before.put(key, listing(folder));
            Started one = starter.start(context, folder);
            started.put(key, one);
            addresses.put(key, one.address);
            if (one.address.matches("[\\w.]+:\\d+")) {
                // forms ask for the server and its port apart: "$NAME.port" is the port
                addresses.put(key + ".port", one.address.substring(one.address.lastIndexOf(':') + 1));
            }
            System.out.println("stand-in " + key + ": " + one.address + one.note + ", files in " + folder);
        }
        return addresses;
    }

    /** Whether the folder of the user's files by this name holds a stand-in's files (NAME, NAME2 ..., outlook). */
    public static boolean holdsStandIn(String folder) {
        return STARTERS.containsKey(folder.replaceAll("\\d+$", "")) || folder.equals("outlook");
    }

    /** Prints what each started stand-in received. */
    public static void report() throws Exception {
        for (Map.Entry<String, Started> one : started.entrySet()) {
            String name = one.getKey();
            List<String> lines = one.getValue().received == null ? new ArrayList<>() : one.getValue().received.call();
            Map<String, String> now = listing(folders.get(name));
            for (Map.Entry<String, String> file : now.entrySet()) {
                // A file is reported when its "size time" value differs, or when it is new,
                // because before.get() then gives null; deleted files are not reported.
                if (!file.getValue().equals(before.get(name).get(file.getKey()))) {
                    // The part before the space is the size.
                    lines.add("file uploaded: " + file.getKey() + ", " + file.getValue().split(" ")[0] + " bytes");
                }
            }
            System.out.println("== stand-in " + name + " received" + (lines.isEmpty() ? " nothing" : ":"));
            for (String line : lines) {
                System.out.println("   " + line);
            }
        }
    }

    /** Stops them all. */
    public static void stop() {
        for (Started one : started.values()) {
            try {
                one.stop.close();
            } catch (Exception e) {
                System.out.println("stand-in did not stop: " + e);
            }
        }
        started.clear();
        // The projector's stop does not clear the broadcast address it set, so it is cleared here.
        System.clearProperty("pjs.broadcast.address");
    }

    private static void storageUrl(Context context, String key, String url) {
        context.getSharedPreferences("StorageService", Context.MODE_PRIVATE).edit().putString(key, url).commit();
    }

    /** Each file under the folder (by its path in it) with its size and time. */
    private static Map<String, String> listing(File folder) throws Exception {
        Map<String, String> files = new TreeMap<>();
        // Walks every subfolder; the stream holds open directory handles, so it is closed here.
        try (java.util.stream.Stream<java.nio.file.Path> walk = Files.walk(folder.toPath())) {
            // Keys are paths relative to the folder, sorted; each value is "length lastModified",
            // for example "1024 1234567".
            walk.filter(Files::isRegularFile).forEach(path -> files.put(folder.toPath().relativize(path).toString(),
                    path.toFile().length() + " " + path.toFile().lastModified()));
        }
        return files;
    }

    private static List<String> sizes(String what, List<byte[]> received) {
        List<String> lines = new ArrayList<>();
        // The count comes first, so the report still shows "print jobs: 0" when nothing arrived.
        lines.add(what + "s: " + received.size());
        for (int i = 0; i < received.size(); i++) {
            lines.add(what + " " + (i + 1) + ": " + received.get(i).length + " bytes: " + head(received.get(i)));
        }
        return lines;
    }

    /** The first bytes, as text where they are printable. */
    private static String head(byte[] data) {
        StringBuilder text = new StringBuilder("\"");
        // At most the first 48 bytes are shown.
        for (byte b : Arrays.copyOf(data, Math.min(data.length, 48))) {
            // Bytes 32 to 126 are printed as characters, CR and LF as \r and \n, and the rest as
            // hex; "& 0xff" turns the signed byte -1 into \xff instead of a negative number.
            text.append(b >= 32 && b < 127 ? String.valueOf((char) b) : b == '\r' ? "\\r" : b == '\n' ? "\\n" : String.format("\\x%02x", b & 0xff));
        }
        // "..." marks that the data was longer than the 48 bytes shown.
        return text.append(data.length > 48 ? "...\"" : "\"").toString();
    }
}
