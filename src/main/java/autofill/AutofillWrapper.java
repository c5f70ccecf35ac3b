/*
 * Holds an AutofillId in a field typed as Object; wrap is the only way to build one, and
 * getAutofillId casts the field back to AutofillId.
 */
package autofill;

import android.view.autofill.AutofillId;

import androidx.annotation.RequiresApi;

/**
 * {@link AutofillId}を保持するラップクラスです。
 */
public class AutofillWrapper {

    private final Object autofillId;

    @RequiresApi(26)
    private AutofillWrapper(AutofillId af) {
        autofillId = af;
    }

    @RequiresApi(26)
    public static AutofillWrapper wrap(AutofillId af) {
        return new AutofillWrapper(af);
    }

    @RequiresApi(26)
    public AutofillId getAutofillId() {
        return (AutofillId) autofillId;
    }
}
