package jp.co.velralio.ssdk.sample.function.scan.attribute.standard;

import scanjob.ScanAttribute;

/**
 * The original sizes of the scanner service; its capability keeps the sizes it can read, by the
 * device's paper size names, under this category.
 */
public final class OriginalSize implements ScanAttribute {
    /**
     * No instances are made. The class is used only as its category.
     */
    private OriginalSize() {
    }

    @Override
    public Class<?> getCategory() {
        return OriginalSize.class;
    }

    @Override
    public String getName() {
        return "originalSize";
    }
}
