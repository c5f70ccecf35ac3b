/*
 * The fax job settings a request is built from, one per category.
 */
package job;

import java.util.ArrayList;
import java.util.List;

import jp.co.velralio.ssdk.sample.function.attribute.AttributeSetImpl;

/**
 * The fax job settings that the app builds.
 */
public class DefaultFaxRequestAttributeSet extends AttributeSetImpl<JobSettingModifier> implements JobSettingsSource {
    /**
     * Returns a fresh mutable list in first-added order; changing it leaves the set untouched.
     */
    @Override
    public List<JobSettingModifier> getModifiers() {
        return new ArrayList<JobSettingModifier>(getAll());
    }
}
