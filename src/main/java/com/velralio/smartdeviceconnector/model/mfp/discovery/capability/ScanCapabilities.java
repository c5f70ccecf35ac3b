/*
 * Holds the scan options a device supports, one list per option kind, and builds them from three
 * sources: ready-made lists, an SDK scan service response whose value map is keyed by attribute
 * class, or a JSON object keyed by display-name tags. Raw values from each source become attribute
 * objects through ListUtils.collectAttributes, with original sizes first passing through
 * toAttributes to become MediaSize values. Lists are stored through the setters, which keep
 * unmodifiable views, and isComplete checks all six lists together.
 */
package com.velralio.smartdeviceconnector.model.mfp.discovery.capability;

import com.google.gson.annotations.SerializedName;
import com.velralio.smartdeviceconnector.model.mfp.service.scan.ScanServiceResponse;
import com.velralio.smartdeviceconnector.model.setting.attribute.OriginalOrientationAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.OriginalSideAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.ScanColorAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.ScanFileFormatAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.ScanOriginalSizeAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.ScanResolutionAttribute;
import com.velralio.smartdeviceconnector.model.util.JsonUtils;
import com.velralio.smartdeviceconnector.model.util.ListUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

import jp.co.velralio.ssdk.sample.function.attribute.MediaSize;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.FileSetting;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.OriginalOrientation;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.OriginalSide;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.OriginalSize;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.ScanColor;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.ScanResolution;
import jp.co.velralio.ssdk.sample.function.scan.supported.ScanAttributes;

import org.json.JSONObject;

public class ScanCapabilities {

    /**
     * Tag names looked up in the JSON object by the JSONObject constructor, where each also serves
     * as a key of its temporary map.
     */
    private static final String colorModeKey = "Color Mode";

    private static final String resolutionKey = "Resolution";

    private static final String fileFormatKey = "File Format";

    private static final String originalSizeKey = "Original Size";

    private static final String documentSurfaceKey = "Document Surface";

    private static final String documentDirectionKey = "Document Direction";

    /**
     * Gson fills these fields directly by reflection, bypassing the setters, so deserialized lists
     * are not wrapped and fields missing from the JSON stay null.
     */
    @SerializedName("scanColors")
    private List<ScanColorAttribute> colorModes;

    @SerializedName("scanResolutions")
    private List<ScanResolutionAttribute> resolutions;

    @SerializedName("fileFormats")
    private List<ScanFileFormatAttribute> fileFormats;

    @SerializedName("originalSizes")
    private List<ScanOriginalSizeAttribute> originalSizes;

    @SerializedName("originalSides")
    private List<OriginalSideAttribute> originalSides;

    @SerializedName("originalOrientations")
    private List<OriginalOrientationAttribute> originalOrientations;

    public ScanCapabilities() {}

    /**
     * Maps each size name through MediaSize.fromName, keeping input order and duplicates; a null
     * input gives an immutable empty list rather than null, so collectAttributes in both callers
     * receives a list from here.
     */
    private List<MediaSize> toAttributes(ArrayList<String> values) {
        if (values == null) {
            return Collections.emptyList();
        }
        List<MediaSize> attributes = new ArrayList<>();
        for (String value : values) {
            attributes.add(MediaSize.fromName(value));
        }
        return attributes;
    }

    /**
     * Getters return the stored list unchanged and may return null, for example after the
     * no-argument constructor or a service response that was not executable.
     */
    public List<ScanFileFormatAttribute> getFileFormats() {
        return fileFormats;
    }

    public List<OriginalOrientationAttribute> getOriginalOrientations() {
        return originalOrientations;
    }

    public List<OriginalSideAttribute> getOriginalSides() {
        return originalSides;
    }

    public List<ScanOriginalSizeAttribute> getOriginalSizes() {
        return originalSizes;
    }

    public List<ScanColorAttribute> getColorModes() {
        return colorModes;
    }

    public List<ScanResolutionAttribute> getResolutions() {
        return resolutions;
    }

    /**
     * True only when all six lists are null or empty; a single resolution entry, for example,
     * makes it false.
     */
    boolean isComplete() {
        return ListUtils.isEmptyOrNull(colorModes) &&
               ListUtils.isEmptyOrNull(resolutions) &&
               ListUtils.isEmptyOrNull(fileFormats) &&
               ListUtils.isEmptyOrNull(originalSizes) &&
               ListUtils.isEmptyOrNull(originalSides) &&
               ListUtils.isEmptyOrNull(originalOrientations);
    }

    /**
     * Collections.unmodifiableList throws NullPointerException on null, so each setter needs a
     * non-null list; the stored view still reflects later changes to the caller's list.
     */
    public void setFileFormats(List<ScanFileFormatAttribute> fileFormats) {
        this.fileFormats = Collections.unmodifiableList(fileFormats);
    }

    public void setOriginalOrientations(List<OriginalOrientationAttribute> originalOrientations) {
        this.originalOrientations = Collections.unmodifiableList(originalOrientations);
    }

