/*
 * Defines print-job setting keys and their defaults. Most defaults come from calling getValue on
 * attribute enum constants, which runs when this enum is initialized, so those attribute classes
 * are initialized with it. COPIES, PAGESTART, PAGEEND and PAGENUM default to the String "1", not
 * to a number. The keys "color", "duplex" and "orientation" also appear in ScanJobSetting, and
 * both DUPLEX constants default to OriginalSideAttribute.ONE_SIDE.getValue().
 */
package settings;

import com.velralio.smartdeviceconnector.model.setting.attribute.DetailedCombineAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.OriginalSideAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintColorAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintFileTypeAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintFontSizeAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintJobTypeAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintPaperOrientationAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintPaperSizeAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintPaperTrayAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintQualityAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.StapleAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.TimeStampAttribute;

import javax.annotation.Nonnull;

public enum PrintJobSetting implements SettingKey {
	/** コピー数 */
	COPIES("copies", "1"),
	/** 色 */
	COLOR("color", PrintColorAttribute.COLOR.getValue()),
	/** 用紙サイズ */
	PAPERSIZE("paperSize", PrintPaperSizeAttribute.A4.getValue()),
	/** 用紙方向 */
	ORIENTATION("orientation", PrintPaperOrientationAttribute.SEF.getValue()),
	/** 両面 */
	DUPLEX("duplex", OriginalSideAttribute.ONE_SIDE.getValue()),
	/** 用紙トレイ */
	PAPERTRAY("papertray", PrintPaperTrayAttribute.AUTO.getValue()),
	/** ステープル */
	STAPLE("staple", StapleAttribute.OFF.getValue()),
	/** ジョブタイプ */
	JOBTYPE("jobType", PrintJobTypeAttribute.NORMAL.getValue()),
	/** プリントユーザ名 */
	JOBUSERNAME("jobUserName",""),
	/** プリントパスワード */
	JOBPASSWORD("jobPassword",""),
	/** 仕分け */
	COMBINE("combine", DetailedCombineAttribute.NONE.getValue()),
	/** 割付 */
	COMBINE_IMAGE("combineImage", DetailedCombineAttribute.NONE.getValue()),
	/** 印刷品質 */
	PRINTQUALITY("printQuality", PrintQualityAttribute.FAST.getValue()),
	/** 文字サイズ */
	FONT_SIZE("fontSize", PrintFontSizeAttribute.MEDIUM.getValue()),
	/** タイムスタンプ */
	TIME_STAMP("timeStamp", TimeStampAttribute.NONE.getValue()),
	/** PDF開始ページ番号 */
	PAGESTART("pageStart", "1"),
	/** PDF終了ページ番号 */
	PAGEEND("pageEnd", "1"),
	/** 印刷ページ数 */
	PAGENUM("pageNum", "1"),
	/** 印刷ファイルのタイプ */
	FILE_TYPE("fileType", PrintFileTypeAttribute.JPEG.getValue());

	// ================================================================================
	// Private Fields
	// ================================================================================
	private final String key;
	/**
	 * COMBINE and COMBINE_IMAGE have different keys but the same default,
	 * DetailedCombineAttribute.NONE.getValue().
	 */
	private final Object defaultValue;

	// ================================================================================
	// Constructors
	// ================================================================================
	private PrintJobSetting(@Nonnull String key, @Nonnull Object defaultValue) {
		// The @Nonnull annotations are not enforced at run time; they only inform tools and
		// readers.
		this.key = key;
		this.defaultValue = defaultValue;
	}

	@Nonnull
	@Override
	public Object getValue() {
		// Returns the declared default, either a String literal or whatever the attribute's
		// getValue produced at initialization.
		return defaultValue;
	}

	@Nonnull
	@Override
	public String getKey() {
		return key;
	}
}
