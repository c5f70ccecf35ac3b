/*
 * Turns a copy, scan, fax or print setting into one ";"-separated string for the DATA column,
 * splits such a string back into a new setting of the same kind, and maps the four type names to
 * the numbers 0 to 3 and back. Each kind has an index-to-key map whose insertion order is the
 * field order, so analyseSettings writes field n from key n and the restore methods read field n
 * back under the same key. Every field is followed by ";", and restoring relies on String.split
 * dropping the trailing empty element. Print strings come in two lengths, with or without a
 * combine-image field, and restorePrintData picks the map from the field count.
 */
package com.velralio.smartdeviceconnector.model.program.db;

import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.attribute.DetailedCombineAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintFileTypeAttribute;

import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import settings.CopySetting;
import settings.FaxSetting;
import settings.PrintJobSetting;
import settings.ScanJobSetting;

/**
 * 各種設定情報と文字列の変換、文字列からの各種設定情報の復元処理と、
 * 各種タイプ識別番号とタイプ文字の変換を行うクラス。
 *
 */
public class ProgramDataConverter {
	/**
	 * Placeholder key for scan positions that hold no setting; it keeps later fields at fixed
	 * indexes, is written as 0 and is skipped on restore.
	 */
	private static final String NOT_USE_KEY = "not_use_key";

	private final static Logger LOGGER = LoggerFactory.getLogger(ProgramDataConverter.class);

	/** コラムの識別文字とkeyの対応付け FAX **/
	private static final LinkedHashMap<Integer, String> FAX_KEYS = new LinkedHashMap<Integer, String>() {
		{
			put(0, FaxSetting.ADDRESS.getKey());
			put(1, FaxSetting.ADDRESS_NAME.getKey());
			put(2, FaxSetting.DUPLEX.getKey());
			put(3, FaxSetting.ORIENTATION.getKey());
			put(4, FaxSetting.SCAN_SIZE.getKey());
			put(5, FaxSetting.ORIGINAL_TYPE.getKey());
			put(6, FaxSetting.RESOLUTION.getKey());
			put(7, FaxSetting.AUTO_DENSITY.getKey());
			put(8, FaxSetting.MANUAL_DENSITY.getKey());
		}
	};
	
	/** コラムの識別文字とkeyの対応付け SCAN **/
	private static final LinkedHashMap<Integer, String> SCAN_KEYS = new LinkedHashMap<Integer, String>() {
		{
			put(0, ScanJobSetting.ADDRESS.getKey());
			put(1, ScanJobSetting.ADDRESS_NAME.getKey());
			put(2, NOT_USE_KEY);
			put(3, ScanJobSetting.COLOR.getKey());
			put(4, ScanJobSetting.DUPLEX.getKey());
			put(5, NOT_USE_KEY);
			put(6, ScanJobSetting.FORMAT.getKey());
			put(7, ScanJobSetting.ORIENTATION.getKey());
			put(8, ScanJobSetting.RESOLUTION.getKey());
			put(9, NOT_USE_KEY);
			put(10, ScanJobSetting.SCAN_SIZE.getKey());
			put(11, ScanJobSetting.STORAGE_TYPE.getKey());
			put(12, ScanJobSetting.FOLDER_ID.getKey());
			put(13, ScanJobSetting.FOLDER_NAME.getKey());
		}
	};
	
	/** コラムの識別文字とkeyの対応付け COPY **/
	private static final LinkedHashMap<Integer, String> COPY_KEYS = new LinkedHashMap<Integer, String>() {
		{
			put(0, CopySetting.COLOR.getKey());
			put(1, CopySetting.COPIES.getKey());
			put(2, CopySetting.ORIENTATION.getKey());
			put(3, CopySetting.SIDED.getKey());
			put(4, CopySetting.COMBINE.getKey());
			put(5, CopySetting.TRAY.getKey());
		}
	};
	
	/** コラムの識別文字とkeyの対応付け PRINT **/
	private static final LinkedHashMap<Integer, String> PRINT_KEYS = new LinkedHashMap<Integer, String>() {
		{
			put(0, PrintJobSetting.COLOR.getKey());
			put(1, PrintJobSetting.COPIES.getKey());
			put(2, PrintJobSetting.DUPLEX.getKey());
			put(3, PrintJobSetting.ORIENTATION.getKey());
			put(4, PrintJobSetting.PAPERSIZE.getKey());
			put(5, PrintJobSetting.COMBINE.getKey());
			put(6, PrintJobSetting.STAPLE.getKey());
			put(7, PrintJobSetting.JOBTYPE.getKey());
			put(8, PrintJobSetting.JOBUSERNAME.getKey());
			put(9, PrintJobSetting.JOBPASSWORD.getKey());
			put(10, PrintJobSetting.TIME_STAMP.getKey());
			put(11, PrintJobSetting.PAPERTRAY.getKey());
			put(12, PrintJobSetting.PRINTQUALITY.getKey());
		}
	};
	
