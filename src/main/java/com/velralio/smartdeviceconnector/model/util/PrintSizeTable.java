/*
 * Maps the current device settings to a fixed PrintImageSize constant that gives the pixel sides
 * and dpi of the image to render. findImageSize picks the table by DeviceKind: MFP looks up
 * quality and then paper size in SIZES_BY_QUALITY, PJS and IWB look up a size key in
 * SIZES_BY_DEVICE, and RSI uses the FAST row of SIZES_BY_QUALITY. It then stores an orientation on
 * the chosen constant, and getWidth and getHeight use that stored value to decide which of the two
 * sides each returns. Because the constants are shared, every caller sees the orientation set by
 * the latest findImageSize call that returned that constant.
 */
package com.velralio.smartdeviceconnector.model.util;

import android.util.SparseArray;

import com.velralio.smartdeviceconnector.model.setting.attribute.IwbProjectionSizeAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PjsSizeAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintPaperOrientationAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintPaperSizeAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintQualityAttribute;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;

import java.util.HashMap;
import java.util.Map;

import settings.PjsSetting;
import settings.PrintJobSetting;
import settings.PrintSetting;
import settings.IwbSetting;

/**
 * 印刷イメージのpix/inchと縦横ピクセル数を管理します。
 * 
 */
public class PrintSizeTable {
    /**
     * Paper side lengths in millimetres that pixelsToMm divides into, turning a projector frame's
     * pixel count into dots per inch for the PJS and IWB sizes.
     */
    private static final double A4_LONG_SIDE_MM = 297;
    private static final double A4_SHORT_SIDE_MM = 210;
    private static final double A5_SHORT_SIDE_MM = 148;
    /**
     * Height-to-width ratios of a 16:10 and a 16:9 frame, used by widthPixelsFor: 10/16 is 0.625
     * and 9/16 is 0.5625.
     */
    private static final double RATIO_16_10 = 0.625;
    private static final double RATIO_16_9 = 0.5625;

    /**
     * Long-side pixel counts of the PJS and IWB frames. Each is passed as the first side of its
     * enum constants and multiplied by its ratio to get the second side.
     */
    private static final int PJS_WIDTH_PX = 1280;
    private static final int IWB_WIDTH_PX = 1920;

