package share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the chooser intent that hands files to other apps: one file is viewed (ACTION_VIEW) or sent
 * (ACTION_SEND), several are sent together (ACTION_SEND_MULTIPLE). The files go out as content URIs
 * of the app's FileProvider (its authority is the package name), readable by the receiving app.
 */
public final class ShareIntentFactory {

    private static final String ANY_TYPE = "*/*";

    private ShareIntentFactory() {
    }

    /**
     * filepaths must not be empty, because VIEW and SEND read uris.get(0). Every file gets a URI,
     * but VIEW and SEND pass only the first.
     */
    public static Intent create(Context context, String action, String title, List<String> filepaths) {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        String type = null;
        for (String path : filepaths) {
            // FileProvider throws IllegalArgumentException for a path outside the provider's
            // configured roots.
            uris.add(FileProvider.getUriForFile(context, context.getPackageName(), new File(path)));
            String fileType = typeOf(path);
            // several files of different types go out under the wildcard type
            type = type == null || type.equals(fileType) ? fileType : ANY_TYPE;
        }

        Intent intent = new Intent(action);
        if (Intent.ACTION_VIEW.equals(action)) {
            intent.setDataAndType(uris.get(0), type);
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            intent.setType(type);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        } else {
            intent.setType(type);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        }
        // Without this grant the receiving app cannot open the content URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return Intent.createChooser(intent, title);
    }

    private static String typeOf(String path) {
        // The extension is lowercased before lookup, e.g. PHOTO.JPG gives image/jpeg.
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
        String type = extension == null ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        return type != null ? type : ANY_TYPE;
    }
}
