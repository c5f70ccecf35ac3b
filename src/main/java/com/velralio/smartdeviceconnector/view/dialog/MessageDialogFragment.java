/*
 * Builds every app message dialog from its argument bundle. onCreateDialog reads the type, message
 * and title, then returns one of three things: a progress dialog, an input dialog with its own OK
 * handling, or a builder-made alert whose buttons or list post events on the app's bus. Input
 * dialogs get their fields from inputFields. On OK they post a value object, which is a
 * FileNameViewModel, a CredentialInputHolder or the result of inputViewModel. Every dismissal
 * posts a PageEvent keyed by the title id. A static counter, moved by onStart and onStop, is
 * shared by all instances and read through isShowing.
 */
package com.velralio.smartdeviceconnector.view.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import app.events.BusProvider;
import app.events.ErrorEvent;
import app.events.IndexEvent;
import app.events.PageEvent;
import app.events.ValueInputDialogOnClickOkEvent;
import com.velralio.smartdeviceconnector.viewmodel.FileNameViewModel;
import com.velralio.smartdeviceconnector.view.activity.BaseSettingActivity;
import com.velralio.smartdeviceconnector.viewmodel.MenuItemCellViewModel;
import com.velralio.smartdeviceconnector.viewmodel.SelectableItemListViewModel;
import com.velralio.smartdeviceconnector.viewmodel.SettingInputViewModel;
import com.velralio.smartdeviceconnector.viewmodel.ValueInputViewModel;
import com.velralio.smartdeviceconnector.viewmodel.dialog.CredentialInputHolder;
import com.velralio.smartdeviceconnector.viewmodel.filter.InputFilterType;
import com.velralio.smartdeviceconnector.viewmodel.filter.InputFilters;

/**
 * The message dialogs that DialogHelper shows: errors, confirmations, progress, choices and text
 * input, each under the tag of its type. OK on a message posts an ErrorEvent with the message's
 * string id, a chosen item an IndexEvent with its index, a typed value a ValueInputDialogOnClickOkEvent with it,
 * on the app's bus.
 */
public class MessageDialogFragment extends DialogFragment {

    /** The kinds of dialog, also the tags they are shown under. */
    public enum DialogType {
        AUTO_CLOSE,
        CONFIRMATION,
        EDIT_FILENAME,
        ERROR,
        ERROR_STRING,
        FAX_DENSITY,
        INPUT_AUTH_INFO,
        INPUT_TEXT_VALUE,
        PROGRESS,
        SELECT,
        SELECT_DESTINATION,
        SELECT_VALUE,
    }

    /** The arguments' keys. */
    public enum DialogArgument {
        DIALOG_ID,
        TITLE_ID,
        MESSAGE_ID,
        MESSAGE_STRING,
        SUB_MESSAGE_STRING,
        DEFAULT_VALUE,
        CANCELABLE,
        ALLOW_BACKKEY_CANCEL,
        ALLOW_TOUCH_OUTSIDE_CANCEL,
        ALLOW_EMPTY_STRING,
        IS_PASSWORD,
        INPUT_FILTER,
        MIN_LENGTH,
        MAX_LENGTH,
        POSITIVE_BTN_TEXT_ID,
        DIALOG_VIEW_MODEL_CLASS,
        FILE_NAME,
        STORAGE_TYPE_SCHEME,
        FOLDER_ID,
        IS_FILE,
        IS_RENAME,
        PASS_MESSAGE_STRING,
        PASS_DEFAULT_VALUE,
        PASS_INPUT_FILTER,
        NEGATIVE_BUTTON_ENABLED,
        STRING_ITEMS,
        LAYOUT_ID,
    }

    /** How long an AUTO_CLOSE dialog stays. */
    private static final long AUTO_CLOSE_MILLIS = 2000;

    /** Dialogs of this kind on screen now. */
    private static int showing = 0;

    public MessageDialogFragment() {
    }

    /**
     * Arguments go through setArguments so they survive when the framework recreates the fragment
     * with the no-argument constructor.
     */
    @SuppressLint("ValidFragment")
    public MessageDialogFragment(Bundle arguments) {
        setArguments(arguments);
    }

