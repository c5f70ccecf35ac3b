/*
 * onCreate creates the view model and subscribes photoTapSubscriber to
 * ON_ITEM_CLICKED_PREVIEW_ITEM on this activity's EventAggregator. It then hands the same
 * aggregator to the view model. The pager receives the path list, the start position (0 when the
 * extra is missing) and the display size. onResume and onPause are passed on to the view model.
 * Both a tap and back go through close.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import app.event.BundleKey;
import app.event.EventName;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.viewmodel.ImagePreviewViewModel;

import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

/**
 * 全画面プレビュー画面: pages through the preview images of FILE_PATH_LIST from POSITION (print,
 * projection and IWB settings open it on a preview tap). A tap on an image or back closes it;
 * the result code is the page shown last, which the caller selects.
 */
public class FullScreenPreviewActivity extends BaseActivity {

    private ImagePreviewViewModel viewModel;

    private final EventSubscriber photoTapSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String event, Object publisher, Bundle data) {
            close();
        }
    };

    @Override
    protected ReadableType getReadableType() {
        return ReadableType.UNREADABLE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_preview);

        // The view model must exist before the subscription and setViewPager, and the lifecycle
        // calls below use it.
        viewModel = new ImagePreviewViewModel(this);
        EventAggregator eventAggregator = EventAggregator.getInstance(this);
        eventAggregator.subscribe(EventName.ON_ITEM_CLICKED_PREVIEW_ITEM.name(), photoTapSubscriber);
        viewModel.setEventAggregator(eventAggregator);

        Intent intent = getIntent();
        // The default display's size, in pixels, is measured here and passed to setViewPager
        // together with the paths.
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        viewModel.setViewPager((ViewPager) findViewById(R.id.full_screen_preview_pager),
                intent.getStringArrayListExtra(BundleKey.FILE_PATH_LIST.name()),
                intent.getIntExtra(BundleKey.POSITION.name(), 0), size);
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewModel.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        viewModel.onPause();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back sets the same result as a tap.
        close();
    }

    private void close() {
        // The page index is the result code itself, not an extra. Page 2 gives resultCode 2, and
        // page 0 gives 0, the same value as RESULT_CANCELED.
        setResult(viewModel.getCurrentPosition());
        finish();
    }
}
