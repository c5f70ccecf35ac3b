package com.velralio.smartdeviceconnector.model.documentconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A photo turned into the page images that a print job sends: turned upright as its EXIF says,
 * fitted into the printable area, a JPEG file per page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageToPrintPageTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void photoIsTurnedUprightAndFittedToThePage() throws Exception {
        // a 300 x 200 photo taken with the camera turned: EXIF says "rotate 90"
        File photo = tmp.newFile("photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        DocumentSource source = new DocumentSource(new ArrayList<>(Collections.singletonList(photo.getPath())));
        assertEquals(DocumentSource.SourceType.IMAGE, source.getType());
        // a 100 x 150 printable area: the upright photo (200 x 300) is halved to fill it
        DocumentConverter converter = ConverterFactory.create(source, 100, 150);
        converter.setOutputDir(tmp.newFolder("spool").getPath());
        List<String> pages = converter.convert();

        assertEquals(1, pages.size());
        assertTrue(pages.get(0).startsWith(tmp.getRoot().getPath()));
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap page = BitmapFactory.decodeFile(pages.get(0), options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(100, page.getWidth());
        assertEquals(150, page.getHeight());
    }
}
