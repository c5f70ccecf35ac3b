/*
 * Copies the six edge and size values of a scanner area-limits model into plain int fields, so
 * callers read numbers instead of the wrapper type. The public fromWrapper returns null for a null
 * wrapper and otherwise calls the constructor, which assumes a non-null wrapper.
 */
package jp.co.velralio.ssdk.sample.function.scan.supported;

import static jp.co.velralio.ssdk.sample.function.common.ValueConverters.toInt;

public final class AreaLimits {
    private final int top;
    private final int left;
    private final int right;
    private final int bottom;
    private final int width;
    private final int height;

    /**
     * Package-private, and the wrapper must be non-null or the first getter call throws
     * NullPointerException. Each value is passed to toInt along with 0, so the fields hold ints
     * rather than the wrapper's own value types.
     */
    AreaLimits(jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.ScannerModels.AreaLimits wrapper) {
        this.top = toInt(wrapper.getTop(), 0);
        this.left = toInt(wrapper.getLeft(), 0);
        this.bottom = toInt(wrapper.getBottom(), 0);
        this.right = toInt(wrapper.getRight(), 0);
        this.width = toInt(wrapper.getWidth(), 0);
        this.height = toInt(wrapper.getHeight(), 0);
    }

    public static AreaLimits fromWrapper(
            jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.ScannerModels.AreaLimits wrapper) {
        if (wrapper == null) {
            return null;
        }
        return new AreaLimits(wrapper);
    }

    public int getBottom() {
        return bottom;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getLeft() {
        return left;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }
}
