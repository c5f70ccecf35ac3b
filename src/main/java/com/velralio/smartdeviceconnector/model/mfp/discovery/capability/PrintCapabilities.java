/*
 * Holds the print options a device reports, one list per option kind, filled either by Gson from
 * the JSON names in the annotations or through the setters and the seven-list constructor. Each
 * setter stores an unmodifiable view of the list it is given, and the constructor routes every
 * argument through those setters. isComplete checks all seven lists together and is true only when
 * every one of them is null or empty.
 */
package com.velralio.smartdeviceconnector.model.mfp.discovery.capability;

import com.google.gson.annotations.SerializedName;
import com.velralio.smartdeviceconnector.model.setting.attribute.OriginalSideAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintColorAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintJobTypeAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintPaperSizeAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintPaperTrayAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintQualityAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.StapleAttribute;
import com.velralio.smartdeviceconnector.model.util.ListUtils;

import java.util.Collections;
import java.util.List;

public class PrintCapabilities {

    /**
     * Gson assigns these fields directly by reflection, bypassing the setters, so lists read from
     * JSON are stored as parsed rather than wrapped, and any field absent from the JSON stays
     * null.
     */
    @SerializedName("canColorPrint")
    private List<PrintColorAttribute> colorPrintModes;

    @SerializedName("supportedPaperSizes")
    private List<PrintPaperSizeAttribute> paperSizes;

    @SerializedName("mediaPathTypes")
    private List<OriginalSideAttribute> mediaPathTypes;

    @SerializedName("paperTrayItems")
    private List<PrintPaperTrayAttribute> paperTrays;

    @SerializedName("isSupportedStaple")
    private List<StapleAttribute> stapleSupport;

    @SerializedName("printQuality")
    private List<PrintQualityAttribute> printQualities;

    @SerializedName("isSupportedSecurePrinting")
    private List<PrintJobTypeAttribute> securePrintTypes;

    /**
     * Leaves every list null, so each getter returns null until a setter runs or Gson fills the
     * field.
     */
    public PrintCapabilities() {}

    /**
     * Getters return the stored list as is, which may be null; a list stored by a setter rejects
     * add, remove and set with UnsupportedOperationException.
     */
    public List<PrintColorAttribute> getColorPrintModes() {
        return colorPrintModes;
    }

    public List<PrintJobTypeAttribute> getSecurePrintTypes() {
        return securePrintTypes;
    }

    public List<OriginalSideAttribute> getMediaPathTypes() {
        return mediaPathTypes;
    }

    public List<PrintPaperSizeAttribute> getPaperSizes() {
        return paperSizes;
    }

    public List<PrintPaperTrayAttribute> getPaperTrays() {
        return paperTrays;
    }

    public List<PrintQualityAttribute> getPrintQualities() {
        return printQualities;
    }

    public List<StapleAttribute> getStapleSupport() {
        return stapleSupport;
    }

    /**
     * Joins the seven checks with &&, so one non-empty list makes the result false: paper sizes
     * holding one entry with all other lists null gives false, while all null or all empty gives
     * true.
     */
    boolean isComplete() {
        return ListUtils.isEmptyOrNull(colorPrintModes) &&
               ListUtils.isEmptyOrNull(paperSizes) &&
               ListUtils.isEmptyOrNull(mediaPathTypes) &&
               ListUtils.isEmptyOrNull(paperTrays) &&
               ListUtils.isEmptyOrNull(stapleSupport) &&
               ListUtils.isEmptyOrNull(printQualities) &&
               ListUtils.isEmptyOrNull(securePrintTypes);
    }

    /**
     * Collections.unmodifiableList throws NullPointerException on null, so each setter needs a
     * non-null list; the stored value is a view, so later changes to the caller's list still show
     * through.
     */
    public void setColorPrintModes(List<PrintColorAttribute> colorPrintModes) {
        this.colorPrintModes = Collections.unmodifiableList(colorPrintModes);
    }

    public void setSecurePrintTypes(List<PrintJobTypeAttribute> securePrintTypes) {
        this.securePrintTypes = Collections.unmodifiableList(securePrintTypes);
    }

    public void setMediaPathTypes(List<OriginalSideAttribute> mediaPathTypes) {
        this.mediaPathTypes = Collections.unmodifiableList(mediaPathTypes);
    }

    public void setPaperSizes(List<PrintPaperSizeAttribute> paperSizes) {
        this.paperSizes = Collections.unmodifiableList(paperSizes);
    }

    public void setPaperTrays(List<PrintPaperTrayAttribute> paperTrays) {
        this.paperTrays = Collections.unmodifiableList(paperTrays);
    }

    public void setPrintQualities(List<PrintQualityAttribute> printQualities) {
        this.printQualities = Collections.unmodifiableList(printQualities);
    }

    public void setStapleSupport(List<StapleAttribute> stapleSupport) {
        this.stapleSupport = Collections.unmodifiableList(stapleSupport);
    }

    /**
     * Calls the setters in field order, so a null argument throws there and leaves the lists set
     * before it already assigned.
     */
    public PrintCapabilities(List<PrintColorAttribute> colorPrintModes, List<PrintPaperSizeAttribute> paperSizes,
            List<OriginalSideAttribute> mediaPathTypes, List<PrintPaperTrayAttribute> paperTrays,
            List<StapleAttribute> stapleSupport, List<PrintQualityAttribute> printQualities,
            List<PrintJobTypeAttribute> securePrintTypes) {
        setColorPrintModes(colorPrintModes);
        setPaperSizes(paperSizes);
        setMediaPathTypes(mediaPathTypes);
        setPaperTrays(paperTrays);
        setStapleSupport(stapleSupport);
        setPrintQualities(printQualities);
        setSecurePrintTypes(securePrintTypes);
    }

}
