/*
 * Text helpers for the screens: length ranges, joining, underlined resource text, RFC 2047 word
 * decoding and resource strings with filled placeholders. getFormattedString looks up the
 * placeholder list of a resource id in FORMAT_ARGS_BY_RESOURCE and replaces the placeholders with
 * its arguments in order, while getMappedString swaps some resource ids for others before loading.
 * Every resource method loads its text through MyApplication.getAppContext(). decodeMimeWords
 * splits the text on whitespace and hands each word to decodeMimeWord, which falls back to the
 * word itself whenever it cannot decode it.
 */
package com.velralio.smartdeviceconnector.model.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.SparseArray;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.R;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.mail.internet.MimeUtility;
import javax.mail.internet.ParseException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class with text utils by others like TextUtils from Android.
 */


public class TextUtil {

  private static final Logger LOGGER = LoggerFactory.getLogger(TextUtil.class);

  /**
   * Any run of space, tab, CR or LF counts as one separator.
   */
  private static final String WHITESPACE_REGEX = "[" + " \t\r\n" + "]+";

  private static final String WHITESPACE_CHARS = " \t\r\n";

  /*
   * Placeholders of each string resource, in the order of the arguments given to getFormattedString.
   */
  private final static SparseArray<String[]> FORMAT_ARGS_BY_RESOURCE = new SparseArray<String[]>() {{
    // Placeholders come in two styles: positional specifiers such as "%1$s" and named tokens such
    // as "$(name)". Both are replaced as literal text, not by String.format, so "%1$s" must appear
    // in the resource character for character.
    put(AppResources.StringIds.msg_with_arg_1, new String[]{"%1$s"});
    put(AppResources.StringIds.msg_with_arg_2, new String[]{"%1$s"});
    put(AppResources.StringIds.msg_with_arg_3, new String[]{"%1$s"});
    // The arguments follow the order of this list, so ("A", "B") turns "%1$s and %2$s" into "A and
    // B".
    put(AppResources.StringIds.msg_with_two_args, new String[]{"%1$s", "%2$s"});

    // Named tokens from here on; the token text must match the resource exactly, parentheses
    // included.
    put(AppResources.StringIds.msg_with_device_1, new String[]{"$(device)"});
    put(AppResources.StringIds.msg_with_number_1, new String[]{"$(number)"});
    put(AppResources.StringIds.msg_with_name_1, new String[]{"$(name)"});
    put(AppResources.StringIds.msg_with_num_1, new String[]{"$(num)"});
    put(AppResources.StringIds.msg_with_number_2, new String[]{"$(number)"});
    put(AppResources.StringIds.msg_with_name_2, new String[]{"$(name)"});
    put(AppResources.StringIds.msg_with_num_2, new String[]{"$(num)"});
    put(AppResources.StringIds.msg_with_name_3, new String[]{"$(name)"});
    put(AppResources.StringIds.msg_with_name_4, new String[]{"$(name)"});
    put(AppResources.StringIds.msg_with_num_3, new String[]{"$(num)"});
    put(AppResources.StringIds.msg_with_num_4, new String[]{"$(num)"});
    put(AppResources.StringIds.msg_with_name_5, new String[]{"$(name)"});
    put(AppResources.StringIds.msg_with_number_3, new String[]{"$(number)"});
    put(AppResources.StringIds.msg_with_number_4, new String[]{"$(number)"});
    put(AppResources.StringIds.msg_with_size_1, new String[]{"$(size)"});
    put(AppResources.StringIds.msg_with_app_1, new String[]{"$(app)"});
    put(AppResources.StringIds.msg_with_app_2, new String[]{"$(app)"});
    // This placeholder is written as "($name)", not "$(name)". It only matches if the resource
    // text uses the same form.
    put(AppResources.StringIds.msg_with_paren_name, new String[]{"($name)"});
    put(AppResources.StringIds.msg_with_device_2, new String[]{"$(device)"});
    put(AppResources.StringIds.msg_with_version, new String[]{"$(version)"});
    put(AppResources.StringIds.msg_with_screen, new String[]{"$(screen)"});
    // The first argument fills $(ssid1) and the second fills $(ssid2), wherever they stand in the
    // text.
    put(AppResources.StringIds.msg_with_two_ssids, new String[]{"$(ssid1)", "$(ssid2)"});
    put(AppResources.StringIds.msg_with_file_name_and_size, new String[]{"$(file_name)", "$(file_size)"});
    put(AppResources.StringIds.msg_with_name_6, new String[]{"$(name)"});
    put(AppResources.StringIds.msg_with_name_7, new String[]{"$(name)"});
    put(AppResources.StringIds.msg_with_name_8, new String[]{"$(name)"});
    // The product text goes first and the version second, whatever order the tokens have in the
    // resource.
    put(AppResources.StringIds.msg_with_product_and_version, new String[]{"$(rimoco)", "$(version)"});
    put(AppResources.StringIds.msg_with_size_2, new String[]{"$(size)"});
    put(AppResources.StringIds.msg_with_size_3, new String[]{"$(size)"});
    put(AppResources.StringIds.msg_with_product, new String[]{"$(rimoco)"});
    put(AppResources.StringIds.msg_with_rsi_name_1, new String[]{"$(rsi_name)"});
    put(AppResources.StringIds.msg_with_rsi_name_2, new String[]{"$(rsi_name)"});
    put(AppResources.StringIds.msg_with_rsi_name_3, new String[]{"$(rsi_name)"});
    put(AppResources.StringIds.msg_with_print_app_name, new String[]{"$(lfprint_app_name)"});
    put(AppResources.StringIds.msg_with_rsi_name_4, new String[]{"$(rsi_name)"});
    put(AppResources.StringIds.msg_with_rsi_name_5, new String[]{"$(rsi_name)"});
    put(AppResources.StringIds.msg_with_rsi_name_6, new String[]{"$(rsi_name)"});
    put(AppResources.StringIds.msg_with_rsi_name_7, new String[]{"$(rsi_name)"});
    // Both entries are the same token. A token that is listed again later replaces only its first
    // occurrence, so the first argument fills the first one and the second argument the next.
    put(AppResources.StringIds.msg_with_two_rsi_names, new String[]{"$(rsi_name)", "$(rsi_name)"});
    // Matched literally as "%1$d"; an int argument becomes text through toString, so 5 gives "5".
    put(AppResources.StringIds.error_input_range, new String[]{"%1$d", "%2$d"});
    put(AppResources.StringIds.copies_range_format, new String[]{"%1$s", "%2$s"});
    put(AppResources.StringIds.errorDocStockCountOver, new String[]{"%1$s"});
    put(AppResources.StringIds.registeredDevicesCount, new String[]{"%1$s"});
    put(AppResources.StringIds.NFC_DESCRIPTION_FORMAT, new String[]{"%1$s"});
    put(AppResources.StringIds.appNotInstalledMessage, new String[]{"%1$s"});
    put(AppResources.StringIds.office_app_not_installed, new String[]{"%1$s"});
    put(AppResources.StringIds.error_office_app_not_installed, new String[]{"%1$s"});
    // Keyed by the R.string id directly. If it equals the AppResources id above, SparseArray.put
    // keeps the later list, which here is the same list.
    put(R.string.error_office_app_not_installed, new String[]{"%1$s"});
    put(AppResources.StringIds.ids_title_projection_multiple, new String[]{"%1$s"});
    put(AppResources.StringIds.ids_err_msg_processing_limit_some, new String[]{"%1$s"});
    put(AppResources.StringIds.ids_err_msg_exception_response_projection_some, new String[]{"%1$s"});
    put(AppResources.StringIds.ids_err_msg_finish_projection_some, new String[]{"%1$s"});
    put(AppResources.StringIds.preselectedCountFormat, new String[]{"%1$s"});
    put(AppResources.StringIds.nfc_method_description, new String[]{"%1$s"});
    put(AppResources.StringIds.nfc_item_label_format, new String[]{"%1$s"});
    // Keyed by R.string ids like the entry above; any int resource id works as a key.
    put(R.string.iwb_info_format, new String[]{"%1$s"});
    put(R.string.unsupported_guidance_format, new String[]{"%1$s"});
  }};

