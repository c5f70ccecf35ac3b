package com.velralio.smartdeviceconnector.pjs;
class PjsProjectPdfTestDump {
    static void dump(android.view.View v, StringBuilder out, String indent) {
        String t = v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "";
        String id = v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
        out.append(indent).append(v.getClass().getSimpleName()).append(id).append(t).append(v.getVisibility() == 0 ? "" : " (hidden)").append('\n');
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                dump(((android.view.ViewGroup) v).getChildAt(i), out, indent + "  ");
            }
        }
    }
}
