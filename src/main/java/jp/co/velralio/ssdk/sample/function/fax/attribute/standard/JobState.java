/*
 * Wraps the fax service's state name as an Attribute with value equality, so two instances from
 * separate status reads compare and hash as equal when the device text matches.
 */
package jp.co.velralio.ssdk.sample.function.fax.attribute.standard;

import job.Attribute;

/**
 * The state of the fax service, as the device names it.
 */
public final class JobState implements Attribute {
    private final String value;

    private JobState(String value) {
        this.value = value;
    }

    public static JobState fromValue(String value) {
        // Null in gives null out, so every instance that exists has a non-null value, which equals
        // and hashCode rely on.
        return (value == null) ? null : new JobState(value);
    }

    public String getValue() {
        return value;
    }

    @Override
    public Class<?> getType() {
        return JobState.class;
    }

    @Override
    public String getName() {
        return JobState.class.getSimpleName();
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof JobState) && ((JobState) o).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