    /**
     * {@link PrintQualityAttribute}、{@link PrintPaperSizeAttribute} 別の印刷イメージを保持するテーブルです。
     * 
     */
    private static SparseArray<SparseArray> SIZES_BY_QUALITY;
    static {
        // Outer keys are the integer values of PrintQualityAttribute and inner keys those of
        // PrintPaperSizeAttribute; the double-brace anonymous subclasses fill each array as it is
        // built. ORIGINAL is the same constant in all three rows, so any quality with ORIGINAL
        // paper gives 0 by 0 pixels at 0 dpi. The (Integer) casts make class initialisation fail
        // if a getValue returns another type.
        SIZES_BY_QUALITY = new SparseArray<SparseArray>() {
            {
                put((Integer) PrintQualityAttribute.FAST.getValue(), new SparseArray<PrintImageSize>() {
                    {
                        put((Integer) PrintPaperSizeAttribute.A4.getValue(), PrintImageSize.A4_FAST);
                        put((Integer) PrintPaperSizeAttribute.A5.getValue(), PrintImageSize.A5_FAST);
                        put((Integer) PrintPaperSizeAttribute.A3.getValue(), PrintImageSize.A3_FAST);
                        put((Integer) PrintPaperSizeAttribute.B4.getValue(), PrintImageSize.B4_FAST);
                        put((Integer) PrintPaperSizeAttribute.B5.getValue(), PrintImageSize.B5_FAST);
                        put((Integer) PrintPaperSizeAttribute._5Hx8H.getValue(), PrintImageSize._5Hx8H_FAST);
                        put((Integer) PrintPaperSizeAttribute._8Hx11.getValue(), PrintImageSize._8Hx11_FAST);
                        put((Integer) PrintPaperSizeAttribute._11x17.getValue(), PrintImageSize._11x17_FAST);
                        put((Integer) PrintPaperSizeAttribute._8Hx14.getValue(), PrintImageSize._8Hx14_FAST);
                        put((Integer) PrintPaperSizeAttribute.POSTCARD.getValue(), PrintImageSize.POSTCARD_FAST);
                        put((Integer) PrintPaperSizeAttribute.ORIGINAL.getValue(), PrintImageSize.ORIGINAL);
                    }
                });
                put((Integer) PrintQualityAttribute.FINE.getValue(), new SparseArray<PrintImageSize>() {
                    {
                        put((Integer) PrintPaperSizeAttribute.A4.getValue(), PrintImageSize.A4_FINE);
                        put((Integer) PrintPaperSizeAttribute.A5.getValue(), PrintImageSize.A5_FINE);
                        put((Integer) PrintPaperSizeAttribute.A3.getValue(), PrintImageSize.A3_FINE);
                        put((Integer) PrintPaperSizeAttribute.B4.getValue(), PrintImageSize.B4_FINE);
                        put((Integer) PrintPaperSizeAttribute.B5.getValue(), PrintImageSize.B5_FINE);
                        put((Integer) PrintPaperSizeAttribute._5Hx8H.getValue(), PrintImageSize._5Hx8H_FINE);
                        put((Integer) PrintPaperSizeAttribute._8Hx11.getValue(), PrintImageSize._8Hx11_FINE);
                        put((Integer) PrintPaperSizeAttribute._11x17.getValue(), PrintImageSize._11x17_FINE);
                        put((Integer) PrintPaperSizeAttribute._8Hx14.getValue(), PrintImageSize._8Hx14_FINE);
                        put((Integer) PrintPaperSizeAttribute.POSTCARD.getValue(), PrintImageSize.POSTCARD_FINE);
                        put((Integer) PrintPaperSizeAttribute.ORIGINAL.getValue(), PrintImageSize.ORIGINAL);
                    }
                });
                put((Integer) PrintQualityAttribute.HIGH.getValue(), new SparseArray<PrintImageSize>() {
                    {
                        put((Integer) PrintPaperSizeAttribute.A4.getValue(), PrintImageSize.A4_HIGH);
                        put((Integer) PrintPaperSizeAttribute.A5.getValue(), PrintImageSize.A5_HIGH);
                        put((Integer) PrintPaperSizeAttribute.A3.getValue(), PrintImageSize.A3_HIGH);
                        put((Integer) PrintPaperSizeAttribute.B4.getValue(), PrintImageSize.B4_HIGH);
                        put((Integer) PrintPaperSizeAttribute.B5.getValue(), PrintImageSize.B5_HIGH);
                        put((Integer) PrintPaperSizeAttribute._5Hx8H.getValue(), PrintImageSize._5Hx8H_HIGH);
                        put((Integer) PrintPaperSizeAttribute._8Hx11.getValue(), PrintImageSize._8Hx11_HIGH);
                        put((Integer) PrintPaperSizeAttribute._11x17.getValue(), PrintImageSize._11x17_HIGH);
                        put((Integer) PrintPaperSizeAttribute._8Hx14.getValue(), PrintImageSize._8Hx14_HIGH);
                        put((Integer) PrintPaperSizeAttribute.POSTCARD.getValue(), PrintImageSize.POSTCARD_HIGH);
                        put((Integer) PrintPaperSizeAttribute.ORIGINAL.getValue(), PrintImageSize.ORIGINAL);
                    }
                });
            }
        };
    }

    private static Map<DeviceKind, SparseArray> SIZES_BY_DEVICE;
    static {
        // Only PJS and IWB are keys, each mapping its own SMALL, MEDIUM and LARGE attribute values
        // to the matching constants, so a get with MFP or RSI would return null.
        SIZES_BY_DEVICE = new HashMap<DeviceKind, SparseArray>() {
            {
                put(DeviceKind.PJS, new SparseArray<PrintImageSize>() {
                    {
                        put((Integer) PjsSizeAttribute.SMALL.getValue(), PrintImageSize.PJS_SMALL);
                        put((Integer) PjsSizeAttribute.MEDIUM.getValue(), PrintImageSize.PJS_MEDIUM);
                        put((Integer) PjsSizeAttribute.LARGE.getValue(), PrintImageSize.PJS_LARGE);
                    }
                });
                put(DeviceKind.IWB, new SparseArray<PrintImageSize>() {
                    {
                        put((Integer) IwbProjectionSizeAttribute.SMALL.getValue(), PrintImageSize.IWB_SMALL);
                        put((Integer) IwbProjectionSizeAttribute.MEDIUM.getValue(), PrintImageSize.IWB_MEDIUM);
                        put((Integer) IwbProjectionSizeAttribute.LARGE.getValue(), PrintImageSize.IWB_LARGE);
                    }
                });
            }
        };
    }

    /**
     * MFP reads the print settings, PJS and IWB read their own size tables, and RSI reads the
     * remote service's print setting.
     */
    public enum DeviceKind {
        // @formatter:off
        MFP,
        PJS,
        IWB,
        RSI
        // @formatter:on
    }
    
