/*
 * Builds the parameters for one scan job from the stored scan settings. create() makes an instance
 * with initial values, then applySettings() reads each stored choice, translates it through a
 * static lookup map into a library enum and stores it. Paper height and width come from reading a
 * JSON asset of sizes in inches and multiplying by the chosen dpi, so resolution has to be
 * resolved before size. The steps run in a fixed order and stop at the first invalid value, which
 * leaves every later field at its initial value. After creation the fields are only read, through
 * package-private getters.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.scan;

import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.mfp.job.scan.libparam.ColorMode;
import com.velralio.smartdeviceconnector.model.mfp.job.scan.libparam.DuplexType;
import com.velralio.smartdeviceconnector.model.mfp.job.scan.libparam.FileFormat;
import com.velralio.smartdeviceconnector.model.mfp.job.scan.libparam.Readability;
import com.velralio.smartdeviceconnector.model.mfp.job.scan.libparam.Resolution;
import com.velralio.smartdeviceconnector.model.setting.attribute.OriginalOrientationAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.OriginalSideAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.ScanColorAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.ScanFileFormatAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.ScanOriginalSizeAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.ScanResolutionAttribute;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import settings.ScanJobSetting;

/**
 * スキャンジョブで使用するパラメーターを保持するクラス.
 */
class ScanJobParams {

    private static final Logger logger = LoggerFactory.getLogger(ScanJobParams.class);
    /**
     * Keys are the stored setting values; a value absent from a map yields null in applySettings
     * and stops applying settings there.
     */
    private static Map<Object, ColorMode> colorMapping = new HashMap<Object, ColorMode>() {
        {
            put(ScanColorAttribute.GRAYSCALE.getValue(), ColorMode.GRAY);
            put(ScanColorAttribute.COLOR_TEXT_PHOTO.getValue(), ColorMode.FULL_COLOR);
        }
    };
    /**
     * Maps each stored resolution value to the library Resolution, whose getValue() is later
     * passed as the dpi when paper size is converted to dots.
     */
    private static Map<Object, Resolution> resolutionMapping = new HashMap<Object, Resolution>() {
        {
            put(ScanResolutionAttribute.DPI_100.getValue(), Resolution.DPI_100);
            put(ScanResolutionAttribute.DPI_200.getValue(), Resolution.DPI_200);
            put(ScanResolutionAttribute.DPI_300.getValue(), Resolution.DPI_300);
            put(ScanResolutionAttribute.DPI_400.getValue(), Resolution.DPI_400);
            put(ScanResolutionAttribute.DPI_600.getValue(), Resolution.DPI_600);
        }
    };
    /**
     * TOP_TO_TOP maps to right-or-left binding and TOP_TO_BOTTOM to top binding; any other stored
     * side value stops applySettings at the duplex step.
     */
    private static Map<Object, DuplexType> paperFacesMapping = new HashMap<Object, DuplexType>() {
        {
            put(OriginalSideAttribute.ONE_SIDE.getValue(), DuplexType.ONE_SIDE);
            put(OriginalSideAttribute.TOP_TO_TOP.getValue(), DuplexType.BOTH_SIDE_RIGHT_OR_LEFT_BINDING);
            put(OriginalSideAttribute.TOP_TO_BOTTOM.getValue(), DuplexType.BOTH_SIDE_TOP_BINDING);
        }
    };
    private static Map<Object, Readability> orientationMapping = new HashMap<Object, Readability>() {
        {
            put(OriginalOrientationAttribute.READABLE.getValue(), Readability.READABLE);
            put(OriginalOrientationAttribute.UNREADABLE.getValue(), Readability.UNREADABLE);
        }
    };
    /**
     * Only JPEG and multi-page PDF are accepted; any other stored format is logged and imageFormat
     * stays JPEG.
     */
    private static Map<Object, FileFormat> formatMapping = new HashMap<Object, FileFormat>() {
        {
            put(ScanFileFormatAttribute.JPEG.getValue(), FileFormat.JPEG);
            put(ScanFileFormatAttribute.PDF_MULTI_PAGE.getValue(), FileFormat.PDF);
        }
    };
    /**
     * Defaults remain in effect for any setting reached after an early return in applySettings.
     */
    private ColorMode color = ColorMode.GRAY;
    /**
     * The initial values are DPI_200, ONE_SIDE, READABLE, zero sizes and offsets, and JPEG; a
     * field changes only when its stored setting maps successfully.
     */
    private Resolution resolution = Resolution.DPI_200;
    private DuplexType paperFaces = DuplexType.ONE_SIDE;
    private Readability orientation = Readability.READABLE;
    /**
     * Height and width are counted in dots at the chosen resolution; 0 means the size step was
     * never reached or its lookup failed.
     */
    private int height = 0;
    private int width = 0;
    /**
     * Horizontal offsets for the front and back sides, both written from the single paperXPosition
     * result.
     */
    private int surfaceXPosition = 0;
    private int backXPosition = 0;
    private FileFormat imageFormat = FileFormat.JPEG;