  /**
   * Returns whether the length of a given text is within a certain range.
   * @param text that will analysed.
   * @param min Minimum length of text.
   * @param max Maximum length of text.
   * @return True if the text is between the given range, else false.
   */
  public static boolean isLengthInRange(String text, int min, int max) {
    // A null text is outside every range.
    if (text == null) return false;

    // Both bounds are inclusive. For example, "abc" with min 3 and max 3 gives true.
    return (min <= text.length() && text.length() <= max);
  }


  /**
   * Join strings with special format: a period followed by a whitespace.
   * @return A concatenated string of the the given strings.
   *        If the array is null, then null will be returned.
   */
  public static String joinWithPeriods(String... values) {
    if (values == null) {
      return null;
    }

    // Each value is followed by ". ", including the last. For example, ("a", "b") gives "a. b. ",
    // and an empty array gives "". A null element appears as "null".
    String out = "";

    for (String e : values) {
      out = out + e + ". ";
    }

    return out;
  }

  /**
   * Returns string in underlined format.
   * @param resId Resource Id.
   * @return The underline text.
   */
  public static SpannableString getUnderlinedText(int resId) {
    // The text comes from the application context, so no Activity is needed.
    SpannableString content = new SpannableString(MyApplication.getAppContext().getString(resId));
    UnderlineSpan uSpan = new UnderlineSpan();
    // The span covers the whole text, from 0 to its length.
    content.setSpan(uSpan, 0, content.length(), content.getSpanFlags(uSpan));
    return content;
  }

