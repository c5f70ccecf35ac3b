/*
 * Carries a scan destination as a request setting. Until setDestination is called, applyTo leaves
 * the request untouched; after that, it writes the destination's request map under destination.
 */
package jp.co.velralio.ssdk.sample.function.scan.attribute.standard;

import jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.ScanSettingsRequest;
import scanjob.ScanRequestAttribute;

/**
 * Where a scan job sends the file it makes.
 */
public final class DestinationSetting implements ScanRequestAttribute {
    /**
     * The field is not final, so applyTo sends whatever was set last; getValue returns the
     * Destination object itself, not its request map.
     */
    private Destination destination;

    public void setDestination(Destination destination) {
        this.destination = destination;
    }

    @Override
    public void applyTo(ScanSettingsRequest request) {
        if (destination != null) {
            request.set("destination", destination.toRequestValue());
        }
    }

    @Override
    public Object getValue() {
        return destination;
    }

    @Override
    public Class<?> getCategory() {
        return DestinationSetting.class;
    }

    @Override
    public String getName() {
        return "destination";
    }
}
