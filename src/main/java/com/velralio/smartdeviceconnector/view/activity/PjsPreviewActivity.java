/*
 * Shows a paged preview of files and lets the user add PJS devices by NFC, QR code or manual entry
 * from the same screen. onCreate builds a PjsPreviewViewModel, subscribes event handlers on the
 * shared EventAggregator, then gives the view model the bound layout, pager, popup menu and intent
 * extras. Registration events start child activities with request codes, and onActivityResult
 * routes each result by code. The NFC and connect paths check for an existing projection before
 * starting PjsJobCreateActivity, whose result adds device names and locations to the view model.
 * Back key presses are swallowed, and the finish event closes the screen with RESULT_OK.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import app.event.EventName;
import app.event.ExtraKey;

import com.velralio.mobilesdk.DeviceConnector;
import com.velralio.mobilesdk.DeviceSearch;
import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.flurry.FlurryRegistry;
import com.velralio.smartdeviceconnector.flurry.FlurryLogger;
import com.velralio.smartdeviceconnector.flurry.ErrorParams;
import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;
import com.velralio.smartdeviceconnector.model.util.TextUtil;
import com.velralio.smartdeviceconnector.view.dialog.DialogHelper;
import com.velralio.smartdeviceconnector.viewmodel.PjsPreviewViewModel;

import gueei.binding.Binder;
import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PjsPreviewActivity extends BaseActivity {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; each must
     * stay distinct or results would be routed to the wrong handler.
     */
    private static final int REQUEST_NFC_READ = 1;
    private static final int REQUEST_QR_READ = 2;
    private static final int REQUEST_JOB_CREATE = 3;
    private static final int REQUEST_PJS_ADDITION = 4;
    private static final int REQUEST_CONNECT = 11;

    private static final Logger logger = LoggerFactory.getLogger(PjsPreviewActivity.class);

    /**
     * {@link PjsPreviewViewModel}のインスタンス
     */
    private PjsPreviewViewModel viewModel;

    /**
     * {@link EventName#REQUEST_FINISH_ACTIVITY}の通知に応答する
     */
    private EventSubscriber finishSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object publisher, Bundle data) {
            logger.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - start");
            // The result is set before finish so the calling activity receives RESULT_OK.
            setResult(Activity.RESULT_OK);
            PjsPreviewActivity.this.finish();
            logger.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - end");
        }
    };

    /**
     * {@link EventName#REQUEST_DEVICE_REGISTER_NFC}の通知に応答する
     */
    private EventSubscriber nfcRegisterSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object publisher, Bundle data) {
            logger.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - start");
            Intent intent = new Intent(PjsPreviewActivity.this,
                    NfcReadForDeviceAdditionActivity.class);
            // Tags the NFC reader with the PJS device type so it knows what kind of device is
            // being added.
            intent.putExtra(ExtraKey.DEVICE_TYPE.name(), DeviceSearch.DeviceType.PJS);
            PjsPreviewActivity.this.startActivityForResult(intent, REQUEST_NFC_READ);
            logger.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - end");
        }
    };

    /**
     * {@link EventName#REQUEST_DEVICE_REGISTER_QR}の通知に応答する
     */
    private EventSubscriber qrRegisterSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object publisher, Bundle data) {
            logger.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - start");
            Intent intent = new Intent(PjsPreviewActivity.this, QRcodeReadActivity.class);
            intent.putExtra(ExtraKey.DEVICE_TYPE.name(), DeviceSearch.DeviceType.PJS);
            PjsPreviewActivity.this.startActivityForResult(intent, REQUEST_QR_READ);
            logger.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - end");
        }
    };

    /**
     * {@link EventName#REQUEST_DEVICE_REGISTER_MANUAL}の通知に応答する
     */
    private EventSubscriber manualRegisterSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object publisher, Bundle data) {
            logger.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - start");
            Intent intent = new Intent(PjsPreviewActivity.this,
                    PjsAdditionActivity.class);
            // The event's bundle is forwarded unchanged, so whatever the publisher put in it
            // becomes the addition screen's extras.
            intent.putExtras(data);
            PjsPreviewActivity.this.startActivityForResult(intent, REQUEST_PJS_ADDITION);
            logger.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - end");
        }
    };

    /**
     * {@link EventName#FINISH_PROJECTION}の通知に応答する
     */
    private EventSubscriber projectionSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object publisher, Bundle data) {
            logger.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - start");
            // Only asks for confirmation here; stopping the projection is left to whatever handles
            // that dialog's answer.
            DialogHelper.showConfirmationDialog(getSupportFragmentManager(), AppResources.StringIds.CONFIRM_STOP_PROJECTION, 0);
            logger.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - end");
        }
    };

    /**
     * {@link EventName#OCCURED_ERROR}の通知に応答する
     */
    private EventSubscriber errorSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object publisher, Bundle data) {
            logger.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - start");
            // A literal message under ERROR_STRING takes precedence; otherwise the resource id
            // under ERROR_STRING_ID is shown, and Bundle.getInt yields 0 if that key is absent
            // too.
            String message = data.getString(ExtraKey.ERROR_STRING.name());
            if (message != null) {
                DialogHelper.showErrorDialog(getSupportFragmentManager(), message);
            } else {
                DialogHelper.showErrorDialog(getSupportFragmentManager(), data.getInt(ExtraKey.ERROR_STRING_ID.name()));
            }
            logger.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - end");
        }
    };

    /**
     * {@link EventName#SHOW_TOAST}の通知に応答する
     */
    private EventSubscriber toastSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object publisher, Bundle data) {
            logger.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - start");
            // Reads the text from ERROR_STRING, shows it as a long toast, then records it as an
            // error event for Flurry.
            String message = data.getString(ExtraKey.ERROR_STRING.name());
            Toast.makeText(PjsPreviewActivity.this, message, Toast.LENGTH_LONG).show();

            FlurryLogger.logEvent(FlurryRegistry.EventCategory.ERROR, ErrorParams.ErrorKey.MESSAGE, new ErrorParams.ResourceStringValue(message));
            FlurryLogger.reportEvent(FlurryLogger.FlurryEventType.ERROR);
            logger.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - end");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        logger.trace("onCreate(Bundle) - start");
        super.onCreate(savedInstanceState);
        // The view model must exist before binding and before the aggregator is handed to it
        // below.
        viewModel = new PjsPreviewViewModel(this);
        EventAggregator aggregator = EventAggregator.getInstance(this);
        // Subscriptions are made before the aggregator is given to the view model, so events the
        // view model publishes reach these handlers.
        aggregator.subscribe(EventName.REQUEST_FINISH_ACTIVITY.name(), finishSubscriber);
        aggregator.subscribe(EventName.REQUEST_DEVICE_REGISTER_NFC.name(), nfcRegisterSubscriber);
        aggregator.subscribe(EventName.REQUEST_DEVICE_REGISTER_QR.name(), qrRegisterSubscriber);
        aggregator.subscribe(EventName.REQUEST_DEVICE_REGISTER_MANUAL.name(), manualRegisterSubscriber);

        aggregator.subscribe(EventName.FINISH_PROJECTION.name(), projectionSubscriber);

        aggregator.subscribe(EventName.OCCURED_ERROR.name(), errorSubscriber);
        aggregator.subscribe(EventName.SHOW_TOAST.name(), toastSubscriber);

        viewModel.setEventAggregator(aggregator);
        // Inflates the preview layout and binds it to the view model; every findViewById below
        // depends on this content view being set first.
        setContentView(Binder.bindView(this,
                Binder.inflateView(this, AppResources.LayoutIds.PJS_PREVIEW, null, false), viewModel));

        setOptionsMenu(AppResources.MenuIds.MENU_PREVIEW, viewModel);

        // The launching intent must carry extras with FILE_PATH_LIST and PJS_NAME_LIST; if
        // getExtras returns null, the next line throws a NullPointerException.
        Bundle initiator = getIntent().getExtras();

        ArrayList<String> filePathList = initiator.getStringArrayList(ExtraKey.FILE_PATH_LIST.name());
        ViewPager pager = (ViewPager) this.findViewById(AppResources.IdIds.PREVIEW_PAGER);
        // The pager and the file paths are handed over together, so the view model fills the pages
        // from that list.
        viewModel.setViewPager(pager, filePathList);

        ArrayList<String> deviceNameList = initiator.getStringArrayList(ExtraKey.PJS_NAME_LIST.name());
        // Seeds the view model with the device names already known when the screen opens; later
        // additions append through the same method.
        viewModel.addDeviceName(deviceNameList);

        ImageView button = (ImageView) this.findViewById(AppResources.IdIds.PREVIEW_MENU_BUTTON);
        PopupMenu menu = new PopupMenu(this, button);
        // The extended preview menu is inflated when MyApplication.matchesAppPackage() is true,
        // otherwise the plain preview menu.
        menu.getMenuInflater().inflate((MyApplication.matchesAppPackage() ? AppResources.MenuIds.MENU_PREVIEW_EXTENDED : AppResources.MenuIds.MENU_PREVIEW), menu.getMenu());
        viewModel.setPopupMenu(menu);

        RelativeLayout rootLayout = (RelativeLayout) this.findViewById(AppResources.IdIds.PREVIEW_LAYOUT);
        // The root layout is given to the view model as the target of its flashing animation.
        viewModel.setFlashingAnimation(rootLayout);

        TextView titleText = (TextView) this.findViewById(AppResources.IdIds.TITLE_TEXT);
        // The activity title copies the text already shown in the layout's title view.
        setTitle(titleText.getText());
        logger.trace("onCreate(Bundle) - end");
    }

    @Override
    protected void onPause() {
        logger.trace("onPause() - start");
        super.onPause();
        // Lifecycle pause and resume are forwarded to the view model after the base class has
        // handled them.
        viewModel.onPause();
        logger.trace("onPause() - end");
    }

    @Override
    protected void onResume() {
        logger.trace("onResume() - start");
        super.onResume();
        viewModel.onResume();
        logger.trace("onResume() - end");
    }

    @Override
    protected ReadableType getReadableType() {
        return ReadableType.UNREADABLE;
    }

    @Override
    protected boolean shouldAllowBack() {
        // Returns false, in line with dispatchKeyEvent below, which consumes back key presses.
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        logger.trace("dispatchKeyEvent(KeyEvent) - start");
        // The back key is swallowed on this screen
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            // Only ACTION_DOWN of the back key is consumed here; its ACTION_UP and all other keys
            // still go to the base dispatch.
            return true;
        }
        boolean result = super.dispatchKeyEvent(event);
        logger.trace("dispatchKeyEvent(KeyEvent) - end");
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        logger.trace("onActivityResult(int, int, Intent) - start");
        super.onActivityResult(requestCode, resultCode, data);
        // Codes not listed, such as ones used elsewhere in the class hierarchy, fall through and
        // are ignored after super has seen them.
        switch (requestCode) {
            case REQUEST_NFC_READ: {
                onActivityResultIpHostSearch(resultCode, data);
                break;
            }
            case REQUEST_QR_READ: {
                onActivityResultReadQrCode(resultCode, data);
                break;
            }
            case REQUEST_PJS_ADDITION: {
                onActivityResultSelectDevice(resultCode, data);
                break;
            }
            case REQUEST_JOB_CREATE: {
                onActivityResultConnectPjs(resultCode, data);
                break;
            }
            case REQUEST_CONNECT: {
                onActivityResultConnect(resultCode);
                break;
            }
        }
        logger.trace("onActivityResult(int, int, Intent) - end");
    }

    /**
     * After a manual addition returns RESULT_OK with data, its extras are reused and tagged
     * ADD_SELECTED_DEVICE under "event_type" before starting job creation; a cancelled or empty
     * result does nothing.
     */
    private void onActivityResultSelectDevice(int resultCode, Intent data) {
        logger.trace("onActivityResultSelectDevice(int, Intent) - start");
        if (resultCode == Activity.RESULT_OK && data != null) {
            Intent intent = new Intent(PjsPreviewActivity.this, PjsJobCreateActivity.class);
            Bundle extras = data.getExtras();
            extras.putString("event_type", PjsJobCreateActivity.JobCreateSource.ADD_SELECTED_DEVICE.name());
            intent.putExtras(extras);
            PjsPreviewActivity.this.startActivityForResult(intent, REQUEST_JOB_CREATE);
        }
        logger.trace("onActivityResultSelectDevice(int, Intent) - end");
    }

    /**
     * On RESULT_OK, the NFC result must carry extras with DEVICE_INFO_JSON. If the view model
     * reports that device as already projected, a short toast is shown and an error is reported to
     * Flurry. Otherwise PjsJobCreateActivity starts with no extras.
     */
    private void onActivityResultIpHostSearch(int resultCode, Intent data) {
        logger.trace("onActivityResultIpHostSearch(int, Intent) - start");
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            String infomation = bundle.getString(ExtraKey.DEVICE_INFO_JSON.name());
            boolean isAlready = viewModel.isProjectedAlready(infomation);
            if (!isAlready) {
                Intent intent = new Intent(this, PjsJobCreateActivity.class);
                startActivityForResult(intent, REQUEST_JOB_CREATE);
            } else {
                Toast.makeText(this, AppResources.StringIds.PROJECTION_ALREADY_EXISTS, Toast.LENGTH_SHORT).show();
                FlurryLogger.logEvent(FlurryRegistry.EventCategory.ERROR, ErrorParams.ErrorKey.MESSAGE, new ErrorParams.ResourceStringValue(AppResources.StringIds.PROJECTION_ALREADY_EXISTS));
                FlurryLogger.reportEvent(FlurryLogger.FlurryEventType.ERROR);
            }
        }
        logger.trace("onActivityResultIpHostSearch(int, Intent) - end");
    }

    private void onActivityResultReadQrCode(int resultCode, Intent data) {
        // A cancelled QR scan just returns, and no connection is attempted.
        if (resultCode != Activity.RESULT_OK) {
            logger.trace("onActivityResultReadQrCode(int, Intent) - end");
            return;
        }
        // A successful scan starts ConnectionActivity under REQUEST_CONNECT for the current
        // device, with QR as the job method and the local network as the target, so the outcome
        // arrives in onActivityResultConnect.
        ConnectionActivity.startWithConnectionTargets(PjsPreviewActivity.this, REQUEST_CONNECT, getCurrentDevice(), JobMethodAttribute.QR, DeviceConnector.ConnectionTarget.LOCAL_NETWORK);
    }

    /**
     * Mirrors the NFC path but asks the view model about the connected SDK instead of JSON device
     * info; a result other than RESULT_OK is ignored without feedback.
     */
    private void onActivityResultConnect(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            boolean isAlready = viewModel.isProjectedAlreadyByDevice(getMobileSdk());
            if (!isAlready) {
                startActivityForResult(new Intent(this, PjsJobCreateActivity.class), REQUEST_JOB_CREATE);
            } else {
                Toast.makeText(this, AppResources.StringIds.PROJECTION_ALREADY_EXISTS, Toast.LENGTH_SHORT).show();
                FlurryLogger.logEvent(FlurryRegistry.EventCategory.ERROR, ErrorParams.ErrorKey.MESSAGE, new ErrorParams.ResourceStringValue(AppResources.StringIds.PROJECTION_ALREADY_EXISTS));
                FlurryLogger.reportEvent(FlurryLogger.FlurryEventType.ERROR);
            }
        }
    }

    /**
     * The job creation result must include PJS_NAME_LIST, because its size is read unguarded
     * below; names and locations are both appended to the view model before any toast.
     */
    private void onActivityResultConnectPjs(int resultCode, Intent data) {
        logger.trace("onActivityResultConnectPjs(int, Intent) - start");
        if (resultCode == Activity.RESULT_OK) {
            ArrayList<String> nameList = data.getExtras().getStringArrayList(ExtraKey.PJS_NAME_LIST.name());
            viewModel.addDeviceName(nameList);

            ArrayList<String> deviceIpList = data.getExtras().getStringArrayList(ExtraKey.PJS_LOCATION_LIST.name());
            viewModel.addDevice(deviceIpList);

            // The toast depends on the name count: zero names shows nothing, one name shows
            // DEVICE_ADDED with that name, and more than one shows DEVICES_ADDED with a number.
            int deviceNum = nameList.size();
            if (deviceNum == 1) {
                String name = nameList.get(0);
                String message = TextUtil.getFormattedString(AppResources.StringIds.DEVICE_ADDED, name);
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            } else if (deviceNum > 1) {
                // The number shown comes from the location list, not the name list; for example, 2
                // names with 2 locations formats DEVICES_ADDED with 2.
                Integer num = Integer.valueOf(deviceIpList.size());
                String message = TextUtil.getFormattedString(AppResources.StringIds.DEVICES_ADDED, num);
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }
        }
        logger.trace("onActivityResultConnectPjs(int, Intent) - end");
    }
}
