package printer;

/**
 * 状態遷移の遷移元
 */
public enum TransitionSource {
    /** RSI(LF印刷)からの遷移 */
    RSI_LF_PRINT,
    /** Karachiからの遷移 */
    KARACHI,
    /** その他からの遷移 */
    OTHER,
}
