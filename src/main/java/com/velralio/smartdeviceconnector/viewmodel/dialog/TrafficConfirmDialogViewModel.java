/*
 * Asks for confirmation before a transfer of a given size runs. The message shows the formatted
 * size. OK closes the dialog and re-posts the stored FragmentEvent to the parent view model.
 * Cancel only logs, so in that case the request is never posted from here.
 */
package com.velralio.smartdeviceconnector.viewmodel.dialog;

import android.text.format.Formatter;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.util.TextUtil;
import com.velralio.smartdeviceconnector.view.fragment.FileListFragment.FragmentEvent;
import com.velralio.smartdeviceconnector.viewmodel.FileListViewModel;

import app.events.CountEvent;
import app.events.IndexEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Traffic confirm dialog event handler
 *
 */
public class TrafficConfirmDialogViewModel extends DialogViewModel {

    private static final Logger logger = LoggerFactory.getLogger(TrafficConfirmDialogViewModel.class);

    /** File size */
    private long fileSize;
    /** Job command */
    private FragmentEvent request;

    /**
     * Create view model
     *
     * @param fileListViewModel Parent view model
     * @param fileSize    File size
     * @param request     Job command
     */
    protected TrafficConfirmDialogViewModel(FileListViewModel fileListViewModel, long fileSize, FragmentEvent request) {
        super(fileListViewModel);
        // fileSize is a byte count, as Formatter.formatShortFileSize expects, and request is the
        // event replayed when OK is pressed.
        this.fileSize = fileSize;
        this.request = request;
    }

    @Override
    public DialogType getDialogType() {
        return DialogType.TRAFFIC_CONFIRM;
    }

    /**
     * Returns message
     *
     * @return Message
     */
    @Override
    public String getTag() {
        // Formatted on each call with the app context into a short, rounded size with its unit,
        // which is then inserted into the bm format string.
        String size = Formatter.formatShortFileSize(MyApplication.getAppContext(), this.fileSize);
        return TextUtil.getFormattedString(AppResources.StringIds.bm, size);
    }

    @Override
    public Integer getOkButtonResId() {
        return 0;
    }

	@Override
	public void onCancelClick(CountEvent event) {
        logger.trace("subscribe(DialogOnClickCancelEvent) - start");
        logger.trace("subscribe(DialogOnClickCancelEvent) - end");
	}

	@Override
	public void onOkClick(IndexEvent event) {
        logger.trace("subscribe(ValueInputDialogOnClickOkEvent) - start");
        // Dismissing first closes this dialog before the request is posted.
        fileListViewModel.dismissDialog();
        fileListViewModel.post(request);
        logger.trace("subscribe(ValueInputDialogOnClickOkEvent) - end");
	}
}
