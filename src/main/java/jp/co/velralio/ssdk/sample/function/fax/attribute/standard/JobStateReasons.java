/*
 * Holds the device's list of reason names for the fax service's state as an Attribute; its
 * toString is the list's own bracketed form, such as [a, b].
 */
package jp.co.velralio.ssdk.sample.function.fax.attribute.standard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import job.Attribute;

/**
 * Why the fax service is in its state, as the device's reason names.
 */
public final class JobStateReasons implements Attribute {
    private final List<String> reasons;

    private JobStateReasons(List<String> reasons) {
        // The list is copied and then wrapped read-only, so later changes to the caller's list do
        // not show here, and getReasons cannot be used to change it.
        this.reasons = Collections.unmodifiableList(new ArrayList<String>(reasons));
    }

    public static JobStateReasons fromWrapper(List<String> reasons) {
        return (reasons == null) ? null : new JobStateReasons(reasons);
    }

    public List<String> getReasons() {
        return reasons;
    }

    @Override
    public Class<?> getType() {
        return JobStateReasons.class;
    }

    @Override
    public String getName() {
        return JobStateReasons.class.getSimpleName();
    }

    @Override
    public String toString() {
        return reasons.toString();
    }
}