	/** コラムの識別文字とkeyの対応付け combineImage有のPRINT **/
	private static final LinkedHashMap<Integer, String> PRINT_KEYS_WITH_COMBINE_IMAGE = new LinkedHashMap<Integer, String>() {
		{
			put(0, PrintJobSetting.COLOR.getKey());
			put(1, PrintJobSetting.COPIES.getKey());
			put(2, PrintJobSetting.DUPLEX.getKey());
			put(3, PrintJobSetting.ORIENTATION.getKey());
			put(4, PrintJobSetting.PAPERSIZE.getKey());
			put(5, PrintJobSetting.COMBINE.getKey());
			put(6, PrintJobSetting.STAPLE.getKey());
			put(7, PrintJobSetting.JOBTYPE.getKey());
			put(8, PrintJobSetting.JOBUSERNAME.getKey());
			put(9, PrintJobSetting.JOBPASSWORD.getKey());
			put(10, PrintJobSetting.COMBINE_IMAGE.getKey());
			put(11, PrintJobSetting.TIME_STAMP.getKey());
			put(12, PrintJobSetting.PAPERTRAY.getKey());
			put(13, PrintJobSetting.PRINTQUALITY.getKey());
		}
	};
	
	/**
	 * Index of COMBINE_IMAGE in PRINT_KEYS_WITH_COMBINE_IMAGE; restorePrintData falls back to it
	 * if its search of that map finds no such entry.
	 */
	private static final Integer COMBINE_IMAGE_DEFAULT_INDEX = 10;
	
	private static String analyseCopyData(SettingInterface s) {
		LOGGER.trace("analysingFaxData(SettingInterface) - start");
		StringBuilder sb = new StringBuilder();

		// Appends each value's string form followed by ";", so six copy fields give text like
		// "a;b;c;d;e;f;"; a null value is written as the text null.
		for (Map.Entry<Integer, String> entry : COPY_KEYS.entrySet()) {
			sb.append(s.getValue(entry.getValue()));
			sb.append(";");
		}
		String result = sb.toString();

		LOGGER.trace("analysingFaxData(SettingInterface) - end");
		return result;
	}

	private static String analyseFaxData(SettingInterface s) {
		LOGGER.trace("analysingFaxData(SettingInterface) - start");
		StringBuilder sb = new StringBuilder();

		for (Map.Entry<Integer, String> entry : FAX_KEYS.entrySet()) {
			sb.append(s.getValue(entry.getValue()));
			sb.append(";");
		}
		String result = sb.toString();

		LOGGER.trace("analysingFaxData(SettingInterface) - end");
		return result;
	}


	
	private static String analysePrintData(SettingInterface s) {
		LOGGER.trace("analysingPrintData(PrintSetting) - start");
		// The file type decides the layout: JPEG or PNG copies every value from the setting, PDF
		// does the same except for orientation, and any other file type appends nothing, so the
		// result is an empty string.
		Object fileType = s.getValue(PrintJobSetting.FILE_TYPE.getKey());
		StringBuilder sb = new StringBuilder();
		// Writes always follow PRINT_KEYS, giving thirteen fields without a combine-image field.
		for (Map.Entry<Integer, String> entry : PRINT_KEYS.entrySet()) {
			if (fileType == PrintFileTypeAttribute.JPEG.getValue() || fileType == PrintFileTypeAttribute.PNG.getValue()) {
				sb.append(s.getValue(entry.getValue()));
				sb.append(";");
			} else if (fileType == PrintFileTypeAttribute.PDF.getValue()) {
				if (PrintJobSetting.ORIENTATION.getKey().equals(entry.getValue())) {
					// For PDF the orientation field holds PrintJobSetting.ORIENTATION's own
					// getValue instead of the value read from s.
					sb.append(PrintJobSetting.ORIENTATION.getValue());
					sb.append(";");
				} else {
					sb.append(s.getValue(entry.getValue()));
					sb.append(";");
				}
			}
		}
		String result = sb.toString();
		LOGGER.trace("analysingPrintData(PrintSetting) - end");
		return result;
	}
	
