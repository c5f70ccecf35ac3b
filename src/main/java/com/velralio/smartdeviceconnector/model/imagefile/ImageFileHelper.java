/*
 * Gathers the app's file helpers around two kinds of state. Static methods classify files by
 * extension, open PDFs through a fresh PdfData each time (via open, which retries with the static
 * password and destroys the object on failure), decode and scale bitmaps, and turn shared intents
 * into local paths, copying content that has no file into the cache. An instance serves one scan:
 * saveFile picks a free base name on the first page and reuses it, so later pages land beside the
 * first. setPassword must be called before the PDF queries that should unlock protected files.
 */
package com.velralio.smartdeviceconnector.model.imagefile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.storage.StorageEntry;
import com.velralio.smartdeviceconnector.model.storage.StorageService;
import com.velralio.smartdeviceconnector.model.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pdf.PdfData;
import pdf.PdfDataFactory;

import settings.ScanJobSetting;

/**
 * File type, PDF and bitmap helpers for the preview, print, scan and fax jobs. PDFs are read
 * through PdfData; a password set with setPassword is tried on every protected PDF.
 */
public final class ImageFileHelper {

    private static final Logger LOG = LoggerFactory.getLogger(ImageFileHelper.class);

    /** Preview bitmaps are rendered at half the reported page size (PdfData doubles it). */
    private static final float PREVIEW_SCALE = 0.5f;

    /** Folder of the app's cache that takes the shared content that is no file. */
    private static final String SHARED_DIR = "shared";

    /** Password tried on protected PDFs; null tries none. */
    private static String password;

    /**
     * UNKNOWN is returned for a null path or any extension not listed below.
     */
    public enum FileFormat {
        JPEG,
        PNG,
        PDF,
        TIFF,
        HEIF,
        UNKNOWN
    }

    private ImageFileHelper() {
        this(null, null);
    }

    /** Where scanned pages are written, and the names already in the destination folder. */
    private final Context context;
    private final List<StorageEntry> folderItems;
    /** File name of this scan without page number and extension, chosen on the first page. */
    private String scanFileBase;

    /**
     * A writer of one scan's pages into the scan destination folder (ScanJobSetting.FOLDER_ID when
     * it is a local folder, else the app's cache), named after ScanJobSetting.FILE_NAME.
     *
     * @param items the entries of the destination folder, whose names a new file must not take;
     *              null when the folder was not listed.
     */
    public ImageFileHelper(Context context, List<StorageEntry> items) {
        this.context = context;
        this.folderItems = items;
    }

