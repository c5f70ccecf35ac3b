package com.velralio.smartdeviceconnector.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.box.androidsdk.content.BoxConfig;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import com.velralio.encryptutil.EncryptNative;

import com.velralio.mobilesdk.DeviceSearch;
import com.velralio.mobilesdk.QrPicture;
import com.velralio.mobilesdk.ShadowPictureCamera;

import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.model.mfp.register.MfpRegistry;
import com.velralio.smartdeviceconnector.service.BackgroundService;
import com.velralio.smartdeviceconnector.sources.ScreenFlow;
import com.velralio.smartdeviceconnector.view.activity.BleLoginMfpActivity;
import com.velralio.smartdeviceconnector.view.activity.GuidanceActivity;
import com.velralio.smartdeviceconnector.view.activity.HomeActivity;
import com.velralio.smartdeviceconnector.view.activity.NavigationActivity;
import com.velralio.smartdeviceconnector.view.activity.NfcTagWriteHomeActivity;
import com.velralio.smartdeviceconnector.view.activity.NfcWriteLockedPrintInfoActivity;
import com.velralio.smartdeviceconnector.view.activity.PasscodeInputActivity;
import com.velralio.smartdeviceconnector.view.activity.QRcodeReadActivity;
import com.velralio.smartdeviceconnector.view.activity.TakeOverSettingsGuidanceActivity;
import com.velralio.smartdeviceconnector.view.activity.VersionUpGuidanceActivity;
import com.velralio.smartdeviceconnector.viewmodel.EulaViewModel;

import gueei.binding.labs.EventAggregator;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import standin.BoxStandIn;
import standin.ProjectorStandIn;

