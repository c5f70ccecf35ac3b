/*
 * Adds five scan attributes to what ScanJobInfo holds. Each attribute has a plain setter that
 * stores its argument and a getter that returns it unchanged, with no validation and no link
 * between the five values.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.scan;

import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.SidesAttribute;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.ScanJobStateReasons;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.ScanningProgress;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.OrientationAttribute;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.ScanJobState;

/**
 * Holds the scan attribute choices; each is null until set, so readers must handle null.
 */
public class ScanJobGetStateResponse extends ScanJobInfo {

    /**
     * Stays null until setOrientationAttribute is called, and passing null to that setter returns
     * it to that state.
     */
    private OrientationAttribute orientationAttribute = null;

    public OrientationAttribute getOrientationAttribute() {
        return orientationAttribute;
    }

    /**
     * Typed as ScanJobState whatever its name says, so setSizeAttribute accepts and
     * getSizeAttribute returns a ScanJobState.
     */
    private ScanJobState sizeAttribute = null;

    public ScanJobState getSizeAttribute() {
        return sizeAttribute;
    }

    /**
     * Holds a ScanJobStateReasons value with no default, so getColorAttribute returns null until
     * the setter has run.
     */
    private ScanJobStateReasons colorAttribute = null;

    public ScanJobStateReasons getColorAttribute() {
        return colorAttribute;
    }

    /**
     * Holds a ScanningProgress value under the format name and is reached only through its paired
     * getter and setter.
     */
    private ScanningProgress formatAttribute = null;

    public ScanningProgress getFormatAttribute() {
        return formatAttribute;
    }

    private SidesAttribute sidesAttribute = null;

    public SidesAttribute getSidesAttribute() {
        return sidesAttribute;
    }

    public void setOrientationAttribute(OrientationAttribute orientationAttribute) {
        this.orientationAttribute = orientationAttribute;
    }

    public void setSizeAttribute(ScanJobState sizeAttribute) {
        this.sizeAttribute = sizeAttribute;
    }

    public void setColorAttribute(ScanJobStateReasons colorAttribute) {
        this.colorAttribute = colorAttribute;
    }

    public void setFormatAttribute(ScanningProgress formatAttribute) {
        this.formatAttribute = formatAttribute;
    }

    public void setSidesAttribute(SidesAttribute sidesAttribute) {
        this.sidesAttribute = sidesAttribute;
    }
}
