package com.velralio.mobilesdk;

import androidx.annotation.IntRange;

import java.util.EnumMap;

import javax.annotation.Nonnull;

/**
 * Represents various settings for printing.
 */
@SuppressWarnings("WeakerAccess")
public class PrintSettings {

    /**
     * Letters and digits only; the length is checked separately, from 1 to 8.
     */
    private static final String USER_ID_REGEX = "^[0-9a-zA-Z]+$";

    private static final int MIN_PASSWORD_LENGTH = 4;
    private static final int MAX_PASSWORD_LENGTH = 8;
    /**
     * Digits only; the length is checked separately, from 4 to 8.
     */
    private static final String PASSWORD_REGEX = "^[0-9]+$";

    private static final int MIN_USER_ID_LENGTH = 1;
    private static final int MAX_QUANTITY = 99;
    private static final int MIN_QUANTITY = 1;

    private static final String USER_ID_ERROR_MESSAGE = "Invalid parameter. userId is null, or is out of range, or contains unusable character.";
    private static final String PASSWORD_ERROR_MESSAGE = "Invalid parameter. password is null, or is out of range, or contains unusable character.";
    private static final String QUANTITY_ERROR_MESSAGE = "Invalid parameter. quantity is out of range.";
    private static final String START_PAGE_ERROR_MESSAGE = "Invalid parameter. startPage must be 1 or more.";
    private static final String END_PAGE_ERROR_MESSAGE = "Invalid parameter. endPage must be 1 or more.";
    private static final String NULL_ARGUMENT_MESSAGE = "Invalid parameter. a parameter is null.";

    private static final int MIN_PAGE_NUMBER = 1;
    private static final int MAX_USER_ID_LENGTH = 8;
    private PrintJobType printMode = PrintJobType.NORMAL_PRINT;
    /**
     * An empty path means no document has been set yet.
     */
    private String documentPath = "";
    /**
     * Empty user ID and password mean no credentials have been set. setCredentials cannot restore
     * this state, because it needs at least one character.
     */
    private String userId = "";
    private String password = "";
    private ColorMode colorMode = ColorMode.COLOR;
    private DuplexBinding duplex = DuplexBinding.ONE_SIDE;
    private BindingEdge bindingEdge = BindingEdge.LEFT;
    private MultiPageLayout staple = MultiPageLayout.NONE;
    private PaperType paperType = PaperType.PLAIN_OR_RECYCLED;
    private PaperTray paperTray = PaperTray.ALL;
    private BindingPosition holePunch = BindingPosition.NONE;
    private int copies = 1;
    private int startPage = 1;
    /**
     * startPage and endPage are checked only against 1, never against each other, so endPage <
     * startPage can be stored.
     */
    private int endPage = 1;
    private Orientation orientation = Orientation.LANDSCAPE;
    private PaperSize paperSize = PaperSize.A4;
    private Resolution resolution = Resolution.DPI_200;
    private ImageFormat fileFormat = ImageFormat.UNKNOWN;

    /**
     * Gets the print job type.
     *
     * @return {@link PrintJobType}
     */
    @Nonnull
    public PrintJobType getPrintMode() {
        return this.printMode;
    }

    /**
     * Sets the print job type. The default value is {@link PrintJobType#NORMAL_PRINT}.
     *
     * @param printMode {@link PrintJobType}
     */
    public void setPrintMode(@Nonnull PrintJobType printMode) {
        // @Nonnull is not enforced at runtime, so each setter checks for null itself and throws
        // IllegalArgumentException instead of storing it.
        if (printMode == null) throw new IllegalArgumentException(NULL_ARGUMENT_MESSAGE);
        this.printMode = printMode;
    }

    /**
     * Gets the path of the file (e.g. PDF) to be printed.
     *
     * @return an absolute file path.
     */
    @Nonnull
    public String getDocumentPath() {
        return this.documentPath;
    }

    /**
     * Sets the path of the file (e.g. PDF) to be printed.
     *
     * @param documentPath an absolute file path.
     */
    public void setDocumentPath(@Nonnull String documentPath) {
        if (documentPath == null) throw new IllegalArgumentException(NULL_ARGUMENT_MESSAGE);
        this.documentPath = documentPath;
    }

    /**
     * Gets the user ID for authentication.
     *
     * @return user ID
     */
    @Nonnull
    public String getUserId() {
        return this.userId;
    }

    /**
     * Gets the password for authentication.
     *
     * @return password
     */
    @Nonnull
    public String getPassword() {
        return this.password;
    }

