/*
 * Decides which PrinterModel a device name belongs to by testing, without regard to case, whether
 * each model's keywords occur inside the name. detectModel scores every model by its longest
 * matching keyword and keeps the highest score, while isKnownModel stops at the first model with
 * any matching keyword. Both lowercase the name and each keyword with Locale.ROOT on every call,
 * so nothing is cached and each call scans all models and keywords.
 */
package com.velralio.mobilesdk;

import java.util.List;
import java.util.Locale;

/**
 * Static helpers that match a device name to a PrinterModel through case-insensitive keyword
 * containment.
 */
final class PrinterModelMatcher {

    /**
     * Private so the class is never instantiated; every member is static.
     */
    private PrinterModelMatcher() {
    }

    /**
     * 本プログラムでの各プリンタモデルを示す列挙型
     * 各モデルごとにMFPの機種名のリストをもつ
     *
     */
    enum PrinterModel {
        MIDAS_P1(PrinterModelGroups.c311Models),
        MOSEL_P1(PrinterModelGroups.gxModels),
        PERSEUS_MF3(PrinterModelGroups.c240Models),
        LIONEL_MF1(PrinterModelGroups.sp4410Models),
        RINMEI_1SERIES(PrinterModelGroups.sp3400Models),
        RINMEI_2SERIES(PrinterModelGroups.sp3500Models),
        PERSEUS_4SERIES(PrinterModelGroups.c250Models),
        OPAL_2SERIES(PrinterModelGroups.sp210Models),
        REMY_1SERIES(PrinterModelGroups.sp311Models),
        REMY_2SERIES(PrinterModelGroups.sp2200Models),
        OPAL_3SERIES(PrinterModelGroups.sp221Models),
        PERSEUS_5SERIES(PrinterModelGroups.c260Models),
        RIO_1SERIES(PrinterModelGroups.sp2300Models),
        MERCURY_1SERIES(PrinterModelGroups.c301Models);

        /**
         * Holds the list reference passed to the constructor; the enum never changes it.
         */
        private List<String> keywords;

        PrinterModel(List<String> keywords) {
            this.keywords = keywords;
        }

        /**
         * モデルに対応するMFPの機種名リストを返す
         * @return 機種名リスト
         */
        public List<String> getKeywords() {
            return keywords;
        }
    }

    /**
     * 機種判別を行う
     *
     * 受け取った機種名に含まれる各モデルの機種名（大文字小文字を区別しない）のうち、文字列長が最大のものを持つモデルを返す。<br>
     * どのモデルの機種名も含まれない場合はnullを返す。
     * @param name 受け取った機種名
     * @return モデルに対応するPrinterModel
     */
    static PrinterModel detectModel(String name) {
        // Uses a strict < comparison, so on equal keyword lengths the model that comes earlier in
        // enum order is kept. A score of 0 means no match, which returns null.
        int bestScore = 0;
        PrinterModel bestModel = null;
        for (PrinterModel model : PrinterModel.values()) {
            // name must not be null, since longestKeywordLength lowercases it. For example, with
            // the name xx-ABC-DEF, a model whose keyword is abc scores 3 and one whose keyword is
            // abc-def scores 7, so the second model wins.
            int newScore = longestKeywordLength(name, model);
            if (bestScore < newScore) {
                bestScore = newScore;
                bestModel = model;
            }
        }
        return bestModel;
    }

    private static List<String> getKeywords(PrinterModel model) {
        return model.getKeywords();
    }

    /**
     * Used only by isKnownModel. It returns at the first keyword found, so unlike
     * longestKeywordLength it does not look for the longest one.
     */
    private static boolean matchesModel(String name, PrinterModel model) {
        // Locale.ROOT keeps case folding the same whatever the device locale is.
        String needle = name.toLowerCase(Locale.ROOT);
        for (String keyword : getKeywords(model)) {
            String collatableKeyword = keyword.toLowerCase(Locale.ROOT);
            // String.contains with an empty string is true, so an empty keyword would match every
            // name.
            if (needle.contains(collatableKeyword)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for null. Otherwise it returns true if any keyword of any model is a substring
     * of the name, ignoring case.
     */
    static boolean isKnownModel(String name) {
        if (name == null) {
            return false;
        } else {
            for (PrinterModel model : PrinterModel.values()) {
                if (matchesModel(name, model)) {
                    return true;
                }
            }
        }

        return false;
    }

    private static int longestKeywordLength(String name, PrinterModel model) {
        String needle = name.toLowerCase(Locale.ROOT);
        int bestLength = 0;
        List<String> keywords = getKeywords(model);
        for (String keyword : keywords) {
            String collatableKeyword = keyword.toLowerCase(Locale.ROOT);
            if (needle.contains(collatableKeyword)) {
                // Uses the original keyword length. This equals the lowercased length for ASCII
                // keywords.
                int keywordLength = keyword.length();
                // Keeps the longest of all matching keywords, so 0 means none matched and the
                // model cannot win in detectModel.
                if (bestLength < keywordLength) {
                    bestLength = keywordLength;
                }
            }
        }
        return bestLength;
    }
}
