package com.velralio.smartdeviceconnector.printer;

import com.velralio.smartdeviceconnector.model.mfp.job.print.PDLConvJNIListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Test stand-in for the native PDL converter library (pdlconvjni) that the app's print job
 * (model/mfp/job/print/PdlPrintJob) calls through its PDLConvJNI: it makes the job's start and end
 * commands and one PJL line per setting, so a test reads back what the job set
 * ("@PJL SET QTY=2", "@PJL ENTER LANGUAGE=PDF"); for a raster job it hands the job's header, each
 * page (the page image as it is) and the end to the job's callbacks as spool files, as the
 * library does. Register it with @Config(shadows=...).
 */
@Implements(className = "com.velralio.smartdeviceconnector.model.mfp.job.print.PDLConvJNI")
public class ShadowPdlConvJni {
    /**
     * Both the start command and the end command begin with UEL.
     */
    static final String UEL = "\u001b%-12345X";
    /**
     * The nested enums are looked up by this prefix plus the type name.
     */
    private static final String CONSTANTS = "com.velralio.smartdeviceconnector.model.mfp.job.print.PrintConstants$";

    @Implementation
    protected static int initializeLib(String workDir, String pdlConvWorkDir) {
        return 0;
    }

    @Implementation
    protected static void finalizeLib() {
    }

    private static PDLConvJNIListener listener;
    private static File spool;
    /**
     * Static, so the spool file counter keeps counting across jobs in one run: a second job's
     * header can be 3.prn, not 0.prn.
     */
    private static int files;

    @Implementation
    protected static int setCallback(PDLConvJNIListener callback) {
        // Must come before startJob, which writes to this listener.
        listener = callback;
        return 0;
    }

    /**
     * Starts a raster job: its header (start command, the job's copies, sides, type, user and
     * password as PJL, the page language) goes to the job as the first spool file.
     */
    @Implementation
    protected static int startJob(int pdl, byte[] workDir, byte[] a2, byte[] a3, int a4, long a5,
            byte[] a6, byte[] title, int jobType, byte[] user, byte[] password, int color,
            int duplex, int a13, int a14, int a15, int a16, int a17, int a18, int a19,
            int copies, int a21, int a22, int a23, int a24, int a25, byte[] a26, byte[] a27,
            byte[] a28, int a29, byte[] a30, int a31, byte[] a32, int a33, int a34, int a35,
            byte[] a36, byte[] a37, int a38, String spoolPath, String jobId) throws Exception {
        // One spool folder for each job id; files of earlier jobs in it stay.
        spool = new File(spoolPath, jobId);
        spool.mkdirs();
        // Example: 2 copies gives "@PJL SET QTY=2"; the language is the enum constant's name
        // without its first character; a null user or password gives an empty value.
        String header = getStartCommand() + "@PJL SET QTY=" + copies + "\r\n@PJL SET DUPLEX=" + duplex
                + "\r\n@PJL SET JOBTYPE=" + jobType + "\r\n@PJL SET USERID=" + text(user)
                + "\r\n@PJL SET JOBPASSWORD2=" + text(password) + "\r\n@PJL ENTER LANGUAGE="
                + nameOf("PrinterLanguage", pdl).substring(1) + "\r\n";
        // The header is the first file of the job, written before any page.
        listener.onJobStarted(write(header.getBytes(StandardCharsets.ISO_8859_1)));
        return 0;
    }

    /** One page: the page's image as it is, after a line that tells its number. */
    @Implementation
    protected static void createPageImageForLibJpeg(int orientation, int paperSize, int imageType,
            int tone, int a4, int a5, byte[] a6, int a7, int a8, String image, int page) throws Exception {
        // Example: page 3 gives "PAGE 3\r\n" followed by the image bytes unchanged.
        byte[] head = ("PAGE " + page + "\r\n").getBytes(StandardCharsets.US_ASCII);
        byte[] body = Files.readAllBytes(new File(image).toPath());
        byte[] data = new byte[head.length + body.length];
        System.arraycopy(head, 0, data, 0, head.length);
        System.arraycopy(body, 0, data, head.length, body.length);
        listener.onPageJobCreated(write(data));
    }

    private static String write(byte[] data) throws Exception {
        File file = new File(spool, (files++) + ".prn");
        Files.write(file.toPath(), data);
        return file.getPath();
    }

    private static String text(byte[] bytes) {
        // ISO-8859-1 maps every byte to one char, so any bytes are kept.
        return bytes == null ? "" : new String(bytes, StandardCharsets.ISO_8859_1);
    }

    @Implementation
    protected static String getStartCommand() {
        return UEL + "@PJL\r\n";
    }

    @Implementation
    protected static String getEndCommand() {
        return UEL;
    }

    @Implementation
    protected static void endJob() throws Exception {
        // An endJob with no callback set or no job started writes nothing.
        if (listener != null && spool != null) {
            listener.onJobEnded(write(getEndCommand().getBytes(StandardCharsets.ISO_8859_1)));
        }
    }

    @Implementation
    protected static void abortJob() {
    }

    @Implementation
    protected static byte[] getPJL(int attribute, long value, byte[] text) throws Exception {
        // The setting name is the constant name after its "ePJL_" prefix.
        String name = nameOf("PjlJobAttribute", attribute).substring("ePJL_".length());
        if (name.equals("ENTER_LANGUAGE")) {
            return ("@PJL ENTER LANGUAGE=" + nameOf("PrinterLanguage", (int) value).substring(1) + "\r\n")
                    .getBytes(StandardCharsets.US_ASCII);
        }
        // Text, when given, takes the place of the number.
        String setting = text != null ? new String(text, StandardCharsets.ISO_8859_1) : String.valueOf(value);
        return ("@PJL SET " + name + "=" + setting + "\r\n").getBytes(StandardCharsets.ISO_8859_1);
    }

    /** The name of the constant of the app's enum PrintConstants.type with that id. */
    private static String nameOf(String type, int id) throws Exception {
        Class<?> constants = Class.forName(CONSTANTS + type);
        Method idOf = constants.getDeclaredMethod("id");
        // id() is called through reflection, so its access is opened first.
        idOf.setAccessible(true);
        for (Object constant : constants.getEnumConstants()) {
            // The first constant whose id matches gives the name; when none matches, the id itself
            // is returned as text.
            if ((Integer) idOf.invoke(constant) == id) {
                return ((Enum<?>) constant).name();
            }
        }
        return String.valueOf(id);
    }
}
