package jp.co.velralio.ssdk.sample.function.copy.attribute.standard;

import copyjob.JobSettingAttribute;
import jp.co.velralio.ssdk.sample.wrapper.common.ServiceContext;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.copy.CopyJobSetting;
import supported.CopiesSupported;

/**
 * This class represents the number of copies of copy printing.
 */
public final class Copies implements JobSettingAttribute {

    /**
     * This method generates an instance and sets an initial value.
     *
     * @param copies number of copies
     */
    public Copies(int copies) {
        // The count is stored as given with no range check, so zero or negative values pass
        // through to applyTo.
        this.count = copies;
    }

    /**
     * Returns the supported copies read from the given context.
     *
     * @param wrapper a {@link ServiceContext}
     * @return CopiesSupported
     */
    public static CopiesSupported fromWrapper(ServiceContext wrapper) {
        // This returns what the device supports rather than a Copies instance, and it does not
        // depend on any instance value.
        return CopiesSupported.from(wrapper);
    }

    @Override
    public String getName() {
        return copiesName;
    }

    @Override
    public Object getValue() {
        // The count is returned boxed as an Integer.
        return this.count;
    }

    @Override
    public void applyTo(CopyJobSetting mta) {
        // This forwards the unchecked count to the setting store.
        mta.setCopies(count);
    }

    @Override
    public Class<?> getCategory() {
        return Copies.class;
    }
    @Override
    public String toString() {
        return Integer.toString(count);
    }

    private static final String copiesName = "copies";
    private final int count;

}
