/*
 * Pairs an int value with a label, both taken from a FaxJobRecord by fromWrapper, which returns
 * null for a null record. Many classes in this package build their options through fromWrapper.
 */
package jp.co.velralio.ssdk.sample.function.scan.supported;

public final class ScanOption {
    private final int value;

    private final String label;

    public ScanOption(int value, String label) {
        this.value = value;
        this.label = label;
    }

    public static ScanOption fromWrapper(jp.co.velralio.ssdk.sample.wrapper.common.FaxJobRecord wrapper) {
        if (wrapper == null) {
            return null;
        }
        return new ScanOption(wrapper.getValue(),  wrapper.getLabel());
    }

    public int getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
