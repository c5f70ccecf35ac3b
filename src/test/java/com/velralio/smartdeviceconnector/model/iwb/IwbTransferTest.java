package com.velralio.smartdeviceconnector.model.iwb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velralio.smartdeviceconnector.model.iwb.job.IwbJobClient;
import com.velralio.smartdeviceconnector.model.iwb.job.JobCallback;
import com.velralio.smartdeviceconnector.model.iwb.job.JobErrorType;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.WhiteboardStandIn;

@RunWith(RobolectricTestRunner.class)
public class IwbTransferTest {

    private static final byte[] BOARD = "%PDF-1.4\n% whiteboard page\n%%EOF\n".getBytes(StandardCharsets.US_ASCII);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private WhiteboardStandIn board;

    @Before
    public void startBoard() throws Exception {
        board = new WhiteboardStandIn("IWB-55", "Room 3 board", BOARD);
    }

    @After
    public void stopBoard() {
        board.stop();
    }

    /** Records how a job ended. */
    private static class Result extends JobCallback {
        volatile Boolean success;

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess() {
            success = true;
        }

        @Override
        public void onFinish(boolean busy) {
        }

        @Override
        public void onCancel() {
            success = false;
        }
    }

    private static void await(Result result) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (result.success == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", result.success != null);
    }

    @Test
    public void boardDataIsSavedAndADocumentIsSent() throws Exception {
        IwbJobClient client = new IwbJobClient(board.getAddress());
        client.setJobId("1234");

        Result saved = new Result();
        client.download("board.pdf", saved);
        await(saved);
        assertTrue(String.valueOf(saved.getError()), saved.success);
        assertArrayEquals(BOARD, Files.readAllBytes(new File(saved.getBody()).toPath()));

        File document = folder.newFile("minutes.pdf");
        byte[] pdf = "%PDF-1.4\n% minutes\n%%EOF\n".getBytes(StandardCharsets.US_ASCII);
        Files.write(document.toPath(), pdf);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(document.getPath());
        Result sent = new Result();
        client.upload(paths, sent);
        await(sent);
        assertTrue(String.valueOf(sent.getError()), sent.success);
        assertEquals(1, board.getReceivedDocuments().size());
        assertArrayEquals(pdf, board.getReceivedDocuments().get(0));
        assertEquals("1234", board.getLastAuthorization());
    }

    @Test
    public void hostThatIsNoWhiteboardIsRefused() throws Exception {
        String address = board.getAddress();
        board.stop();
        Result result = new Result();
        new IwbJobClient(address).download("board.pdf", result);
        await(result);
        assertEquals(Boolean.FALSE, result.success);
        assertEquals(JobErrorType.NO_RESPONSE, result.getError());
        assertNull(result.getBody());
    }
}
