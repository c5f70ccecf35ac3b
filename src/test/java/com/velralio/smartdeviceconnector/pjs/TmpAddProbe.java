package com.velralio.smartdeviceconnector.pjs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.view.activity.PjsAdditionActivity;
import com.velralio.smartdeviceconnector.view.activity.PjsListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ProjectorStandIn;

@RunWith(RobolectricTestRunner.class)
public class TmpAddProbe {
    @Test
    public void probe() throws Exception {
        PjsScreens screens = new PjsScreens();
        ProjectorStandIn projector = ProjectorStandIn.onOwnAddress("PJ-WX4141", "Meeting room", "S123", "secret");
        try {
            PjsListActivity list = screens.open(PjsListActivity.class, new Intent());
            screens.registerByAddress(list, projector.getHost());
            PjsAdditionActivity add = screens.open(PjsAdditionActivity.class, new Intent());
            shadowOf(Looper.getMainLooper()).idle();
            ListView lv = add.findViewById(R.id.pjs_addition_list);
            System.out.println("DBG count=" + lv.getAdapter().getCount());
            android.view.View row = lv.getAdapter().getView(0, null, lv);
            System.out.println("DBG name=" + ((android.widget.TextView) row.findViewById(R.id.pjs_addition_item_name)).getText()
                + " host=" + ((android.widget.TextView) row.findViewById(R.id.pjs_addition_item_host)).getText()
                + " checked=" + ((android.widget.CheckBox) row.findViewById(R.id.pjs_addition_item_check)).isChecked());
            row.findViewById(R.id.pjs_addition_item_left).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("DBG after click checked=" + ((android.widget.CheckBox) row.findViewById(R.id.pjs_addition_item_check)).isChecked()
                + " button=" + ((android.widget.TextView) add.findViewById(R.id.pjs_addition_action_button)).getText());
        } finally {
            screens.closeAll();
            projector.stop();
        }
    }
}
