/*
 * Builds the guidance page HTML: getContent reads an HTML template from the app assets and
 * fillTemplate replaces its $(key) placeholders. Text placeholders are filled first with localized
 * strings, some of which carry an inline button image. Image placeholders are filled next with
 * Base64-encoded PNG data decoded from drawables. Because the image pass runs over the
 * already-substituted text, an image placeholder inside a localized string is filled as well.
 */
package com.velralio.smartdeviceconnector.model.webPage;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.model.util.TextHelper;

public class GuidanceContent implements HtmlContentSource {

    private static final String INDEX_PATH = "web_guidance/outputweb/index.html";
    private static final String BUTTON_PLACEHOLDER = "$(button)";

    /**
     * Maps placeholder names to string resource ids; each key is looked up in the template as "$("
     * + key + ")", and the closing parenthesis keeps one key from matching inside a longer one.
     */
    private static final java.util.Map<String, Integer> TEXT_RESOURCES = new java.util.HashMap<String, Integer>() {
        {
            put("guidance_web_title", AppResources.StringIds.guidance_web_title);
            put("guidance_web_step1", AppResources.StringIds.guidance_web_step1);
            put("guidance_web_step2", AppResources.StringIds.guidance_web_step2);
            put("guidance_web_step3", AppResources.StringIds.guidance_web_step3);
            put("guidance_web_step4", AppResources.StringIds.guidance_web_step4);
        }
    };

    private static final java.util.Map<String, Integer> IMAGE_RESOURCES = new java.util.HashMap<String, Integer>() {
        {
            put("icon_guidance_web_1", AppResources.DrawableIds.icon_guidance_web_1);
            put("icon_guidance_web_2", AppResources.DrawableIds.icon_guidance_web_2);
            put("icon_guidance_web_3", AppResources.DrawableIds.icon_guidance_web_3);
            put("icon_guidance_web_4", AppResources.DrawableIds.icon_guidance_web_4);
            put("icon_guidance_arrow_01", AppResources.DrawableIds.icon_guidance_arrow_01);
        }
    };

    private String fillTemplate(String template) {
        if (template == null) {
            return null;
        }

        android.content.res.Resources resources = com.velralio.smartdeviceconnector.MyApplication
                .getAppContext().getResources();

        // 文言の置換
        for (String key : TEXT_RESOURCES.keySet()) {

            String text = resources.getString(TEXT_RESOURCES.get(key));

            // An empty string is skipped, so its $(key) placeholder stays in the output unchanged.
            if (android.text.TextUtils.isEmpty(text)) {
                continue;
            }

            // A $(button) marker inside a string becomes an inline img tag, with the button
            // decoded again for each string that contains it; if decoding yields null the marker
            // stays as plain text.
            if (text.contains(BUTTON_PLACEHOLDER)) {

                android.graphics.Bitmap button = android.graphics.BitmapFactory.decodeResource(resources, AppResources.DrawableIds.icon_guidance_button);

                if (button != null) {
                    text = ImageEmbedder.replaceWithImgTag(BUTTON_PLACEHOLDER, button, text);
                }
            }

            template = template.replace("$(" + key + ")", text);
        }

        // 画像の埋め込み
        for (String key : IMAGE_RESOURCES.keySet()) {
            android.graphics.Bitmap image = android.graphics.BitmapFactory.decodeResource(resources,
                    IMAGE_RESOURCES.get(key));

            if (image == null) {
                continue;
            }

            // Inserts only the Base64 characters, with no tag or data-URI prefix, so the template
            // has to supply the markup around the placeholder.
            template = ImageEmbedder.replaceWithBase64("$(" + key + ")", image, template);
        }

        return template;
    }

    @Override
    public String getContent() {

        String template = TextHelper.readAssetText(INDEX_PATH);
        String html = fillTemplate(template);
        return html;
    }
}