/**
 * The settings screens, opened from the home screen's settings menu as a user does: a passcode set
 * there is asked for on the next start and a wrong one is refused; a changed setting is kept across
 * a restart of the application; the settings backed up to a cloud storage signed in from the home
 * screen come back on restore, and a damaged backup is refused; a shortcut made in the locked print
 * settings is pinned, and the launcher's start of it opens locked printing alone; so does the login
 * shortcut, for the printer login. The Bluetooth sensitivity chosen is kept and marked, the menu
 * customizing shows its guidance once, and a printer's NFC tag is written from the tag writing home.
 * A projector's QR code, printed from the settings, is made from the address typed for it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ScreenFlow flow;

    @Before
    public void agreeToEula() throws Exception {
        // the agreement as the EULA screen records it (its store version lookup is left out)
        EulaViewModel eula = new EulaViewModel();
        eula.setEventAggregator(EventAggregator.getInstance(RuntimeEnvironment.getApplication()));
        eula.bindOnEulaAgree.Invoke(null);
        // what the home screen opens over itself first (the version-up guidance) is not followed
        flow = new ScreenFlow().passBy(VersionUpGuidanceActivity.class).passBy(TakeOverSettingsGuidanceActivity.class);
    }

    @Test
    public void passcodeSetIsAskedOnTheNextStartAndAWrongOneRefused() throws Exception {
        startHome();
        menu("Passcode");
        flow.top().findViewById(R.id.passcode_layout).performClick();
        flow.settle();
        passcode("1234");
        passcode("1234");
        assertTrue(((CheckBox) flow.top().findViewById(R.id.passcode_check)).isChecked());

        // the user leaves the app: its screens close and the screen goes off
        leaveApp();

        // the next start asks for the passcode before the home screen can be used
        startHome();
        assertTrue(flow.top() instanceof PasscodeInputActivity);
        passcode("9999");
        assertTrue("a wrong passcode is refused", flow.top() instanceof PasscodeInputActivity);
        passcode("1234");
        assertTrue(flow.top() instanceof HomeActivity);
    }

    @Test
    public void aChangedSettingIsKeptAcrossARestart() throws Exception {
        startHome();
        menu("Other settings");
        CheckBox twoColour = flow.top().findViewById(R.id.two_color_print_check);
        assertFalse(twoColour.isChecked());
        twoColour.performClick();
        leaveApp();

        restartApplication();

        startHome();
        menu("Other settings");
        assertTrue(((CheckBox) flow.top().findViewById(R.id.two_color_print_check)).isChecked());
        assertEquals(View.VISIBLE, flow.top().findViewById(R.id.two_color_print_text).getVisibility());
    }

    @Test
    public void aBackupSavedToACloudStorageRestoresAChangedSettingAndADamagedOneIsRefused() throws Exception {
        File cloud = tmp.newFolder("box");
        assertTrue(new File(cloud, "backup").mkdirs());
        try (BoxStandIn box = new BoxStandIn(cloud, "standin-box-token", "user@example.com")) {
            BoxConfig.API_URL = box.getUrl() + "/2.0";
            BoxConfig.UPLOAD_URL = box.getUrl() + "/api/2.0";
            startHome();
            // Box's page of the home screen, six before the printer's: the user signs in there
            for (int i = 0; i < 6; i++) {
                flow.swipe(-1);
            }
            flow.tap("Sign in");
            flow.waitFor("backup");
            // the setting as backed up
            menu("Connection");
            flow.tap(WARN);
            back();

            menu("Backup and restore");
            flow.tap("Back up");
            flow.tap("Box");
            flow.tap("backup");
            flow.tap("Save here");
            // the file name offered, then the amount to transfer
            flow.tap("OK");
            flow.tap("OK");
            flow.waitFor("The backup file was saved.");
            flow.tap("OK");
            File[] saved = new File(cloud, "backup").listFiles();
            assertEquals(1, saved.length);

            // the setting changed after the backup
            menu("Connection");
            flow.tap(WARN);
            assertTrue(flow.isOn(WARN));
            back();

            restore(saved[0].getName());
            flow.waitFor("The settings were restored.");
            flow.tap("OK");
            menu("Connection");
            assertFalse("the setting is back as it was backed up", flow.isOn(WARN));

            // a backup cut short on its way is refused, and nothing of it is restored
            byte[] whole = Files.readAllBytes(saved[0].toPath());
            Files.write(new File(cloud, "backup/damaged.connector").toPath(), Arrays.copyOf(whole, whole.length / 2));
            flow.tap(WARN);
            back();
            restore("damaged.connector");
            flow.waitFor("The backup failed.");
            flow.tap("OK");
            back();
            back();
            menu("Connection");
            assertTrue(flow.isOn(WARN));
        }
    }

    private static final String WARN = "Warn when on mobile data";

    /** Restore, from Box's backup folder, of the file named; the restore confirmed and the amount to transfer too. */
    private void restore(String file) throws Exception {
        menu("Backup and restore");
        flow.tap("Restore");
        flow.tap("Box");
        flow.tap("backup");
        flow.tap(file);
        flow.tap("OK");
        flow.tap("OK");
    }

    @Test
    public void aBackupNameTakenInTheFolderIsRefusedOnItsDialogAndAnotherBacksUp() throws Exception {
        File cloud = tmp.newFolder("box");
        assertTrue(new File(cloud, "backup").mkdirs());
        String offered = DateFormat.format("yyyyMMdd", Calendar.getInstance()) + ".connector";
        try (BoxStandIn box = new BoxStandIn(cloud, "standin-box-token", "user@example.com")) {
            BoxConfig.API_URL = box.getUrl() + "/2.0";
            BoxConfig.UPLOAD_URL = box.getUrl() + "/api/2.0";
            startHome();
            flow.swipe(-6);
            flow.tap("Sign in");
            backUpIntoBoxFolder("This folder is empty.");
            flow.tap("OK");
            flow.tap("OK");
            flow.waitFor("The backup file was saved.");
            flow.tap("OK");
            // the same name again: the dialog says it is taken and its OK is off
            backUpIntoBoxFolder(offered);
            flow.waitFor("A file with this name already exists. Change the file name.");
            AlertDialog names = (AlertDialog) ((DialogFragment) ((FragmentActivity) flow.top())
                    .getSupportFragmentManager().findFragmentByTag("EDIT_FILENAME")).getDialog();
            assertFalse(names.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
            flow.type("", "settings");
            flow.tap("OK");
            flow.tap("OK");
            flow.waitFor("The backup file was saved.");
            assertTrue(new File(cloud, "backup/settings.connector").isFile());
        }
    }

    /** Back up, into Box's backup folder once it shows the text. */
    private void backUpIntoBoxFolder(String shown) throws Exception {
        menu("Backup and restore");
        flow.tap("Back up");
        flow.tap("Box");
        flow.tap("backup");
        flow.waitFor(shown);
        flow.tap("Save here");
    }

    @Test
    public void settingsTakenOverWithAScanSizeThisAppLacksStillRegisterThePrinter() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo print = new PackageInfo();
        print.packageName = "com.velralio.smartprint";
        print.versionCode = 2200090;
        shadowOf(app.getPackageManager()).installPackage(print);
        flow.start(new Intent(app, TakeOverSettingsGuidanceActivity.class));
        flow.tap("Take over");
        // Folio fed long edge first: a scan size that this app has no setting for
        String settings = "{\"scan\":{\"colormode\":\"color\",\"resolution\":\"300dpi\",\"filetype\":\"pdf\","
                + "\"surface\":\"simplex\",\"contentdirection\":\"readable\",\"direction\":\"longedge\",\"papersize\":\"8h13\"},"
                + "\"device\":{\"mfp\":[{\"modelname\":\"Office printer\",\"pdl\":[\"pdf\"],"
                + "\"connection\":{\"type\":\"network\",\"network\":{\"hostname\":\"127.0.0.9\"}}}]}}";
        flow.answer(Activity.RESULT_OK, new Intent().putExtra("encrypted_app_data",
                EncryptNative.encrypt(settings.getBytes(StandardCharsets.UTF_8))));
        flow.waitFor("The settings were taken over.");
        assertTrue(MfpRegistry.isRegistered("127.0.0.9"));
    }

    @Test
    public void aLockedPrintShortcutIsCreatedAndStartsLockedPrinting() throws Exception {
        // a phone with NFC, where locked printing can be turned on among the menus
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        startHome();
        menu("Customize menus");
        // its guidance, shown on the first visit, closed
        flow.tap("OK");
        flow.tap("Locked print");
        back();

        // the locked print menu's settings: its password, then the shortcut, under the name offered
        show("Start");
        flow.tap("Settings");
        flow.tap("Print password");
        flow.type("", "1234");
        flow.tap("OK");
        flow.tap("Create shortcut");
        flow.tap("OK");
        flow.tap("Add");
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("Shortcut", pinned.get(0).getShortLabel().toString());
        leaveApp();

        // the launcher starts what the shortcut holds: the locked print menu alone, which waits for the device's touch
        flow.start(pinned.get(0).getIntent());
        assertTrue(flow.top().getClass().getSimpleName(), flow.top() instanceof NfcWriteLockedPrintInfoActivity);
        // given up there, the shortcut's session ends
        Activity home = flow.first();
        back();
        assertTrue(home.isFinishing());
    }

    @Test
    public void theBluetoothSensitivityChosenIsMarkedAndItsButtonShowsTheGuidanceThenTheConfirmation() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        startHome();
        menu("Bluetooth LE sensitivity");
        assertTrue(flow.isOn("Normal"));
        flow.tap("Higher");
        back();
        // kept, and marked when the screen opens again
        menu("Bluetooth LE sensitivity");
        assertTrue(flow.isOn("Higher"));
        assertFalse(flow.isOn("Normal"));

        // the chosen level's button: the guidance of the sensitivity the first time, then its confirmation
        flow.tap("OK");
        assertEquals(GuidanceActivity.GuidanceType.BLE_SENSITIVITY_CONFIRM,
                flow.top().getIntent().getSerializableExtra(GuidanceActivity.EXTRA_GUIDANCE_TYPE));
        back();
        flow.tap("OK");
        flow.waitFor("Sensitivity is set to Higher.");
    }

    @Test
    public void theMenuCustomizingShowsItsGuidanceOnTheFirstVisitOnly() throws Exception {
        startHome();
        menu("Customize menus");
        assertEquals(GuidanceActivity.GuidanceType.NAVIGATION,
                flow.top().getIntent().getSerializableExtra(GuidanceActivity.EXTRA_GUIDANCE_TYPE));
        flow.tap("OK");
        assertTrue(flow.top() instanceof NavigationActivity);
        back();
        menu("Customize menus");
        assertTrue(flow.top() instanceof NavigationActivity);
    }

    @Test
    public void aPrintersTagIsWrittenWithTheLockedPrintInformation() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        // the tag writing home (its settings menu item is hidden for this app's package)
        flow.start(new Intent(app, NfcTagWriteHomeActivity.class));
        flow.tap("Printer");
        assertTrue(flow.top().getClass().getSimpleName(), flow.top() instanceof NfcWriteLockedPrintInfoActivity);
        // which waits for the tag
        assertEquals(flow.top(), shadowOf(NfcAdapter.getDefaultAdapter(app)).getEnabledActivity());
    }

    /**
     * QR code printing for a projector: its information screen refuses an empty address, signs in
     * to the projector at the typed one, and the page made with its QR code is shared; a phone that
     * reads the code finds the projector at that address.
     */
    @Test
    @Config(shadows = {ShadowPictureCamera.class, ShadowPictureCamera.ShownSurfaceView.class})
    public void aProjectorsQrCodeIsMadeFromItsTypedAddressAndReadsBackAsIt() throws Exception {
        ProjectorStandIn projector = ProjectorStandIn.onOwnAddress("PJ-WX4141", "Meeting room", "S123", "secret");
        File picture = tmp.newFile("read.png");
        System.setProperty(ShadowPictureCamera.PICTURE, picture.getPath());
        ShadowPictureCamera.install();
        try {
            startHome();
            menu("QR code printing");
            flow.tap("Projector");
            flow.tap("Enter the address");
            flow.tap("Create QR code");
            flow.waitFor("Check the device's address and direct network: they are not valid for making the QR code.");
            flow.tap("OK");
            flow.type("IP address or host name", projector.getHost());
            flow.tap("Create QR code");
            flow.tap("Share");
            Intent shared = flow.lastSentOut().getParcelableExtra(Intent.EXTRA_INTENT);
            Uri page = shared.getParcelableExtra(Intent.EXTRA_STREAM);
            QrPicture.write(qrCodeOn(new File(flow.top().getCacheDir(), page.getLastPathSegment())), picture);

            // another phone's reader, looking at the code
            MyApplication.getInstance().setSessionHandle(null);
            flow.start(new Intent(flow.top(), QRcodeReadActivity.class));
            flow.waitFor("Share");
            DeviceSearch read = MyApplication.getInstance().getSessionHandle();
            assertNotNull("the reader finds a device in the code", read);
            assertEquals(DeviceSearch.DeviceType.PJS, read.getDeviceType());
            assertEquals(projector.getHost(), read.getConnections().get(0).getNetwork().getHostName());
        } finally {
            System.clearProperty(ShadowPictureCamera.PICTURE);
            projector.stop();
        }
    }

    /** The text of the QR code on the page. */
    private static String qrCodeOn(File page) throws Exception {
        BufferedImage image = ImageIO.read(page);
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
    }

    @Test
    public void aLoginShortcutIsCreatedAndStartsThePrinterLogin() throws Exception {
        // a phone with Bluetooth LE, where the authentication menu can be turned on
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        startHome();
        menu("Customize menus");
        flow.tap("OK");
        flow.tap("Authentication");
        back();

        // the authentication menu's settings: the shortcut, under the name offered
        show("Start");
        flow.tap("Settings");
        flow.tap("Create shortcut");
        flow.tap("OK");
        flow.tap("Add");
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("Printer login", pinned.get(0).getShortLabel().toString());
        leaveApp();

        // the launcher starts what the shortcut holds: the login, which asks for Bluetooth first
        flow.start(pinned.get(0).getIntent());
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, flow.lastSentOut().getAction());
        flow.answer(Activity.RESULT_OK, null);
        assertTrue(flow.top().getClass().getSimpleName(), flow.top() instanceof BleLoginMfpActivity);
    }

    // --- the way through the screens, as a user goes

    /** The launcher's start. */
    private void startHome() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        flow.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Swipes the home screen's menus to the menu that shows the item (forward, then back), and taps it. */
    private void menu(String item) throws Exception {
        show(item);
        flow.tap(item);
    }

    /** Swipes the home screen's menus to the menu that shows the text (forward, then back). */
    private void show(String text) throws Exception {
        int count = ((ViewPager) flow.top().findViewById(R.id.thumbnail)).getAdapter().getCount();
        for (int i = 0; !flow.texts().contains(text) && i < 2 * count; i++) {
            flow.swipe(i < count ? 1 : -1);
        }
    }

    /**
     * The back press, as these steps always gave it: the backup file list, come back to from a
     * restore, does not take ScreenFlow's back key (its down is taken, its up is not tracked).
     */
    private void back() throws Exception {
        flow.top().onBackPressed();
        flow.settle();
    }

    /** Taps the passcode keys. */
    private void passcode(String digits) throws Exception {
        for (char digit : digits.toCharArray()) {
            flow.tap(String.valueOf(digit));
        }
    }

    /** The app's screens close and the phone's screen goes off, as the background service sees it. */
    private void leaveApp() {
        flow.end();
        Application app = RuntimeEnvironment.getApplication();
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull("the app starts its background service", service);
        Robolectric.buildService(BackgroundService.class, service).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A new application object on the same files: what was kept in memory is dropped, and the
     * settings are read from their files again.
     */
    private static void restartApplication() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
        MyApplication restarted = new MyApplication();
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, restarted, "attachBaseContext",
                ClassParameter.from(Context.class, app.getBaseContext()));
        restarted.onCreate();
    }
}
