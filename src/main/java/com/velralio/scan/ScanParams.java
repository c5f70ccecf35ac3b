package com.velralio.scan;

//スキャンの設定を行うためのパラメータ
public class ScanParams {
    /**
     * Passed whole to the native scan call; the field meanings and values are defined by the scan
     * library.
     */
    public int dwVersion;					// バージョン番号
    public int dwImageFormat;				// 画像フォーマット
    public int dwEncodeType;				// 圧縮方式
    public int dwResolution;				// 解像度
    public int dwOrientation;				// 方向
    public int dwCharacterCode;				// 文字コード
    public int dwColor;						// 色数
    public int dwWidth;						// 原稿サイズ(原稿W)
    public int dwHeight;					// 原稿サイズ(原稿L)
    public int dwCertificationMode;			// 透かし機能
    public int dwSizeDetectionMode;			// サイズ自動判別
    public int dwPaperFace;					// 原稿面
    public int dwSurfaceXPosition;			// 表面Ｘ軸方向原点補正値
    public int dwPaperPosition;				// 原稿載置位置
    public int dwBackXPosition;				// 裏面Ｘ軸方向原点補正値
    public int dwAheadMode;					// 片面先読み
}
