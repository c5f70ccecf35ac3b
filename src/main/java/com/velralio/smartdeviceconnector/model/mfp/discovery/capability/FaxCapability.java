/*
 * Holds the fax settings a device accepts as six lists of app-side attributes, serialized by Gson
 * under the SerializedName keys. The response constructor reads each list from a DalbeRexResponse
 * values map keyed by SDK fax attribute class and passes it through ListUtils.collectAttributes.
 * Unlike copy, original sides are taken directly, without pairing. hasAttributes feeds
 * DeviceCapability.isFaxAvailable, which treats fax as available once any list has an entry.
 */
package com.velralio.smartdeviceconnector.model.mfp.discovery.capability;

import com.google.gson.annotations.SerializedName;
import com.velralio.smartdeviceconnector.model.mfp.service.fax.DalbeRexResponse;
import com.velralio.smartdeviceconnector.model.setting.attribute.FaxAutoDensityAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.FaxOriginalSizeAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.FaxOriginalTypeAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.FaxResolutionAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.OriginalOrientationAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.OriginalSideAttribute;
import com.velralio.smartdeviceconnector.model.util.ListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.AutoDensity;
import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.OriginalOrientation;
import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.OriginalSide;
import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.OriginalSize;
import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.OriginalType;
import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.Resolution;

/**
 * Fax機能の情報
 */
public class FaxCapability {
    @SerializedName("autoDensities")
    private List<FaxAutoDensityAttribute> autoDensities;

    /**
     * The JSON key is faxResolutions, not the field name resolutions.
     */
    @SerializedName("faxResolutions")
    private List<FaxResolutionAttribute> resolutions;

    @SerializedName("originalOrientations")
    private List<OriginalOrientationAttribute> originalOrientations;

    @SerializedName("originalSides")
    private List<OriginalSideAttribute> originalSides;

    @SerializedName("originalSizes")
    private List<FaxOriginalSizeAttribute> originalSizes;

    @SerializedName("originalTypes")
    private List<FaxOriginalTypeAttribute> originalTypes;

    /**
     * Leaves all lists null, so hasAttributes returns true and fax reads as unavailable until a
     * setter runs.
     */
    public FaxCapability() {
    }

    public FaxCapability(DalbeRexResponse response) {
        // The map is typed with wildcards, so each value is fetched as Object and passed through
        // cast to get a typed list.
        Map<?, ?> values = response.getValues();
        // A non-executable response or a null map leaves all six lists null.
        if (response.isExecutable() && values != null) {
            List<FaxOriginalTypeAttribute> types = ListUtils.collectAttributes(
                    cast(values.get(OriginalType.class)));

            List<FaxResolutionAttribute> resolution = ListUtils.collectAttributes(
                    cast(values.get(Resolution.class)));

            List<FaxOriginalSizeAttribute> sizes = ListUtils.collectAttributes(
                    cast(values.get(OriginalSize.class)));

            List<OriginalSideAttribute> sides = ListUtils.collectAttributes(
                    cast(values.get(OriginalSide.class)));

            List<OriginalOrientationAttribute> orientations = ListUtils.collectAttributes(
                    cast(values.get(OriginalOrientation.class)));

            // 濃度自動調整
            List<FaxAutoDensityAttribute> autoDensity = ListUtils.collectAttributes(
                    cast(values.get(AutoDensity.class)));

            // Each setter wraps its list with Collections.unmodifiableList, which throws
            // NullPointerException on null, so every collected list must be non-null here.
            this.setOriginalTypes(types);
            this.setResolutions(resolution);
            this.setOriginalSizes(sizes);
            this.setOriginalSides(sides);
            this.setOriginalOrientations(orientations);
            this.setAutoDensities(autoDensity);
        }
    }

    @SuppressWarnings("unchecked")
	private static <E> ArrayList<E> cast(Object object) {
        // At runtime only the ArrayList type is checked, not the element type, so a mismatched
        // element fails later when read; null is returned as null.
        return (ArrayList<E>) object;
    }

