package com.velralio.smartdeviceconnector.model.mfp.job.scan;

import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.C_2;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.E_2;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.F_2;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.G_2;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.I_2;

/**
 * Holds the scan attribute choices; each is null until set, so readers must handle null.
 */
public class ScanSettings2 extends ScanJobInfo {

    private G_2 orientationAttribute = null;

    public G_2 getOrientationAttribute() {
        return orientationAttribute;
    }

    private I_2 sizeAttribute = null;

    public I_2 getSizeAttribute() {
        return sizeAttribute;
    }

    private E_2 colorAttribute = null;

    public E_2 getColorAttribute() {
        return colorAttribute;
    }

    private F_2 formatAttribute = null;

    public F_2 getFormatAttribute() {
        return formatAttribute;
    }

    private C_2 sidesAttribute = null;

    public C_2 getSidesAttribute() {
        return sidesAttribute;
    }

    public void setOrientationAttribute(G_2 orientationAttribute) {
        this.orientationAttribute = orientationAttribute;
    }

    public void setSizeAttribute(I_2 sizeAttribute) {
        this.sizeAttribute = sizeAttribute;
    }

    public void setColorAttribute(E_2 colorAttribute) {
        this.colorAttribute = colorAttribute;
    }

    public void setFormatAttribute(F_2 formatAttribute) {
        this.formatAttribute = formatAttribute;
    }

    public void setSidesAttribute(C_2 sidesAttribute) {
        this.sidesAttribute = sidesAttribute;
    }
}
