/*
 * Backs a grid screen where the user picks files from a list of paths, keeping the selection count
 * and the next button's label and enabled state in step with it. setGridView must run first: it
 * builds the ThumbnailAdapter that holds the selection, and the click, next and pause handlers all
 * read it. Clicking an item toggles it through the adapter and updates the bound button fields.
 * The next button packs the chosen paths into a Bundle and hands them to whichever of the listener
 * or aggregator was set last.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.viewmodel.adapter.ThumbnailAdapter;

import gueei.binding.Command;
import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.event.BundleKey;
import app.event.EventName;
import app.event.EventListener;
import printer.TransitionSource;

/**
 * ファイル選択画面のViewModel。
 */
public class FileSelectViewModel {
    private static final Logger log = LoggerFactory.getLogger(HomePagerViewModel.class);

    /**
     * 画面下部の次画面ボタンの活性/非活性
     */
    public BooleanObservable bindNextButtonEnabled = new BooleanObservable(false);

    /**
     * 画面下部の次画面ボタンの文字列
     */
    public StringObservable bindNextButtonText = new StringObservable(MyApplication.getAppContext().getString(
            AppResources.StringIds.nextButton)
            + "(0)"); //$NON-NLS-1$

    /**
     * ファイル選択状態におけるイベントリスナー。
     */
    public Command bindOnItemClicked = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            log.trace("$Command.Invoke(View, Object) - start"); //$NON-NLS-1$

            // args[1] is cast to the clicked item's position, so the binding must pass at least
            // two arguments with an Integer second; the fixed source is passed along so the
            // adapter can apply its own selection rules.
            adapter.select((Integer) args[1], source);
            // Redraws the grid so the changed selection marks show at once.
            adapter.notifyDataSetChanged();

            // 選択された件数を取得
            int count = adapter.getSelectedPathList().size();

            // 下部のボタン名と活性制御の更新
            Context context = MyApplication.getAppContext();
            // Rebuilds the label in the same shape as its initial "(0)" value, e.g. three selected
            // files gives the button text followed by "(3)".
            bindNextButtonText.set(context.getString(AppResources.StringIds.nextButton) + "(" + count + ")"); //$NON-NLS-1$ //$NON-NLS-2$
            // The button is enabled only while at least one file is selected.
            bindNextButtonEnabled.set(count > 0);

            log.trace("$Command.Invoke(View, Object) - end"); //$NON-NLS-1$
        }
    };

    /**
     * 画面下部の次ボタンがクリックされた
     */
    public Command bindOnClickNext = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            log.trace("$Command.Invoke(View, Object) - start"); //$NON-NLS-1$

            // データを設定
            Bundle data = new Bundle();
            ArrayList<String> filePathList = adapter.getSelectedPathList();
            // 選択されたファイルの個数に応じて処理を分岐
            if (filePathList.size() > 1) {
                // The flag is written only for two or more files; with one file the key is absent,
                // so the receiver sees its own default rather than an explicit true.
                data.putBoolean(BundleKey.IS_ALLOW_TRANSFER.name(), false);
            }
            data.putStringArrayList(BundleKey.FILE_PATH_LIST.name(), filePathList);

            // The data argument is null; the paths travel only in the Bundle.
            publish(EventName.SELECTED_FILE, null, data);

            log.trace("$Command.Invoke(View, Object) - end"); //$NON-NLS-1$
        }
    };

    private ThumbnailAdapter adapter;

    /**
     * リスナー
     */
    private EventListener eventListener;

    /**
     * イベントアグリゲータ
     */
    private EventAggregator eventAggregator;

    /**
     * ファイル選択画面のソース
     */
    private final TransitionSource source;

    /**
     * グリッドビュー
     */
    private GridView gridView;

    /**
     * コンストラクタ
     * 
     * @param source
     *            ファイル選択画面のソース
     */
    public FileSelectViewModel(TransitionSource source) {
        this.source = source;
    }

    /**
     * Bundleと共にイベントを発行。
     * 
     * @param event
     *            イベント
     * @param data
     *            データ
     * @param bundle
     *            Bundle
     */
    private void publish(final EventName event, final Object data, final Bundle bundle) {
        log.trace("publish(Event, Object, Bundle) - start"); //$NON-NLS-1$

        // The listener takes precedence; if neither target has been set, the event is dropped
        // without error.
        if (eventListener != null) {
            eventListener.onEvent(event, data, bundle);
        } else if (eventAggregator != null) {
            eventAggregator.publish(event.name(), data, bundle);
        }
        log.trace("publish(Event, Object, Bundle) - end"); //$NON-NLS-1$
    }

    /**
     * 画面非表示時の処理。
     */
    public void onPause() {
        log.trace("onPause() - start"); //$NON-NLS-1$
        // adapter is only created by setGridView, so pausing before a successful call to it would
        // fail on null.
        adapter.clearCache();
        log.trace("onPause() - end"); //$NON-NLS-1$
    }

    /**
     * EventAggregatorを設定。
     * 
     * @param eventAggregator
     *            EventAggregator
     */
    public void setEventAggregator(EventAggregator eventAggregator) {
        log.trace("setEventAggregator(EventAggregator) - start"); //$NON-NLS-1$

        this.eventAggregator = eventAggregator;
        // The aggregator and listener exclude each other. Setting one clears the other, so
        // publish has one clear target.
        this.eventListener = null;

        log.trace("setEventAggregator(EventAggregator) - end"); //$NON-NLS-1$
    }

    /**
     * イベントリスナーを設定。
     * 
     * @param eventListener
     *            リスナー
     */
    public void setEventListener(EventListener eventListener) {
        log.trace("setEventListener(FragmentEventLitener) - start"); //$NON-NLS-1$

        this.eventListener = eventListener;
        // Mirrors setEventAggregator so only one publish target is live at a time.
        this.eventAggregator = null;

        log.trace("setEventListener(FragmentEventLitener) - end"); //$NON-NLS-1$
    }

    /**
     * GridViewを設定。
     * 
     * @param gridView
     *            GridView
     * @param pathList
     *            ファイルパスの一覧
     */
    public void setGridView(GridView gridView, ArrayList<String> pathList) {
        log.trace("setGridView(GridView, ArrayList<String>) - start"); //$NON-NLS-1$
        // A null argument leaves every field unchanged, including any adapter from an earlier
        // call.
        if (pathList == null || gridView == null) {
            log.trace("setGridView(GridView, ArrayList<String>) - end"); //$NON-NLS-1$
            return;
        }

        this.gridView = gridView;

        // アダプタの準備
        if (adapter == null) {
            // The adapter is built once, so a later call with a different path list keeps the
            // first list and its selection.
            adapter = new ThumbnailAdapter(pathList);
        }
        // Layout parameters are refreshed on every call, including when an existing adapter is
        // reused.
        adapter.updateLayoutParams();

        // Attaching the reused adapter to a new GridView keeps the earlier selection visible
        // there.
        this.gridView.setAdapter(adapter);

        log.trace("setGridView(GridView, ArrayList<String>) - end"); //$NON-NLS-1$
    }

}