    /**
     * スキャン設定を適用する
     */
    private void applySettings() {
        // スキャン設定を取得
        SettingInterface base = SettingFactory.getSetting(SettingType.SCAN, null);

        // カラーモード
        ColorMode colorMode = colorMapping.get(base.getValue(ScanJobSetting.COLOR.getKey()));
        // A stored value that is missing from colorMapping, or is null, gives null here; nothing
        // has been set at this point, so every field keeps its initial value.
        if (colorMode == null) {
            logger.error("color setting is invalid");
            return; // 失敗
        }
        setColor(colorMode);

        // 解像度
        Resolution resolutionValue = resolutionMapping.get(base.getValue(ScanJobSetting.RESOLUTION.getKey()));
        // Failing here leaves the color applied, but resolution and everything after it stay at
        // their initial values.
        if (resolutionValue == null) {
            logger.error("resolution setting is invalid");
            return; // 失敗
        }
        setResolution(resolutionValue);

        // 面指定
        DuplexType duplexValue = paperFacesMapping.get(base.getValue(ScanJobSetting.DUPLEX.getKey()));
        if (duplexValue == null) {
            logger.error("paperFace setting is invalid");
            return; // 失敗
        }
        setPaperFaces(duplexValue);

        // 原稿の向き
        Readability orientationValue = orientationMapping.get(base.getValue(ScanJobSetting.ORIENTATION.getKey()));
        if (orientationValue == null) {
            logger.error("orientation setting is invalid");
            return; // 失敗
        }
        setOrientation(orientationValue);

        // 原稿サイズ
        Object paperSize = base.getValue(ScanJobSetting.SCAN_SIZE.getKey());

        // Each failed lookup returns early, so every later field keeps its default; a bad
        // resolution, for example, leaves duplex, orientation, size and format at
        // GRAY/DPI_200/ONE_SIDE/READABLE/0/JPEG-style defaults instead of the stored values.
        int height = paperHeightInDots(paperSize, resolutionValue.getValue());
        // Any result of 0 or less stops the method here, so height stays 0 and width, offsets and
        // format keep their initial values.
        if (height <= 0) {
            logger.error("paper size setting is invalid. height = " + height);
            return; // 失敗
        }
        setHeight(height);
        // Width is computed separately, which reads and parses the whole asset file a second time.
        int width = paperWidthInDots(paperSize, resolutionValue.getValue());
        if (width <= 0) {
            logger.error("paper size setting is invalid. width = " + width);
            return; // 失敗
        }
        setWidth(width);
        // paperXPosition ignores its arguments, so both offsets end up 0 whenever this step is
        // reached.
        int surfaceX = paperXPosition(paperSize, resolutionValue.getValue());
        // The same x offset is used for front and back, so both sides start at one horizontal
        // position.
        setSurfaceXPosition(surfaceX);
        setBackXPosition(surfaceX);

        // イメージ形式
        FileFormat format = formatMapping.get(base.getValue(ScanJobSetting.FORMAT.getKey()));
        // Failing at this last step still leaves every earlier value applied; only imageFormat
        // keeps JPEG.
        if (format == null) {
            logger.error("imageFormat setting is invalid");
            return; // 失敗
        }
        setImageFormat(format);
    }

