/*
 * Pairs each original size a scanner can report, by the device's paper size name, with the app's
 * scan original size it stands for, so that a name read from the device can be turned into the
 * app's value. fromName finds the entry whose PaperSize text equals the name, and getValues gives
 * that entry's single app value.
 */
package jp.co.velralio.ssdk.sample.function.attribute;

import com.velralio.smartdeviceconnector.model.mfp.discovery.AttributeValues;
import com.velralio.smartdeviceconnector.model.setting.attribute.ScanOriginalSizeAttribute;

/**
 * An original size that a scanner reports it can read, by the device's paper size name, with the
 * app's scan size it stands for.
 */
public enum MediaSize implements AttributeValues<ScanOriginalSizeAttribute> {
    /**
     * Portrait device sizes map to the app's LEF values and landscape ones to SEF values. For
     * example, ISO_A4 gives A4LEF and ISO_A4_LANDSCAPE gives A4SEF.
     */
    AUTO(PaperSize.AUTO, ScanOriginalSizeAttribute.AUTO),
    ISO_A3_LANDSCAPE(PaperSize.ISO_A3_LANDSCAPE, ScanOriginalSizeAttribute.A3SEF),
    JIS_B4_LANDSCAPE(PaperSize.JIS_B4_LANDSCAPE, ScanOriginalSizeAttribute.B4SEF),
    ISO_A4(PaperSize.ISO_A4, ScanOriginalSizeAttribute.A4LEF),
    ISO_A4_LANDSCAPE(PaperSize.ISO_A4_LANDSCAPE, ScanOriginalSizeAttribute.A4SEF),
    JIS_B5(PaperSize.JIS_B5, ScanOriginalSizeAttribute.B5LEF),
    JIS_B5_LANDSCAPE(PaperSize.JIS_B5_LANDSCAPE, ScanOriginalSizeAttribute.B5SEF),
    ISO_A5(PaperSize.ISO_A5, ScanOriginalSizeAttribute.A5LEF),
    ISO_A5_LANDSCAPE(PaperSize.ISO_A5_LANDSCAPE, ScanOriginalSizeAttribute.A5SEF),
    SIZE_11X17_LANDSCAPE(PaperSize.SIZE_11X17_LANDSCAPE, ScanOriginalSizeAttribute._11x17SEF),
    NA_LEGAL_LANDSCAPE(PaperSize.NA_LEGAL_LANDSCAPE, ScanOriginalSizeAttribute._8Hx14SEF),
    SIZE_8HX13_LANDSCAPE(PaperSize.SIZE_8HX13_LANDSCAPE, ScanOriginalSizeAttribute._8Hx13SEF),
    NA_LETTER(PaperSize.NA_LETTER, ScanOriginalSizeAttribute._8Hx11LEF),
    NA_LETTER_LANDSCAPE(PaperSize.NA_LETTER_LANDSCAPE, ScanOriginalSizeAttribute._8Hx11SEF),
    INVOICE(PaperSize.INVOICE, ScanOriginalSizeAttribute._5Hx8HLEF),
    INVOICE_LANDSCAPE(PaperSize.INVOICE_LANDSCAPE, ScanOriginalSizeAttribute._5Hx8HSEF);

    private final PaperSize size;
    private final ScanOriginalSizeAttribute appValue;

    MediaSize(PaperSize size, ScanOriginalSizeAttribute appValue) {
        this.size = size;
        this.appValue = appValue;
    }

    /** The size of the device's name, or null for an unknown name. */
    public static MediaSize fromName(String name) {
        // A linear scan over the sixteen entries, comparing each one's PaperSize.toString(), which
        // is the device name. A null name matches none, because equals(null) is false, so it falls
        // through to null.
        for (MediaSize m : values()) {
            if (m.size.toString().equals(name)) {
                return m;
            }
        }
        return null;
    }

    public PaperSize getPaperSize() {
        return size;
    }

    @Override
    public ScanOriginalSizeAttribute[] getValues() {
        // Builds a new one-element array on each call, so a caller that changes it does not touch
        // the enum.
        return new ScanOriginalSizeAttribute[] {appValue};
    }
}
