/*
 * Classifies files into a FileType by extension, MIME type or filesystem path, and maps each type
 * to drawable icon and label resource IDs and to one MIME string. Every lookup table is filled
 * once when the class loads, and the HEIF entries in the supported set, the extension table and
 * the MIME table all depend on DeviceFeatures.isHeifSupported() at that moment. Path lookups run
 * typeOfPath, then typeOfFileName, then typeOfExtension, and each of these falls back to UNKNOWN.
 * isSupportedPath passes that result to the supported set. The allowed list is the same set object
 * as the supported list.
 */
package com.velralio.smartdeviceconnector.model.util;

import com.velralio.smartdeviceconnector.AppResources;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 各ファイルタイプにアイコンID、ラベルID、ファイル種別、MIMETYPE、拡張子をマッピングするクラスです。
 */
public class FileTypeMapper {
    /** 印刷方法列挙型 */
    public enum PrintMode {
        /** アプリ既定の印刷方法 */
        APP_DEFAULT,
        /** LfPrint を使用して直接印刷する */
        LF_PRINT
    }
    
    /**
     * ファイルタイプ
     */
    public enum FileType {
        /** フォルダ */
        FOLDER,
        /** PDF */
        PDF,
        /** DOC (Word) */
        DOC,
        /** XLS (Excel) */
        XLS,
        /** PPT (PowerPoint) */
        PPT,
        /** JPEG */
        JPEG,
        /** HEIF */
        HEIF,
        /** PNG */
        PNG,
        /** TIFF */
        TIFF,
        /** BMP */
        BMP,
        /** GIF */
        GIF,
        /** テキスト */
        TEXT,
        /** バックアップ */
        BACKUP,
        /** 不明 */
        UNKNOWN;
    }
    
    /** サポート一覧 */
    private final static Set<FileType> supportedTypes = new HashSet<FileType>() {{
        // Only these types pass isSupported and supportedExtensions; GIF, BMP, TIFF, TEXT, BACKUP
        // and FOLDER have lookups and icons but are not in this set.
        add(FileType.PDF);
        add(FileType.JPEG);
        add(FileType.PNG);
        add(FileType.DOC);
        add(FileType.PPT);
        add(FileType.XLS);
        
        // The device check runs once while the class initializes, so a later change in its result
        // does not reach this set; the extension and MIME tables repeat the same check, which
        // keeps the three tables consistent.
        if (DeviceFeatures.isHeifSupported()) {
            add(FileType.HEIF);
        }
    }};

    /** 許可リスト */
    private final static Set<FileType> allowedTypes = supportedTypes;
    
    /** 拡張子からファイルタイプへのマッピング */
    private final static Map<String, FileType> extensionTypes = new HashMap<String, FileType>() {{
        // Keys are lowercase because typeOfExtension lowercases its argument before the lookup;
        // several extensions can share one type, for example "doc" and "docx" both map to DOC.
        put("pdf",  FileType.PDF);
        put("jpg",  FileType.JPEG);
        put("jpeg", FileType.JPEG);
        put("gif",  FileType.GIF);
        put("bmp",  FileType.BMP);
        put("txt",  FileType.TEXT);
        put("text", FileType.TEXT);
        put("doc",  FileType.DOC);
        put("docx", FileType.DOC);
        put("ppt",  FileType.PPT);
        put("pptx", FileType.PPT);
        put("xls",  FileType.XLS);
        put("xlsx", FileType.XLS);
        put("tif",  FileType.TIFF);
        put("tiff", FileType.TIFF);
        put("png",  FileType.PNG);
        // BACKUP has an extension but no MIME entry, so mimeTypeOf(BACKUP) returns null.
        put("connector", FileType.BACKUP);
        
        if (DeviceFeatures.isHeifSupported()) {
            put("heic", FileType.HEIF);
            put("heif", FileType.HEIF);
        }
    }};
    
    /** MIMETYPEからファイルタイプへのマッピング */
    private static final HashMap<String, FileType> mimeTypes = new HashMap<String, FileType>() {{
        // Keys are lowercase to match typeOfMimeType, which lowercases its argument; FOLDER is
        // reached here through this MIME string, while typeOfPath finds folders from the
        // filesystem instead.
        put("application/vnd.google-apps.folder", FileType.FOLDER);
        put("application/pdf",  FileType.PDF);
        put("image/jpeg",       FileType.JPEG);
        put("image/jpg",        FileType.JPEG);
        put("image/gif",        FileType.GIF);
        put("image/bmp",        FileType.BMP);
        put("text/plain",       FileType.TEXT);
        put("application/msword", FileType.DOC);
        put("application/vnd.openxmlformats-officedocument.wordprocessingml.document", FileType.DOC);
        put("application/vnd.ms-powerpoint", FileType.PPT);
        put("application/mspowerpoint", FileType.PPT);
        put("application/powerpoint", FileType.PPT);
        put("application/ppt", FileType.PPT);
        put("application/vnd.openxmlformats-officedocument.presentationml.presentation", FileType.PPT);
        put("application/vnd.ms-excel", FileType.XLS);
        put("application/excel", FileType.XLS);
        put("application/msexcel", FileType.XLS);
        put("application/x-excel", FileType.XLS);
        put("application/x-msexcel", FileType.XLS);
        put("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", FileType.XLS);
        put("image/tiff", FileType.TIFF);
        put("image/png",  FileType.PNG);
        
        if (DeviceFeatures.isHeifSupported()) {
            put("image/heif", FileType.HEIF);
            put("image/heic", FileType.HEIF);
        }
    }};
    