    /**
     * 印刷イメージのpix/inchと縦横ピクセル数を保持します(200dpi, 300dpi, 600dpiとA3, A4, B4, A5, B5,はがき[横]と原稿サイズ)。
     * 
     */
    public enum PrintImageSize {
        // @formatter:off
        A4_FAST     ( 1652.0F, 2340.0F, 200),
        A4_FINE     ( 2480.0F, 3508.0F, 300),
        A4_HIGH     ( 4960.0F, 7016.0F, 600),
        A5_FAST     ( 1168.0F, 1652.0F, 200),
        A5_FINE     ( 1748.0F, 2480.0F, 300),
        A5_HIGH     ( 3504.0F, 4960.0F, 600),
        A3_FAST     ( 2340.0F, 3308.0F, 200),
        A3_FINE     ( 3508.0F, 4960.0F, 300),
        A3_HIGH     ( 7016.0F, 9924.0F, 600),
        B4_FAST     ( 2024.0F, 2868.0F, 200),
        B4_FINE     ( 3040.0F, 4300.0F, 300),
        B4_HIGH     ( 6076.0F, 8600.0F, 600),
        B5_FAST     ( 1432.0F, 2024.0F, 200),
        B5_FINE     ( 2152.0F, 3036.0F, 300),
        B5_HIGH     ( 4300.0F, 6076.0F, 600),
        _5Hx8H_FAST ( 1100.0F, 1700.0F, 200),
        _5Hx8H_FINE ( 1652.0F, 2552.0F, 300),
        _5Hx8H_HIGH ( 3300.0F, 5100.0F, 600),
        _8Hx11_FAST ( 1700.0F, 2196.0F, 200),
        _8Hx11_FINE ( 2552.0F, 3296.0F, 300),
        _8Hx11_HIGH ( 5100.0F, 6592.0F, 600),
        _11x17_FAST ( 2196.0F, 3400.0F, 200),
        _11x17_FINE ( 3296.0F, 5100.0F, 300),
        _11x17_HIGH ( 6592.0F, 10200.0F, 600),
        _8Hx14_FAST ( 1700.0F, 2804.0F, 200),
        _8Hx14_FINE ( 2552.0F, 4204.0F, 300),
        _8Hx14_HIGH ( 5100.0F, 8408.0F, 600),
        POSTCARD_FAST ( 787.0F,  1165.0F, 200),
        POSTCARD_FINE ( 1181.0F, 1748.0F, 300),
        POSTCARD_HIGH ( 2362.0F, 3496.0F, 600),
        ORIGINAL(0, 0, 0),
        /**
         * For PJS the sides are 1280 and widthPixelsFor's 800, and the dpi spreads 1280 pixels
         * over a paper side. SMALL is 1280 × 25.4 / 148 = 219.6, truncated to 219; MEDIUM gives
         * 154 and LARGE 109.
         */
        PJS_SMALL   ( PJS_WIDTH_PX,  widthPixelsFor(DeviceKind.PJS), pixelsToMm(PJS_WIDTH_PX, A5_SHORT_SIDE_MM)),
        PJS_MEDIUM  ( PJS_WIDTH_PX,  widthPixelsFor(DeviceKind.PJS), pixelsToMm(PJS_WIDTH_PX, A4_SHORT_SIDE_MM)),
        PJS_LARGE   ( PJS_WIDTH_PX,  widthPixelsFor(DeviceKind.PJS), pixelsToMm(PJS_WIDTH_PX, A4_LONG_SIDE_MM)),
        /**
         * For IWB the sides are 1920 and 1080, and the same formula gives 329, 232 and 164 dpi for
         * SMALL, MEDIUM and LARGE.
         */
        IWB_SMALL   ( IWB_WIDTH_PX,  widthPixelsFor(DeviceKind.IWB), pixelsToMm(IWB_WIDTH_PX, A5_SHORT_SIDE_MM)),
        IWB_MEDIUM  ( IWB_WIDTH_PX,  widthPixelsFor(DeviceKind.IWB), pixelsToMm(IWB_WIDTH_PX, A4_SHORT_SIDE_MM)),
        IWB_LARGE   ( IWB_WIDTH_PX,  widthPixelsFor(DeviceKind.IWB), pixelsToMm(IWB_WIDTH_PX, A4_LONG_SIDE_MM)),
        ;
        // @formatter:on

        private static int pixelsToMm(int pixels, double mm) {
            // Returns pixels per inch when the given pixel count spans the given millimetre
            // length; the (int) cast drops any fraction.
            return (int) (pixels * 25.4 / mm);
        }

        /**
         * Returns the short side of the frame by scaling the long side by its ratio: 1280 × 0.625
         * = 800 for PJS and 1920 × 0.5625 = 1080 for IWB. MFP and RSI fall to the default and get
         * 0.
         */
        private static int widthPixelsFor(DeviceKind deviceKind) {
            int widthPixels = 0;
            switch (deviceKind) {
                case PJS:
                    widthPixels = (int) (PJS_WIDTH_PX * RATIO_16_10);
                    break;
                case IWB:
                    widthPixels = (int) (IWB_WIDTH_PX * RATIO_16_9);
                    break;
                default:
                    break;
            }
            return widthPixels;
        }

