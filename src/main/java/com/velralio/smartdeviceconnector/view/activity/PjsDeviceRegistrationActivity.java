package com.velralio.smartdeviceconnector.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.databinding.ObservableList;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.viewmodel.DeviceItemViewModel3;
import com.velralio.smartdeviceconnector.viewmodel.DiscoveryViewModel;

import app.event.EventName;
import app.event.ExtraKey;

import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

/**
 * Searches the projectors at the address given in IP_HOST (one host, or the broadcast address for
 * all), lists those found, and returns the chosen ones as DEVICE_INFO_LIST_JSON.
 */
public class PjsDeviceRegistrationActivity extends BaseActivity {

    private DiscoveryViewModel viewModel;

    private DeviceListAdapter adapter;

    private TextView titleView;

    private final EventSubscriber okSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object sender, Bundle data) {
            Intent intent = new Intent();
            intent.putExtras(data);
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    private final ObservableList.OnListChangedCallback<ObservableList<DeviceItemViewModel3>> listCallback =
            new ObservableList.OnListChangedCallback<ObservableList<DeviceItemViewModel3>>() {
                @Override
                public void onChanged(ObservableList<DeviceItemViewModel3> sender) {
                    refresh();
                }

                @Override
                public void onItemRangeChanged(ObservableList<DeviceItemViewModel3> sender, int start, int count) {
                    refresh();
                }

                @Override
                public void onItemRangeInserted(ObservableList<DeviceItemViewModel3> sender, int start, int count) {
                    refresh();
                }

                @Override
                public void onItemRangeMoved(ObservableList<DeviceItemViewModel3> sender, int from, int to, int count) {
                    refresh();
                }

                @Override
                public void onItemRangeRemoved(ObservableList<DeviceItemViewModel3> sender, int start, int count) {
                    refresh();
                }
            };

    @Override
    protected ReadableType getReadableType() {
        return ReadableType.UNREADABLE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.activity_pjs_device_registration);

        EventAggregator eventAggregator = EventAggregator.getInstance(this);
        eventAggregator.subscribe(EventName.ON_CLICK_OK_BUTTON.name(), okSubscriber);

        viewModel = new DiscoveryViewModel(eventAggregator, getIntent().getStringExtra(ExtraKey.IP_HOST.name()));
        viewModel.deviceItems.addOnListChangedCallback(listCallback);

        titleView = (TextView) findViewById(AppResources.IdIds.pjs_registration_title);
        adapter = new DeviceListAdapter();
        ListView listView = (ListView) findViewById(AppResources.IdIds.pjs_registration_list);
        listView.setAdapter(adapter);

        Button okButton = (Button) findViewById(AppResources.IdIds.pjs_registration_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.onOkClicked();
            }
        });
        viewModel.attachButton(okButton);
        refresh();
    }

    @Override
    protected void onStart() {
        super.onStart();
        viewModel.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        viewModel.onStop();
    }

    private void refresh() {
        titleView.setText(viewModel.titleText.get());
        adapter.notifyDataSetChanged();
    }

    /** One checkable row a projector found: its name and place; a tap selects or deselects it. */
    private class DeviceListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return viewModel.deviceItems.size();
        }

        @Override
        public Object getItem(int position) {
            return viewModel.deviceItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final DeviceItemViewModel3 item = viewModel.deviceItems.get(position);
            CheckedTextView row = convertView instanceof CheckedTextView ? (CheckedTextView) convertView
                    : (CheckedTextView) getLayoutInflater().inflate(android.R.layout.simple_list_item_multiple_choice,
                            parent, false);
            String location = item.locationText.get();
            row.setText(location == null || location.isEmpty() ? item.nameText.get()
                    : item.nameText.get() + " / " + location);
            row.setChecked(item.isChecked());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.toggleChecked();
                    refresh();
                }
            });
            return row;
        }
    }
}
