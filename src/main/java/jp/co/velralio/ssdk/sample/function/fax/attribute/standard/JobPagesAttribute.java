/*
 * Wraps a page count reported by the device as an Attribute whose toString is the bare number, so
 * it can be shown directly.
 */
package jp.co.velralio.ssdk.sample.function.fax.attribute.standard;

import job.Attribute;
import jp.co.velralio.ssdk.sample.function.common.ValueConverters;

/**
 * The number of pages a fax job has read.
 */
public final class JobPagesAttribute implements Attribute {
    private final int pages;

    private JobPagesAttribute(int pages) {
        this.pages = pages;
    }

    /** Null when the device gave no page count. */
    public static JobPagesAttribute toAttribute(Object pages) {
        // Any non-null value becomes an attribute, with its count taken through
        // ValueConverters.toInt and 0 as the fallback; only null gives no attribute.
        return (pages == null) ? null : new JobPagesAttribute(ValueConverters.toInt(pages, 0));
    }

    public int getPages() {
        return pages;
    }

    @Override
    public Class<?> getType() {
        return JobPagesAttribute.class;
    }

    @Override
    public String getName() {
        return JobPagesAttribute.class.getSimpleName();
    }

    @Override
    public String toString() {
        return Integer.toString(pages);
    }
}
