package com.velralio.mobilesdk;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Writes a QR code picture (PNG) of a text, for the camera stand-in to look at. A device's code
 * holds its information as JSON, e.g. {"RQF":{"MFP_IP_ADDR":"127.0.9.9"}}. From the command line:
 * <pre>
 * java -cp ~/.m2/repository/com/google/zxing/core/3.5.3/core-3.5.3.jar src/test/java/com/velralio/mobilesdk/QrPicture.java TEXT FILE
 * </pre>
 */
public final class QrPicture {

    private QrPicture() {
    }

    public static void main(String[] args) throws Exception {
        // args[0] is the text and args[1] the PNG path. Fewer arguments throw.
        write(args[0], new File(args[1]));
    }

    /** Writes the code of the text, black on white with a quiet zone, to the file. */
    public static File write(String text, File file) throws IOException, WriterException {
        // 300 by 300 is the requested size. The matrix, and so the picture, is larger when the
        // code needs more modules.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage picture = new BufferedImage(code.getWidth(), code.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // Set modules are black and all other pixels white, which includes the quiet zone.
                picture.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ImageIO.write(picture, "png", file);
        // The file is returned so a caller can hand it on in one step.
        return file;
    }
}
