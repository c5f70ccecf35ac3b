/*
 * Lists the fax job modes as settings that write their device name into a FaxSettingsRequest as
 * the job mode, and turns the device's list of supported mode names back into enum constants.
 */
package jp.co.velralio.ssdk.sample.function.fax.attribute.standard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import job.JobSettingModifier;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.fax.FaxSettingsRequest;

/**
 * What a fax job does with the original it reads.
 */
public enum JobType implements JobSettingModifier {
    SCAN_AND_SEND("scan_and_send"),
    SCAN("scan"),
    COPY("copy");

    private static final String NAME = "jobMode";
    private final String value;

    JobType(String value) {
        this.value = value;
    }

    /** The modes of the device's names, in their order; unknown names are left out. */
    public static List<JobType> fromNames(List<String> names) {
        if (names == null) {
            return Collections.emptyList();
        }
        List<JobType> list = new ArrayList<JobType>();
        // The outer loop runs over the input, which keeps the device's order. A name that matches
        // no constant adds nothing, and a repeated name adds its constant again, so ["copy",
        // "copy"] gives [COPY, COPY].
        for (String name : names) {
            for (JobType type : values()) {
                if (type.value.equals(name)) {
                    list.add(type);
                }
            }
        }
        return list;
    }

    @Override
    public void applyTo(FaxSettingsRequest request) {
        request.setJobMode(value);
    }

    @Override
    public Class<?> getType() {
        return JobType.class;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public Object getValue() {
        return value;
    }
}
