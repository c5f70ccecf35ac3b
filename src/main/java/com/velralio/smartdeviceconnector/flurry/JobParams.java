/*
 * Collects job-setting parameters as string key/value pairs for the event named by eventName.
 * Callers choose a JobParamKey and a JobParamValue, or any other KeyHolder and ValueHolder. put
 * copies their current strings into one HashMap, and get returns that same map, so size and later
 * put or clear calls act on whatever an earlier get handed out. The enum constants are
 * process-wide singletons with mutable strings. The JOB key's name and four numeric values are
 * changed in place and must be set before the put that records them.
 */
package com.velralio.smartdeviceconnector.flurry;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

public final class JobParams implements FlurryParamStore<String> {

    /**
     * Event name that goes with this store's parameters; the class itself never reads it.
     */
    public static final String eventName = "Job Parameters";

    /**
     * Prefix of the per-job key; JobParamKey.JOB builds its name from this plus an index.
     */
    public static final String jobKeyPrefix = "job_";

    /**
     * String concatenation of the prefix and int 1 gives "job_1", the JOB key before any
     * setJobIndex call.
     */
    public static final String defaultJobKey = jobKeyPrefix + 1;

    /**
     * HashMap backing store, so each key keeps only its latest value and entry order is not kept.
     */
    private Map<String, String> params = new HashMap<>();

    /**
     * Package-private, so only code in this package creates instances.
     */
    JobParams() {

    }

    @Override
    public void put(@Nonnull KeyHolder keyHolder, @Nonnull ValueHolder<String> valueHolder) {
        // The key and value strings are read now, so later setJobIndex or setValue calls do not
        // change an entry already stored. The @Nonnull annotations are not checked at run time, so
        // a null holder throws NullPointerException here.
        params.put(keyHolder.getKey(), valueHolder.getValue());
    }

    @Override
    public void clear() {
        params.clear();
    }

    @Nonnull
    @Override
    public Map<String, String> get() {
        // Returns the live map, not a copy; later put and clear calls are seen through any earlier
        // reference.
        return params;
    }

    @Override
    public int size() {
        return params.size();
    }

    /**
     * Key names are fixed, except JOB, whose name can be moved to a different job index.
     */
    public enum JobParamKey implements KeyHolder {
        COPIES("copies"),
        COLOR("color"),
        ORIGINAL_ORIENTATION("original_orientation"),
        SIDE("side"),
        COMBINE("combine"),
        PAPER_TRAY("paper_tray"),
        RESOLUTION("resolution"),
        FILE_FORMAT("file_format"),
        ORIGINAL_SIZE("original_size"),
        ORIGINAL_SIDE("original_side"),
        ORIGINAL_TYPE("original_type"),
        MANUAL_DENSITY("manual_density"),
        AUTO_DENSITY("auto_density"),
        PAPER_SIZE("paper_size"),
        PAPER_ORIENTATION("paper_orientation"),
        PAPER_SIDE("paper_side"),
        STAPLE("staple"),
        PRINT_QUALITY("print_quality"),
        TIME_STAMP("time_stamp"),
        USE_PRINT_LAYOUT("use_print_layout"),
        PAGE_START("page_start"),
        PAGE_END("page_end"),
        JOB_TYPE("job_type"),
        JOB(defaultJobKey),
        FONT_SIZE("font_size");

        /**
         * Not final because setJobIndex rewrites it for JOB. Since enum constants are shared, the
         * new name applies to every later use of JOB anywhere in the process.
         */
        private String key;

        JobParamKey(@Nonnull final String payloadKey) {
            key = payloadKey;
        }

        /**
         * For example, setJobIndex(3) makes JOB's key "job_3". Other constants ignore the call,
         * and only setJobIndex(1) brings JOB back to "job_1".
         */
        public void setJobIndex(int index) {
            if (this == JOB) {
                key = jobKeyPrefix + index;
            }
        }

        @Nonnull
        @Override
        public String getKey() {
            return key;
        }
    }

