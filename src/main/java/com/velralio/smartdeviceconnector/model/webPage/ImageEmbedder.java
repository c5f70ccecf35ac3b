/*
 * Encodes a bitmap as lossless PNG in Base64 and splices it into an HTML string. replaceWithBase64
 * inserts the bare Base64 text, while replaceWithImgTag wraps it in an inline img tag with a data
 * URI; both replace every occurrence of the placeholder.
 */
package com.velralio.smartdeviceconnector.model.webPage;

class ImageEmbedder {

    private ImageEmbedder() {}

    private static String encodeBase64Png(android.graphics.Bitmap image) {
        java.io.ByteArrayOutputStream ostream = new java.io.ByteArrayOutputStream();
        image.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, ostream);
        byte[] bytes = ostream.toByteArray();
        // DEFAULT mode inserts line breaks into the encoded text.
        return android.util.Base64.encodeToString(bytes, android.util.Base64.DEFAULT);
    }

    public static String replaceWithBase64(
            String placeholder,
            android.graphics.Bitmap image,
            String html) {

        String content = encodeBase64Png(image);
        return html.replace(placeholder, content);
    }

    public static String replaceWithImgTag(
            String placeholder,
            android.graphics.Bitmap image,
            String html) {

        String content = " <img src=\"data:image/png;base64," + encodeBase64Png(image) + "\" class=\"pictogram\"> ";
        return html.replace(placeholder, content);
    }
}
