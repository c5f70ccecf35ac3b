/*
 * Drives a ProjectorStandIn projector through the path a projector takes in the app: it is
 * discovered by its typed IP address, written to the device database, and sent a projection job.
 * The job carries one page and is then deleted. A second test stops the projector first and
 * expects discovery to report DEVICE_NOT_FOUND with no device list. All the request calls answer
 * through callbacks, so each step records its answer in a holder and blocks in waitFor until that
 * holder is set.
 */
package com.velralio.smartdeviceconnector.model.pjs.register;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.velralio.smartdeviceconnector.model.http.entity.ByteArrayEntity;
import com.velralio.smartdeviceconnector.model.pjs.discovery.DiscoveredDevice;
import com.velralio.smartdeviceconnector.model.pjs.discovery.DiscoveryListener;
import com.velralio.smartdeviceconnector.model.pjs.discovery.DiscoveryManager;
import com.velralio.smartdeviceconnector.model.pjs.job.PjsRequests;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import settings.DiscoveredDeviceSetting;
import standin.ProjectorStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PjsProjectionTest {

    /**
     * Created before each test and stopped after it, so every test starts with its own projector
     * and no open jobs.
     */
    private ProjectorStandIn projector;

    @Before
    public void startProjector() throws Exception {
        projector = new ProjectorStandIn("PJ-WX4141", "Meeting room", "S123", "secret");
    }

    @After
    public void stopProjector() {
        projector.stop();
    }

    /**
     * Polls the condition for up to 10 seconds, sleeping 10 ms between checks, then asserts it
     * once more, so a callback that never comes fails with "timed out" instead of hanging the
     * test.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Runs the tasks queued on the main looper, which under Robolectric only run when
            // idled, so callbacks posted there can arrive.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Runs one IP discovery of the given address and returns the list passed to onDiscoveryResult,
     * which may be null. The failure reason is written into the caller's reference.
     */
    private ArrayList<DiscoveredDevice> discover(String address, AtomicReference<DiscoveryListener.FailureReason> failure)
            throws InterruptedException {
        final AtomicReference<ArrayList<DiscoveredDevice>> found = new AtomicReference<>();
        // A one-element array, so the anonymous listener can flag that its result has come.
        final boolean[] done = {false};
        DiscoveryManager manager = new DiscoveryManager(DiscoveryManager.DiscoveryType.IP_DISCOVERY, address);
        manager.setDiscoveryListener(new DiscoveryListener() {
            @Override
            public void onDiscoveryResult(DiscoveryEvent event, ArrayList<DiscoveredDevice> result, FailureReason errorType) {
                found.set(result);
                failure.set(errorType);
                done[0] = true;
            }

            @Override
            public void onConnectChecked(DiscoveryEvent event, long connectTarget) {
            }
        });
        manager.startDiscovery();
        waitFor(() -> done[0]);
        return found.get();
    }

    @Test
    public void projectorFoundByTypedAddressIsRegisteredAndShowsAPage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String address = projector.getAddress();

        ArrayList<DiscoveredDevice> found = discover(address, new AtomicReference<>());
        assertNotNull(found);
        assertEquals(1, found.size());
        DiscoveredDevice device = found.get(0);
        assertEquals(address, device.getIpAddress());
        assertEquals("PJ-WX4141", device.getModelName());
        assertEquals("Meeting room", device.getDeviceName());

        // Registered as the device registry does it (DeviceRegistry itself waits on MyApplication).
        JSONObject info = new JSONObject();
        info.put(DiscoveredDeviceSetting.IP_HOST.getKey(), device.getIpAddress());
        info.put(DiscoveredDeviceSetting.DEVICE_NAME.getKey(), device.getDeviceName());
        info.put(DiscoveredDeviceSetting.SERIAL_NUMBER.getKey(), device.getSerialNumber());
        DeviceDatabaseHelper registry = new DeviceDatabaseHelper(context);
        long id = registry.insertDevice(info);
        assertTrue(id != -1);
        assertEquals(id, registry.findIdByHost(address));
        assertEquals("Meeting room", registry.findInfoById(id).getString(DiscoveredDeviceSetting.DEVICE_NAME.getKey()));
        registry.close();

        final AtomicReference<String> location = new AtomicReference<>();
        // On failure the callback stores "failed" rather than the job location, so the wait still
        // ends and the assert message shows what came back.
        PjsRequests.createJob(context, address, (ok, jobLocation, message, messageId, host) -> location.set(ok ? jobLocation : "failed"));
        waitFor(() -> location.get() != null);
        assertTrue(location.get(), location.get().startsWith("http://" + address + "/service/projection/"));

        Bitmap page = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.BLUE);
        final AtomicReference<ByteArrayEntity> entity = new AtomicReference<>();
        // Builds the request body for page position 0 from a 64x48 bitmap filled with blue.
        PjsRequests.createByteArrayEntity(page, 0, (created, position) -> entity.set(created));
        waitFor(() -> entity.get() != null);

        final int[] sent = {0};
        // Stores the HTTP status on success and its negative on failure, so 200 passes while a
        // refused 500 shows up as -500.
        PjsRequests.sendByteArrayEntity((ok, host, error, position, status) -> sent[0] = ok ? status : -status,
                context, location.get(), entity.get(), 0);
        waitFor(() -> sent[0] != 0);
        assertEquals(200, sent[0]);

        // The projector must receive exactly the bytes of a quality-100 JPEG of the same bitmap,
        // so the sent page is expected to be encoded that way.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        page.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        assertEquals(1, projector.getProjectedPages().size());
        assertArrayEquals(jpeg.toByteArray(), projector.getProjectedPages().get(0));

        // Stays null until deleteJob calls back, so waitFor can tell "no answer yet" apart from a
        // false result.
        final Boolean[] deleted = {null};
        PjsRequests.deleteJob((ok, jobUrl) -> deleted[0] = ok, location.get());
        waitFor(() -> deleted[0] != null);
        assertTrue(deleted[0]);
        // After the delete, the projector has no open jobs left.
        assertEquals(0, projector.getOpenJobCount());
    }

    @Test
    public void addressWithoutProjectorIsNotFound() throws Exception {
        String address = projector.getAddress();
        // Stopped before discovery, so nothing answers at the address and the listener gets a null
        // list.
        projector.stop();
        AtomicReference<DiscoveryListener.FailureReason> failure = new AtomicReference<>();
        assertEquals(null, discover(address, failure));
        assertEquals(DiscoveryListener.FailureReason.DEVICE_NOT_FOUND, failure.get());
    }
}
