/*
 * Mirrors the print job setting constants under the class name PrintSettingKey. It has no state or
 * logic, and each static field holds the same PrintJobSetting constant of the same name, so
 * PrintSettingKey.COPIES == PrintJobSetting.COPIES.
 */
package settings;

/**
 * The keys of the print job settings. They are the {@link PrintJobSetting} constants themselves, so a value set under
 * {@code PrintSettingKey.X.getKey()} is read under {@code PrintJobSetting.X.getKey()} and the other way round.
 */
public final class PrintSettingKey {
    /**
     * Private, so no instance exists; the class only holds static fields.
     */
    private PrintSettingKey() {
    }

    public static final PrintJobSetting COPIES = PrintJobSetting.COPIES;
    public static final PrintJobSetting COLOR = PrintJobSetting.COLOR;
    public static final PrintJobSetting PAPERSIZE = PrintJobSetting.PAPERSIZE;
    public static final PrintJobSetting ORIENTATION = PrintJobSetting.ORIENTATION;
    public static final PrintJobSetting DUPLEX = PrintJobSetting.DUPLEX;
    public static final PrintJobSetting PAPERTRAY = PrintJobSetting.PAPERTRAY;
    public static final PrintJobSetting STAPLE = PrintJobSetting.STAPLE;
    public static final PrintJobSetting JOBTYPE = PrintJobSetting.JOBTYPE;
    public static final PrintJobSetting JOBUSERNAME = PrintJobSetting.JOBUSERNAME;
    public static final PrintJobSetting JOBPASSWORD = PrintJobSetting.JOBPASSWORD;
    public static final PrintJobSetting COMBINE = PrintJobSetting.COMBINE;
    public static final PrintJobSetting COMBINE_IMAGE = PrintJobSetting.COMBINE_IMAGE;
    public static final PrintJobSetting PRINTQUALITY = PrintJobSetting.PRINTQUALITY;
    public static final PrintJobSetting FONT_SIZE = PrintJobSetting.FONT_SIZE;
    public static final PrintJobSetting TIME_STAMP = PrintJobSetting.TIME_STAMP;
    /**
     * PAGESTART, PAGEEND and PAGENUM are three separate keys; this class keeps no relation between
     * their values.
     */
    public static final PrintJobSetting PAGESTART = PrintJobSetting.PAGESTART;
    public static final PrintJobSetting PAGEEND = PrintJobSetting.PAGEEND;
    public static final PrintJobSetting PAGENUM = PrintJobSetting.PAGENUM;
    /**
     * A new PrintJobSetting constant needs a matching field here only if callers reach it through
     * PrintSettingKey.
     */
    public static final PrintJobSetting FILE_TYPE = PrintJobSetting.FILE_TYPE;
}