    /**
     * Writes one scanned page (or the whole PDF) to a file and adds its path to filePaths. JPEG
     * pages are written one file each, name_0001.jpg and on; a PDF (formatType application/pdf
     * or a .pdf path) as one name.pdf.
     *
     * @return whether the file was written.
     */
    public boolean saveFile(InputStream imageStream, int total, String formatType, int eachNumber, List<String> filePaths) {
        // Example: "image/jpeg" gives JPEG pages, while "application/pdf" or "Scan.PDF"
        // (lower-cased first) gives a PDF. A null formatType also gives JPEG pages.
        boolean pdf = formatType != null && (formatType.equals("application/pdf") || formatType.toLowerCase(Locale.ROOT).endsWith(".pdf"));
        // Settings are read on every call, so each page sees the current destination.
        SettingInterface settings = SettingFactory.createSetting(SettingType.SCAN, null);
        File folder = new File(String.valueOf(settings.getValue(ScanJobSetting.FOLDER_ID.getKey())));
        // The chosen folder is used only when the storage type is the application scheme and the
        // folder exists or can be made. Any other case writes to the app's cache.
        if (!StorageService.StorageType.APPLICATION.getScheme().equals(settings.getValue(ScanJobSetting.STORAGE_TYPE.getKey()))
                || !(folder.isDirectory() || folder.mkdirs())) {
            folder = context.getCacheDir();
        }
        // Set once per instance, so all pages of one scan share the base; a new scan needs a new
        // helper.
        if (scanFileBase == null) {
            String base = String.valueOf(settings.getValue(ScanJobSetting.FILE_NAME.getKey()));
            if (base.isEmpty()) {
                // An empty setting falls back to a 14-digit timestamp, from year down to second.
                base = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date());
            }
            scanFileBase = base;
            // Example: base "scan" with scan_0001.jpg present tries scan(1), then scan(2), until
            // page 1's name is free.
            for (int n = 1; isTaken(folder, scanFileBase, pdf); n++) {
                scanFileBase = base + "(" + n + ")";
            }
        }
        // The page number in the name comes from eachNumber. A null result from the write counts
        // as failure, and nothing is added.
        File file = FileUtils.writeStreamToFile(imageStream, new File(folder, fileName(scanFileBase, pdf, eachNumber)));
        if (file == null) {
            return false;
        }
        filePaths.add(file.getPath());
        return true;
    }

    private static String fileName(String base, boolean pdf, int page) {
        // Example: base "scan" with page 3 gives scan_0003.jpg, and page 12345 gives
        // scan_12345.jpg. A PDF gives scan.pdf whatever the page.
        return pdf ? base + ".pdf" : base + "_" + String.format(Locale.ROOT, "%04d", page) + ".jpg";
    }

    /** Whether the first file of a scan named base would take a name already in the folder. */
    private boolean isTaken(File folder, String base, boolean pdf) {
        // Only page 1's name is checked, against both the disk and the listed entries.
        String name = fileName(base, pdf, 1);
        if (new File(folder, name).exists()) {
            return true;
        }
        if (folderItems != null) {
            for (StorageEntry item : folderItems) {
                if (name.equals(item.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Static: the password applies to every later open by any caller until replaced; null stops
     * retries.
     */
    public static void setPassword(String pdfPassword) {
        password = pdfPassword;
    }

    public static FileFormat getFileFormatFromPath(String path) {
        if (path == null) {
            return FileFormat.UNKNOWN;
        }
        // Locale.ROOT keeps upper-casing independent of the device language. Only the extension is
        // read, never the contents.
        String upper = path.toUpperCase(Locale.ROOT);
        if (upper.endsWith(".PDF")) {
            return FileFormat.PDF;
        } else if (upper.endsWith(".JPG") || upper.endsWith(".JPEG")) {
            return FileFormat.JPEG;
        } else if (upper.endsWith(".PNG")) {
            return FileFormat.PNG;
        } else if (upper.endsWith(".TIF") || upper.endsWith(".TIFF")) {
            return FileFormat.TIFF;
        } else if (upper.endsWith(".HEIF") || upper.endsWith(".HEIC")) {
            return FileFormat.HEIF;
        }
        return FileFormat.UNKNOWN;
    }

    /** As getFileFormatFromPath, for a bare file name as well as a path. */
    public static FileFormat getFileFormatFromPath2(String name) {
        return getFileFormatFromPath(name);
    }

    /** Opens the PDF with the set password; null when it can't be opened. */
    private static PdfData open(String path, Context context) {
        // A non-null result is open and must be released with onDestroy by the caller.
        PdfData pdfData = PdfDataFactory.create(context);
        // Tries without a password first, and retries only when PdfData says one is needed and one
        // is set.
        if (pdfData.openFile(path, null)) {
            return pdfData;
        }
        if (pdfData.needsPassword() && password != null && pdfData.openFile(path, password)) {
            return pdfData;
        }
        pdfData.onDestroy();
        return null;
    }

    /** Page count of the PDF; 1 when it can't be opened. */
    public static int getPdfRotation(String path, Context context) {
        PdfData pdfData = open(path, context);
        if (pdfData == null) {
            // An unopenable file counts as one page.
            return 1;
        }
        int count = pdfData.getPageCount();
        pdfData.onDestroy();
        return count;
    }

    /** Size of the page as PdfData reports it; zero when the PDF can't be opened. */
    public static PointF getPdfPointF(String path, int pageIndex, Context context) {
        PdfData pdfData = open(path, context);
        if (pdfData == null) {
            // A zero size, which createPreviewBitmap treats as nothing to render.
            return new PointF();
        }
        PointF size = pdfData.getPageSize(pageIndex);
        pdfData.onDestroy();
        return size;
    }

    /** Does the PDF ask for a password? */
    public static boolean isPdfEncrypted(String path, Context context) {
        PdfData pdfData = PdfDataFactory.create(context);
        // Opens without the set password, so a protected PDF counts as encrypted even when the
        // password is known. A file that fails for another reason gives false.
        boolean opened = pdfData.openFile(path, null);
        boolean result = !opened && pdfData.needsPassword();
        pdfData.onDestroy();
        return result;
    }

    /** As isPdfEncrypted, for any file: only a PDF can ask for a password. */
    public static boolean isEncrypted(String path, Context context) {
        // Short-circuits: other formats are never opened.
        return getFileFormatFromPath(path) == FileFormat.PDF && isPdfEncrypted(path, context);
    }

    /** Does the PDF open, with the set password where it asks for one? */
    public static boolean isPdfOpenable(String path, Context context) {
        PdfData pdfData = open(path, context);
        if (pdfData == null) {
            return false;
        }
        pdfData.onDestroy();
        return true;
    }

    /** As isPdfOpenable, for any file: files of other formats need no password. */
    public static boolean checkPassword(String path, Context context) {
        // Other formats pass without being opened.
        return getFileFormatFromPath(path) != FileFormat.PDF || isPdfOpenable(path, context);
    }

    /**
     * Can the file be printed? A PDF must open and allow printing; a file of another format (the
     * page images a document is converted to) needs only to be readable.
     */
    public static boolean isPdfAllowed(String path, Context context) {
        if (getFileFormatFromPath(path) != FileFormat.PDF) {
            return new File(path).canRead();
        }
        PdfData pdfData = open(path, context);
        if (pdfData == null) {
            return false;
        }
        boolean result = pdfData.isPrintable();
        pdfData.onDestroy();
        return result;
    }

    /** The PDF page rendered at preview size; null when it can't be opened. */
    public static Bitmap createPreviewBitmap(String path, int pageIndex, Context context) {
        PdfData pdfData = open(path, context);
        if (pdfData == null) {
            return null;
        }
        Bitmap bitmap = null;
        PointF size = pdfData.getPageSize(pageIndex);
        // A page without positive width and height is not rendered and yields null.
        if (size.x > 0 && size.y > 0) {
            bitmap = pdfData.renderPage(pageIndex, PREVIEW_SCALE, size);
        }
        pdfData.onDestroy();
        return bitmap;
    }

    /** A page of a PDF, or the image itself, for display; null when it can't be read. */
    public static Bitmap createDisplayBitmap(String path, int pageIndex, Context context) {
        // The format is judged by extension only, so a PDF without .pdf is handed to
        // BitmapFactory.
        if (getFileFormatFromPath(path) == FileFormat.PDF) {
            return createPreviewBitmap(path, pageIndex, context);
        }
        // Images are decoded at full size; the result is null when BitmapFactory can't decode the
        // file.
        return BitmapFactory.decodeFile(path);
    }

    /** A white page of the size. */
    public static Bitmap createBlankBitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // ARGB_8888 bitmaps start transparent, so the fill is needed for a white page.
        bitmap.eraseColor(Color.WHITE);
        return bitmap;
    }

    /** Decodes the image, turned by the rotation (degrees), scaled to the size. */
    public static Bitmap createBitmapFromBytes(byte[] data, int rotation, int width, int height) {
        // A null array or undecodable data returns null before any rotation.
        Bitmap decoded = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        if (decoded == null) {
            return null;
        }
        // Example: 450 % 360 is 90, so the image turns, while 360 and 0 skip the extra copy.
        // Negative angles such as -90 also turn.
        if (rotation % 360 != 0) {
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            matrix.postRotate(rotation);
            // A 90 or 270 degree turn swaps width and height before scaling to the target size.
            decoded = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
        }
        return scale(decoded, width, height);
    }

    /** Decodes the image of the MIME type, scaled to the size. */
    public static Bitmap createBitmapFromBytes(byte[] data, String mimeType, int width, int height) {
        // mimeType is used only in the log message below; null data returns without logging.
        if (data == null) {
            return null;
        }
        Bitmap decoded = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (decoded == null) {
            LOG.warn("createBitmapFromBytes: can't decode " + mimeType);
            return null;
        }
        return scale(decoded, width, height);
    }

    private static Bitmap scale(Bitmap bitmap, int width, int height) {
        // Example: width 0 keeps the decoded size, and a 100x50 bitmap asked for 100x50 returns
        // the same object.
        if (width <= 0 || height <= 0 || (bitmap.getWidth() == width && bitmap.getHeight() == height)) {
            return bitmap;
        }
        // Aspect ratio is not kept: 100x50 scaled to 50x50 is squeezed horizontally.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Paths of the files that a send intent shares (EXTRA_STREAM, one or several), or that a
     * picker handed as the ClipData of several items.
     */
    public static ArrayList<String> getSharedFilePaths(Intent intent, Context context) {
        ArrayList<String> paths = new ArrayList<>();
        ArrayList<Uri> uris = new ArrayList<>();
        // The EXTRA_STREAM list wins; ClipData is read only when that list is missing.
        if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            ArrayList<Uri> list = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (list != null) {
                uris.addAll(list);
            } else if (intent.getClipData() != null) {
                for (int i = 0; i < intent.getClipData().getItemCount(); i++) {
                    uris.add(intent.getClipData().getItemAt(i).getUri());
                }
            }
        } else {
            // A single share falls back to the intent's data URI when no stream is attached.
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (uri == null) {
                uri = intent.getData();
            }
            if (uri != null) {
                uris.add(uri);
            }
        }
        for (Uri uri : uris) {
            // Passing the paths gathered so far lets toPath give same-named copies distinct files.
            String path = toPath(uri, context, paths);
            if (path != null) {
                paths.add(path);
            }
        }
        return paths;
    }

    /** As getSharedFilePaths, for an activity's intent. */
    public static ArrayList<String> getPathsFromIntent(Intent intent, Activity activity) {
        return getSharedFilePaths(intent, activity);
    }

    private static String toPath(Uri uri, Context context, List<String> taken) {
        // file URIs already name a path and are not copied.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The last path segment is the name used when the provider gives no display name.
        String name = uri.getLastPathSegment();
        String[] projection = {MediaStore.MediaColumns.DATA, OpenableColumns.DISPLAY_NAME};
        // A real file path in the DATA column is preferred. A provider that refuses the query or
        // lacks the column only leads to copying.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (data >= 0 && cursor.getString(data) != null) {
                    return cursor.getString(data);
                }
                int displayName = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (displayName >= 0 && cursor.getString(displayName) != null) {
                    name = cursor.getString(displayName);
                }
            }
        } catch (RuntimeException e) {
            LOG.warn("toPath: " + uri, e);
        }
        // no file behind the content (another app's FileProvider): its bytes go into a file of the app
        File folder = new File(context.getCacheDir(), SHARED_DIR);
        // getName drops any directories in the display name so the copy stays inside the shared
        // folder; a missing name becomes "shared".
        String fileName = new File(name == null ? SHARED_DIR : name).getName();
        // dot > 0 treats a leading dot, as in ".profile", as part of the name, not an extension.
        int dot = fileName.lastIndexOf('.');
        File target = new File(folder, fileName);
        // an item of the same share that carries the same name gets its own file
        for (int n = 1; taken.contains(target.getPath()); n++) {
            // Example: photo.jpg already taken becomes photo(1).jpg, then photo(2).jpg. A name
            // without an extension, like notes, becomes notes(1).
            target = new File(folder, dot > 0 ? fileName.substring(0, dot) + "(" + n + ")" + fileName.substring(dot) : fileName + "(" + n + ")");
        }
        // The stream is closed by try-with-resources whether or not the copy succeeds.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // Nothing is written when the folder can't be created.
            File file = folder.isDirectory() || folder.mkdirs()
                    ? FileUtils.writeStreamToFile(in, target) : null;
            if (file != null) {
                return file.getPath();
            }
        } catch (IOException | RuntimeException e) {
            LOG.warn("toPath: " + uri, e);
        }
        // When copying fails, the URI's own path is returned instead.
        return uri.getPath();
    }
}
