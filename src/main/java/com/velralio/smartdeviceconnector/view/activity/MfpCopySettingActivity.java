package com.velralio.smartdeviceconnector.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.Observable;

import app.event.EventName;
import app.event.ExtraKey;

import com.velralio.mobilesdk.DeviceSearch;
import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.view.dialog.DialogHelper;
import com.velralio.smartdeviceconnector.view.wiget.SettingKeyListView;
import com.velralio.smartdeviceconnector.viewmodel.CopyMethodViewModel;
import com.velralio.smartdeviceconnector.viewmodel.item.OptionGroup;

import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

import program.store.ProgramManager;

/**
 * MFP copy setting screen over CopyMethodViewModel: the copy options, the job method / device
 * row and the start button. Launch type 1 with a ProgramNo starts from a stored program.
 */
public class MfpCopySettingActivity extends BaseActivity {

    private CopyMethodViewModel viewModel;

    private CopyMethodViewModel createViewModel() {
        Intent i = getIntent();
        if (i != null && i.getIntExtra("CallNfcActivityType", 0) == 1) {
            return new CopyMethodViewModel(new ProgramManager(), i.getIntExtra("ProgramNo", 0));
        }
        return new CopyMethodViewModel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = createViewModel();

        EventAggregator eventAggregator = EventAggregator.getInstance(this);
        eventAggregator.subscribe(EventName.ON_ITEM_CLICKED_KEY.name(), onItemKeySubscriber);
        eventAggregator.subscribe(EventName.ON_CLICK_MFP.name(), onMfpClickSubscriber);
        eventAggregator.subscribe(EventName.OCCURED_ERROR.name(), onErrorSubscriber);
        eventAggregator.subscribe(EventName.DONE_RESET.name(), onDoneResetSubscriber);
        eventAggregator.subscribe(EventName.REQUEST_JOB_WITH_ASSIGNED_DEVICE.name(), onAssignedDeviceSubscriber);
        viewModel.setEventAggregator(eventAggregator);

        setContentView(R.layout.activity_mfp_copy_setting);
        View root = findViewById(R.id.copySettingRoot);
        bindText((TextView) findViewById(R.id.copyMethodName), viewModel.methodName);
        bindText((TextView) findViewById(R.id.copyMethodStatus), viewModel.statusText);
        bindText((TextView) findViewById(R.id.copyMessageText), viewModel.messageText);

        SettingKeyListView list = (SettingKeyListView) findViewById(R.id.copySettingList);
        list.setItems(viewModel.items);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                viewModel.onItemClick(parent, view, position, id);
            }
        });
        findViewById(AppResources.IdIds.FIRST_BUTTON).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.onMfpClick();
            }
        });
        findViewById(R.id.copyStartButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.onExecuteJob();
            }
        });
        viewModel.bindViews(root);
    }

    /** Shows an observable text and follows its changes. */
    private static void bindText(final TextView view, final androidx.databinding.ObservableField<String> field) {
        view.setText(field.get());
        field.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                view.setText(field.get());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewModel.onResume();
        ImageView icon = (ImageView) findViewById(R.id.copyMethodIcon);
        icon.setImageResource(viewModel.iconResId.get());
        findViewById(R.id.copyMessageText).setVisibility(viewModel.messageVisibility.get());
    }

    @Override
    protected void onPause() {
        super.onPause();
        viewModel.onPause();
    }

    private final EventSubscriber onItemKeySubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String s, Object o, Bundle bundle) {
            if (o instanceof OptionGroup) {
                DialogHelper.showSelectValueDialog(getSupportFragmentManager(), ((OptionGroup) o).getLabelResId());
            }
        }
    };

    private final EventSubscriber onMfpClickSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String s, Object o, Bundle bundle) {
            startActivity(new Intent(MfpCopySettingActivity.this, MfpListActivity.class));
        }
    };

    private final EventSubscriber onErrorSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String s, Object o, Bundle bundle) {
            DialogHelper.showErrorDialog(getSupportFragmentManager(), bundle.getInt(ExtraKey.ERROR_STRING_ID.name()));
        }
    };

    private final EventSubscriber onDoneResetSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String s, Object o, Bundle bundle) {
            DialogHelper.showAutoCloseDialog(getSupportFragmentManager(), AppResources.StringIds.O_Dialog_003);
        }
    };

    /** A registered device was chosen: the copy job screen runs the job on it. */
    private final EventSubscriber onAssignedDeviceSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String s, Object o, Bundle bundle) {
            if (o instanceof DeviceSearch) {
                startActivityForResult(new Intent(MfpCopySettingActivity.this, CopyJobActivity.class), 19);
            }
        }
    };
}