    /**
     * Sets the user id and the password for authentication. The length of the user ID must be in the range from
     * MIN_USER_ID_LENGTH to MAX_USER_ID_LENGTH, and has to match with USER_ID_REGEX. The length of
     * the password must be in the range from
     * MIN_PASSWORD_LENGTH to MAX_PASSWORD_LENGTH, and has to match with PASSWORD_REGEX. It will cause
     * {@link IllegalArgumentException} if it fails to match the condition.
     *
     * @param userId   user id
     * @param password password
     */
    public void setCredentials(@Nonnull String userId, @Nonnull String password) {
        // Both values are checked before either is stored, so a rejected call leaves the earlier
        // credentials untouched. For example, ("ab12", "1234") is accepted, while a password of
        // "12a4" or "123" is rejected.
        if (!(StringUtils.isLengthInRange(userId, MIN_USER_ID_LENGTH, MAX_USER_ID_LENGTH)
                && userId.matches(USER_ID_REGEX))) {
            throw new IllegalArgumentException(USER_ID_ERROR_MESSAGE);
        }
        if (!(StringUtils.isLengthInRange(password, MIN_PASSWORD_LENGTH, MAX_PASSWORD_LENGTH)
                && password.matches(PASSWORD_REGEX))) {
            throw new IllegalArgumentException(PASSWORD_ERROR_MESSAGE);
        }
        this.userId = userId;
        this.password = password;
    }

    /**
     * Gets the color mode.
     *
     * @return {@link ColorMode}
     */
    @Nonnull
    public ColorMode getColorMode() {
        return colorMode;
    }

    /**
     * Sets the color mode.
     *
     * @param colorMode {@link ColorMode}
     */
    public void setColorMode(@Nonnull ColorMode colorMode) {
        if (colorMode == null) throw new IllegalArgumentException(NULL_ARGUMENT_MESSAGE);
        this.colorMode = colorMode;
    }

    /**
     * Gets the binding edge.
     *
     * @return {@link BindingEdge}
     */
    @Nonnull
    BindingEdge getBindingEdge() {
        return this.bindingEdge;
    }

    /**
     * Sets the binding edge.
     *
     * @param bindingEdge {@link BindingEdge}
     */
    void setBindingEdge(@Nonnull BindingEdge bindingEdge) {
        if (bindingEdge == null) throw new IllegalArgumentException(NULL_ARGUMENT_MESSAGE);
        this.bindingEdge = bindingEdge;
    }

    /**
     * Gets the layout when producing the staple on multiple pages.
     *
     * @return {@link MultiPageLayout}
     */
    @Nonnull
    public MultiPageLayout getStaple() {
        return this.staple;
    }

    /**
     * Sets the layout when producing the staple on multiple pages.
     *
     * @param staple {@link MultiPageLayout}
     */
    public void setStaple(@Nonnull MultiPageLayout staple) {
        if (staple == null) throw new IllegalArgumentException(NULL_ARGUMENT_MESSAGE);
        this.staple = staple;
    }

    /**
     * Gets the number of sides on the printing media.
     *
     * @return {@link DuplexBinding}
     */
    @Nonnull
    public DuplexBinding getDuplex() {
        return this.duplex;
    }

    /**
     * Sets the number of sides on the printing media.
     *
     * @param duplex {@link DuplexBinding}
     */
    public void setDuplex(@Nonnull DuplexBinding duplex) {
        if (duplex == null) throw new IllegalArgumentException(NULL_ARGUMENT_MESSAGE);
        this.duplex = duplex;
    }

    /**
     * Gets the first page for printing.
     *
     * @return start page.
     */
    public int getStartPage() {
        return this.startPage;
    }

    /**
     * Sets the first page for printing. The value must be greater than or equal to MIN_PAGE_NUMBER
     *
     * @param startPage start page.
     */
    public void setStartPage(@IntRange(from = MIN_PAGE_NUMBER) int startPage) {
        // Only the lower bound is enforced; there is no upper limit.
        if (startPage < MIN_PAGE_NUMBER) {
            throw new IllegalArgumentException(START_PAGE_ERROR_MESSAGE);
        }
        this.startPage = startPage;
    }

    /**
     * Gets the last page for printing.
     *
     * @return end page.
     */
    public int getEndPage() {
        return this.endPage;
    }

    /**
     * Sets the last page for printing. The value must be greater than or equal to MIN_PAGE_NUMBER
     *
     * @param endPage end page.
     */
    public void setEndPage(@IntRange(from = MIN_PAGE_NUMBER) int endPage) {
        if (endPage < MIN_PAGE_NUMBER) {
            throw new IllegalArgumentException(END_PAGE_ERROR_MESSAGE);
        }
        this.endPage = endPage;
    }

    /**
     * Gets the type of the image to be printed. The type should be converted from {@link FileUtils.FileType} to
     * {@link ImageFormat}. The default value is {@link ImageFormat#UNKNOWN}.
     *
     * @return {@link ImageFormat}
     */
    @Nonnull
    ImageFormat getFileFormat() {
        return this.fileFormat;
    }

