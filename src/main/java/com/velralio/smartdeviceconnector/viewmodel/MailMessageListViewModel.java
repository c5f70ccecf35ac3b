/*
 * Backs a mail folder screen that shows a folder's message summaries in a ListView, fetched from
 * MailTask in pages of 20, and adds more pages when the list is scrolled to its end. initView must
 * run first, because it creates the adapter and footer that loadFolder and the callbacks use.
 * setMessageBus must also be called before any click or fetch result, since user actions and
 * errors are forwarded to that ViewListener. loadFolder clears the list, shows the progress layout
 * and requests a fresh page; fetchCallback appends the results and hides the progress, and the
 * loading flag keeps scrolling from starting a second fetch while one is pending.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.events.ErrorEvent;
import app.events.EventBus;

import com.google.android.gms.auth.UserRecoverableAuthException;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.AppResources.LayoutIds;
import com.velralio.smartdeviceconnector.AppResources.StringIds;
import com.velralio.smartdeviceconnector.AppResources.IdIds;
import com.velralio.smartdeviceconnector.log.LogMessages;
import com.velralio.smartdeviceconnector.model.mail.MailboxFolder;
import com.velralio.smartdeviceconnector.model.mail.MailTask;
import com.velralio.smartdeviceconnector.model.mail.MailTask.Callback;
import com.velralio.smartdeviceconnector.model.mail.MailTask.ContentType;
import com.velralio.smartdeviceconnector.model.mail.MailTask.EmailJob;
import com.velralio.smartdeviceconnector.model.mail.MailTask.ErrorType;
import com.velralio.smartdeviceconnector.model.mail.MailTask.MessageListener;
import com.velralio.smartdeviceconnector.model.mail.MessageSummary;
import com.velralio.smartdeviceconnector.view.activity.HomeActivity;
import com.velralio.smartdeviceconnector.viewmodel.listener.ActivityTouchListener;
import com.squareup.otto.Subscribe;

import gueei.binding.Command;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumMap;
import java.util.GregorianCalendar;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.event.BundleKey;
import app.event.EventName;
import app.event.ViewListener;

public class MailMessageListViewModel {

    private static final Logger logger = LoggerFactory.getLogger(MailMessageListViewModel.class);

    public StringObservable bindHeaderText = new StringObservable();
    public IntegerObservable bindEmptyTextVisibility = new IntegerObservable();
    /**
     * messageBus is still null when this initializer runs, but it is read only when the click
     * arrives.
     */
    public Command bindOnBackButtonClicked = new Command() {
        @Override
        public void Invoke(View arg0, Object... args) {
            messageBus.onAction(EventName.ON_CLICK_BACK, null, null);
        }
    };
    /**
     * Looked up in initView; the show and hide helpers do nothing while it is null.
     */
    private RelativeLayout progressLayout;


    public MailMessageListViewModel(Context context) {
        this.context = context;
    }

    public Command bindOnClickProgressCancel = new Command() {
        @Override
        public void Invoke(View arg0, Object... args) {
            messageBus.onAction(EventName.CANCELED_JOB, null, null);
            hideProgress();
        }
    };
    public IntegerObservable bindReloadButtonVisibility = new IntegerObservable(View.VISIBLE);
    /**
     * Performs the same reset as loadFolder for the current folder: the pending fetch is
     * cancelled, and the footer, empty text and rows are cleared before the first page is
     * requested again, bypassing the cache.
     */
    public Command bindOnReloadButtonClicked = new Command() {
        @Override
        public void Invoke(View view, Object... objects) {
            showProgress();
            cancelFetch();
            footerView.setVisibility(View.GONE);
            bindEmptyTextVisibility.set(View.GONE);
            adapter.clear();
            fetchMessages(true);
        }
    };

    private Fragment fragment;
    private MailboxFolder folder;
    private MailTask mailService;
    private MailMessageAdapter adapter;
    private ListView listView;
    private View footerView;
    /**
     * Set by fetchMessages and cleared by either fetchCallback branch; the scroll listener starts
     * no paging while it is true.
     */
    private boolean loading;
    /**
     * The latest list request, kept so cancelFetch can stop it before a reload.
     */
    private EmailJob fetchHandle;

    private Callback<List<MessageSummary>> fetchCallback = new Callback<List<MessageSummary>>() {
        @Override
        public void onSuccess(List<MessageSummary> messageList) {
            loading = false;
            // An empty or null page hides the footer spinner; the empty text is shown and the
            // progress hidden only if no earlier page put rows in the adapter.
            if (messageList == null || messageList.size() == 0) {
                footerView.setVisibility(View.GONE);
                if (adapter.isEmpty()) {
                    bindEmptyTextVisibility.set(View.VISIBLE);
                    hideProgress();
                }
                logger.info(LogMessages.formatOutput("message_num: 0"));
                return;
            }
            // Pages are appended to the rows already shown, so successive scroll fetches build one
            // growing list.
            for (MessageSummary message : messageList) {
                adapter.add(message);
            }
            adapter.notifyDataSetChanged();
            hideProgress();
            logger.info(LogMessages.formatOutput("message_num: " + messageList.size()));
        }

        @Override
        public void onError(ErrorType error, Exception exception) {
            loading = false;
            // An auth error the user can resolve launches its recovery intent from the fragment
            // with request code 100; any other error is mapped to a string id, and an error type
            // missing from errorMessageIds sends null.
            if (exception instanceof UserRecoverableAuthException) {
                UserRecoverableAuthException e = (UserRecoverableAuthException) exception;
                fragment.startActivityForResult(e.getIntent(), 100);
            } else {
                messageBus.onAction(EventName.OCCURED_ERROR, errorMessageIds.get(error), null);
            }
            hideProgress();
        }
    };

    private MessageListener itemListener = new MessageListener() {
        @Override
        public void onMessage(MessageSummary message) {
            // Redraws the visible rows whenever MailTask reports a single message, so rows already
            // on screen pick up its changes.
            adapter.notifyDataSetChanged();
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The clicked summary goes to the listener, with the folder name in the bundle under
            // FOLDER_NAME.
            MessageSummary item = adapter.getItem(i);
            Bundle data = new Bundle();
            data.putString(BundleKey.FOLDER_NAME.name(), folder.getName());
            messageBus.onAction(EventName.ON_ITEM_CLICKED_KEY, item, data);
        }
    };

    private Context context;
    private ViewListener messageBus;


    /**
     * Anonymous subclass that fills the map when it is constructed; only these three error types
     * have a message.
     */
    private EnumMap<ErrorType, Integer> errorMessageIds = new EnumMap<ErrorType, Integer>(
            ErrorType.class) {
        {
            this.put(ErrorType.NETWORK_ERROR, StringIds.error_network);
            this.put(ErrorType.AUTHENTICATION_FAILED, StringIds.error_authentication_failed);
            this.put(ErrorType.UNKNOWN, StringIds.error_unexpected);
        }
    };

    private void showProgress() {
        View view = progressLayout;
        if (view == null) {
            return;
        }

        // If the layout is already visible, the fade-in is not restarted.
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }

        // Any running fade is cleared before a 250 ms fade-in starts.
        view.setAnimation(null);
        Animation anim = new AlphaAnimation(0, 1);
        anim.setDuration(250);
        view.startAnimation(anim);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the time-of-day fields so the calendar resolves to midnight of the same day in the
     * default time zone, which lets formatDate compare whole days.
     */
    private Date truncateToDay(Date date) {
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        calendar.clear(Calendar.AM_PM);
        calendar.clear(Calendar.HOUR);
        calendar.clear(Calendar.HOUR_OF_DAY);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MILLISECOND);
        return calendar.getTime();
    }

    private String formatDate(Date date) {
        Date dateToday = truncateToDay(date);
        Date sentDate = truncateToDay(new Date());
        // Whole days from the message's midnight to today's midnight. A message sent yesterday at
        // 23:50 and viewed today at 00:10 gives 1, so it shows as yesterday. A message from
        // earlier today, or one with a future date that gives a negative value, shows as HH:mm,
        // and 2 or more days shows the locale date.
        long diffDays = (sentDate.getTime() - dateToday.getTime()) / (1000L * 60 * 60 * 24);
        if (diffDays < 1) {
            return new SimpleDateFormat("HH:mm").format(date);
        } else if (diffDays < 2) {
            return MyApplication.getAppContext().getString(StringIds.yesterday);
        } else {
            return DateFormat.getDateInstance().format(date);
        }
    }

    private void fetchMessages(boolean ignoreCache) {
        logger.info(LogMessages.formatStart("Mail Operation, operation_type: " + "fetch_messages"));
        loading = true;
        logger.info("EmailFolder message num : " + folder.getMessageCount());

        List<ContentType> contentTypes = new ArrayList<>();
        // When touch exploration is on, body text and attachment counts are not requested.
        if (!isTouchExplorationEnabled()) {
            contentTypes.add(ContentType.CONTENT_TEXT);
            contentTypes.add(ContentType.ATTACHMENT_COUNT);
        }

        // A reload calls listMessages and scroll paging calls listMessagesAsync; both ask for 20
        // messages and report to the same callback and listener.
        if (ignoreCache) {
            fetchHandle = mailService.listMessages(
                    folder, 20, fetchCallback, contentTypes,
                    itemListener);
        } else {
            fetchHandle = mailService.listMessagesAsync(
                    folder, 20, fetchCallback, contentTypes,
                    itemListener);
        }
    }

    private void hideProgress() {
        View view = progressLayout;
        if (view == null) {
            return;
        }

        // Only a visible layout is faded out; it ends INVISIBLE rather than GONE, so it keeps its
        // layout space.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }

        view.setAnimation(null);
        Animation anim = new AlphaAnimation(1, 0);
        anim.setDuration(250);
        view.startAnimation(anim);
        view.setVisibility(View.INVISIBLE);
    }

    private boolean isTouchExplorationEnabled() {
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(
                Context.ACCESSIBILITY_SERVICE);
        // True only when accessibility is on and touch exploration is enabled, as with a screen
        // reader.
        return am.isEnabled() && am.isTouchExplorationEnabled();
    }

    @Subscribe
    public void onOkButtonClicked(ErrorEvent errorEvent) {
        // While this object is registered, any ErrorEvent posted on the bus is forwarded as an OK
        // click.
        messageBus.onAction(EventName.ON_CLICK_OK_BUTTON, null, null);
    }

    public void unregisterFromBus() {
        // An IllegalArgumentException from the bus, such as one from unregistering an object that
        // is not registered, is printed and not rethrown.
        try {
            EventBus.getBus().unregister(this);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void cancelFetch() {
        if (fetchHandle != null) {
            fetchHandle.cancel();
        }
    }

    /**
     * Needs initView to have run. The old request is cancelled and the list cleared before the new
     * folder's first page is requested, bypassing the cache.
     */
    public void loadFolder(MailboxFolder folder, MailTask mailService) {
        this.folder = folder;
        this.mailService = mailService;
        bindHeaderText.set(folder.getName());

        cancelFetch();
        footerView.setVisibility(View.GONE);
        bindEmptyTextVisibility.set(View.GONE);
        adapter.clear();

        showProgress();
        fetchMessages(true);
    }

    public MailboxFolder getFolder() {
        return folder;
    }

    public void initView(View view, LayoutInflater inflater, Fragment fragment) {
        this.fragment = fragment;

        progressLayout = (RelativeLayout) view.findViewById(IdIds.progress_layout);
        listView = (ListView) view.findViewById(IdIds.mail_message_list);

        adapter = new MailMessageAdapter(context);
        // The footer is added while no adapter is set, and the adapter is attached afterwards; the
        // false argument makes the footer unselectable.
        listView.setAdapter(null);
        footerView = inflater.inflate(LayoutIds.list_footer, null);
        listView.addFooterView(footerView, null, false);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(itemClickListener);
        // The activity touch listener is attached only when the host activity is a HomeActivity.
        if (fragment.getActivity() instanceof HomeActivity)
            listView.setOnTouchListener(
                    new ActivityTouchListener(fragment.getActivity()));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // No paging happens before a folder is loaded or while the list has no rows.
                if (MailMessageListViewModel.this.folder == null)
                    return;
                int count = adapter.getCount();
                if (count == 0)
                    return;
                // Holds when the last row is on screen. For example, with 20 rows and 5 visible
                // starting at row 15, 20 - 5 = 15. The loading flag stops repeated scroll
                // callbacks from starting more than one fetch.
                if ((count - visibleItemCount == firstVisibleItem) && !loading) {
                    footerView.setVisibility(View.VISIBLE);
                    fetchMessages(false);
                }
            }
        });
    }

    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    public void registerToBus() {
        try {
            EventBus.getBus().register(this);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void reloadFolder() {
        // Reloads the current folder with the same MailTask, so loadFolder must already have been
        // called.
        loadFolder(folder, mailService);
    }

    public void setMessageBus(ViewListener viewActionListener) {
        this.messageBus = viewActionListener;
    }

    /**
     * Row adapter for message summaries; an unread message gets a visible unread icon and a bold
     * sender.
     */
    private class MailMessageAdapter extends ArrayAdapter<MessageSummary> {

        private final int layoutRes = LayoutIds.mail_message_list_item;
        private LayoutInflater inflater;

        public MailMessageAdapter(Context context) {
            super(context, LayoutIds.mail_message_list_item);
            inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Recycled rows are reused, so every field below is set on each call to overwrite what
            // the previous message left.
            if (convertView == null) {
                view = inflater.inflate(layoutRes, null);
            }

            MessageSummary message = getItem(position);

            ImageView icon = (ImageView) view.findViewById(IdIds.unread_icon);
            // unread status
            int visibility = message.isRead() ? View.GONE : View.VISIBLE;
            icon.setVisibility(visibility);

            TextView textView = (TextView) view.findViewById(IdIds.subject_text);
            textView.setText(message.getSubject());

            textView = (TextView) view.findViewById(IdIds.sender_text);
            textView.setText(message.getFrom());
            Typeface tf = message.isRead() ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD;
            textView.setTypeface(tf);

            textView = (TextView) view.findViewById(IdIds.content_text);
            // The content line shows the message id, or is blank when there is none.
            textView.setText(message.getMessageId() != null ? message.getMessageId() : "");

            // attachments
            icon = (ImageView) view.findViewById(IdIds.attachment_icon);
            visibility = message.getAttachmentCount() > 0 ? View.VISIBLE : View.GONE;
            icon.setVisibility(visibility);

            // received date
            textView = (TextView) view.findViewById(IdIds.date_text);
            // The received date is used first and the sent date as a fallback; the field is blank
            // when neither is known.
            Date date = message.getReceivedDate();
            if (date == null) {
                date = message.getDate();
            }
            if (date != null) {
                textView.setText(formatDate(date));
            } else {
                textView.setText("");
            }

            // The subject doubles as the row's accessibility description.
            view.setContentDescription(message.getSubject());

            return view;
        }
    }

}
