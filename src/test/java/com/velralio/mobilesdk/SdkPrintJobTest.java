/*
 * Runs print jobs through the SDK's PrintJob against a DeviceStandIn, started before each test and
 * stopped after it, and checks the bytes that reach its print port. The print helpers queue one
 * file, pump the main looper until the listener reports, and return the outcome. Each test asserts
 * on "completed", "canceled" or a PrintError, then on device.awaitJob. Two tests reuse one
 * PrintJob to show that a canceled or finished job prints again. The raster test uses
 * RasterConverter, whose page files make the page count readable in the received job.
 */
package com.velralio.mobilesdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import devicestub.DeviceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

/**
 * A print job of a small PDF through the SDK's PrintJob, received by the stand-in device's print
 * port; the PDL converter library is the test stand-in {@link ShadowSdkPdlConverter}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowSdkPdlConverter.class)
public class SdkPrintJobTest {
    /**
     * A one-page PDF with an empty A4 page of 595 by 842 points. Written as ISO-8859-1, each
     * character is one byte, so PDF.length() is also its byte count, which the first test uses to
     * slice the job.
     */
    private static final String PDF = "%PDF-1.4\n"
            + "1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
            + "2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
            + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]>>endobj\n"
            + "trailer<</Root 1 0 R>>\n%%EOF\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private DeviceStandIn device;

    @Before
    public void startDevice() throws Exception {
        device = DeviceStandIn.start();
    }

    @After
    public void stopDevice() {
        device.stop();
    }

    /**
     * An MFP reached on the local network at the given host, with PDF as its only page description
     * language.
     */
    private DeviceSearch deviceAt(String host) {
        NetworkConnection local = NetworkConnection.create(NetworkConnection.ConnectionType.LOCAL_NETWORK,
                HostName.create(host));
        return DeviceFactory.createDevice(DeviceSearch.DeviceType.MFP, Collections.singletonList(local),
                Collections.singletonList(DeviceFactory.PdlType.PDF), null, "MP C3004ex");
    }

    private Object print(DeviceSearch target, PrintSettings settings, File pdf) throws Exception {
        return print(new PrintJob(RuntimeEnvironment.getApplication()), target, settings, pdf, false);
    }

    /**
     * Returns the last outcome the listener set, or null when none came within 30 seconds, which
     * then fails the caller's assertEquals.
     */
    private Object print(PrintJob job, DeviceSearch target, PrintSettings settings, File pdf, boolean cancel) throws Exception {
        final AtomicReference<Object> result = new AtomicReference<>();
        FileEntryStore files = new FileEntryStore();
        files.addFile(pdf.getPath());
        job.print(target, settings, null, files,
                new PrintJob.PrintJobListener() {
                    @Override
                    public void onComplete() {
                        result.set("completed");
                    }

                    @Override
                    public void onPause(PrintJob.JobControl control) {
                        // Resumes at once, so a pause never holds the wait below until its
                        // deadline.
                        control.resume();
                    }

                    @Override
                    public void onError(PrintJob.PrintError error) {
                        result.set(error);
                    }

                    @Override
                    public void onCancel() {
                        result.set("canceled");
                    }
                });
        if (cancel) {
            // Called before the loop first idles the main looper, so the cancel lands while the
            // job is still connecting.
            job.cancel();
        }
        long end = System.currentTimeMillis() + 30000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            // Idling runs whatever is queued on the main looper, such as listener callbacks posted
            // there; the sleep paces the polling.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result.get();
    }

    @Test
    public void pdfJobArrivesWholeInPdfWithTheJobsCopiesAndColour() throws Exception {
        File pdf = folder.newFile("page.pdf");
        Files.write(pdf.toPath(), PDF.getBytes(StandardCharsets.ISO_8859_1));
        PrintSettings settings = new PrintSettings();
        settings.setCopies(2);
        settings.setColorMode(ColorMode.MONO);

        assertEquals("completed", print(deviceAt(device.getHost()), settings, pdf));

        byte[] job = device.awaitJob(5000);
        assertNotNull(job);
        String text = new String(job, StandardCharsets.ISO_8859_1);
        // The job opens with the converter's UEL and a PJL header that carries the mono colour id
        // and QTY=2 from the settings.
        assertTrue(text.startsWith(ShadowSdkPdlConverter.UEL + "@PJL\r\n"));
        assertTrue(text.contains("@PJL SET COLOR=" + PrintOptionTypes.ColorMode.eMONO.id() + "\r\n"));
        assertTrue(text.contains("@PJL SET QTY=2\r\n"));
        String header = "@PJL ENTER LANGUAGE=PDF\r\n";
        // Offset of the PDF bytes. If the header were missing, indexOf gives -1 and body becomes
        // header.length() - 1, which the next assertion rejects.
        int body = text.indexOf(header) + header.length();
        assertTrue(body > header.length());
        // The PDF arrives byte for byte after the header, and only the closing UEL follows it.
        assertArrayEquals(PDF.getBytes(StandardCharsets.ISO_8859_1),
                Arrays.copyOfRange(job, body, body + PDF.length()));
        assertEquals(ShadowSdkPdlConverter.UEL, text.substring(body + PDF.length()));
    }

    @Test
    public void jobCanceledWhileConnectingIsNotPrintedAndTheSameJobPrintsAgain() throws Exception {
        File pdf = folder.newFile("page.pdf");
        Files.write(pdf.toPath(), PDF.getBytes(StandardCharsets.ISO_8859_1));
        PrintJob job = new PrintJob(RuntimeEnvironment.getApplication());

        assertEquals("canceled", print(job, deviceAt(device.getHost()), new PrintSettings(), pdf, true));
        // No job within two seconds shows that the canceled job sent nothing.
        assertNull(device.awaitJob(2000));
        assertEquals("completed", print(job, deviceAt(device.getHost()), new PrintSettings(), pdf, false));
        assertNotNull(device.awaitJob(5000));
    }

    @Test
    @Config(shadows = SdkPrintJobTest.RasterConverter.class)
    public void uncollatedCopiesPrintedTwiceWithTheSameJobSendEachCopyOnce() throws Exception {
        File photo = folder.newFile("photo.jpg");
        ImageIO.write(new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        NetworkConnection local = NetworkConnection.create(NetworkConnection.ConnectionType.LOCAL_NETWORK,
                HostName.create(device.getHost()));
        DeviceSearch target = DeviceFactory.createDevice(DeviceSearch.DeviceType.MFP, Collections.singletonList(local),
                Collections.singletonList(DeviceFactory.PdlType.RPCSR), null, "MP C3004ex");
        PrintSettings settings = new PrintSettings();
        settings.setCopies(2);
        PrintJob job = new PrintJob(RuntimeEnvironment.getApplication());

        assertEquals("completed", print(job, target, settings, photo, false));
        assertNotNull(device.awaitJob(5000));
        assertEquals("completed", print(job, target, settings, photo, false));
        String text = new String(device.awaitJob(5000), StandardCharsets.ISO_8859_1);
        // Splitting with limit -1 keeps trailing empty strings, so the part count minus one counts
        // every PAGE: a text with two PAGE lines splits into three parts, giving 2, which is one
        // page per copy and none left from the first run.
        assertEquals(2, text.split("PAGE", -1).length - 1);
    }

    @Test
    public void jobToAnAddressWithoutDeviceFailsToConnect() throws Exception {
        // The host is read before the device stops, so the job targets an address where nothing
        // answers any more.
        String emptyAddress = device.getHost();
        device.stop();
        File pdf = folder.newFile("page.pdf");
        Files.write(pdf.toPath(), PDF.getBytes(StandardCharsets.ISO_8859_1));

        assertEquals(PrintJob.PrintError.CONNECTION_UNREACHABLE, print(deviceAt(emptyAddress), new PrintSettings(), pdf));
    }

    /** The converter of raster jobs: each page image becomes a page job file in the job's folder. */
    @Implements(PDLConvJNI.class)
    public static class RasterConverter extends ShadowSdkPdlConverter {
        /**
         * Static like the shadowed methods and shared by every call in the test; setCallback must
         * run before startJob so that the listener is set.
         */
        private static PDLConvJNIListener listener;
        /**
         * The job's temp folder, taken from startJob; the page and end files are written there, so
         * startJob must come first.
         */
        private static String folder;

        @Implementation
        protected static int setCallback(PDLConvJNIListener callback) {
            listener = callback;
            return 0;
        }

        @Implementation
        protected static void startJob(int a, byte[] b, byte[] c, byte[] d, int e, long f, byte[] g, byte[] h, int i,
                byte[] j, byte[] k, int l, int m, int n, int o, int p, int q, int r, int s, int t, int u, int v,
                int w, int x, int y, int z, byte[] aa, byte[] ab, byte[] ac, int ad, byte[] ae, int af, byte[] ag,
                int ah, int ai, int aj, byte[] ak, byte[] al, int am, String tempPath, String ao) {
            // Of all the arguments, only tempPath is used.
            folder = tempPath;
            listener.onJobStarted(write("START"));
        }

        @Implementation
        protected static void endJob() {
            listener.onJobEnded(write("END"));
        }

        @Implementation
        protected static void createPageImageForLibJpeg(int a, int b, int c, int d, int e, int f, byte[] g, int h,
                int i, String image, int page) {
            // The page number goes into the file's text, which the raster test counts as PAGE
            // lines.
            listener.onPageJobCreated(write("PAGE " + page));
        }

        private static String write(String command) {
            // nanoTime varies the file name from call to call within the folder.
            File file = new File(folder, "job-" + System.nanoTime() + ".prn");
            try {
                Files.write(file.toPath(), (command + "\n").getBytes(StandardCharsets.US_ASCII));
            } catch (IOException e) {
                // Wrapped as unchecked because the shadowed methods declare no checked exceptions.
                throw new UncheckedIOException(e);
            }
            return file.getPath();
        }
    }
}
