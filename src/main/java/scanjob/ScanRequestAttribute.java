package scanjob;

import jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.ScanSettingsRequest;

import sdk.attribute.ValueAttribute;

/**
 * A scan setting: writes its value into the jobSetting of a scan request.
 */
public interface ScanRequestAttribute extends ValueAttribute, ScanAttribute {
    /**
     * Writes this attribute's value into request, which is changed in place.
     */
    void applyTo(ScanSettingsRequest request);
}
