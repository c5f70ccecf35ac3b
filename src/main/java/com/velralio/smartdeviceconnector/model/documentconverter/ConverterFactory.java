package com.velralio.smartdeviceconnector.model.documentconverter;

import java.util.List;

/**
 * This factory class is used for creating various type of convertor implementations with a given
 * source and settings.
 */
public final class ConverterFactory {

    private ConverterFactory() {
        // prevent initialising
    }

    /**
     * Prepares a convertor for the data source without decorators or filters.
     *
     * @param data the source document.
     * @return the converter object
     */
    public static DocumentConverter create(DocumentSource data, int outputWidth, int outputHeight) {
        return create(data, outputWidth, outputHeight, null, null);
    }

    /**
     * Uses the default that the PDF job setting is off.
     */
    public static DocumentConverter create(DocumentSource data, int outputWidth, int outputHeight, List<BitmapDecorator> decorators, List<ImageFilter> filters) {
        return createConverter(data, outputWidth, outputHeight, decorators, filters, false);
    }

    /**
     * Prepares a convertor that matches the type of the data source.
     *
     * @param data the source document.
     * @return the converter object, or null if the source is null or of an unknown type
     */
    public static DocumentConverter createConverter(DocumentSource data,
                                                    int outputWidth, int outputHeight,
                                                    List<BitmapDecorator> decorators,
                                                    List<ImageFilter> filters,
                                                    boolean pdfJobSettingEnabled) {
        // Sources of UNKNOWN type fall through the switch and return null, as do null sources.
        DocumentConverter converter = null;
        if (data == null) return converter;

        switch (data.getType()) {
            case IMAGE:
                converter = new ImageConverter(data, outputWidth, outputHeight,
                        decorators, filters);
                break;
            case PDF:
                converter = new PageImageConverter(data, outputWidth, outputHeight,
                        decorators, filters);
                break;
            case WEB:
                converter = new WebPageConverter(data, outputWidth, outputHeight,
                        decorators, filters);
                break;
            case OFFICE:
                // With the PDF job setting enabled, office and clipboard sources get converters
                // other than the default rendering ones.
                converter = pdfJobSettingEnabled
                        ? new BlankPageConverter(data, outputWidth, outputHeight, decorators, filters)
                        : new PdfConverter(data, outputWidth, outputHeight, decorators, filters);
                break;
            case CLIPBOARD:
                converter = pdfJobSettingEnabled
                        ? new FontSizeConverter(data, outputWidth, outputHeight, decorators, filters)
                        : new TextDocumentConverter(data, outputWidth, outputHeight, decorators, filters);
                break;
        }
        return converter;
    }

    public static DocumentConverter createDefault() {
        // 595 x 842 is the A4 size in PostScript points.
        return new BlankPageConverter(null, 595, 842, null, null);
    }

    /**
     * Only office sources give a printable converter; every other type, and null, returns null.
     */
    public static ConversionProvider createPrintable(DocumentSource data) {
        PdfConverter converter = null;
        if (data == null) return converter;

        switch (data.getType()) {
            case OFFICE:
                converter = new PdfConverter(data, 0, 0, null, null);
                break;
        }
        return converter;
    }
}
