/*
 * Builds the per-page rendering pipeline for a print job and answers layout questions about it.
 * render() assembles a PageRenderer from the job's data file with one page-layout converter, which
 * is chosen from the staple setting and the orientation, and limits PDF jobs to the configured
 * page range. For PDFs, layout and orientation come from the first file's page size; for other
 * formats, they come from the orientation setting. getPageCount() converts the source page count
 * into a sheet count for PDFs, using the layout's pages per sheet.
 */
package com.velralio.mobilesdk;

import android.content.Context;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Nonnull;

class PrintRenderer {

    private final Context context;
    private final PrintSettings settings;
    private final FileEntryStore printJob;

    /**
     * PrintRenderer.
     *
     * @param context  context
     * @param settings Settings
     * @param printJob printJob
     */
    public PrintRenderer(Context context, PrintSettings settings, FileEntryStore printJob) {
        this.context = context;
        this.settings = settings;
        this.printJob = printJob;
    }

    /**
     * PDF jobs get a converter for the first file's layout with a zero offset. Other formats get
     * the default layout with 0.1 times the argument, so a copy index of 3 gives 0.3.
     */
    private PageLayoutConverter createPage(int copyCount) {
        return isPdf() ?
                new PageLayoutConverter(context, layoutForFile(getFirstFileName()), 0, 0)
                : new PageLayoutConverter(context, defaultLayout(), (float) 0.1 * copyCount, 0);
    }

    /**
     * Map between internal and platform layout.
     *
     * @param binding the platform layout setting.
     * @param portrait page orientation. True for portrait.
     * @return internal pageLayout
     */
    private PageLayoutConverter.PageLayout mapLayout(MultiPageLayout binding, boolean portrait) {
        // Builds a new map on every call, and bindings that are not listed map to null. When not
        // portrait, both 2-in-1 horizontal choices become _2_IN_1_VERTICAL_TOP, while 4-in-1
        // layouts pass through unchanged.
        return new HashMap<MultiPageLayout, PageLayoutConverter.PageLayout>() {
            {
                put(MultiPageLayout.NONE, PageLayoutConverter.PageLayout.NONE);
                put(MultiPageLayout._2_IN_1_HORIZONTAL_LEFT, portrait ? PageLayoutConverter.PageLayout._2_IN_1_HORIZONTAL_LEFT : PageLayoutConverter.PageLayout._2_IN_1_VERTICAL_TOP);
                put(MultiPageLayout._2_IN_1_HORIZONTAL_RIGHT, portrait ? PageLayoutConverter.PageLayout._2_IN_1_HORIZONTAL_RIGHT : PageLayoutConverter.PageLayout._2_IN_1_VERTICAL_TOP);
                put(MultiPageLayout._4_IN_1_HORIZONTAL_LEFT_TOP, PageLayoutConverter.PageLayout._4_IN_1_HORIZONTAL_LEFT_TOP);
                put(MultiPageLayout._4_IN_1_HORIZONTAL_RIGHT_TOP, PageLayoutConverter.PageLayout._4_IN_1_HORIZONTAL_RIGHT_TOP);
                put(MultiPageLayout._4_IN_1_VERTICAL_LEFT_TOP, PageLayoutConverter.PageLayout._4_IN_1_VERTICAL_LEFT_TOP);
                put(MultiPageLayout._4_IN_1_VERTICAL_RIGHT_TOP, PageLayoutConverter.PageLayout._4_IN_1_VERTICAL_RIGHT_TOP);
            }
        }
        .get(binding);
    }

    private PageLayoutConverter.PageLayout defaultLayout() {
        // Passes the negation of isPortraitLayout() as the portrait flag, so a PORTRAIT
        // orientation selects the non-portrait branch of mapLayout for non-PDF formats.
        return mapLayout(settings.getStaple(), !isPortraitLayout());
    }

    private PageLayoutConverter.PageLayout layoutForFile(String fileName) {
        return mapLayout(settings.getStaple(), isPortraitPage(fileName));
    }

    private boolean isPortraitPage(String fileName) {
        // Measures the page at index start page minus one, so a start page of 1 reads index 0. A
        // square page counts as portrait, because only a width greater than the height counts as
        // landscape.
        PointF size = FileFormatUtils.getPageSize(fileName, settings.getStartPage() - 1, context);
        return !(size.x > size.y);
    }

    /**
     * Get the file format.
     *
     * @return true if it is pdf format
     */
    private boolean isPdf() {
        return settings.getFileFormat().equals(ImageFormat.PDF);
    }

    /**
     * Prepare the document for print.
     *
     * @param copyCount number of copies
     * @param pageIndex index of current page
     * @param copyIndex index of current copy
     * @return info about new current page
     */
    public PageRenderer render(int copyCount, int pageIndex, int copyIndex) {
        ArrayList<BitmapProcessor> transforms = new ArrayList<>();
        List<StringListFilter> inserts = new ArrayList<>();
        // The converter is built from copyIndex, so each copy gets its own offset.
        inserts.add(createPage(copyIndex));

        PageRenderer discovery = PageRendererFactory.createPage(
                ReadDataFile.create(context, printJob),
                copyCount,
                pageIndex,
                transforms,
                inserts);

        discovery.setTargetSize(copyIndex);
        discovery.setOutputPath(getCacheDir());

        if (isPdf()) {
            // Only PDF jobs are limited to the start and end pages from the settings.
            discovery.setRange(settings.getStartPage(), settings.getEndPage());
        }

        return discovery;
    }

    public String getFirstFileName() {
        List<String> filePaths = printJob.getFilePaths();
        // Only the first path is used for layout decisions, and an empty job gives an empty name.
        return filePaths.isEmpty() ? "" : filePaths.get(0);
    }

    @Nonnull
    public FileEntryStore getPrintJob() {
        return printJob;
    }

    public int getDpi() {
        // Maps the resolution setting to dots per inch; for example, DPI_300 gives 300.
        return new EnumMap<Resolution, Integer>(Resolution.class) {
            {
                put(Resolution.DPI_200, 200);
                put(Resolution.DPI_300, 300);
                put(Resolution.DPI_600, 600);
            }
        }.get(getSettings().getResolution());
    }

    @Nonnull
    public PrintSettings getSettings() {
        return settings;
    }

    /**
     * Calculate number of pages.
     *
     * @param discovery discovery
     * @return count of pages in document
     */
    public int getPageCount(PageRenderer discovery) {
        int pageCount = discovery.getCount();
        if (isPdf()) {
            int copyCountPerSheet = layoutForFile(getFirstFileName()).getPageCount();
            // This is a ceiling division: 5 source pages at 2 per sheet give 2 + 1 = 3 sheets, and
            // 4 pages give exactly 2.
            pageCount = (pageCount / copyCountPerSheet) + ((pageCount % copyCountPerSheet > 0) ? 1 : 0);
        }
        return pageCount;
    }

    /**
     * Get specific cache dir based on context.
     *
     * @return cacheDir.
     */
    public String getCacheDir() {
        return FileUtils.getExternalCachePath(context);
    }

    public boolean isPortraitLayout() {
        // For a PDF whose layout holds two pages per sheet, the first page's orientation is
        // inverted. Other PDF layouts use the page's own orientation, and non-PDF formats use the
        // orientation setting.
        return isPdf()
                ? layoutForFile(getFirstFileName()).getPageCount() == 2
                    ? !isPortraitPage(getFirstFileName())
                    :isPortraitPage(getFirstFileName())
                : settings.getOrientation().equals(Orientation.PORTRAIT);
    }
}
