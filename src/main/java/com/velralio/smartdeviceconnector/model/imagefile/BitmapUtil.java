package com.velralio.smartdeviceconnector.model.imagefile;

import com.velralio.smartdeviceconnector.model.setting.attribute.PrintPaperOrientationAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintPaperSizeAttribute;

/**
 * Sizes of preview pages: a page or paper of given proportions fitted into the preview's bounds.
 */
public final class BitmapUtil {

    private BitmapUtil() {
    }

    /** A width and height, in the units of the bounds they were fitted into. */
    public static class ScaledSize {

        private final float width;
        private final float height;

        public ScaledSize(float width, float height) {
            this.width = width;
            this.height = height;
        }

        public float getWidth() {
            return width;
        }

        public float getHeight() {
            return height;
        }
    }

    /**
     * The largest size of the given proportions inside the bounds; the whole bounds when the size
     * is unknown (not positive).
     */
    public static ScaledSize fitToBounds(float width, float height, float boundWidth, float boundHeight) {
        if (width <= 0 || height <= 0) {
            return new ScaledSize(boundWidth, boundHeight);
        }
        // The smaller ratio keeps the whole size inside the bounds. For example, 200x100 into
        // 50x50 gives scale = min(0.25, 0.5) = 0.25, so 50x25.
        float scale = Math.min(boundWidth / width, boundHeight / height);
        return new ScaledSize(width * scale, height * scale);
    }

    /**
     * The paper of the print setting's paper size (the value of a PrintPaperSizeAttribute), laid
     * landscape for LEF and portrait for SEF, fitted into the bounds. The original size fills them.
     */
    public static ScaledSize getPaperSize(int paperSizeValue, float boundWidth, float boundHeight, int orientation) {
        for (PrintPaperSizeAttribute size : PrintPaperSizeAttribute.values()) {
            // Only sizes with an Integer value are compared. A value matching none of them falls
            // through to the whole bounds.
            if (size.getValue() instanceof Integer && (Integer) size.getValue() == paperSizeValue) {
                float shortEdge = Math.min(size.getWidth(), size.getHeight());
                float longEdge = Math.max(size.getWidth(), size.getHeight());
                // Landscape only when orientation equals LEF's value; any other value, SEF
                // included, lays the paper portrait.
                boolean landscape = PrintPaperOrientationAttribute.LEF.getValue().equals(orientation);
                return fitToBounds(landscape ? longEdge : shortEdge, landscape ? shortEdge : longEdge,
                        boundWidth, boundHeight);
            }
        }
        return new ScaledSize(boundWidth, boundHeight);
    }
}
