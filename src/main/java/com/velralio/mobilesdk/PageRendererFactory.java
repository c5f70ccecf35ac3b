package com.velralio.mobilesdk;

import java.util.List;

/**
 * {@link PageRenderer}を構築するFactoryクラスです。<br>
 */
final class PageRendererFactory {

    /**
     * コンストラクタ
     */
    private PageRendererFactory() {
    }

    /**
     * 処理対象を構築します。<br>
     * 
     * @param dataFile
     *            処理対象ファイル(画像ファイル／PDFファイル)
     * @param width
     *            幅
     * @param height
     *            高さ
     * @return 処理対象
     */
    static PageRenderer create(final ReadDataFile dataFile, final int width, final int height) {

        // Passing null for both processor and filter lists means no image processing or filtering;
        // the converters receive those nulls as they are.
        return PageRendererFactory.createPage(dataFile, width, height, null, null);
    }

    /**
     * 処理対象を構築します。<br>
     * 
     * @param dataFile
     *            処理対象ファイル(画像ファイル／PDFファイル)
     * @param width
     *            幅
     * @param height
     *            高さ
     * @param bmpProcessors
     *            画像処理リスト
     * @param filters
     *            フィルタ
     * @return 処理対象
     */
    static PageRenderer createPage(final ReadDataFile dataFile, final int width, final int height,
            final List<BitmapProcessor> bmpProcessors, final List<StringListFilter> filters) {

        // 渡された処理対象ファイル(画像ファイル／PDFファイル)がNull
        if (dataFile == null) {

            // 処理終了
            return null;
        }

        // ファイル種別に対してswitch
        PageRenderer result = null;
        // Only IMAGE and PDF produce a converter; any other file type falls through and the method
        // returns null, the same as for a null dataFile.
        switch (dataFile.getFileType()) {
            case IMAGE:
                // (処理対象が画像ファイルの場合)
                // 画像ファイル用の処理対象を作成
                result = new ImageFileConverter(dataFile, width, height, bmpProcessors, filters);
                break;
            // PDF files go to BitmapConverter, while images go to ImageFileConverter above.
            case PDF:
                // (処理対象がPDFファイルの場合)
                // PDFファイル用の処理対象を作成
                result = new BitmapConverter(dataFile, width, height, bmpProcessors, filters);
                break;
            default:
                break;
        }

        // 作成した処理対象
        return result;
    }
}
