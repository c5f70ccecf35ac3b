package jp.co.velralio.ssdk.sample.function.copy.attribute.standard;

import jp.co.velralio.ssdk.sample.function.attribute.Attribute;

/**
 * The paper trays of the copy service; the copy service's capability keeps the trays it can print
 * from, as {@link PaperTrayValue}s, under this category.
 */
public final class PaperTray implements Attribute {
    /**
     * Never instantiated; the class serves only as a category key.
     */
    private PaperTray() {
    }

    @Override
    public Class<?> getCategory() {
        return PaperTray.class;
    }

    @Override
    public String getName() {
        return "paperTray";
    }
}
