/*
 * Shows the home job menu, a layout bound to a HomeMenuViewModel that reports taps back through
 * onEvent. Each device tap opens the matching list activity, the guide button shows a
 * not-available toast, and an error event opens an error dialog. The view model is refreshed on
 * every resume. A configuration change resets the bottom margin of the menu area from resources.
 */
package com.velralio.smartdeviceconnector.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.view.activity.IwbListActivity;
import com.velralio.smartdeviceconnector.view.activity.MfpListActivity;
import com.velralio.smartdeviceconnector.view.activity.PjsListActivity;
import com.velralio.smartdeviceconnector.view.dialog.DialogHelper;
import com.velralio.smartdeviceconnector.viewmodel.HomeMenuViewModel;

import app.event.EventListener;
import app.event.EventName;
import app.event.ExtraKey;

import gueei.binding.Binder;
import gueei.binding.labs.EventAggregator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HomeMenuFragment extends Fragment implements EventListener, ChildFragmentController {

    /** HomeMenuViewModel */
    private HomeMenuViewModel viewModel = null;

    /** RelativeLayout */
    private RelativeLayout rootLayout;

    /** Logger */
    private static final Logger LOGGER = LoggerFactory.getLogger(HomeMenuFragment.class);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOGGER.trace("onCreateView(LayoutInflater, ViewGroup, Bundle) - start");

        Context context = inflater.getContext();

        // A new view model is built on every view creation, with this fragment as its event
        // listener.
        viewModel = new HomeMenuViewModel(this);

        View view = Binder.bindView(context,
                Binder.inflateView(context, R.layout.jod_menu_layout, null, false), viewModel);

        // Kept so onConfigurationChanged can adjust the menu area's margins; it stays null until
        // the view is created, which is why that method returns early.
        rootLayout = view.findViewById(R.id.layout_job_method_area);

        LOGGER.trace("onCreateView(LayoutInflater, ViewGroup, Bundle) - end");
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (rootLayout == null) {
            return;
        }

        Resources res = getResources();

        // Only the bottom margin is replaced, taken from job_method_menu_padding_bottom as
        // resolved for the new configuration; left, top and right keep their current values.
        // Setting the params back makes the layout apply them.
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams)rootLayout.getLayoutParams();
        marginParams.setMargins(
                marginParams.leftMargin,
                marginParams.topMargin,
                marginParams.rightMargin,
                res.getDimensionPixelSize(R.dimen.job_method_menu_padding_bottom));

        rootLayout.setLayoutParams(marginParams);
    }

    @Override
    public void onResume() {
        LOGGER.trace("onResume() - start");
        super.onResume();

        // Refreshes the view model each time this screen returns to the foreground, including
        // after one of the list activities opened below is closed.
        viewModel.refresh();

        LOGGER.trace("onResume() - end");
    }

    @Override
    public void onEvent(EventName event, Object sender, Bundle extras) {
        LOGGER.trace("publish(Event, Object, Bundle) - start");
        switch (event) {
            case ON_CLICK_MFP:
                // MFPを押下すると、[MFPリスト画面]に遷移する
                startActivity(new Intent(getActivity().getApplicationContext(), MfpListActivity.class));
                break;

            case ON_CLICK_PJS:
                //PJSモード
                startActivity(new Intent(getActivity().getApplicationContext(), PjsListActivity.class));
                break;

            case ON_CLICK_IWB:
                //IWBモード
                startActivity(new Intent(getActivity().getApplicationContext(), IwbListActivity.class));
                break;

            case ON_CLICK_GUIDE_TRIGGER_BUTTON:
                //機能なし案内メッセージ
                Toast.makeText(getActivity(), R.string.ids_error_message_not_currently_available_service, Toast.LENGTH_SHORT).show();
                break;

            case OCCURED_ERROR:
                // The dialog message is the string resource id sent as ERROR_STRING_ID; a missing
                // key gives 0.
                DialogHelper.showErrorDialog(getActivity().getSupportFragmentManager(),
                        extras.getInt(ExtraKey.ERROR_STRING_ID.name()));
                break;

            default:
                break;
        }
        LOGGER.trace("publish(Event, Object, Bundle) - end");
    }

    @Override
    public void navigateBack() {
        // do nothing
    }

    @Override
    public void showChild() {
        // 画面変更が発生したときに、画面左下のボタンを全画面共通でロックするための処理
        EventAggregator.getInstance(getActivity())
                .publish(EventName.CHANGE_VISIBILITY_ADD_FILE_BUTTON.name(), View.GONE, null);
    }

}