    /**
     * 濃度自動調整有効指定可否を取得
     *
     * @return 濃度自動調整有効指定可否
     */
    public List<FaxAutoDensityAttribute> getAutoDensities() {
        // Returns the list as stored: a read-only view after a setter, or null before one runs.
        return autoDensities;
    }

    /**
     * 解像度指定可否を取得
     *
     * @return 解像度指定可否
     */
    public List<FaxResolutionAttribute> getResolutions() {
        return resolutions;
    }

    /**
     * 原稿の向きの指定可否を取得
     *
     * @return 原稿の向きの指定可否
     */
    public List<OriginalOrientationAttribute> getOriginalOrientations() {
        return originalOrientations;
    }

    /**
     * スキャン面指定可否を取得
     *
     * @return スキャン面指定可否
     */
    public List<OriginalSideAttribute> getOriginalSides() {
        return originalSides;
    }

    /**
     * 原稿サイズ指定可否を取得
     *
     * @return 原稿サイズ指定可否
     */
    public List<FaxOriginalSizeAttribute> getOriginalSizes() {
        return originalSizes;
    }

    /**
     * 原稿種別指定可否を取得
     *
     * @return 原稿種別指定可否
     */
    public List<FaxOriginalTypeAttribute> getOriginalTypes() {
        return originalTypes;
    }

    boolean hasAttributes() {
        // True only when all six lists are null or empty. For example, a single resolution entry
        // makes it false, and DeviceCapability.isFaxAvailable then returns true.
        return ListUtils.isEmptyOrNull(this.originalTypes)
                && ListUtils.isEmptyOrNull(this.resolutions)
                && ListUtils.isEmptyOrNull(this.originalSizes)
                && ListUtils.isEmptyOrNull(this.originalSides)
                && ListUtils.isEmptyOrNull(this.originalOrientations)
                && ListUtils.isEmptyOrNull(this.autoDensities);
    }

    /**
     * 濃度自動調整有効指定可否を設定
     *
     * @param autoDensities 濃度自動調整有効指定可否
     */
    public void setAutoDensities(List<FaxAutoDensityAttribute> autoDensities) {
        // Stores a read-only view, not a copy, so later changes to the caller's list stay visible
        // through getAutoDensities.
        this.autoDensities = Collections.unmodifiableList(autoDensities);
    }

    /**
     * 解像度指定可否を設定
     *
     * @param resolutions 解像度指定可否
     */
    public void setResolutions(List<FaxResolutionAttribute> resolutions) {
        this.resolutions = Collections.unmodifiableList(resolutions);
    }

    /**
     * 原稿の向きの指定可否を設定
     *
     * @param originalOrientations 原稿の向きの指定可否
     */
    public void setOriginalOrientations(List<OriginalOrientationAttribute> originalOrientations) {
        this.originalOrientations = Collections.unmodifiableList(originalOrientations);
    }

    /**
     * 読み取り面設定
     *
     * @param originalSides 読み取り面設定
     */
    public void setOriginalSides(List<OriginalSideAttribute> originalSides) {
        // The list holds the shared OriginalSideAttribute type directly, whereas copy builds
        // paired CopyOriginalSideAttribute values.
        this.originalSides = Collections.unmodifiableList(originalSides);
    }

    /**
     * 原稿サイズ指定可否を設定
     *
     * @param originalSizes 原稿サイズ指定可否
     */
    public void setOriginalSizes(List<FaxOriginalSizeAttribute> originalSizes) {
        this.originalSizes = Collections.unmodifiableList(originalSizes);
    }

    /**
     * 原稿種別指定可否を設定
     *
     * @param types 原稿種別指定可否
     */
    public void setOriginalTypes(List<FaxOriginalTypeAttribute> types) {
        this.originalTypes = Collections.unmodifiableList(types);
    }
}