    /** ファイルタイプとラベルIDのマッピング */
    private static final EnumMap<FileType, Integer> labelIds = new EnumMap<FileType, Integer>(FileType.class) {{
        // Every FileType constant has an entry here, so labelIdOf finds a value for any non-null
        // type.
        put(FileType.FOLDER, Integer.valueOf(AppResources.DrawableIds.label_folder));
        put(FileType.PDF,    Integer.valueOf(AppResources.DrawableIds.label_pdf));
        put(FileType.JPEG,   Integer.valueOf(AppResources.DrawableIds.label_jpeg));
        put(FileType.GIF,    Integer.valueOf(AppResources.DrawableIds.label_gif));
        put(FileType.BMP,    Integer.valueOf(AppResources.DrawableIds.label_bmp));
        put(FileType.TEXT,   Integer.valueOf(AppResources.DrawableIds.label_text));
        put(FileType.DOC,    Integer.valueOf(AppResources.DrawableIds.label_doc));
        put(FileType.XLS,    Integer.valueOf(AppResources.DrawableIds.label_xls));
        put(FileType.PPT,    Integer.valueOf(AppResources.DrawableIds.label_ppt));
        put(FileType.PNG,    Integer.valueOf(AppResources.DrawableIds.label_png));
        put(FileType.TIFF,   Integer.valueOf(AppResources.DrawableIds.label_tiff));
        put(FileType.BACKUP, Integer.valueOf(AppResources.DrawableIds.label_backup));
        put(FileType.UNKNOWN,Integer.valueOf(AppResources.DrawableIds.label_unknown));
        put(FileType.HEIF,   Integer.valueOf(AppResources.DrawableIds.label_heif));
    }};

    /** ファイルタイプとアイコンIDのマッピング */
    private static final EnumMap<FileType, Integer> iconIds = new EnumMap<FileType, Integer>(FileType.class) {{
        // Every constant has an entry; all image types share one icon, and BACKUP and UNKNOWN
        // reuse the folder icon.
        put(FileType.FOLDER, Integer.valueOf(AppResources.DrawableIds.icon_folder));
        put(FileType.PDF,    Integer.valueOf(AppResources.DrawableIds.icon_pdf));
        put(FileType.JPEG,   Integer.valueOf(AppResources.DrawableIds.icon_image));
        put(FileType.GIF,    Integer.valueOf(AppResources.DrawableIds.icon_image));
        put(FileType.BMP,    Integer.valueOf(AppResources.DrawableIds.icon_image));
        put(FileType.TEXT,   Integer.valueOf(AppResources.DrawableIds.icon_text));
        put(FileType.DOC,    Integer.valueOf(AppResources.DrawableIds.icon_doc));
        put(FileType.XLS,    Integer.valueOf(AppResources.DrawableIds.icon_xls));
        put(FileType.PPT,    Integer.valueOf(AppResources.DrawableIds.icon_ppt));
        put(FileType.PNG,    Integer.valueOf(AppResources.DrawableIds.icon_image));
        put(FileType.TIFF,   Integer.valueOf(AppResources.DrawableIds.icon_image));
        put(FileType.BACKUP, Integer.valueOf(AppResources.DrawableIds.icon_folder));
        put(FileType.UNKNOWN,Integer.valueOf(AppResources.DrawableIds.icon_folder));
        put(FileType.HEIF,   Integer.valueOf(AppResources.DrawableIds.icon_image));
    }};

    /**
     * ファイルタイプに対するアイコンのIDを取得します
     * @param type
     * @return ID
     */
    public static int iconIdOf(FileType type) {
        // Unboxes the Integer stored for the type; each constant has one.
        return iconIds.get(type).intValue();
    }

    /**
     * ファイルタイプに対するラベルのIDを取得します
     * @param type
     * @return ID
     */
    public static int labelIdOf(FileType type) {
        return labelIds.get(type).intValue();
    }

