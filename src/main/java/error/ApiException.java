package error;

/**
 * APIエラー例外クラス
 *
 */
public final class ApiException extends Exception {
}
