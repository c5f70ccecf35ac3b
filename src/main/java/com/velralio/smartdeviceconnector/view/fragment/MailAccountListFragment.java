/*
 * Drives three stacked lists in one layout, only one visible at a time: accounts, the folders of a
 * picked account, and the messages of a picked folder. The view models report clicks through
 * onEvent, which switches the level and starts the next fetch. showFolders creates the MailTask
 * that folder loading and message opening later rely on. navigateBack climbs one level and cancels
 * the fetch of the level it leaves. Bus registration for the folder and message view models lasts
 * from onResume to onPause.
 */
package com.velralio.smartdeviceconnector.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.velralio.smartdeviceconnector.AppResources.IdIds;
import com.velralio.smartdeviceconnector.AppResources.LayoutIds;
import com.velralio.smartdeviceconnector.AppResources.StringIds;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.mail.MailAccount;
import com.velralio.smartdeviceconnector.model.mail.MailboxFolder;
import com.velralio.smartdeviceconnector.model.mail.MailTask;
import com.velralio.smartdeviceconnector.model.mail.MessageSummary;
import com.velralio.smartdeviceconnector.view.activity.MailAccountTypeSelectionActivity;
import com.velralio.smartdeviceconnector.view.activity.MailDetailsActivity;
import com.velralio.smartdeviceconnector.view.dialog.DialogHelper;
import com.velralio.smartdeviceconnector.viewmodel.AccountListViewModel;
import com.velralio.smartdeviceconnector.viewmodel.Keys;
import com.velralio.smartdeviceconnector.viewmodel.MailDetailViewModel.MailScreenMode;
import com.velralio.smartdeviceconnector.viewmodel.MailFolderViewModel;
import com.velralio.smartdeviceconnector.viewmodel.MailMessageListViewModel;

import app.event.EventName;
import app.event.ExtraKey;
import gueei.binding.Binder;
import gueei.binding.labs.EventAggregator;

/**
 * Mail top page: the registered accounts, then the folders of the chosen account, then the
 * messages of the chosen folder. Back steps up one level; a message opens the mail details screen.
 */
public class MailAccountListFragment extends Fragment implements ChildFragmentController, Keys.ViewListener {

    /**
     * Three lists in the same layout; showLevel keeps exactly one of them visible and the others
     * GONE.
     */
    private View accountList;
    private View folderList;
    private View messageList;

    private AccountListViewModel accountViewModel;

    private MailFolderViewModel folderViewModel;
    private MailMessageListViewModel messageViewModel;
    /**
     * Null until an account is chosen; replaced by each showFolders call and reused for every
     * folder and message of that account.
     */
    private MailTask mailTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        accountViewModel = new AccountListViewModel(getActivity());
        accountViewModel.setCallback(this);
        View view = Binder.bindView(getActivity(), Binder.inflateView(getActivity(), LayoutIds.mail_account_list, container, false), accountViewModel);
        // The account list is bound twice in this order: first through Binder, then with the view
        // model's own bindView.
        accountViewModel.bindView(view, getActivity());

        accountList = view.findViewById(IdIds.mail_account_list);
        folderList = view.findViewById(IdIds.folder_list);
        messageList = view.findViewById(IdIds.mail_message_list);

        folderViewModel = new MailFolderViewModel(getActivity());
        folderViewModel.bindView(view, this);
        folderViewModel.setListener(this);

        messageViewModel = new MailMessageListViewModel(getActivity());
        messageViewModel.initView(view, inflater, this);
        messageViewModel.setMessageBus(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        folderViewModel.registerBus();
        messageViewModel.registerToBus();
        // The accounts are refreshed on return only when their list is the level shown, e.g. after
        // adding an account; a user inside a folder keeps their place.
        if (accountList.getVisibility() == View.VISIBLE) {
            accountViewModel.refreshAccountList();
        }
    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause, mirroring registration after super.onResume.
        folderViewModel.unregisterBus();
        messageViewModel.unregisterFromBus();
        super.onPause();
    }

    private void showLevel(View shown) {
        accountList.setVisibility(shown == accountList ? View.VISIBLE : View.GONE);
        folderList.setVisibility(shown == folderList ? View.VISIBLE : View.GONE);
        messageList.setVisibility(shown == messageList ? View.VISIBLE : View.GONE);
    }