    /**
     * ファイルタイプに対するMIMETYPEを取得します
     * @param fileType
     * @return MIMETYPE
     */
    public static String mimeTypeOf(FileType fileType) {
        // Returns the first matching key in HashMap iteration order, so for a type with several
        // MIME strings (PPT has five) the one returned does not follow the order of the puts;
        // BACKUP, UNKNOWN, and HEIF when unsupported, have no entry and give null.
        for (HashMap.Entry<String, FileType> e : mimeTypes.entrySet()) {
            if (e.getValue() == fileType) {
                return e.getKey();
            }
        }
        return null;
    }
    
    /**
     * サポート対象の拡張子一覧を取得します
     * @return 拡張子一覧
     */    
    public static List<String> supportedExtensions() {
        // Order follows HashMap iteration; with HEIF unsupported the list holds ten extensions
        // (pdf, jpg, jpeg, doc, docx, ppt, pptx, xls, xlsx, png), and heic and heif make twelve
        // when it is supported.
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, FileType> entry : extensionTypes.entrySet()) {
            if (FileTypeMapper.isSupported(entry.getValue())) {
                list.add(entry.getKey());
            }
        }
        return list;
    }

    /**
     * ファイルタイプが許可リストに含まれるかを判定します.
     * @param type ファイルタイプ
     * @return true: 含まれる, false: 含まれない.
     */
    public static boolean isAllowed(FileType type) {
        // allowedTypes is the same set instance as supportedTypes, so this always agrees with
        // isSupported.
        return allowedTypes.contains(type);
    }

    /**
     * ファイルがイメージかどうか判定します.
     * @param type FileType
     * @return true: イメージ, false: その他
     */
    public static boolean isImage(FileType type) {
        // Only JPEG, HEIF and PNG count as images; GIF, BMP and TIFF reach the default and return
        // false even though they use the image icon.
        switch (type) {
        case JPEG:
        case HEIF:
        case PNG:
            return true;
        default:
            return false;
        }
    }

    /**
     * {@code type}がサポート対象か判定します。
     * @param type FileType
     * @return true: サポート対象ファイル, false: サポート対象外ファイル
     */
    public static boolean isSupported(FileType type) {
        return supportedTypes.contains(type);
    }

    /**
     * @param path 識別するファイルパス
     * @return true: サポート対象ファイル, false: サポート対象外ファイル
     */
    public static boolean isSupportedPath(String path) {
        // Touches the filesystem through typeOfPath; a directory becomes FOLDER, which is not in
        // the supported set, so folders give false.
        return isSupported(typeOfPath(path));
    }

    /**
     * {@code path}のファイル種別を取得します。
     * @param path 識別するファイルパス
     */
    public static FileType typeOfPath(String path) {
        // UNKNOWN remains when the path is neither a directory nor a regular file, for example
        // when nothing exists there.
        FileType filetype = FileType.UNKNOWN;
        File f = new File(path);
        if (f.isDirectory()) {
            filetype = FileType.FOLDER;
        } else if (f.isFile()) {
            // Only the last name component is examined, so "/data/a.b/report.PDF" is typed from
            // "report.PDF".
            filetype = typeOfFileName(f.getName());
        }
        return filetype;
    }

    /**
     * 拡張子が表すファイルタイプを返します
     * @param extension 拡張子
     * @return ファイルタイプ
     */
    public static FileType typeOfExtension(String extension) {
        if (extension == null) return FileType.UNKNOWN;
        // Locale.ROOT keeps the lowercasing independent of the device locale, so "PDF" becomes
        // "pdf" under any language setting.
        FileType fileType = extensionTypes.get(extension.toLowerCase(Locale.ROOT));
        return fileType != null ? fileType : FileType.UNKNOWN;
    }
    
    /**
     * ファイル名が表すファイルタイプを返します
     * @param filename ファイル名
     * @return ファイルタイプ
     */
    public static FileType typeOfFileName(String filename) {
        if (filename == null) return FileType.UNKNOWN;
        // split takes a regex, so the dot is escaped; "photo.old.JPG" gives ["photo","old","JPG"]
        // and "JPG" is looked up, while a name with no dot is looked up whole.
        String[] paths = filename.split("\\.");
        return typeOfExtension(paths[paths.length-1]);
    }
    
    /**
     * MIMETYPEが表すファイルタイプを返します
     * @param mimeType MIMETYPE
     * @return ファイルタイプ
     */
    public static FileType typeOfMimeType(String mimeType) {
        if (mimeType == null) return FileType.UNKNOWN;
        // Lowercased like extensions, so "Image/PNG" resolves to PNG; parameters are not removed,
        // so "text/plain; charset=utf-8" matches no key and gives UNKNOWN.
        FileType fileType = mimeTypes.get(mimeType.toLowerCase(Locale.ROOT));
        return fileType != null ? fileType : FileType.UNKNOWN;
    }
}
