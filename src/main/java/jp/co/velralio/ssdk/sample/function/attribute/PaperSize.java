/*
 * Holds the names the device uses for paper sizes, such as iso_a4 or na_letter_landscape, and
 * gives that name back from toString. MediaSize.fromName compares against that name.
 */
package jp.co.velralio.ssdk.sample.function.attribute;

/**
 * A paper size as the device names it; a landscape size is the portrait one turned.
 */
public enum PaperSize {
    AUTO("auto"),
    ISO_A3_LANDSCAPE("iso_a3_landscape"),
    ISO_A4("iso_a4"),
    ISO_A4_LANDSCAPE("iso_a4_landscape"),
    ISO_A5("iso_a5"),
    ISO_A5_LANDSCAPE("iso_a5_landscape"),
    JIS_B4_LANDSCAPE("jis_b4_landscape"),
    JIS_B5("jis_b5"),
    JIS_B5_LANDSCAPE("jis_b5_landscape"),
    SIZE_11X17_LANDSCAPE("11x17_landscape"),
    SIZE_8HX13_LANDSCAPE("8hx13_landscape"),
    NA_LEGAL_LANDSCAPE("na_legal_landscape"),
    NA_LETTER("na_letter"),
    NA_LETTER_LANDSCAPE("na_letter_landscape"),
    INVOICE("invoice"),
    INVOICE_LANDSCAPE("invoice_landscape");

    private final String value;

    PaperSize(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