	private static String analyseScanData(SettingInterface s) {
		LOGGER.trace("analysingFaxData(SettingInterface) - start");
		StringBuilder sb = new StringBuilder();

		for (Map.Entry<Integer, String> entry : SCAN_KEYS.entrySet()) {
			String key = entry.getValue();
			if (NOT_USE_KEY.equals(key)) {
				// Unused positions get a literal 0, so the scan string keeps fourteen fields and
				// each value stays at its index.
				sb.append(0);
				sb.append(";");
			} else {
				sb.append(s.getValue(key));
				sb.append(";");
			}
		}
		String result = sb.toString();

		LOGGER.trace("analysingFaxData(SettingInterface) - end");
		return result;
	}
	
	/**
	 * データ分析処理をする。指定された設定情報をデータベースに対応した形態ヘ変換する。
	 * @param s 設定情報
	 * @return 設定データ。
	 */
	public static String analyseSettings(SettingInterface s) {
		LOGGER.trace("dataAnalysing(ScanSetting, FaxSetting, PrintSetting, CopySetting) - start");
		String result = null;
		if (s == null) {
			LOGGER.trace("dataAnalysing(SettingInterface, PrintSetting) - end");
			return null;
		}
		// Dispatches on the setting type; a type other than FAX, COPY, SCAN or PRINT leaves result
		// null, the same as a null setting.
		if (s.getType().equals(SettingType.FAX)) {
			result = analyseFaxData(s);
		} else if (s.getType().equals(SettingType.COPY)) {
			result = analyseCopyData(s);
		} else if (s.getType().equals(SettingType.SCAN)) {
			result = analyseScanData(s);
		} else if (s.getType().equals(SettingType.PRINT)) {
			result = analysePrintData(s);
		}
		LOGGER.trace("dataAnalysing(SettingInterface, PrintSetting) - end");
		return result;
	}


	/**
	 * タイプ文字からタイプ識別用数値に変換する。
	 *
	 * @param type タイプ文字
	 * @return タイプ識別用数値 (-1　の場合、変換が出来ていない）
	 *
	 */
	public static int getTypeCode(String type) {
		// The numbers must match getTypeString: COPY 0, SCAN 1, FAX 2, PRINT 3; null or an
		// unknown string gives -1.
		LOGGER.trace("getTypeToInteger(String) - start");
		int typeNum = -1;
		if (ProgramDbConstants.TYPE_COPY.equals(type)) {
			typeNum = 0;
		} else if (ProgramDbConstants.TYPE_FAX.equals(type)) {
			typeNum = 2;
		} else if (ProgramDbConstants.TYPE_PRINT.equals(type)) {
			typeNum = 3;
		} else if (ProgramDbConstants.TYPE_SCAN.equals(type)) {
			typeNum = 1;
		}
		LOGGER.trace("getTypeToInteger(String) - end");
		return typeNum;
	}	
	

	/**
	 * タイプ識別番号からStringタイプに変換する。
	 *
	 * @param type タイプ識別番号
	 * @return タイプ文字列 (nullの場合、変換が出来ていない）
	 *
	 */
	public static String getTypeString(int type) {
		// Inverse of getTypeCode, so a type name turned into a number by one comes back from the
		// other; any number outside 0 to 3 gives null.
		LOGGER.trace("getTypeString(int) - start");
		String typeString = null;
		if (0 == type) {
			typeString = ProgramDbConstants.TYPE_COPY;
		} else if (2 == type) {
			typeString = ProgramDbConstants.TYPE_FAX;
		} else if (1 == type) {
			typeString = ProgramDbConstants.TYPE_SCAN;
		} else if (3 == type) {
			typeString = ProgramDbConstants.TYPE_PRINT;
		}
		LOGGER.trace("getTypeString(int) - end");
		return typeString;
	}

	/**
	 * データを分解しCopySettingに復元する。
	 *
	 * @param data 分析されたデータ
	 */
	public static void restoreCopyData(String data) {
		LOGGER.trace("restorFaxData(String) - start");
		// split drops trailing empty strings, so the ";" after the last field adds no extra
		// element; an empty last field is dropped as well, and this loop leaves its key unset.
		String array[] = data.split(";");
		int length = array.length;
		// The values go into a new COPY setting from SettingFactory; the method itself returns
		// nothing.
		SettingInterface s = SettingFactory.createSetting(SettingType.COPY, null);

		for (int i = 0; i < length; i++) {
			String key = COPY_KEYS.get(i);
			// Fields beyond the last map index end the loop instead of raising an error.
			if (key == null) {
				break;
			}

			// The class of the current value decides the parse: a String field takes the text as
			// it is, an Integer field goes through Integer.valueOf, which throws
			// NumberFormatException for non-numeric text, and a value of any other class is not
			// set.
			if (s.getValue(key).getClass().equals(String.class)) {
				s.setValue(key, array[i]);
			} else if (s.getValue(key).getClass().equals(Integer.class)) {
				s.setValue(key, Integer.valueOf(array[i]));
			}
		}
		LOGGER.trace("restorFaxData(String) - end");
	}


