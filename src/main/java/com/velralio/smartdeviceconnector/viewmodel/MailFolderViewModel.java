/*
 * Loads the folder list of one mail account through a MailTask job and shows it in a ListView,
 * reporting back clicks, cancellation, folder picks, results and errors to a ViewListener as named
 * events. bindView must run before fetchFolders, because fetching reads the fragment's activity
 * and the callback fills the adapter, and setListener must run before any callback or click
 * arrives. fetchFolders fades in a progress overlay and stores the settings, task and job handle
 * that reload and cancelFetch later reuse. folderCallback hides the overlay after a non-null
 * result or an error. While registered on the event bus, onOkClicked forwards ErrorEvent posts to
 * the listener.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.UserRecoverableAuthException;
import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.log.LogMessages;
import com.velralio.smartdeviceconnector.model.mail.MailAccount;
import com.velralio.smartdeviceconnector.model.mail.MailboxFolder;
import com.velralio.smartdeviceconnector.model.mail.MailTask;
import com.velralio.smartdeviceconnector.model.mail.MailTask.ErrorType;
import com.velralio.smartdeviceconnector.view.activity.HomeActivity;
import app.events.ErrorEvent;
import app.events.EventBus;
import app.event.EventName;
import com.velralio.smartdeviceconnector.viewmodel.listener.ActivityTouchListener;
import com.squareup.otto.Subscribe;

import gueei.binding.Command;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.util.EnumMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MailFolderViewModel {

    private static final Logger LOGGER = LoggerFactory.getLogger(MailFolderViewModel.class);

    /**
     * Used to create the MailTask and the adapter; held for the model's whole life.
     */
    private Context context;
    /** フラグメント */
    private Fragment fragment;
    /** アダプタ */
    private FolderAdapter adapter;
    /** リスナ */
    private Keys.ViewListener listener;
    /** プログレス */
    private RelativeLayout progressOverlay;

    /** サーバ設定 */
    private MailAccount settings;
    /** フェッチ */
    private MailTask account;
    /** フェッチタスク */
    private MailTask.EmailJob fetchTask;

    // Data bindings
    public StringObservable bindHeaderText = new StringObservable();

    public Command bindOnBackButtonClicked = new Command() {

        @Override
        public void Invoke(View arg0, Object... arg1) {
            listener.onEvent(EventName.ON_CLICK_BACK, null, null);
        }
    };

    public Command bindOnClickProgressCancel = new Command() {

        @Override
        public void Invoke(View arg0, Object... arg1) {
            // Reports the cancel to the listener and hides the overlay at once instead of waiting
            // for the callback.
            listener.onEvent(EventName.CANCELED_JOB, null, null);
            hideProgress();
        }
    };

    /**
     * Starts as GONE; nothing in this class changes it.
     */
    public IntegerObservable bindReloadButtonVisibility = new IntegerObservable(View.GONE);

    public MailFolderViewModel(Context context) {
        this.context = context;
    }

    /**
     * フェッチするフォルダのリストを取得。
     * @param settings 設定
     */
    public void fetchFolders(MailAccount settings) {
        LOGGER.info(LogMessages.formatStart("Mail Operation, operation_type: fetch_folders"));
        LOGGER.info(LogMessages.formatInput("port: " + settings.getPort()));
        LOGGER.info(LogMessages.formatInput("protocol: " + settings.getProtocol()));
        LOGGER.info(LogMessages.formatInput("ssl: " + settings.isSsl()));
        LOGGER.info(LogMessages.formatInput("oauth: " + settings.isTls()));

        // Shown before the job starts; if the overlay is already visible this does nothing, so a
        // repeated fetch does not restart the fade.
        showProgress();
        // Kept so reload can repeat the fetch for the same account.
        this.settings = settings;
        // Fetchオブジェクトの作成
        account = MailTask.create(context, fragment.getActivity(), settings);
        // フォルダのリスト取得
        fetchTask = account.listFolders(folderCallback);
        bindHeaderText.set(settings.getEmail());
    }

    /**
     * フェッチ中止。
     */
    public void cancelFetch() {
        // Null until the first fetchFolders call.
        if (fetchTask != null) {
            fetchTask.cancel();
        }
    }

    /**
     * フォルダ一覧取得時のコールバック。
     */
    private MailTask.Callback<List<MailboxFolder>> folderCallback = new MailTask.Callback<List<MailboxFolder>>() {

        @Override
        public void onSuccess(List<MailboxFolder> object) {
            // Clearing first makes a reload replace the rows instead of appending; on a null
            // result the list stays empty and the method returns before the overlay is hidden or
            // the listener told.
            adapter.clear();
            if (object == null) {
                return;
            }

            for(MailboxFolder mailFolder2 : object) {
                adapter.add(mailFolder2);
            }
            adapter.notifyDataSetChanged();
            // The MailTask is handed over so the listener can reuse the same connection setup.
            listener.onEvent(EventName.COMPLETE_FETCH_FOLDERS, account, null);
            hideProgress();
            // For a list of 5 folders this logs "folder_num: 5".
            LOGGER.info(LogMessages.formatOutput("folder_num: " + object.size()));
        }

        @Override
        public void onError(ErrorType errorType, Exception e) {
            hideProgress();
            // When the auth error is recoverable, the intent it carries is launched with request
            // code 100, so the result arrives in the fragment's onActivityResult.
            if (e instanceof UserRecoverableAuthException) {
                // OAuth認証
                Intent intent = ((UserRecoverableAuthException) e).getIntent();
                fragment.startActivityForResult(intent, 100);
            } else {
                // The error type is turned into a string resource id; a type not in errorMessages
                // gives null.
                listener.onEvent(EventName.OCCURED_ERROR, errorMessages.get(errorType), null);
            }
        }
    };

    /**
     * Filled by an instance initializer in an anonymous EnumMap subclass; only three error types
     * have messages.
     */
    private EnumMap<ErrorType, Integer> errorMessages = new EnumMap<ErrorType, Integer>(ErrorType.class) {
        {
            put(ErrorType.NETWORK_ERROR, AppResources.StringIds.error_network);
            put(ErrorType.AUTHENTICATION_FAILED, AppResources.StringIds.error_authentication);
            put(ErrorType.UNKNOWN, AppResources.StringIds.error_unknown);
        }};

    /**
     * アダプタ。
     */
    private class FolderAdapter extends ArrayAdapter<MailboxFolder> {

        private LayoutInflater inflater;
        /**
         * Same layout that the super constructor receives.
         */
        private final int itemLayoutId = AppResources.LayoutIds.folder_list_item;

        public FolderAdapter(Context context) {
            super(context, AppResources.LayoutIds.folder_list_item);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view;

            // A recycled row is reused as is, and only its folder name text is reset.
            if (convertView == null) {
                view = inflater.inflate(itemLayoutId, null);
            } else {
                view = convertView;
            }

            ((TextView)view.findViewById(AppResources.IdIds.folder_name)).setText(getItem(position).getName());

            return view;
        }

    }

    /**
     * ListViewのクリックコールバック <br>
     * ユーザが選択したフォルダのイベントを発令
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row position indexes the adapter directly, so the listener receives the
            // MailboxFolder shown in that row.
            MailboxFolder selectItem = adapter.getItem(position);
            listener.onEvent(EventName.ON_CLICK_FOLDER, selectItem, null);
        }
    };

    /**
     * Must be called before fetchFolders; it sets the fragment and creates the adapter that
     * folderCallback and the click listener use.
     */
    public void bindView(View view, Fragment fragment) {

        this.fragment = fragment;

        ListView list = (ListView) view.findViewById(AppResources.IdIds.folder_list);
        adapter = new FolderAdapter(context);
        list.setAdapter(adapter);
        list.setOnItemClickListener(itemClickListener);

        // The touch listener is only attached when the host activity is a HomeActivity.
        if (fragment.getActivity() instanceof HomeActivity) {
            list.setOnTouchListener(new ActivityTouchListener(fragment.getActivity()));
        }

        // May be null if the layout lacks this id; showProgress and hideProgress then do nothing.
        progressOverlay = (RelativeLayout) view.findViewById(AppResources.IdIds.progress_layout);
    }

    /**
     * サーバ設定取得。
     * @return サーバ設定
     */
    public MailAccount getSettings() {
        return settings;
    }

    /**
     * リスト再取得。
     */
    public void reload() {
        // Needs an earlier fetchFolders call, since settings is null until then.
        fetchFolders(settings);
    }


    /**
     * プログレス開始。
     */
    private void showProgress() {

        if (progressOverlay == null || progressOverlay.getVisibility() == View.VISIBLE) {
            return;
        }

        // Clears any running fade so the new one starts from its own first frame.
        progressOverlay.setAnimation(null);
        AlphaAnimation fadein = new AlphaAnimation(0.0f, 1.0f);
        fadein.setDuration(250);
        progressOverlay.startAnimation(fadein);
        // Visibility changes at once; the 250 ms fade only affects how the change is drawn.
        progressOverlay.setVisibility(View.VISIBLE);
    }

    /**
     * プログレス停止。
     */
    private void hideProgress() {

        if (progressOverlay == null || progressOverlay.getVisibility() != View.VISIBLE) {
            return;
        }

        progressOverlay.setAnimation(null);
        AlphaAnimation fadeout = new AlphaAnimation(1.0f, 0.0f);
        fadeout.setDuration(250);
        progressOverlay.startAnimation(fadeout);
        // INVISIBLE keeps the overlay's layout space, unlike GONE.
        progressOverlay.setVisibility(View.INVISIBLE);
    }

    public void registerBus() {
        try {
            EventBus.getInstance().register(this);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void unregisterBus() {
        try {
            EventBus.getInstance().unregister(this);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void setListener(Keys.ViewListener listener) {
        this.listener = listener;
    }

    /**
     * Called by the bus for each posted ErrorEvent, but only while this object is registered.
     */
    @Subscribe
    public void onOkClicked(ErrorEvent event) {
        listener.onEvent(EventName.ON_CLICK_OK_BUTTON, null, null);
    }
}
