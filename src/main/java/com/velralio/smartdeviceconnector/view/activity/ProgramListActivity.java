/*
 * Shows the saved programs from ProgramManager in a list and opens the matching settings screen
 * when one is tapped. Each onResume reloads the programs, drops those whose type maps to a
 * ServiceMenuItem found in the customized function items, and rebuilds the adapter, so list
 * positions index the programs field. A long tap asks for deletion; confirming removes the
 * program, reloads the list and shows a self-closing notice. The same notice appears when a
 * settings screen returns CODE_203, naming the program kept in pendingProgramName at tap time.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.event.ExtraKey;

import com.velralio.smartdeviceconnector.AppConstants;
import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.util.TextUtil;
import com.velralio.smartdeviceconnector.view.dialog.DialogFactory;
import com.velralio.smartdeviceconnector.view.dialog.DialogManager;
import com.velralio.smartdeviceconnector.viewmodel.adapter.IconListAdapter;
import com.velralio.smartdeviceconnector.viewmodel.customize.CustomizeItemMapper;
import com.velralio.smartdeviceconnector.viewmodel.item.ServiceMenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import program.store.ProgramManager;
import program.store.ProgramSummary;

/**
 * プログラム一覧画面
 */
public class ProgramListActivity extends BaseActivity {

    private static final Logger LOGGER = LoggerFactory.getLogger(ProgramListActivity.class);

    /**
     * Intent extra carrying the tapped program's index to the settings screen it opens.
     */
    public static final String PROGRAM_NO_KEY = "ProgramNo";

    /**
     * Dialog request codes told apart in handleDialogResult; the reset code marks the auto-closing
     * notice, whose result is ignored.
     */
    private static final int REQUEST_CODE_DELETE = 100;
    private static final int REQUEST_CODE_RESET = 101;
    /**
     * Keys in the dialog option map, used to bring the program number and name back in
     * handleDialogResult.
     */
    private static final String OPTION_PROGRAM_NO = "option program no";
    private static final String OPTION_PROGRAM_NAME = "option program name";

    private ListView listView;
    private IconListAdapter adapter;
    /**
     * Filtered list shown by the adapter; positions from the click listeners index into it, so it
     * must be the same list that was handed to the adapter.
     */
    private List<ProgramSummary> programs;
    private ProgramManager programRepository;

    /**
     * Name of the program last opened from the list, set just before the settings screen starts
     * and read when its result arrives; null until a program is tapped.
     */
    private String pendingProgramName = null;

    /**
     * 指定した機能のプログラムリストをロングタップした時の処理
     * 
     * @param programNo
     * @param programName
     */
    private void showDeleteDialog(int programNo, final String programName) {
        LOGGER.trace("showDeleteDialog(int, String) - start");
        
        String title = TextUtil.getFormattedString(AppResources.StringIds.program_delete_confirm_message, programName); 
        Bundle bundle = DialogFactory.createMessageBundle(title);
        // 削除対象プログラムを設定
        HashMap<String, Object> optionData = new HashMap<String, Object>();
        // The number is stored boxed as an Integer and the name as a String, and
        // handleDialogResult casts them back to exactly these types.
        optionData.put(OPTION_PROGRAM_NO, programNo);
        optionData.put(OPTION_PROGRAM_NAME, programName);
        bundle.putSerializable(DialogManager.DialogArgumentKey.BUTTON_LISTENER_OPTION.name(), optionData);

        DialogManager manager = new DialogManager();
        manager.show(REQUEST_CODE_DELETE, DialogManager.DialogType.ALERT, this.getSupportFragmentManager(), bundle);
        
        LOGGER.trace("showDeleteDialog(int, String) - end");
    }

    private void showResetActAlertDialog(final String programName) {
        LOGGER.trace("showResetActAlertDialog(String) - start");
        
        String title = TextUtil.getFormattedString(AppResources.StringIds.program_reset_message, programName);
        // Notice that closes itself after 2000 ms; its result is ignored in handleDialogResult.
        Bundle bundle = DialogFactory.createAutoCloseBundle(title, 2000);
        DialogManager manager = new DialogManager();
        manager.show(REQUEST_CODE_RESET, DialogManager.DialogType.ALERT, this.getSupportFragmentManager(), bundle);
        
        LOGGER.trace("showResetActAlertDialog(String) - end");
    }

    @Override
    protected ReadableType getReadableType() {
        return ReadableType.UNREADABLE;
    };

