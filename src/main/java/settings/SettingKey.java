package settings;

/**
 * 各enumクラスに共通しているメソッドを宣言するインターフェース
 *
 */
public interface SettingKey {

  /**
   * デフォルト値を取得する.
   */
  Object getValue();

  /**
   * キーを取得する.
   */
  String getKey();
}