    private void showFolders(MailAccount account) {
        showLevel(folderList);
        // Made before the fetch, so a later folder click has a task for loadFolder and a message
        // click one for openMessage.
        mailTask = MailTask.create(getActivity(), getActivity(), account);
        folderViewModel.fetchFolders(account);
    }

    @Override
    public void onEvent(EventName event, Object target, Bundle bundle) {
        // The target is cast per event to a MailAccount, MailboxFolder or MessageSummary, so a
        // target of another type there throws ClassCastException.
        switch (event) {
            case ON_CLICK_ACCOUNT:
                showFolders((MailAccount) target);
                break;
            case ON_CLICK_ADD_ACCOUNT:
                startActivity(new Intent(getActivity(), MailAccountTypeSelectionActivity.class));
                break;
            case ON_CLICK_FOLDER:
                showLevel(messageList);
                messageViewModel.loadFolder((MailboxFolder) target, mailTask);
                break;
            case ON_ITEM_CLICKED_KEY:
                openMessage((MessageSummary) target, bundle);
                break;
            case ON_CLICK_BACK:
                navigateBack();
                break;
            case CANCELED_JOB:
                // A cancelled job stops both fetches, whichever level is showing.
                folderViewModel.cancelFetch();
                messageViewModel.cancelFetch();
                break;
            case OCCURED_ERROR:
                // Only an Integer target, taken as a string id, opens the error dialog; other
                // error targets are dropped.
                if (target instanceof Integer) {
                    DialogHelper.showErrorDialog(getActivity().getSupportFragmentManager(), (Integer) target);
                }
                break;
            default:
                break;
        }
    }

    private void openMessage(MessageSummary summary, Bundle data) {
        MyApplication application = MyApplication.getInstance();
        // The mail task and the summary are stored on the application before the details screen
        // starts.
        application.setMailCredentials(mailTask);
        application.setMailSettings(summary);

        // The host screen's mode is kept (a print flow selecting a mail); the home page opens in
        // MAIL mode.
        String mode = getActivity().getIntent().getStringExtra(ExtraKey.EVENT_TYPE.name());
        Intent intent = new Intent(getActivity(), MailDetailsActivity.class);
        // EVENT_TYPE from the host screen's intent is passed on unchanged; when it is absent, as
        // on the home screen, MAIL is used.
        intent.putExtra(ExtraKey.EVENT_TYPE.name(), mode != null ? mode : MailScreenMode.MAIL.name());
        // The folder name comes from the clicked item's bundle.
        intent.putExtra(ExtraKey.FOLDER_NAME.name(), data.getString(ExtraKey.FOLDER_NAME.name()));
        // The host's transition source is forwarded as is, null when the host had none.
        intent.putExtra(ExtraKey.TRANSITION_SOURCE_SCREEN.name(),
                getActivity().getIntent().getSerializableExtra(ExtraKey.TRANSITION_SOURCE_SCREEN.name()));
        startActivity(intent);
    }

    @Override
    public void navigateBack() {
        // The message level goes back to folders, and the folder level to accounts with a refresh;
        // each step cancels the fetch it leaves, and at the account level nothing happens.
        if (messageList.getVisibility() == View.VISIBLE) {
            messageViewModel.cancelFetch();
            showLevel(folderList);
        } else if (folderList.getVisibility() == View.VISIBLE) {
            folderViewModel.cancelFetch();
            showLevel(accountList);
            accountViewModel.refreshAccountList();
        }
    }

    @Override
    public void showChild() {
        EventAggregator aggregator = EventAggregator.getInstance(getActivity());
        // Entering the page hides the add-file button and asks the host to show the mail title.
        aggregator.publish(EventName.CHANGE_VISIBILITY_ADD_FILE_BUTTON.name(), View.GONE, null);

        Bundle title = new Bundle();
        title.putString(ExtraKey.TITLE_ID.name(), getString(StringIds.main_menu_mail));
        aggregator.publish(EventName.ON_SHOW_CHILD_FRAGMENT.name(), null, title);
    }
}