    /**
     * Values are object names in the paper size asset, each holding width and height in inches
     * keyed as in Dimension.
     */
    private static Map<Object, String> paperSizeNames = new HashMap<Object, String>() {
        {
            // SEF keys map to asset names ending in l and LEF keys to names ending in p, so each
            // orientation of a sheet is looked up under its own name.
            put(ScanOriginalSizeAttribute.A3SEF.getValue(), "a3l");
            put(ScanOriginalSizeAttribute.B4SEF.getValue(), "b4l");
            put(ScanOriginalSizeAttribute.A4LEF.getValue(), "a4p");
            put(ScanOriginalSizeAttribute.A4SEF.getValue(), "a4l");
            put(ScanOriginalSizeAttribute.B5LEF.getValue(), "b5p");
            put(ScanOriginalSizeAttribute.B5SEF.getValue(), "b5l");
            put(ScanOriginalSizeAttribute.A5LEF.getValue(), "a5p");
            put(ScanOriginalSizeAttribute.A5SEF.getValue(), "a5l");
            put(ScanOriginalSizeAttribute._11x17SEF.getValue(), "11x17l");
            put(ScanOriginalSizeAttribute._8Hx14SEF.getValue(), "85x14l");
            put(ScanOriginalSizeAttribute._8Hx13SEF.getValue(), "85x13l");
            put(ScanOriginalSizeAttribute._8Hx11LEF.getValue(), "85x11p");
            put(ScanOriginalSizeAttribute._8Hx11SEF.getValue(), "85x11l");
            put(ScanOriginalSizeAttribute._5Hx8HLEF.getValue(), "55x85p");
            put(ScanOriginalSizeAttribute._5Hx8HSEF.getValue(), "55x85l");
        }
    };
    /**
     * Path relative to the app's assets folder, opened through the application context in
     * readAssetBytes.
     */
    private static final String paperSizeJsonPath = "scan/papersize/scan_paper_size.json";

    /**
     * Names are used verbatim as JSON keys via name(), so they stay lowercase and must match the
     * asset.
     */
    private enum Dimension { // アセットファイルのキーと一致
        width,
        height,
        ;
    }

    /**
     * Unused reference lengths in microns; 215900 microns is 8.5 inches.
     */
    private static final int letterWidthMicrons = 215900; // Letterの幅 215900 microns
    private static final int legalLengthMicrons = 355600; // Legalの長さ 355600 microns
    private static final int a4LengthMicrons = 297000;    // A4の長さ   297000 microns
    /**
     * Single 0.0 value returned for any unreadable or missing length, which callers then see as 0
     * dots.
     */
    private static final double zero = 0.0;

    /**
     * Reads and parses the whole asset on every call, then returns the named sheet's length in
     * inches for the requested dimension.
     */
    private double paperSizeInches(@Nonnull Object paperSize, @Nonnull Dimension dimension) {
        byte[] b = readAssetBytes(paperSizeJsonPath);
        // An empty asset read is treated as failure; 0.0 propagates to a size of 0 dots, which
        // applySettings rejects with height <= 0.
        if (b.length == 0) {
            logger.error("calculatePaperByDot : fail to read paper size json file.");
            return zero;
        }
        double length = zero;
        try {
            // new String(b) decodes the bytes with the platform default charset.
            JSONObject json = new JSONObject(new String(b));
            // An unmapped paperSize gives a null key; that case is not caught here, since only
            // JSONException is handled.
            length = json.getJSONObject(paperSizeNames.get(paperSize))
                    .getDouble(dimension.name());
        } catch (JSONException e) {
            // On a missing key or a non-numeric value, the catch leaves length at 0.0 and
            // execution falls through to the return below.
            logger.error("getPaperSizeLength : not supported paper size. : " + paperSize.toString());
        }
        // Logs 0.0 as the value when the JSON lookup failed, since length keeps its initial value.
        logger.info("getPaperSizeLength : read value : " + length);
        return length;
    }

    @Nonnull
    private byte[] readAssetBytes(@Nonnull String path) {
        // Starts at 1024 bytes and grows as the asset is copied in 1024-byte chunks.
        ByteArrayOutputStream os = new ByteArrayOutputStream(1024);
        InputStream is = null;
        try {
            is = MyApplication.getAppContext().getResources().getAssets().open(path);
            byte[] buffer = new byte[1024];
            int readBytes = 0;
            // Loops until read returns 0 or -1; the whole asset is buffered in memory before
            // parsing.
            while ((readBytes = is.read(buffer)) > 0) {
                os.write(buffer, 0, readBytes);
            }
            // toByteArray copies the buffered content out before the finally block closes both
            // streams.
            return os.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            // Returning an empty array instead of throwing lets paperSizeInches report the read
            // failure as a zero length.
            return new byte[] {};
        } finally {
            // Runs on both the success and failure paths; is may still be null if open threw.
            FileUtils.closeQuietly(is, os);
        }
    }