    /**
     * Value strings are grouped by key through their name prefix, but nothing ties a value to its
     * key, so put accepts any pairing. Several constants share a string, such as "auto" for color,
     * paper tray and original size, and only the key tells them apart.
     */
    public enum JobParamValue implements ValueHolder<String> {

        COPIES_VALUE("0"),
        COLOR_MONOCHROME("monochrome"),
        COLOR_COLOR("color"),
        COLOR_AUTO("auto"),
        COLOR_MONO_TEXT_FIGURE("mono_text_figure"),
        COLOR_COLOR_TEXT_PHOTO("color_text_photo"),
        COLOR_BLACK_MAGENTA("black_magenta"),
        COLOR_BLACK_CYAN("black_cyan"),
        COLOR_BLACK_YELLOW("black_yellow"),
        ORIGINAL_ORIENTATION_READABLE("readable"),
        ORIGINAL_ORIENTATION_UNREADABLE("unreadable"),
        SIDE_ONESIDE_2_ONESIDE("onesided_2_onesided"),
        SIDE_ONESIDE_2_TOPTOTOP("onesided_2_toptotop"),
        SIDE_ONESIDE_2_TOPTOBOTTOM("onesided_2_toptobottom"),
        SIDE_TOPTOTOP_2_TOPTOTOP("toptotop_2_toptotop"),
        SIDE_TOPTOTOP_2_TOPTOBOTTOM("toptotop_2_toptobottom"),
        SIDE_TOPTOBOTTOM_2_TOPTOTOP("toptobottom_2_toptotop"),
        SIDE_TOPTOBOTTOM_2_TOPTOBOTTOM("toptobottom_2_toptobottom"),
        COMBINE_NONE("none"),
        COMBINE_TWO_IN_ONE("2in1"),
        COMBINE_FORE_IN_ONE("4in1"),
        COMBINE_2IN1_LEFT_HORIZONTAL("2in1_left_horizontal"),
        COMBINE_2IN1_RIGHT_HORIZONTAL("2in1_right_horizontal"),
        COMBINE_4IN1_LEFTTOP_HORIZONTAL("4in1_left_top_horizontal"),
        COMBINE_4IN1_LEFTTOP_VERTICAL("4in1_left_top_vertical"),
        COMBINE_4IN1_RIGHTTOP_HORIZONTAL("4in1_right_top_horizontal"),
        COMBINE_4IN1_RIGHTTOP_VERTICAL("4in1_right_top_vertical"),
        PAPER_TRAY_AUTO("auto"),
        PAPER_TRAY_TRAY1("tray1"),
        PAPER_TRAY_TRAY2("tray2"),
        PAPER_TRAY_TRAY3("tray3"),
        PAPER_TRAY_TRAY4("tray4"),
        PAPER_TRAY_BYPASS_TRAY("bypass_tray"),
        RESOLUTION_100("100dpi"),
        RESOLUTION_200("200dpi"),
        RESOLUTION_300("300dpi"),
        RESOLUTION_400("400dpi"),
        RESOLUTION_600("600dpi"),
        RESOLUTION_STANDARD("standard"),
        RESOLUTION_DETAIL("detail"),
        FILE_FORMAT_JPEG("jpeg"),
        FILE_FORMAT_PDF("pdf"),
        ORIGINAL_SIZE_AUTO("auto"),
        ORIGINAL_SIZE_A3I("a3l"),
        ORIGINAL_SIZE_B4I("b4l"),
        ORIGINAL_SIZE_A4P("a4p"),
        ORIGINAL_SIZE_A4I("a4l"),
        ORIGINAL_SIZE_B5P("b5p"),
        ORIGINAL_SIZE_B5I("b5l"),
        ORIGINAL_SIZE_A5P("a5p"),
        ORIGINAL_SIZE_A5I("a5l"),
        ORIGINAL_SIZE_11x17I("11_x_17l"),
        ORIGINAL_SIZE_8Hx14I("8h_x_14l"),
        ORIGINAL_SIZE_8Hx13I("8h_x_13l"),
        ORIGINAL_SIZE_8Hx11P("8h_x_11p"),
        ORIGINAL_SIZE_8Hx11I("8h_x_11l"),
        ORIGINAL_SIZE_5Hx8HP("5h_x_8hp"),
        ORIGINAL_SIZE_5Hx8HI("5h_x_8hl"),
        ORIGINAL_SIDE_ONE_SIDE("one_sided"),
        ORIGINAL_SIDE_TOP_TO_TOP("top_to_top"),
        ORIGINAL_SIDE_TOP_TO_BOTTOM("top_to_bottom"),
        ORIGINAL_TYPE_TEXT("text"),
        ORIGINAL_TYPE_TEXT_FIGURE("text_figure"),
        ORIGINAL_TYPE_TEXT_PHOTO("text_photo"),
        ORIGINAL_TYPE_PHOTO("photo"),
        MANUAL_DENSITY_VALUE("0"),
        AUTO_DENSITY_ON("on"),
        AUTO_DENSITY_OFF("off"),
        PAPER_SIZE_A4("a4"),
        PAPER_SIZE_A5("a5"),
        PAPER_SIZE_A3("a3"),
        PAPER_SIZE_B4("b4"),
        PAPER_SIZE_B5("b5"),
        PAPER_SIZE_5Hx8H("5h_x_8h"),
        PAPER_SIZE_8Hx11("8h_x_11"),
        PAPER_SIZE_11x17("11_x_17"),
        PAPER_SIZE_8Hx14("8h_x_14"),
        PAPER_SIZE_POSTCARD("postcard"),
        PAPER_SIZE_ORIGINAL_SIZE("original_size"),
        PAPER_ORIENTATION_PORTRAIT("portrait"),
        PAPER_ORIENTATION_LANDSCAPE("landscape"),
        PAPER_SIDE_ONE_SIDE("one_sided"),
        PAPER_SIDE_TOP_TO_TOP("top_to_top"),
        PAPER_SIDE_TOP_TO_BOTTOM("top_to_bottom"),
        STAPLE_NONE("none"),
        STAPLE_TOP_LEFT("topleft"),
        STAPLE_TOP_RIGHT("topright"),
        STAPLE_TOP2("top2"),
        STAPLE_LEFT2("left2"),
        STAPLE_RIGHT2("right2"),
        PRINT_QUALITY_FAST("fast"),
        PRINT_QUALITY_FINE("fine"),
        PRINT_QUALITY_HIGH("high"),
        TIME_STAMP_NONE("none"),
        TIME_STAMP_DATA("date"),
        TIME_STAMP_DATA_TIME("date_time"),
        USE_PRINT_LAYOUT_ON("on"),
        USE_PRINT_LAYOUT_OFF("off"),
        PAGE_START_VALUE("0"),
        PAGE_END_VALUE("0"),
        JOB_TYPE_NORMAL("normal"),
        JOB_TYPE_LOCKED("locked"),
        JOB_COPY("copier"),
        JOB_SCAN("scanner"),
        JOB_FAX("fax"),
        JOB_PRINT("printer"),
        FONT_SIZE_SMALL("small"),
        FONT_SIZE_MEDIUM("medium"),
        FONT_SIZE_LARGE("large");

        private String value;

        JobParamValue(@Nonnull final String payloadValue) {
            value = payloadValue;
        }

        @Nonnull
        @Override
        public String getValue() {
            return value;
        }

        /**
         * Only the four numeric slots (copies, manual density, page start and page end), which
         * start at "0", accept a new string; every other constant ignores the call. The change is
         * global and lasts until the next setValue, so set it right before the matching put.
         */
        public void setValue(@Nonnull final String other) {
            if (this == COPIES_VALUE
                    || this == MANUAL_DENSITY_VALUE
                    || this == PAGE_START_VALUE
                    || this == PAGE_END_VALUE) {
                this.value = other;
            }
        }
    }
}
