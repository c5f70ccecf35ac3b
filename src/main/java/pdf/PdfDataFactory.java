/*
 * Hides the PdfData implementation behind create, which builds a fresh RadaeePdfData on each call.
 */
package pdf;

import android.content.Context;

import javax.annotation.Nonnull;

public final class PdfDataFactory {
    private PdfDataFactory() {}

    @Nonnull
    public static PdfData create(@Nonnull Context context) {
        PdfData instance = new RadaeePdfData();
        return instance;
    }
}
