/*
 * Hosts the album section: a menu bar bound through the binding library sits over a child
 * container that shows either the album list or the file grid of one album. Child screens report
 * clicks through onEvent, which swaps the child fragment, updates the title and menu bar
 * visibility, and sets isTopLevel. The back key reads that flag to either finish the host activity
 * or return to the album list. The folder icon opens a system image chooser, and onActivityResult
 * hands the picked items to FilePreviewActivity.
 */
package com.velralio.smartdeviceconnector.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velralio.smartdeviceconnector.ByteUtils;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.flurry.FlurryJobParams;
import com.velralio.smartdeviceconnector.view.activity.FilePreviewActivity;
import com.velralio.smartdeviceconnector.view.fragment.FileListFragment.ActivityRequestCode;
import com.velralio.smartdeviceconnector.viewmodel.MenubarViewModel;
import com.velralio.smartdeviceconnector.viewmodel.item.NavigationMenuItem;

import app.event.EventListener;
import app.event.EventName;
import app.event.ExtraKey;

import gueei.binding.Binder;
import gueei.binding.labs.EventAggregator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlbumFragment extends Fragment implements EventListener, ChildFragmentController, View.OnKeyListener {

    private static final String ALBUM_STORAGE = "album";

    /**
     * Request code for the image picker; it goes through ByteUtils.setHighByte when launched,
     * while onActivityResult compares against this plain value.
     */
    private static final int REQUEST_PICK_IMAGE = 42;

    /**
     * ロガー
     **/
    private static final Logger LOGGER = LoggerFactory.getLogger(AlbumFragment.class);

    /**
     * 最上位の階層か否かの状態保持
     **/
    private boolean isTopLevel = true;

    /**
     * Holds the title and menu bar visibility bound into file_list_layout; onEvent and
     * showAlbumList update it whenever the child screen changes.
     */
    private MenubarViewModel viewModel = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOGGER.trace("onCreateView(LayoutInflater, ViewGroup, Bundle) - start");
        Context context = inflater.getContext();

        // Only the first view creation of this instance sets the title, hides the menu button and
        // adds the album list; a recreated view reuses the existing view model and child fragment.
        if (viewModel == null) {
            viewModel = new MenubarViewModel();
            // 最初はアルバム一覧を表示する
            viewModel.setTitleText(getString(R.string.ids_lbl_album));
            // メニューボタンを非表示
            viewModel.setMenubarVisibility(View.GONE);

            Fragment fragment = new AlbumListFragment();
            Bundle arguments = new Bundle();
            arguments.putBoolean(ExtraKey.IS_TOP_MENU.name(), true);
            fragment.setArguments(arguments);

            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.layout_file_list, fragment);
            transaction.addToBackStack(null);
            // commitAllowingStateLoss lets the swap go through even after the host state was
            // saved, accepting that the change can be lost on restore.
            transaction.commitAllowingStateLoss();
        }
        viewModel.setListener(this);

        View view = Binder.bindView(context,
                Binder.inflateView(context, R.layout.file_list_layout, null, false), viewModel);
        // The root view takes focus so that onKey below receives the back key.
        view.setOnKeyListener(this);
        view.setFocusableInTouchMode(true);
        view.requestFocus();

        LOGGER.trace("onCreateView(LayoutInflater, ViewGroup, Bundle) - end");
        return view;
    }

    @Override
    public void onEvent(EventName event, Object sender, Bundle extras) {
        LOGGER.trace("publish(Event, Object, Bundle) - start");

        switch (event) {
            case ON_CLICK_FOLDER:
                // フォルダーアイコン押下時の処理
                // ギャラリーアプリを起動する
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {
                        "image/jpeg",
                        "image/png",
                        "image/heic",
                        "image/heif",
                });
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                getActivity()
                        .startActivityForResult(Intent.createChooser(intent, getString(R.string.ids_msg_select_image)),
                                ByteUtils.setHighByte(REQUEST_PICK_IMAGE));
                break;

            case ON_ITEM_CLICKED_MEMU_LIST_ITME:
                // ファイル一覧表示画面に遷移する

                //TitleBar表示文字列の変更
                viewModel.setTitleText(extras.getString(ExtraKey.FILE_NAME.name()));
                // メニューボタンを表示
                viewModel.setMenubarVisibility(View.VISIBLE);

                //画面の移動
                Fragment fragment = new FileGridFragment();
                // The click extras themselves become the grid's arguments: FILE_NAME supplied the
                // title above, and IS_TOP_MENU is added to the same Bundle. From here the back key
                // returns to the album list.
                extras.putBoolean(ExtraKey.IS_TOP_MENU.name(), true);
                fragment.setArguments(extras);
                FragmentManager fragmentManager = getChildFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.layout_file_list, fragment);
                transaction.addToBackStack(null);
                transaction.commitAllowingStateLoss();

                isTopLevel = false;
                break;

            case ON_CLICK_BACK:
                //アルバムリスト画面に戻る
                showAlbumList();
                break;

            case SELECTED_FILE:
                //プレビュー画面に画面遷移する
                Intent previewIntent = new Intent(MyApplication.getAppContext(), FilePreviewActivity.class);
                // All click extras are forwarded and STORAGE_TYPE is set to album, tagging the
                // preview as started from this screen.
                previewIntent.putExtras(extras);
                previewIntent.putExtra(ExtraKey.STORAGE_TYPE.name(), ALBUM_STORAGE);
                startActivity(previewIntent);
                FlurryJobParams.setJobFlowParam(NavigationMenuItem.FILES_ALUBM);
                break;

            default:
                break;
        }
        LOGGER.trace("publish(Event, Object, Bundle) - end");
    }

    /**
     * アルバム一覧表示を行う
     */
    private void showAlbumList() {
        LOGGER.trace("replaceAlbumListFragment() - start");

        // Same setup as the first view creation, plus resetting isTopLevel; each call adds one
        // more back-stack entry.
        viewModel.setTitleText(getString(R.string.ids_lbl_album));
        // メニューボタンを非表示
        viewModel.setMenubarVisibility(View.GONE);

        Fragment fragment = new AlbumListFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean(ExtraKey.IS_TOP_MENU.name(), true);
        fragment.setArguments(arguments);

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.layout_file_list, fragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();

        isTopLevel = true;

        LOGGER.trace("replaceAlbumListFragment() - end");
    }

    @Override
    public void navigateBack() {
        // Do nothing
    }

    @Override
    public void showChild() {
        // 画面変更が発生したときに、画面左下のボタンを全画面共通でロックするための処理
        EventAggregator.getInstance(getActivity())
                .publish(EventName.CHANGE_VISIBILITY_ADD_FILE_BUTTON.name(), View.GONE, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled picks go to the default handling; any other result is
        // treated as picked images.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode == Activity.RESULT_CANCELED) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        Intent intent = new Intent(getContext(), FilePreviewActivity.class);

        // A multi-pick arrives as clip data and is sent with ACTION_SEND_MULTIPLE; a single pick
        // arrives as a data URI and is sent with ACTION_SEND. With neither, the preview starts
        // with no action or data.
        if (data.getClipData() != null) {
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.setClipData(data.getClipData());
        } else if (data.getData() != null) {
            intent.setAction(Intent.ACTION_SEND);
            intent.setData(data.getData());
        }

        // Uses the PREVIEW ordinal from FileListFragment.ActivityRequestCode, wrapped in the same
        // way as the picker code.
        getActivity().startActivityForResult(intent,
                ByteUtils.setHighByte(ActivityRequestCode.PREVIEW.ordinal()));
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        LOGGER.trace("onKey(View, int, KeyEvent) - start");
        // Only the key-down of back is consumed: it finishes the activity at the top level and
        // shows the album list otherwise. Key-up and all other keys return false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (isTopLevel) {
                    // メイン画面(コンテンツ選択画面)で戻る動作が実行された場合は。アプリケーションを終了する
                    getActivity().finish();
                } else {
                    // [Back]ボタンの場合、アルバム一覧画面に戻る
                    showAlbumList();
                }
                return true;
            }
        }
        LOGGER.trace("onKey(View, int, KeyEvent) - end");
        return false;
    }
}