	/**
	 * データを分解しFaxSettingに復元する。
	 *
	 * @param data 分析されたデータ
	 */
	public static void restoreFaxData(String data) {
		LOGGER.trace("restorFaxData(String) - start");
		String array[] = data.split(";");
		int length = array.length;
		SettingInterface s = SettingFactory.createSetting(SettingType.FAX, null);

		for (int i = 0; i < length; i++) {
			String key = FAX_KEYS.get(i);
			if (key == null) {
				break;
			}

			if (s.getValue(key).getClass().equals(String.class)) {
				s.setValue(key, array[i]);
			} else if (s.getValue(key).getClass().equals(Integer.class)) {
				s.setValue(key, Integer.valueOf(array[i]));
			}
		}
		LOGGER.trace("restorFaxData(String) - end");
	}

	/**
	 * データを分解しPrintSettingに復元する。
	 *
	 * @param data 分析されたデータ
	 */
	public static void restorePrintData(String data) {
		LOGGER.trace("restorPrintData(String) - start");
		String array[] = data.split(";");
		int length = array.length;
		
		SettingInterface s = SettingFactory.createSetting(SettingType.PRINT, null);
		
		for (int i = 0; i < length; i++) {
			String key = null;
			// Fourteen fields means the string carries a combine-image field, so
			// PRINT_KEYS_WITH_COMBINE_IMAGE supplies the keys; any other count uses PRINT_KEYS.
			if (length == PRINT_KEYS_WITH_COMBINE_IMAGE.size()) {
				key = PRINT_KEYS_WITH_COMBINE_IMAGE.get(i);
				if (PrintJobSetting.COMBINE.getKey().equals(key)) {
					
					Integer combineImageIndex = COMBINE_IMAGE_DEFAULT_INDEX;
					// Looks up the COMBINE_IMAGE index in the map; the constant is used only if
					// the map has no such entry.
					for (Map.Entry<Integer, String> entry : PRINT_KEYS_WITH_COMBINE_IMAGE.entrySet()) {
						// COMBINE_IMAGEのIndexを探す
						if(PrintJobSetting.COMBINE_IMAGE.getKey().equals(entry.getValue())) {
							combineImageIndex = entry.getKey();
							break;
						}
					}
					
					// If combine equals DetailedCombineAttribute.NONE's value but the
					// combine-image field does not, the combine-image value is stored under
					// COMBINE (PRINT_KEYS index 5 is also COMBINE) and the normal assignment is
					// skipped; for example, NONE at field 5 with another number at field 10 puts
					// that number into COMBINE.
					Integer combine = Integer.valueOf(array[i]);
					Object detailedCombineValue = DetailedCombineAttribute.NONE.getValue();
					// 集約がなしで画像集約が設定されている場合は、画像集約の値を集約に設定する
					if (combine.equals(detailedCombineValue)
							&& !Integer.valueOf(array[combineImageIndex]).equals(detailedCombineValue)) {
						s.setValue(PRINT_KEYS.get(i), Integer.valueOf(array[combineImageIndex]));
						continue;
					}
				}
			} else {
				// A string with more than thirteen but not fourteen fields reads keys from
				// PRINT_KEYS and stops at index 13 through the null check below.
				key = PRINT_KEYS.get(i);
			}
			if (key == null) {
				break;
			}
			
			if (s.getValue(key).getClass().equals(String.class)) {
				s.setValue(key, array[i]);
			}else if (s.getValue(key).getClass().equals(Integer.class)) {
				s.setValue(key, Integer.valueOf(array[i]));
			}
		}
		LOGGER.trace("restorPrintData(String) - end");
	}
	
	/**
	 * データを分解しScanSettingに復元する。
	 *
	 * @param data 分析されたデータ
	 */
	public static void restoreScanData(String data) {
		LOGGER.trace("restorFaxData(String) - start");
		String[] array = data.split(";");
		int length = array.length;
		SettingInterface s = SettingFactory.createSetting(SettingType.SCAN, null);

		for (int i = 0; i < length; i++) {
			String key = SCAN_KEYS.get(i);
			if (key == null) {
				break;
			}
			// Placeholder positions are skipped, so the 0 written by analyseScanData is never
			// stored in the setting.
			if (!NOT_USE_KEY.equals(key)) {
				if (s.getValue(key).getClass().equals(String.class)) {
					s.setValue(key, array[i]);
				} else if (s.getValue(key).getClass().equals(Integer.class)) {
					s.setValue(key, Integer.valueOf(array[i]));
				}
			}
		}
		LOGGER.trace("restorFaxData(String) - end");
	}	
}