    /** Whether any of these dialogs is on screen. */
    public static boolean isShowing() {
        return showing > 0;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        // With no DIALOG_ID the dialog is an ERROR; a name outside DialogType makes valueOf throw
        // IllegalArgumentException.
        DialogType type = DialogType.valueOf(args.getString(DialogArgument.DIALOG_ID.name(), DialogType.ERROR.name()));
        // A nonzero MESSAGE_ID wins over MESSAGE_STRING; with neither, message is null and the
        // builder below sets no message.
        CharSequence message = args.getInt(DialogArgument.MESSAGE_ID.name()) != 0
                ? getText(args.getInt(DialogArgument.MESSAGE_ID.name()))
                : args.getString(DialogArgument.MESSAGE_STRING.name());
        int titleId = args.getInt(DialogArgument.TITLE_ID.name());

        if (type == DialogType.PROGRESS) {
            ProgressDialog progress = new ProgressDialog(getActivity());
            progress.setMessage(message);
            // The cancel button has no listener, so pressing it only closes the dialog; without
            // NEGATIVE_BUTTON_ENABLED there is no button at all.
            if (args.getBoolean(DialogArgument.NEGATIVE_BUTTON_ENABLED.name())) {
                progress.setButton(DialogInterface.BUTTON_NEGATIVE, getText(android.R.string.cancel),
                        (DialogInterface.OnClickListener) null);
            }
            // Back key and outside touch never close a progress dialog, and the CANCELABLE
            // handling at the end is never reached for it.
            setCancelable(false);
            return progress;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (titleId != 0) {
            builder.setTitle(titleId);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        String[] items = args.getStringArray(DialogArgument.STRING_ITEMS.name());
        // OK on a message tells the subscribers which message was confirmed (by its string id)
        final int messageId = args.getInt(DialogArgument.MESSAGE_ID.name());
        DialogInterface.OnClickListener confirmed = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Subscribers get 0 as the id when the message came from MESSAGE_STRING.
                BusProvider.getBus().post(new ErrorEvent(messageId));
            }
        };
        switch (type) {
            case CONFIRMATION:
                builder.setPositiveButton(android.R.string.ok, confirmed);
                // Cancel has no listener: it closes the dialog and posts nothing but the PageEvent
                // from onDismiss.
                builder.setNegativeButton(android.R.string.cancel, null);
                break;
            case SELECT:
            case SELECT_DESTINATION:
            case SELECT_VALUE:
                // Given STRING_ITEMS take precedence; a tap closes the list and posts the row
                // index, e.g. the third row gives IndexEvent(titleId, 2).
                if (items != null) {
                    // the chosen item goes to the subscribers by its index, with the dialog's title id
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BusProvider.getBus().post(new IndexEvent(titleId, which));
                        }
                    });
                } else if (type == DialogType.SELECT_VALUE && getActivity() instanceof BaseSettingActivity) {
                    // a setting's values: the setting screen gives their list for the title (by the
                    // first of the names the screens override it under); the list sets the value chosen
                    Object values = ((BaseSettingActivity) getActivity()).createPage(titleId, null);
                    // Any other page type leaves the dialog without list or buttons, showing only
                    // title and message.
                    if (values instanceof SelectableItemListViewModel) {
                        final SelectableItemListViewModel list = (SelectableItemListViewModel) values;
                        builder.setAdapter(new ArrayAdapter<MenuItemCellViewModel>(getActivity(),
                                android.R.layout.simple_list_item_1, list.items) {
                            @Override
                            public View getView(int position, View convertView, ViewGroup parent) {
                                TextView row = (TextView) super.getView(position, convertView, parent);
                                // Each row shows the cell's titleText instead of the
                                // ArrayAdapter's default toString of the item.
                                row.setText(getItem(position).titleText.get());
                                return row;
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ListView shown = ((AlertDialog) dialog).getListView();
                                // The list gets the dialog's ListView, no row view, and the index
                                // as both position and id, as an AdapterView click would report
                                // it.
                                list.onItemClicked(shown, null, which, which);
                            }
                        });
                    }
                }
                break;
            case INPUT_TEXT_VALUE:
            case EDIT_FILENAME:
            case INPUT_AUTH_INFO:
                // a file name: a file's extension kept apart, the name checked against the folder's files
                final FileNameViewModel fileName = type != DialogType.EDIT_FILENAME ? null : new FileNameViewModel(
                        args.getString(DialogArgument.FILE_NAME.name()), args.getString(DialogArgument.STORAGE_TYPE_SCHEME.name()),
                        args.getString(DialogArgument.FOLDER_ID.name()), getActivity(),
                        args.getBoolean(DialogArgument.IS_FILE.name()), args.getBoolean(DialogArgument.IS_RENAME.name()));
                // For every input type the first child of fields is the text field the OK check
                // reads; for INPUT_AUTH_INFO the second child is the password.
                final LinearLayout fields = inputFields(type, args, fileName);
                builder.setView(fields);
                int positive = args.getInt(DialogArgument.POSITIVE_BTN_TEXT_ID.name());
                // POSITIVE_BTN_TEXT_ID relabels OK; its null listener is replaced once the dialog
                // shows.
                builder.setPositiveButton(positive != 0 ? positive : android.R.string.ok, null);
                builder.setNegativeButton(android.R.string.cancel, null);
                final AlertDialog input = builder.create();
                // The model can only be handed the dialog after create, and this happens before
                // the dialog is shown.
                if (fileName != null) {
                    fileName.setAlertDialog(input);
                }
                // OK hands the typed value to the subscribers; a value out of the dialog's limits keeps it open
                input.setOnShowListener(shown -> input.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
                    // The button's listener is set after show because the builder's own button
                    // handling always dismisses the dialog; set this way, returning early keeps it
                    // open.
                    EditText field = (EditText) fields.getChildAt(0);
                    String text = field.getText().toString();
                    int max = args.getInt(DialogArgument.MAX_LENGTH.name());
                    // Rejected: empty text without ALLOW_EMPTY_STRING, text shorter than
                    // MIN_LENGTH, or text longer than a positive MAX_LENGTH (0 means no maximum).
                    // With MIN_LENGTH 1 and MAX_LENGTH 8, nine characters fail and the field shows
                    // the dialog's message as its error.
                    if ((text.isEmpty() && !args.getBoolean(DialogArgument.ALLOW_EMPTY_STRING.name()))
                            || text.length() < args.getInt(DialogArgument.MIN_LENGTH.name()) || (max > 0 && text.length() > max)) {
                        field.setError(message);
                        return;
                    }
                    // a sign-in's user name and password go together
                    Object typed = type == DialogType.INPUT_AUTH_INFO
                            ? new CredentialInputHolder(text, ((EditText) fields.getChildAt(1)).getText())
                            : fileName != null ? fileName : inputViewModel(args, text);
                    // The event carries the title id, so subscribers can tell which input dialog
                    // answered.
                    BusProvider.getBus().post(new ValueInputDialogOnClickOkEvent(args.getInt(DialogArgument.TITLE_ID.name()), typed));
                    // Closing with state loss allowed avoids the exception a normal dismiss throws
                    // after the activity has saved its state.
                    dismissAllowingStateLoss();
                }));
                // Returned here, so the CANCELABLE settings after the switch are never applied to
                // input dialogs.
                return input;
            case AUTO_CLOSE:
                // The main looper runs the close after AUTO_CLOSE_MILLIS; isAdded skips it when
                // the fragment was already removed, e.g. closed earlier by the user.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            dismissAllowingStateLoss();
                        }
                    }
                }, AUTO_CLOSE_MILLIS);
                break;
            default:
                // ERROR, ERROR_STRING and FAX_DENSITY end here with a single OK that posts the
                // message's id; STRING_ITEMS given to them are not shown.
                builder.setPositiveButton(android.R.string.ok, confirmed);
                break;
        }
        Dialog dialog = builder.create();
        // Only the presence of CANCELABLE matters, not its value; then a missing
        // ALLOW_BACKKEY_CANCEL or ALLOW_TOUCH_OUTSIDE_CANCEL reads as false and turns that way of
        // closing off. Without CANCELABLE the defaults stay.
        if (args.containsKey(DialogArgument.CANCELABLE.name())) {
            setCancelable(args.getBoolean(DialogArgument.ALLOW_BACKKEY_CANCEL.name()));
            dialog.setCanceledOnTouchOutside(args.getBoolean(DialogArgument.ALLOW_TOUCH_OUTSIDE_CANCEL.name()));
        }
        return dialog;
    }

    /**
     * The view model that the subscribers read the typed value from (a file name's is the dialog's
     * FileNameViewModel): a setting's input, else a ValueInputViewModel.
     */
    private Object inputViewModel(Bundle args, String text) {
        // a setting's value: the setting screen gives the setting's input, which keeps it
        if (args.getSerializable(DialogArgument.DIALOG_VIEW_MODEL_CLASS.name()) == SettingInputViewModel.class
                && getActivity() instanceof BaseSettingActivity) {
            // MESSAGE_STRING doubles as the setting's limitation text, passed as an empty string
            // when absent.
            String limitation = args.getString(DialogArgument.MESSAGE_STRING.name());
            Object input = ((BaseSettingActivity) getActivity()).createItemViewModel(
                    args.getInt(DialogArgument.TITLE_ID.name()), limitation != null ? limitation : "");
            // If the setting screen gives no SettingInputViewModel for this title, the value falls
            // through to a plain ValueInputViewModel.
            if (input instanceof SettingInputViewModel) {
                ((SettingInputViewModel) input).bindValueText.set(text);
                return input;
            }
        }
        return new ValueInputViewModel(null, text, null);
    }

    /** A closed dialog tells the subscribers which one (by its title id), so their dialog queues go on. */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Posted on every close, whether by OK, cancel, back key, item tap or the auto-close
        // timer; without arguments the id is 0.
        BusProvider.getBus().post(new PageEvent(getArguments() == null ? 0 : getArguments().getInt(DialogArgument.TITLE_ID.name())));
    }

    /**
     * Builds the vertical column of fields: the text field first, then for a file name its
     * extension and clash text, then for sign-in a password field.
     */
    private LinearLayout inputFields(DialogType type, Bundle args, FileNameViewModel fileName) {
        LinearLayout fields = new LinearLayout(getActivity());
        fields.setOrientation(LinearLayout.VERTICAL);
        EditText first = new EditText(getActivity());
        String value = fileName != null ? fileName.bindFileNameText.get() : args.getString(DialogArgument.DEFAULT_VALUE.name());
        // the characters the dialog's input filter refuses are not taken (an address takes only host name characters)
        InputFilterType filter = (InputFilterType) args.getSerializable(DialogArgument.INPUT_FILTER.name());
        // Filters are set before the default value, and TextView applies them in setText, so a
        // default with refused characters appears filtered.
        if (filter != null) {
            first.setFilters(InputFilters.createFilters(filter));
        }
        first.setText(value);
        // IS_PASSWORD masks only the first field; the sign-in password field below is always
        // masked.
        if (args.getBoolean(DialogArgument.IS_PASSWORD.name())) {
            first.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        first.setHint(args.getString(DialogArgument.SUB_MESSAGE_STRING.name()));
        fields.addView(first);
        if (fileName != null) {
            // each change is checked (OK off on a name taken or empty); below, the extension and why OK is off
            first.addTextChangedListener(new TextWatcher() {
                // The watcher is added after setText, so the default value does not run the check;
                // each later edit copies the text into the model and runs bindOnTextChanged with
                // the field.
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void afterTextChanged(Editable s) {
                    fileName.bindFileNameText.set(s.toString());
                    fileName.bindOnTextChanged.Invoke(first);
                }
            });
            TextView extension = new TextView(getActivity());
            extension.setText(fileName.bindExtentionText.get());
            fields.addView(extension);
            TextView overlap = new TextView(getActivity());
            // The clash line is set again from bindOverlapText each time that value changes.
            fileName.bindOverlapText.subscribe(changed -> overlap.setText(fileName.bindOverlapText.get()));
            fields.addView(overlap);
        }
        if (type == DialogType.INPUT_AUTH_INFO) {
            EditText password = new EditText(getActivity());
            password.setHint(args.getString(DialogArgument.PASS_MESSAGE_STRING.name()));
            // Its text is PASS_DEFAULT_VALUE; on OK it goes into the CredentialInputHolder as the
            // Editable from getText.
            password.setText(args.getString(DialogArgument.PASS_DEFAULT_VALUE.name()));
            password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            fields.addView(password);
        }
        return fields;
    }

    @Override
    public void onStart() {
        super.onStart();
        // showing is static and shared by all instances: with two dialogs started it is 2, and
        // after one stops it is 1, so isShowing stays true.
        showing++;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Counted down on stop, so a dialog in a stopped activity counts as not showing.
        showing--;
    }
}