    /**
     * Sets the type of the image to be printed, converted from {@link FileUtils.FileType} to
     * {@link ImageFormat}. Types without a matching image format are set to
     * {@link ImageFormat#UNKNOWN}.
     *
     * @param fileType {@link FileUtils.FileType}
     */
    void setFileFormatFromType(@Nonnull FileUtils.FileType fileType) {
        if (fileType == null) throw new IllegalArgumentException(NULL_ARGUMENT_MESSAGE);
        // Builds a new map on every call. A FileType value that is not listed gives null from
        // get(), which would break the non-null invariant of fileFormat.
        fileFormat = new EnumMap<FileUtils.FileType, ImageFormat>(FileUtils.FileType.class) {
            {
                put(FileUtils.FileType.JPEG, ImageFormat.JPEG);
                put(FileUtils.FileType.PNG, ImageFormat.PNG);
                put(FileUtils.FileType.PDF, ImageFormat.PDF);
                put(FileUtils.FileType.FOLDER, ImageFormat.UNKNOWN);
                put(FileUtils.FileType.UNKNOWN, ImageFormat.UNKNOWN);
            }
        }.get(fileType);
    }

    /**
     * Sets the format of the image to be printed.
     *
     * @param fileFormat {@link ImageFormat}
     */
    void setFileFormat(@Nonnull ImageFormat fileFormat) {
        if (fileFormat == null) throw new IllegalArgumentException(NULL_ARGUMENT_MESSAGE);
        this.fileFormat = fileFormat;
    }

    /**
     * Gets the type of the paper in the printing devices.
     * The default value is {@link PaperType#PLAIN_OR_RECYCLED}.
     *
     * @return {@link PaperType}
     */
    @Nonnull
    PaperType getPaperTypeInternal() {
        return this.paperType;
    }

    /**
     * Sets the type of the paper in the printing devices.
     *
     * @param paperType {@link PaperType}
     */
    void setPaperType(@Nonnull PaperType paperType) {
        if (paperType == null) throw new IllegalArgumentException(NULL_ARGUMENT_MESSAGE);
        this.paperType = paperType;
    }


    /**
     * Gets the paper feed direction for printing;
     *
     * @return {@link Orientation}
     */
    @Nonnull
    public Orientation getOrientation() {
        return this.orientation;
    }

    /**
     * Sets the paper feed direction for printing.
     * The default value is {@link Orientation#LANDSCAPE}.
     *
     * @param orientation {@link Orientation}
     */
    public void setOrientation(@Nonnull Orientation orientation) {
        if (orientation == null) throw new IllegalArgumentException(NULL_ARGUMENT_MESSAGE);
        this.orientation = orientation;
    }


    /**
     * Gets the size of the paper for printing.
     *
     * @return {@link PaperSize}.
     */
    @Nonnull
    public PaperSize getPaperSize() {
        return this.paperSize;
    }

    /**
     * Sets the size of the paper for printing.
     *
     * @param paperSize {@link PaperSize}
     */
    public void setPaperSize(@Nonnull PaperSize paperSize) {
        if (paperSize == null) throw new IllegalArgumentException(NULL_ARGUMENT_MESSAGE);
        this.paperSize = paperSize;
    }

    /**
     * Gets the resolution of the printing data.
     *
     * @return {@link Resolution}
     */
    @Nonnull
    public Resolution getResolution() {
        return this.resolution;
    }

    /**
     * Sets the resolution of the printing data.
     * The default value is {@link Resolution#DPI_200}.
     *
     * @param resolution {@link Resolution}
     */
    public void setResolution(@Nonnull Resolution resolution) {
        if (resolution == null) throw new IllegalArgumentException(NULL_ARGUMENT_MESSAGE);
        this.resolution = resolution;
    }

    /**
     * Gets the number of copies for printing.
     *
     * @return the number of copies.
     */
    public int getCopies() {
        return this.copies;
    }

    /**
     * Sets the number of copies for printing.
     * The default value is 1.
     *
     * @param copies the number of copies
     */
    public void setCopies(@IntRange(from = MIN_QUANTITY, to = MAX_QUANTITY) int copies) {
        // Range 1..99 inclusive; 0 and 100 both throw.
        if (copies < MIN_QUANTITY || copies > MAX_QUANTITY) {
            throw new IllegalArgumentException(QUANTITY_ERROR_MESSAGE);
        }
        this.copies = copies;
    }

    /**
     * Gets the position of the binding when executing punching.
     *
     * @return {@link BindingPosition}
     */
    @Nonnull
    public BindingPosition getHolePunch() {
        return this.holePunch;
    }

    /**
     * Sets the position of the binding when executing punching.
     * The default value is {@link BindingPosition#NONE}.
     *
     * @param bindingPosition {@link BindingPosition}
     */
    public void setHolePunch(@Nonnull BindingPosition bindingPosition) {
        if (bindingPosition == null) throw new IllegalArgumentException(NULL_ARGUMENT_MESSAGE);
        this.holePunch = bindingPosition;
    }

    /**
     * Gets the available trays for printing on the device.
     *
     * @return {@link PaperTray}
     */
    @Nonnull
    public PaperTray getPaperTray() {
        return this.paperTray;
    }

    /**
     * Sets the available trays for printing on the device.
     * The Default value is {@link PaperTray#ALL}.
     *
     * @param paperTray {@link PaperTray}
     */
    public void setPaperTray(@Nonnull PaperTray paperTray) {
        if (paperTray == null) throw new IllegalArgumentException(NULL_ARGUMENT_MESSAGE);
        this.paperTray = paperTray;
    }

}
