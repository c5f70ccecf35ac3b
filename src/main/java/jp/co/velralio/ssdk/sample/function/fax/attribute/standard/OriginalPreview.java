/*
 * Maps the preview on/off flag to two constants that write their boolean into a FaxSettingsRequest
 * and report the fixed name originalPreview.
 */
package jp.co.velralio.ssdk.sample.function.fax.attribute.standard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import job.JobSettingModifier;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.fax.FaxSettingsRequest;

/**
 * 原稿プレビュー
 */
public enum OriginalPreview implements JobSettingModifier {
    ON(true),OFF(false);

    private static final String NAME = "originalPreview";
    private final boolean value;

    OriginalPreview(boolean value) {
        this.value = value;
    }

    /**
     * Converts each Boolean in order, so [true, false, true] gives [ON, OFF, ON]; a null list
     * gives an empty immutable list, and a null element throws NullPointerException when unboxed.
     */
    public static List<OriginalPreview> fromBooleans(List<Boolean> values) {
        if (values == null) {
            return Collections.emptyList();
        }
        List<OriginalPreview> list = new ArrayList<OriginalPreview>();
        for (Boolean value : values) {
            list.add(value ? ON : OFF);
        }
        return list;
    }

    @Override
    public void applyTo(FaxSettingsRequest request) {
        request.setOriginalPreview(value);
    }

    @Override
    public Class<?> getType() {
        return OriginalPreview.class;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public Object getValue() {
        // The boolean is returned boxed as a Boolean.
        return value;
    }

}