    @Override
    protected boolean shouldAllowBack() {
        return true;
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LOGGER.trace("onItemClick(AdapterView, View, int, long) - start");

            // The position comes from the adapter built on programs, so it indexes the filtered
            // list rather than the repository's full list.
            ProgramSummary item = programs.get(position);
            Intent intent = null;
            // Types 0 to 3 pick the copy, scan or fax settings screen, or the storage list in
            // print mode; any other type returns early, opening nothing and leaving
            // pendingProgramName unchanged.
            switch (item.type) {
            case 0:
                intent = new Intent(ProgramListActivity.this, MfpCopySettingActivity.class);
                break;
            case 1:
                intent = new Intent(ProgramListActivity.this, MfpScanSettingActivity.class);
                break;
            case 2:
                intent = new Intent(ProgramListActivity.this, MfpFaxSettingActivity.class);
                break;
            case 3:
                intent = new Intent(ProgramListActivity.this, StorageListActivity.class);
                intent.putExtra(ExtraKey.EVENT_TYPE.name(), StorageListActivity.PrintFunction.PRINT.name());
                break;
            default:
                return;
            }

            intent.putExtra("CallNfcActivityType", 1);
            // item.index, not the list position, identifies the program, because filtering can
            // leave a program at a position different from its index.
            intent.putExtra(PROGRAM_NO_KEY, item.index);
            pendingProgramName = item.name;
            startActivityForResult(intent, AppConstants.REQUEST_CODE_1);

            LOGGER.trace("onItemClick(AdapterView, View, int, long) - end");
        }
    };

    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            LOGGER.trace("onItemLongClick(AdapterView, View, int, long) - start");

            ProgramSummary item = programs.get(position);
            showDeleteDialog(item.index, item.name);
            
            LOGGER.trace("onItemLongClick(AdapterView, View, int, long) - end");
            // Returning true consumes the long press, so the list does not also deliver it as a
            // normal click.
            return true;
        }

    };

    @Override
    public void handleDialogResult(int requestCode, int resultCode, HashMap<String, Object> optionData) {
        switch (requestCode) {
        case REQUEST_CODE_DELETE:
            if (resultCode == DialogInterface.BUTTON_POSITIVE) {
                // After removal, onResume is called directly to rebuild the list from a new
                // ProgramManager, so the deleted row is gone before the notice shows.
                programRepository.remove((Integer) optionData.get(OPTION_PROGRAM_NO));
                onResume();
                showResetActAlertDialog((String) optionData.get(OPTION_PROGRAM_NAME));
            }
            break;
        // The auto-closing notice needs no action, and handling it here keeps it from reaching the
        // base class.
        case REQUEST_CODE_RESET:
            break;
        default:
            super.handleDialogResult(requestCode, resultCode, optionData);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LOGGER.trace("onActivityResult(int, int, Intent) - start");

        Log.i("ProgramActivity", "onActivityResult() entry");
        super.onActivityResult(requestCode, resultCode, data);
        // Only a CODE_203 reply to REQUEST_CODE_1 triggers the notice; any other reply leaves the
        // screen as it is.
        if (requestCode == AppConstants.REQUEST_CODE_1 && resultCode == AppConstants.CODE_203) {
            showResetActAlertDialog(pendingProgramName);
        }

        LOGGER.trace("onActivityResult(int, int, Intent) - end");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LOGGER.trace("onCreate(Bundle) - start");

        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.activity_program_list);
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        listView = (ListView) findViewById(AppResources.IdIds.program_list_view);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);
        final View decorView = getWindow().getDecorView();
        // Posting to the decor view defers the work until after onCreate has returned and the
        // window's views are in place; the title lookup may still find nothing, hence the null
        // check.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                // actionBarのタイトルを設定
                View actionBarTitle = findActionBarTitle(decorView);
                if (actionBarTitle != null) {
                    actionBarTitle.setContentDescription(getString(AppResources.StringIds.program_list_title));
                    actionBarTitle.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                    actionBarTitle.setFocusable(true);
                }
            }
        });
        
        LOGGER.trace("onCreate(Bundle) - end");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LOGGER.trace("onOptionsItemSelected(MenuItem) - start");

        boolean result;
        switch (item.getItemId()) {
        // The action bar's Up button simply closes this screen.
        case android.R.id.home:
            finish();
            return true;
        default:
            result = super.onOptionsItemSelected(item);
        }

        LOGGER.trace("onOptionsItemSelected(MenuItem) - end");
        return result;
    }

    @Override
    protected void onResume() {
        LOGGER.trace("onResume() - start");

        super.onResume();
        // The repository and the program list are fetched afresh on every resume, so each return
        // to this screen shows the repository's current contents.
        programRepository = new ProgramManager();
        programs = programRepository.getProgramList(100);

        // プログラムの種別に対応するメニュー項目がカスタマイズONの場合は、リストから取り除く
        List<ServiceMenuItem> items = CustomizeItemMapper.getFunctionItems(
                MyApplication.getInstance().getCustomizeSettings(), false);

        // Maps program type codes to menu items using the same codes as the click switch; a type
        // outside 0 to 3 maps to null and is kept unless the items list contains null.
        Map<Integer, ServiceMenuItem> map = new HashMap<Integer, ServiceMenuItem>() {
            {
                put(0, ServiceMenuItem.COPY);
                put(1, ServiceMenuItem.SCAN);
                put(2, ServiceMenuItem.FAX);
                put(3, ServiceMenuItem.PRINT);
            }
        };

        // Matches are gathered first and removed in one removeAll after the loop, because removing
        // from programs inside the for-each would throw ConcurrentModificationException.
        ArrayList<ProgramSummary> removePrograms = new ArrayList<>();
        for (ProgramSummary program : programs) {
            ServiceMenuItem correspondItem = map.get(program.type);
            if (items.contains(correspondItem)) {
                removePrograms.add(program);
            }
        }
        programs.removeAll(removePrograms);

        // A new adapter is built on the filtered list each time, which keeps click positions
        // aligned with programs.
        adapter = new IconListAdapter(this, programs);
        listView.setAdapter(adapter);
        
        LOGGER.trace("onResume() - end");
    }
}
