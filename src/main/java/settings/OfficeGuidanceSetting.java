/*
 * Holds the keys that say whether the Word, PowerPoint and Excel guidance is shown again, each
 * with a Boolean.TRUE default read through the SettingKey getters.
 */
package settings;

/**
 * All three guidance flags default to true, so each guidance shows until a stored value turns it
 * off.
 */
public enum OfficeGuidanceSetting implements SettingKey{

    /** Wordガイダンスを再度表示するか */
    IS_SHOW_WORD_GUIDANCE_AGAIN("is_show_word_guidance_again", Boolean.TRUE),
    /** PowerPointガイダンスを再度表示するか */
    IS_SHOW_PPT_GUIDANCE_AGAIN("is_show_ppt_guidance_again", Boolean.TRUE),
    /** Excelガイダンスを再度表示するか */
    IS_SHOW_EXCEL_GUIDANCE_AGAIN("is_show_excel_guidance_again", Boolean.TRUE);

    private final String key;
    private final Object value;

    OfficeGuidanceSetting(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Every constant here holds a Boolean, so a caller can cast the result to Boolean whichever
     * constant it asked.
     */
    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public String getKey() {
        return key;
    }
}
