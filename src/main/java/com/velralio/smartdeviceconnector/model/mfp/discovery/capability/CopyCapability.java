/*
 * Holds the copy settings a device accepts as five lists of app-side attribute values, read and
 * written by Gson under the SerializedName keys. The response constructor fills them from a
 * CopyServiceResponse whose values map is keyed by SDK attribute class. Most lists come straight
 * from ListUtils.collectAttributes, while original sides are built by pairing every original-side
 * value with every print-side value. hasAttributes feeds DeviceCapability.isCopyAvailable, which
 * treats copy as available once any list has an entry.
 */
package com.velralio.smartdeviceconnector.model.mfp.discovery.capability;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import jp.co.velralio.ssdk.sample.function.attribute.Attribute;

import com.google.gson.annotations.SerializedName;
import com.velralio.smartdeviceconnector.model.setting.attribute.CombineAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.CopyColorAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.CopyOriginalSideAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.OriginalOrientationAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.OriginalSideAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PaperTrayAttribute;
import com.velralio.smartdeviceconnector.model.mfp.service.copy.CopyServiceResponse;
import com.velralio.smartdeviceconnector.model.util.ListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import jp.co.velralio.ssdk.sample.function.copy.attribute.standard.Combine;
import jp.co.velralio.ssdk.sample.function.copy.attribute.standard.OriginalOrientationValue;
import jp.co.velralio.ssdk.sample.function.copy.attribute.standard.OriginalSideValue;
import jp.co.velralio.ssdk.sample.function.copy.attribute.standard.PaperTray;
import jp.co.velralio.ssdk.sample.function.copy.attribute.standard.PrintColorMode;
import jp.co.velralio.ssdk.sample.function.copy.attribute.standard.PrintSide;

/**
 * Copy機能の情報
 */
public class CopyCapability {
    @SerializedName("combines")
    private List<CombineAttribute> combines;

    @SerializedName("originalOrientations")
    private List<OriginalOrientationAttribute> originalOrientations;

    @SerializedName("originalSides")
    private List<CopyOriginalSideAttribute> originalSides;

    @SerializedName("paperTrays")
    private List<PaperTrayAttribute> paperTrays;

    /**
     * The JSON key is printColors, not the field name colors.
     */
    @SerializedName("printColors")
    private List<CopyColorAttribute> colors;

    /**
     * Leaves every list null, so hasAttributes returns true until a setter runs.
     */
    public CopyCapability() {
    }

    public CopyCapability(CopyServiceResponse response) {
        @SuppressWarnings("unchecked")
		Map<Class<? extends Attribute>, Object> values = response.getValues();
        // A non-executable response or a null map leaves all five lists null, which makes
        // DeviceCapability report copy as unavailable.
        if (response.isExecutable() && values != null) {
            List<CopyColorAttribute> colors = ListUtils.collectAttributes(
                    cast(values.get(PrintColorMode.class)));

            List<OriginalOrientationAttribute> orientations = ListUtils.collectAttributes(
                    cast(values.get(OriginalOrientationValue.class)));

            List<CopyOriginalSideAttribute> sides = buildOriginalSides(values);

            List<CombineAttribute> combines = ListUtils.collectAttributes(
                    cast(values.get(Combine.class)));

            List<PaperTrayAttribute> paperTrays = ListUtils.collectAttributes(
                    cast(values.get(PaperTray.class)));

            // Each setter wraps its list with Collections.unmodifiableList, which throws
            // NullPointerException on null, so every collected list must be non-null here.
            this.setColors(colors);
            this.setOriginalOrientations(orientations);
            this.setOriginalSides(sides);
            this.setCombines(combines);
            this.setPaperTrays(paperTrays);
        }
    }

    @NonNull
    private List<CopyOriginalSideAttribute> buildOriginalSides(Map<Class<? extends Attribute>, Object> values) {
        // cast is unchecked, so a wrong element type only surfaces as a ClassCastException when an
        // element is read in the loops below.
        @SuppressWarnings("unchecked")
		List<OriginalSideValue> originalSides = cast(values.get(OriginalSideValue.class));

        @SuppressWarnings("unchecked")
		List<PrintSide> printSides = cast(values.get(PrintSide.class));

        // Builds every combination in nested-loop order. For example, original-side values A and B
        // with print-side values X and Y give (A,X), (A,Y), (B,X), (B,Y).
        List<Pair<OriginalSideAttribute, OriginalSideAttribute>> sides = new ArrayList<Pair<OriginalSideAttribute, OriginalSideAttribute>>();
        for (OriginalSideValue originalSideValue : originalSides) {
            for (OriginalSideAttribute originalSide : originalSideValue.getValues()) {
                for (PrintSide printSide : printSides) {
                    for (OriginalSideAttribute inhertitable : printSide.getValues()) {
                        sides.add(Pair.create(originalSide, inhertitable));
                    }
                }
            }
        }
        // Turning the pairs into CopyOriginalSideAttribute values is left entirely to
        // convertFromAttrPairs.
        return CopyOriginalSideAttribute.convertFromAttrPairs(sides);
    }

    @SuppressWarnings("unchecked")
	private static <E> ArrayList<E> cast(Object object) {
        // At runtime only the ArrayList type is checked, not the element type; a null argument is
        // returned as null.
        return (ArrayList<E>) object;
    }

    /**
     * 結合方法の指定可否を取得
     *
     * @return 結合方法の指定可否
     */
    public List<CombineAttribute> getCombines() {
        // Returns the list as stored: a read-only view after a setter, or null before one runs.
        return combines;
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
    public List<CopyOriginalSideAttribute> getOriginalSides() {
        return originalSides;
    }

    /**
     * 給紙方法指定可否を取得
     *
     * @return 給紙方法指定可否
     */
    public List<PaperTrayAttribute> getPaperTrays() {
        return paperTrays;
    }

    /**
     * カラーモード指定可否を取得
     *
     * @return カラーモード指定可否
     */
    public List<CopyColorAttribute> getColors() {
        return colors;
    }

    boolean hasAttributes() {
        // True only when all five lists are null or empty. DeviceCapability.isCopyAvailable
        // negates it, so one colour entry alone makes copy available.
        return ListUtils.isEmptyOrNull(this.colors)
                && ListUtils.isEmptyOrNull(this.originalSides)
                && ListUtils.isEmptyOrNull(this.paperTrays)
                && ListUtils.isEmptyOrNull(this.combines)
                && ListUtils.isEmptyOrNull(this.originalOrientations);
    }

    /**
     * 結合方法の指定可否を設定
     *
     * @param combines 結合方法の指定可否
     */
    public void setCombines(List<CombineAttribute> combines) {
        // Collections.unmodifiableList wraps rather than copies, so later changes to the caller's
        // list show through the getter.
        this.combines = Collections.unmodifiableList(combines);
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
     * スキャン面指定可否を設定
     *
     * @param originalSides スキャン面指定可否
     */
    public void setOriginalSides(List<CopyOriginalSideAttribute> originalSides) {
        this.originalSides = Collections.unmodifiableList(originalSides);
    }

    /**
     * 給紙方法指定可否を設定
     *
     * @param paperTrays 給紙方法指定可否
     */
    public void setPaperTrays(List<PaperTrayAttribute> paperTrays) {
        this.paperTrays = Collections.unmodifiableList(paperTrays);
    }

    /**
     * カラーモード指定可否を設定
     *
     * @param colors カラーモード指定可否
     */
    public void setColors(List<CopyColorAttribute> colors) {
        this.colors = Collections.unmodifiableList(colors);
    }

}