        private final float width;
        private final float height;
        private final int dpi;

        /**
         * The one mutable field. It starts as 0 and is overwritten by findImageSize through
         * setOrientation; getWidth and getHeight compare it with SEF's value.
         */
        private int orientation;

        // @formatter:off
        PrintImageSize(float sideWidthPx, float sideHeightPx, int dpi) {
            // The two sides are kept in the order given, but getWidth and getHeight pick by max
            // and min, so this order does not change their results.
            width = sideWidthPx;
            height = sideHeightPx;
            this.dpi = dpi;
        }
        
        private void setOrientation(int orientation) {
            this.orientation = orientation; 
        }
        // @formatter:on

        /**
         * 解像度を取得します。
         * 
         * @return 解像度
         */
        public int getDpi() {
            return dpi;
        }

        /**
         * 幅を取得します。
         * 
         * @return 幅
         */
        public int getWidth() {
            // When orientation equals SEF's value the longer side is the width, otherwise the
            // shorter: A4_FINE gives 3508 for SEF and 2480 for any other value.
            return (int) (orientation == ((Integer) PrintPaperOrientationAttribute.SEF.getValue()).intValue() ? Math.max(width, height) : Math.min(width, height));
        }

        /**
         * 高さを取得します。
         * 
         * @return 高さ
         */
        public int getHeight() {
            // Mirrors getWidth, so for one orientation value the two results are the two sides:
            // A4_FINE gives 2480 for SEF and 3508 otherwise.
            return (int) (orientation == ((Integer) PrintPaperOrientationAttribute.SEF.getValue()).intValue() ? Math.min(width, height) : Math.max(width, height));
        }
    }

    /**
     * Each call reads the current settings and overwrites the orientation on the shared constant it
     * returns.
     */
    public static PrintImageSize findImageSize(DeviceKind deviceKind) {
        PrintImageSize imageSize = null;
        int sizeKey;
        switch (deviceKind) {
            case MFP: {
                SettingInterface printSetting = SettingFactory.createSetting(SettingType.PRINT, null);
                int paperSize = (int) printSetting.getValue(PrintJobSetting.PAPERSIZE.getKey());
                int quality = (int) printSetting.getValue(PrintJobSetting.PRINTQUALITY.getKey());
                int orientation = (int) printSetting.getValue(PrintJobSetting.ORIENTATION.getKey());
                
                // The stored quality and paper size must both be keys of SIZES_BY_QUALITY; a
                // missing key makes SparseArray.get return null and the next call throw
                // NullPointerException. Unlike the other kinds, the orientation here comes from
                // the print setting rather than being fixed to LEF.
                imageSize = (PrintImageSize) SIZES_BY_QUALITY.get(quality).get(paperSize);
                imageSize.setOrientation(orientation);
                break;
            }
            case PJS:
                SettingInterface pjsSetting = SettingFactory.createSetting(SettingType.PJS, null);
                sizeKey = (int) pjsSetting.getValue(PjsSetting.SIZE.getKey());
                // With the orientation set to LEF the width is the shorter side, 800, and the
                // height 1280, provided LEF's value differs from SEF's.
                imageSize = (PrintImageSize) SIZES_BY_DEVICE.get(deviceKind).get(sizeKey);
                imageSize.setOrientation((Integer) PrintPaperOrientationAttribute.LEF.getValue());
                break;
            case IWB:
                SettingInterface iwbSetting = SettingFactory.createSetting(SettingType.IWB, null);
                sizeKey = (int) iwbSetting.getValue(IwbSetting.SIZE.getKey());
                // Same lookup as for PJS, giving 1080 by 1920 under the same condition.
                imageSize = (PrintImageSize) SIZES_BY_DEVICE.get(deviceKind).get(sizeKey);
                imageSize.setOrientation((Integer) PrintPaperOrientationAttribute.LEF.getValue());
                break;
            case RSI:
                // The remote service's pages are made at 200 dpi on its print setting's paper, upright.
                SettingInterface rsiSetting = SettingFactory.createSetting(SettingType.LF_PRINT, null);
                sizeKey = (int) rsiSetting.getValue(PrintSetting.PAPERSIZE.getKey());
                // The paper size is read from the LF_PRINT setting through a PrintSetting key
                // rather than PrintJobSetting, and no quality is read.
                imageSize = (PrintImageSize) SIZES_BY_QUALITY.get((Integer) PrintQualityAttribute.FAST.getValue()).get(sizeKey);
                imageSize.setOrientation((Integer) PrintPaperOrientationAttribute.LEF.getValue());
                break;
            default:
                break;
        }
        return imageSize;
    }
}