  /**
   * Takes for a given string and decode all words that were encoded according to RFC 2047.
   * The text is split at whitespace, every encoded word is decoded, all other words stay,
   * and the words are joined by one space, but for two adjacent encoded words, which join without one.
   * @param text In which it could be words that were encoded according to RFC 2047.
   * @return The decoded text.
   */
  public static String decodeMimeWords(@Nullable String text) {
    // Null or empty text is returned as it is, so null stays null.
    if (TextUtils.isEmpty(text)) {
      return text;
    }

    // The white space between two encoded words is dropped (RFC 2047); other words keep one space.
    // For example, "a b" stays "a b", and "=?UTF-8?Q?a?= =?UTF-8?Q?b?=" becomes "ab".
    String words[] = text.split(WHITESPACE_REGEX);
    String decodedText = "";
    boolean previousEncoded = false;

    for (String word:words) {
      String decodedWord = decodeMimeWord(word);
      // A word counts as encoded only when decoding changed it; an encoded word that decodes to
      // exactly its own text is treated as plain.
      boolean encoded = !decodedWord.equals(word);
      if (!decodedText.isEmpty() && !(previousEncoded && encoded)) {
        decodedText = decodedText.concat(" ");
      }
      decodedText = decodedText.concat(decodedWord);
      previousEncoded = encoded;
    }
    return decodedText;
  }

  /**
   * Takes a single word and decode this word according to RFC 2047.
   * If the word is not decodable, the word will return unchanged.
   * If the word is =? it will return unchanged.
   * @param word that need to decode.
   * @return The decoded word or the word itself.
   */
  private static String decodeMimeWord(@Nonnull String word) {
    // Empty words come from leading whitespace in decodeMimeWords.
    if (TextUtils.isEmpty(word)) {
      return word;
    }

    String decodedWord;
    // A word needs more than three characters and the "=?" prefix before decoding is tried.
    // Anything else is returned as is.
    if (word.length() > 3 && word.startsWith("=?")) {
      try {
        // MimeUtility.decodeWord reads the charset and the B or Q encoding named inside the word.
        decodedWord = MimeUtility.decodeWord(word);
      } catch (ParseException | UnsupportedEncodingException e) {
        // A word that fails to decode is kept in its encoded form rather than dropped.
        e.printStackTrace();
        return word;
      }
    } else {
      return word;
    }
    return decodedWord;
  }


  /**
   * Loads the string resource and replaces its placeholders, as listed in
   * FORMAT_ARGS_BY_RESOURCE, with the given arguments in order.
   * The string stays unchanged if the resource has no entry there
   * or the number of arguments differs.
   *
   * @param resourceId Id of the string resource.
   * @param argument param that should showing in String
   * @return The formatted string.
   */
  public static String getFormattedString(Integer resourceId, Object... argument) {
    // SparseArray.get returns null for an unlisted id; the string is then returned unformatted.
    String[] defParams = FORMAT_ARGS_BY_RESOURCE.get(resourceId);

    // The resource is always loaded, even when no placeholder list is found.
    String format = MyApplication.getAppContext().getString(resourceId);
    // argument is the varargs array, so a call with no arguments has length 0. A count mismatch
    // leaves the text untouched, so msg_with_two_args called with one argument returns the raw
    // resource text.
    if (defParams != null && defParams.length == argument.length) {
      for (int i = 0; i < defParams.length; i++) {
        // Each placeholder is quoted as a literal, and "$" or "\" in an argument is quoted in the
        // replacement. Every occurrence of a placeholder is replaced, unless it is listed again later,
        // then only its first occurrence is replaced. A null argument throws here.
        if (Arrays.asList(defParams).subList(i + 1, defParams.length).contains(defParams[i])) {
          format = format.replaceFirst(Pattern.quote(defParams[i]), Matcher.quoteReplacement(argument[i].toString()));
        } else {
          // A token listed once but found several times gets the same argument everywhere, so
          // "$(name)/$(name)" with "X" gives "X/X".
          format = format.replaceAll(Pattern.quote(defParams[i]), Matcher.quoteReplacement(argument[i].toString()));
        }
      }
    }

    return format;
  }

  /**
   * Returns the string of the given resource id; some ids are replaced by another string resource.
   * @param rawId Id of the string resource.
   * @return The string of the resource or of its replacement.
   */
  public static String getMappedString(int rawId) {

    final Context context = MyApplication.getAppContext();

    // The map is a local built again on every call, so no state is shared between calls.
    Map<Integer, Integer> rawId2Id = new HashMap<Integer, Integer>() {{
      // Each key is an id the caller passes and each value the id actually loaded. The value is
      // not looked up again, so only one step of replacement happens.
      put(AppResources.StringIds.replaced_message_1, AppResources.StringIds.replacement_message_1);
      put(AppResources.StringIds.replaced_message_2, AppResources.StringIds.replacement_message_2);
      put(AppResources.StringIds.replaced_message_3, AppResources.StringIds.replacement_message_3);
      put(AppResources.StringIds.replaced_message_4, AppResources.StringIds.replacement_message_4);
      put(AppResources.StringIds.replaced_message_5, AppResources.StringIds.replacement_message_5);
      put(AppResources.StringIds.replaced_message_6, AppResources.StringIds.replacement_message_6);
    }};

    // Ids without a replacement load their own string.
    return context.getString(rawId2Id.containsKey(rawId) ? rawId2Id.get(rawId) : rawId);
  }

}
