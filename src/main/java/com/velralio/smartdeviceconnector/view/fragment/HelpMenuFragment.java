/*
 * Binds the help page to MainMenuViewModel with this fragment as its event listener, and routes
 * each clicked help item to an app screen or a web page. An item found in activityByItem opens
 * that activity; otherwise an item found in urlByItem opens its URL with ACTION_VIEW; an item in
 * neither map does nothing. When the page becomes current it asks the activity's event aggregator
 * to hide the add-file button.
 */
package com.velralio.smartdeviceconnector.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.databinding.TopMenuHelpFragmentBinding;
import com.velralio.smartdeviceconnector.view.activity.AboutActivity;
import com.velralio.smartdeviceconnector.view.activity.EulalActivity;
import com.velralio.smartdeviceconnector.viewmodel.MainMenuViewModel;
import com.velralio.smartdeviceconnector.viewmodel.item.HelpMenuItem;

import app.event.EventListener;
import app.event.EventName;

import gueei.binding.labs.EventAggregator;

import java.util.EnumMap;

/**
 * The help page of the home screen: manual, inquiry, support and privacy policy open in the
 * browser, the licences and the EULA in the app; the version and the usage statistics switch are
 * shown in their rows.
 */
public class HelpMenuFragment extends Fragment implements EventListener, ChildFragmentController {

    /** Screens of the app opened by a help item. */
    private static final EnumMap<HelpMenuItem, Class<?>> activityByItem = new EnumMap<HelpMenuItem, Class<?>>(HelpMenuItem.class) {
        {
            put(HelpMenuItem.LICENCE, AboutActivity.class);
            put(HelpMenuItem.EULA, EulalActivity.class);
        }
    };

    /** Web pages opened by a help item. */
    private static final EnumMap<HelpMenuItem, Integer> urlByItem = new EnumMap<HelpMenuItem, Integer>(HelpMenuItem.class) {
        {
            // The values are string resource ids; the URL text is read with getString only when an
            // item is clicked.
            put(HelpMenuItem.MANUAL, R.string.help_manual_url);
            put(HelpMenuItem.INQUIRY, R.string.help_inquiry_url);
            put(HelpMenuItem.SUPPORT, R.string.help_support_url);
            put(HelpMenuItem.PRIVACY_POLICY, R.string.privacy_policy_url);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TopMenuHelpFragmentBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_top_menu_help, container, false);
        // This fragment is passed as the view model's EventListener, so the clicks it reports
        // arrive in onEvent below.
        binding.setViewModel(new MainMenuViewModel(this));
        return binding.getRoot();
    }

    @Override
    public void onEvent(EventName eventName, Object data, Bundle bundle) {
        // Any other event, or a click whose data is not a help item, is ignored.
        if (eventName != EventName.ON_ITEM_CLICKED_MEMU_LIST_ITME || !(data instanceof HelpMenuItem)) {
            return;
        }
        HelpMenuItem item = (HelpMenuItem) data;
        // The activity map is checked first, so an item placed in both maps would open the app
        // screen, not the web page.
        if (activityByItem.containsKey(item)) {
            startActivity(new Intent(getActivity(), activityByItem.get(item)));
        } else if (urlByItem.containsKey(item)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(urlByItem.get(item)))));
        }
    }

    @Override
    public void showChild() {
        // Published with View.GONE as the data and no bundle; the subscriber to this event hides
        // the add-file button while help is shown.
        EventAggregator.getInstance(getActivity()).publish(EventName.CHANGE_VISIBILITY_ADD_FILE_BUTTON.name(), View.GONE, null);
    }

    /**
     * Leaving the help page needs no clean-up, so nothing is done here.
     */
    @Override
    public void navigateBack() {
    }
}
