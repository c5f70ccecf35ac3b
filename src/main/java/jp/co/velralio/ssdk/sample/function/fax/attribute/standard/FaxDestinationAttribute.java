/*
 * Holds the fax number a job sends to, and writes its number and line into the fax settings
 * request.
 */
package jp.co.velralio.ssdk.sample.function.fax.attribute.standard;

import job.JobSettingModifier;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.fax.FaxSettingsRequest;

/**
 * Where a fax job sends to.
 */
public class FaxDestinationAttribute implements JobSettingModifier {
    private static final String NAME = "faxDestination";
    private FaxNumber faxNumber;

    public void setFaxNumber(FaxNumber faxNumber) {
        this.faxNumber = faxNumber;
    }

    public FaxNumber getFaxNumber() {
        return faxNumber;
    }

    @Override
    public void applyTo(FaxSettingsRequest request) {
        // With no number set, the request is left untouched. A number without a line sends a null
        // line; otherwise it sends the line's device name, such as g3.
        if (faxNumber != null) {
            request.setFaxDestination(faxNumber.getNumber(),
                    faxNumber.getLine() == null ? null : faxNumber.getLine().toString());
        }
    }

    @Override
    public Class<?> getType() {
        return FaxDestinationAttribute.class;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public Object getValue() {
        return faxNumber;
    }

    @Override
    public String toString() {
        // Gives the text null when no number is set.
        return String.valueOf(faxNumber);
    }
}
