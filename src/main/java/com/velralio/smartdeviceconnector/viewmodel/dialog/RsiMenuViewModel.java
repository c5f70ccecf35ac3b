/*
 * Backs the RSI menu dialog, whose single select item gets its label from RsiViewModel. The title
 * resource also serves as the item id, and choosing that item calls signOut on the same
 * RsiViewModel.
 */
package com.velralio.smartdeviceconnector.viewmodel.dialog;

import com.velralio.smartdeviceconnector.AppResources.StringIds;
import com.velralio.smartdeviceconnector.viewmodel.RsiViewModel;

import app.events.BusEvent;

/**
 * The remote-service (RSI) menu dialog: one item, the signed-in account, whose choice signs out.
 */
public class RsiMenuViewModel extends DialogViewModel {

    private final RsiViewModel rsiViewModel;

    protected RsiMenuViewModel(RsiViewModel rsiViewModel) {
        super();
        this.rsiViewModel = rsiViewModel;
    }

    @Override
    public DialogType getDialogType() {
        return DialogType.RSI_MENU;
    }

    @Override
    public String[] getSelectItems() {
        // The label is fetched from rsiViewModel on every call, so a changed label shows the next
        // time the items are asked for.
        return new String[] { rsiViewModel.getMenuItemLabel(StringIds.account_menu_label) };
    }

    /** The menu dialog shows this as its title. */
    @Override
    public Integer getOkButtonResId() {
        return StringIds.rsi_menu_title;
    }

    @Override
    public void onSelect(BusEvent event) {
        // choices made in other dialogs reach the bus too
        if (event.getItemId() == StringIds.rsi_menu_title && event.getPosition() == 0) {
            // Position 0 is the one item that getSelectItems builds.
            rsiViewModel.signOut();
        }
    }
}