    /**
     * 縦の大きさをdotsで求める.
     * @param paperSize 用紙サイズ
     * @param dpi 解像度(dpi)
     */
    private int paperHeightInDots(@Nonnull Object paperSize, int dpi) {
        // Delegates with Dimension.height, so the asset's height entry for this sheet decides the
        // result.
        return paperSizeInDots(paperSize, Dimension.height, dpi);
    }

    /**
     * 横の大きさをdotsで求める.
     */
    private int paperWidthInDots(@Nonnull Object paperSize, int dpi) {
        return paperSizeInDots(paperSize, Dimension.width, dpi);
    }

    /**
     * 縦横の大きさをdotsで求める.
     */
    private int paperSizeInDots(@Nonnull Object paperSize, @Nonnull Dimension dimension, int dpi) {
        // Example: a length of 11.0 inches at 100 dpi becomes 1100 dots, and a failed lookup of
        // 0.0 becomes 0 dots.
        double paperSizeInches = paperSizeInches(paperSize, dimension);
        return multiplyRounded(paperSizeInches, dpi);
    }

    /**
     * 受け取ったものをdpiとかけて整数でまとめて返す.
     */
    private int multiplyRounded(double value, int dpi) {
        // Inches times dpi, rounded to the nearest dot; 8.5 inches at 200 dpi gives 1700, and
        // 11.69 at 300 gives 3507.
        return (int)Math.round(value * dpi);
    }

    private int paperXPosition(@Nonnull Object paperSize, int dpi) {
        // Always 0 for every size and dpi.
        return 0;
    }

    private void setBackXPosition(int backXPosition) {
        this.backXPosition = backXPosition;
    }

    /**
     * The setters are private and only applySettings calls them, so values change only while
     * create() runs.
     */
    private void setColor(@Nonnull ColorMode color) {
        this.color = color;
    }

    private void setHeight(int height) {
        this.height = height;
    }

    private void setImageFormat(@Nonnull FileFormat imageFormat) {
        this.imageFormat = imageFormat;
    }

    private void setOrientation(@Nonnull Readability orientation) {
        this.orientation = orientation;
    }

    private void setPaperFaces(@Nonnull DuplexType paperFaces) {
        this.paperFaces = paperFaces;
    }

    private void setResolution(@Nonnull Resolution resolution) {
        this.resolution = resolution;
    }

    private void setSurfaceXPosition(int surfaceXPosition) {
        this.surfaceXPosition = surfaceXPosition;
    }

    private void setWidth(int width) {
        this.width = width;
    }

    /**
     * The getters are package-private; the int values are plain dot counts, with 0 meaning unset.
     */
    int getBackXPosition() {
        return backXPosition;
    }

    @Nonnull
    ColorMode getColor() {
        return color;
    }

    int getHeight() {
        return height;
    }

    @Nonnull
    FileFormat getImageFormat() {
        return imageFormat;
    }

    @Nonnull
    Readability getOrientation() {
        return orientation;
    }

    @Nonnull
    DuplexType getPaperFaces() {
        return paperFaces;
    }

    @Nonnull
    Resolution getResolution() {
        return resolution;
    }

    int getSurfaceXPosition() {
        return surfaceXPosition;
    }

    int getWidth() {
        return width;
    }

    /**
     * 設定値を取得する
     */
    @Override
    public String toString() {
        // LinkedHashMap keeps insertion order so the string lists fields in a fixed order.
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        // Enums go in as their toString text and ints go in boxed, and Map.toString then renders
        // the whole map as {key=value, ...}.
        map.put("color", color.toString()); // カラーモード

        map.put("resolution", resolution.toString()); // 解像度

        map.put("paperFaces", paperFaces.toString()); // 面指定

        map.put("orientation", orientation.toString()); // 原稿の向き

        map.put("height", height); // 用紙の縦サイズ

        map.put("width", width); // 用紙の横サイズ

        map.put("surfaceXPosition", surfaceXPosition); // 左右位置

        map.put("backXPosition", backXPosition); // 用紙裏の左右位置

        map.put("imageFormat", imageFormat.toString()); // 画像形式
        return map.toString();
    }

    /**
     * The only way to build an instance; a failure partway through settings still returns an
     * object, part configured and part default.
     */
    public static ScanJobParams create() {
        // The class has only the implicit constructor, so the field initializers give every field
        // its initial value before any setting is read.
        ScanJobParams scanParams = new ScanJobParams();
        // applySettings reports invalid settings only through the log, so the returned object
        // alone does not show whether every value was applied.
        scanParams.applySettings();
        return scanParams;
    }
}
