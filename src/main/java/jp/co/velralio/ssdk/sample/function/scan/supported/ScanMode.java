/*
 * Holds the enabled and supported flags plus the label, code and description of a mode record.
 * ScanDevice and ScanPosition build it through fromInfo, which returns null for a null record. The
 * public constructor takes the five values directly.
 */
package jp.co.velralio.ssdk.sample.function.scan.supported;

public final class ScanMode {
    /**
     * The flags stay Boolean objects, so a null value is kept as null and is not turned into
     * false.
     */
    private final Boolean enabled;
    private final Boolean supported;
    private final String label;
    private final String code;
    private final String description;

    public ScanMode(
            Boolean enabled, Boolean supported, String label, String code,
            String description) {
                this.enabled = enabled;
                this.supported = supported;
                this.label = label;
                this.code = code;
                this.description = description;
    }

    public static ScanMode fromInfo(jp.co.velralio.ssdk.sample.wrapper.common.ModeRecord info) {
        if (info == null) {
            return null;
        }
        return new ScanMode(info.getEnabled(), info.getSupported(), info.getLabel(), info.getCode(), info.getDescription());
    }

    public Boolean getSupported() {
        return supported;
    }

    public String getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public String getDescription() {
        return description;
    }
}
