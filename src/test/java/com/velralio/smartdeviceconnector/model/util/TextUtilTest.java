/*
 * Checks two TextUtil helpers. getFormattedString is run over a fixed table of string ids, each
 * paired with the number of arguments its callers pass, and every result must carry an argument
 * and no leftover placeholder. decodeMimeWords is checked on one plain mail subject and one built
 * from encoded words.
 */
package com.velralio.smartdeviceconnector.model.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velralio.smartdeviceconnector.AppResources.StringIds;
import com.velralio.smartdeviceconnector.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The texts that the app's screens format through TextUtil: each string id that a caller
 * passes, with as many arguments as that caller gives, comes back filled, no placeholder left.
 */
@RunWith(RobolectricTestRunner.class)
public class TextUtilTest {

    /**
     * StringIds constants and R.string ids are both plain int resource ids, so one int[][] holds
     * them. The second column has to match what the calling screen passes, because the loop below
     * only proves that this many arguments fill the text.
     */
    @Test
    public void everyFormattedTextTheAppShowsIsFilled() {
        // {string id, number of arguments the caller gives}
        int[][] calls = {
                {StringIds.error_input_range, 2}, {StringIds.copies_range_format, 2},
                {StringIds.input_range_format, 2}, {StringIds.COPIES_LIMITATION_FORMAT, 2},
                {StringIds.zip_created_message, 2}, {StringIds.STRING_ERROR_NO_WRITE_SCOPE, 2},
                {StringIds.errorDocStockCountOver, 1}, {StringIds.errorInvalidDocSize, 1},
                {StringIds.registeredDevicesCount, 1}, {StringIds.registeredDeviceName, 1},
                {StringIds.NFC_DESCRIPTION_FORMAT, 1}, {StringIds.nfc_method_description, 1},
                {StringIds.nfc_item_label_format, 1}, {StringIds.appNotInstalledMessage, 1},
                {StringIds.office_app_not_installed, 1}, {StringIds.error_office_app_not_installed, 1},
                {R.string.error_office_app_not_installed, 1}, {StringIds.error_app_not_installed, 1},
                {StringIds.ids_title_projection_single, 1}, {StringIds.ids_title_projection_multiple, 1},
                {StringIds.ids_err_msg_processing_limit_some, 1},
                {StringIds.ids_err_msg_exception_response_projection_some, 1},
                {StringIds.ids_err_msg_finish_projection_some, 1}, {StringIds.preselectedCountFormat, 1},
                {R.string.iwb_info_format, 1}, {R.string.unsupported_guidance_format, 1},
                {StringIds.method_info_format, 1}, {StringIds.NOT_AVAILABLE_FORMAT, 1},
                {R.string.hint_method_setting_format, 1}, {R.string.selected_device_count, 1},
                {StringIds.device_count_format, 1}, {StringIds.discovered_device_count, 1},
                {R.string.ids_db_msg_search_printer_successful, 1}, {R.string.ids_db_msg_registered_device, 1},
                {StringIds.FOUND_DEVICES_MESSAGE, 1}, {StringIds.NO_METHOD_FORMAT, 1},
                {StringIds.DEVICE_ADDED, 1}, {StringIds.DEVICES_ADDED, 1},
                {StringIds.devices_added_count, 1}, {StringIds.device_added_name, 1},
                {StringIds.program_delete_confirm_message, 1}, {StringIds.program_reset_message, 1},
                {StringIds.supportedHostCountFormat, 1}, {StringIds.bm, 1},
                {StringIds.guidanceMessageFormat, 1}, {StringIds.SELECTED_ITEM_DESCRIPTION, 1},
                {StringIds.sensitivity_setting_format, 1}, {R.string.unauthorized_disable_text, 1},
                {R.string.unauthorized_disable_text_customized, 1}, {R.string.o1, 1}, {R.string.p1, 1},
                {StringIds.sign_in_description_format, 1}, {StringIds.sign_in_sub_description_default, 1},
                {StringIds.sign_in_sub_description_customized, 1}, {StringIds.STRING_GUIDANCE_1, 1},
                {StringIds.rsi_import_guidance, 1},
        };
        // Each row is formatted on its own, and the assertion message is the formatted text, so a
        // failing row shows its own output.
        for (int[] call : calls) {
            // The array length comes from the row: {errorDocStockCountOver, 1} gives one element
            // and {error_input_range, 2} gives two.
            Object[] args = new Object[call[1]];
            // Every argument is the same marker, so the check below passes once any placeholder
            // was replaced; it cannot tell which one was.
            Arrays.fill(args, "ARG");
            String text = TextUtil.getFormattedString(call[0], args);
            assertTrue(text, text.contains("ARG"));
            // With (?s) the pattern spans line breaks. It catches an unfilled positional
            // placeholder such as the "%1$" of "%1$s", and the "$(" or "($" sequences, any of
            // which would mean a placeholder reached the screen.
            assertFalse(text, text.matches("(?s).*(%\\d\\$|\\$\\(|\\(\\$).*"));
        }
    }

    @Test
    public void mailSubjectsKeepTheirSpacesButAdjacentEncodedWordsJoin() {
        // Text without an encoded word comes back unchanged, spaces included.
        assertEquals("Quarterly report", TextUtil.decodeMimeWords("Quarterly report"));
        // Only a space separates the two encoded words, so it is dropped when they join. The space
        // inside "Quarterly report" comes from the second word's "_", which stands for a space in
        // Q encoding, while the space after "Re:" stays because plain text sits before it.
        assertEquals("Re: Quarterly report",
                TextUtil.decodeMimeWords("Re: =?UTF-8?Q?Quarterly?= =?UTF-8?Q?_report?="));
    }
}