    public void setOriginalSides(List<OriginalSideAttribute> originalSides) {
        this.originalSides = Collections.unmodifiableList(originalSides);
    }

    public void setOriginalSizes(List<ScanOriginalSizeAttribute> originalSizes) {
        this.originalSizes = Collections.unmodifiableList(originalSizes);
    }

    public void setColorModes(List<ScanColorAttribute> colorModes) {
        this.colorModes = Collections.unmodifiableList(colorModes);
    }

    public void setResolutions(List<ScanResolutionAttribute> resolutions) {
        this.resolutions = Collections.unmodifiableList(resolutions);
    }

    /**
     * Calls the setters in field order, so a null argument throws there and the lists set before
     * it stay assigned.
     */
    public ScanCapabilities(List<ScanColorAttribute> colorModes, List<ScanResolutionAttribute> resolutions,
            List<ScanFileFormatAttribute> fileFormats, List<ScanOriginalSizeAttribute> originalSizes,
            List<OriginalSideAttribute> originalSides, List<OriginalOrientationAttribute> originalOrientations) {
        setColorModes(colorModes);
        setResolutions(resolutions);
        setFileFormats(fileFormats);
        setOriginalSizes(originalSizes);
        setOriginalSides(originalSides);
        setOriginalOrientations(originalOrientations);
    }

    /**
     * Leaves every list null when the response is not executable or carries no value map.
     */
    public ScanCapabilities(ScanServiceResponse scanServiceResponse) {
        // The raw map is keyed by SDK attribute classes; each lookup below is cast to the
        // collection type that key is expected to hold, and a value of another type fails with
        // ClassCastException.
        Map values = scanServiceResponse.getValues();
        if (scanServiceResponse.isExecutable() && values != null) {
            List<ScanColorAttribute> colorModes = ListUtils.collectAttributes(
                    (ArrayList<ScanColor>) values.get(ScanColor.class));
            List<ScanResolutionAttribute> resolutions = ListUtils.collectAttributes(
                    (ArrayList<ScanResolution>) values.get(ScanResolution.class));
            // File formats sit inside a ScanAttributes object stored under FileSetting.class and
            // are taken from its format list instead of being read directly.
            List<ScanFileFormatAttribute> fileFormats =
                    ListUtils.collectAttributes(((ScanAttributes) values.get(FileSetting.class)).getFormatList());
            // Original sizes arrive as name strings and become MediaSize values before collection;
            // a missing entry yields an empty list through toAttributes.
            List<ScanOriginalSizeAttribute> originalSizes =
                    ListUtils.collectAttributes(toAttributes((ArrayList<String>) values.get(OriginalSize.class)));
            List<OriginalSideAttribute> originalSides =
                    ListUtils.collectAttributes((ArrayList<OriginalSide>) values.get(OriginalSide.class));
            List<OriginalOrientationAttribute> originalOrientations =
                    ListUtils.collectAttributes((ArrayList<OriginalOrientation>) values.get(OriginalOrientation.class));
            setColorModes(colorModes);
            setResolutions(resolutions);
            setFileFormats(fileFormats);
            setOriginalSizes(originalSizes);
            setOriginalSides(originalSides);
            setOriginalOrientations(originalOrientations);
        }
    }

    /**
     * Reads each tag with JsonUtils.getValue and JsonUtils.toList into a map keyed by tag, then
     * converts each list into SDK values with the matching fromValues method and stores the
     * collected attributes.
     */
    public ScanCapabilities(@Nonnull JSONObject objects) {
        Map values = new HashMap<>();
        List<String> tags =
                new ArrayList<String>(Arrays.asList(colorModeKey, resolutionKey, fileFormatKey,
                        originalSizeKey, documentSurfaceKey, documentDirectionKey));
        for (String tag : tags) {
            values.put(tag, JsonUtils.toList(JsonUtils.getValue(objects, tag)));
        }
        setColorModes(ListUtils.collectAttributes(ScanColor.fromValues((List) values.get(colorModeKey))));
        setResolutions(ListUtils.collectAttributes(ScanResolution.fromValues((List) values
                .get(resolutionKey))));
        setFileFormats(ListUtils.collectAttributes(FileSetting.FileFormat.fromValues((List) values
                .get(fileFormatKey))));
        // The cast assumes JsonUtils.toList returns an ArrayList for this key.
        setOriginalSizes(ListUtils.collectAttributes(toAttributes((ArrayList<String>) values
                .get(originalSizeKey))));
        // The sides setting is read from the Document Surface tag and orientation from Document
        // Direction, so each tag must stay paired with its converter if tags change.
        setOriginalSides(ListUtils.collectAttributes(OriginalSide.fromValues((List) values
                .get(documentSurfaceKey))));
        setOriginalOrientations(ListUtils.collectAttributes(OriginalOrientation.fromValues((List) values
                .get(documentDirectionKey))));
    }
}
