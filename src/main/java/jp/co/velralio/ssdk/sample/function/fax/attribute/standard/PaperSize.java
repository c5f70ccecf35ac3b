/*
 * Offers a fixed subset of the shared PaperSize values as fax scan-size settings. Each constant
 * wraps the shared constant of the same name and sends that constant's text under scanSize. There
 * is no fromNames here, so lists reported by the device are not mapped into this enum.
 */
package jp.co.velralio.ssdk.sample.function.fax.attribute.standard;

import job.JobSettingModifier;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.fax.FaxSettingsRequest;

/**
 * The size of the original a fax job reads, as a paper size.
 */
public enum PaperSize implements JobSettingModifier {
    AUTO(jp.co.velralio.ssdk.sample.function.attribute.PaperSize.AUTO),
    ISO_A3_LANDSCAPE(jp.co.velralio.ssdk.sample.function.attribute.PaperSize.ISO_A3_LANDSCAPE),
    JIS_B4_LANDSCAPE(jp.co.velralio.ssdk.sample.function.attribute.PaperSize.JIS_B4_LANDSCAPE),
    ISO_A4(jp.co.velralio.ssdk.sample.function.attribute.PaperSize.ISO_A4),
    ISO_A4_LANDSCAPE(jp.co.velralio.ssdk.sample.function.attribute.PaperSize.ISO_A4_LANDSCAPE),
    SIZE_11X17_LANDSCAPE(jp.co.velralio.ssdk.sample.function.attribute.PaperSize.SIZE_11X17_LANDSCAPE),
    NA_LEGAL_LANDSCAPE(jp.co.velralio.ssdk.sample.function.attribute.PaperSize.NA_LEGAL_LANDSCAPE),
    NA_LETTER(jp.co.velralio.ssdk.sample.function.attribute.PaperSize.NA_LETTER),
    NA_LETTER_LANDSCAPE(jp.co.velralio.ssdk.sample.function.attribute.PaperSize.NA_LETTER_LANDSCAPE),
    INVOICE(jp.co.velralio.ssdk.sample.function.attribute.PaperSize.INVOICE),
    INVOICE_LANDSCAPE(jp.co.velralio.ssdk.sample.function.attribute.PaperSize.INVOICE_LANDSCAPE);

    private static final String NAME = "scanSize";
    /**
     * The shared constant from the general attribute package is named in full because this enum
     * hides the simple name PaperSize.
     */
    private final jp.co.velralio.ssdk.sample.function.attribute.PaperSize size;

    PaperSize(jp.co.velralio.ssdk.sample.function.attribute.PaperSize size) {
        this.size = size;
    }

    @Override
    public void applyTo(FaxSettingsRequest request) {
        // Both the request text and getValue come from the shared constant's toString, so the two
        // always agree.
        request.set(NAME, size.toString());
    }

    @Override
    public Class<?> getType() {
        return PaperSize.class;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public Object getValue() {
        return size.toString();
    }
}
