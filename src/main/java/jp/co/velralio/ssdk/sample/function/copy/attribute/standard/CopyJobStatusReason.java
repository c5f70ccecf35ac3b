/*
 * Translates the status-reason strings reported for a copy job into enum constants and back.
 * fromValue looks each string up in a map from wire string to constant. getValueMap builds that
 * map on first use and keeps it in a volatile field. toString returns the same wire string, so
 * parsing and printing round-trip. A string with no matching constant gives null, and
 * CopyStatusReasonSet drops those.
 */
package jp.co.velralio.ssdk.sample.function.copy.attribute.standard;

import java.util.HashMap;
import java.util.Map;

public enum CopyJobStatusReason {
  MEMORY_OVER("memory_over"),
  JOB_FULL("job_full"),
  SUB_MACHINE_ERROR("sub_machine_error"),
  INTERNAL_ERROR("internal_error"),
  NOT_AVAILABLE_PAPER("not_available_paper"),
  NOT_AVAILABLE_SETTING("not_available_setting"),
  OPTION_LIMIT("option_limit"),
  PRINT_VOLUME_LIMIT("print_volume_limit"),
  CHARGE_UNIT_LIMIT("charge_unit_limit"),
  TIMEOUT("timeout"),
  PREPARING_JOB_START("preparing_job_start"),
  SCANNER_JAM("scanner_jam"),
  WAIT_FOR_NEXT_ORIGINAL("wait_for_next_original"),
  WAIT_FOR_NEXT_ORIGINAL_AND_CONTINUE("wait_for_next_original_and_continue"),
  PLOTTER_JAM("plotter_jam"),
  NO_PAPER("no_paper"),
  CANNOT_DETECT_ORIGINAL_SIZE("cannot_detect_original_size"),
  ORIGINAL_SET_ERROR("original_set_error"),
  DOUBLE_FEED_OCCURRED("double_feed_occurred"),
  EXIT_FULL("exit_full"),
  INPUT_TRAY_ERROR("input_tray_error"),
  NO_TONER("no_toner"),
  NOT_AVAILABLE_PAPER_CHANGE_SETTING("not_available_paper_change_setting"),
  OPTION_ERROR("option_error"),
  OPTION_ERROR_RELEASE("option_error_release"),
  OTHER_SUPPLY_EMPTY("other_supply_empty"),
  OTHER_UNIT_ERROR("other_unit_error"),
  OUTPUT_AREA_UNUSABLE("output_area_unusable"),
  OUTPUT_TRAY_MISSING("output_tray_missing"),
  REMAIN_PAPER("remain_paper"),
  WAIT_FOR_CHECK_OF_COPY("wait_for_check_of_copy"),
  BAD_DIRECTION("bad_direction"),
  WAIT_FOR_CONFIRM("wait_for_confirm"),
  SCANNER_COVER_OPEN("scanner_cover_open"),
  PLOTTER_COVER_OPEN("plotter_cover_open"),
  MARKER_WASTE_FULL("marker_waste_full"),
  OPTION_LIMIT_PROCESSING_BY_DIVIDING("option_limit_processing_by_dividing"),
  REMAIN_PAPER_RELEASE("remain_paper_release"),
  WAIT_FOR_CHECK_DIRECTION("wait_for_check_direction"),
  PAPER_SIZE_UNMATCH("paper_size_unmatch"),
  PAPER_THICKNESS_UNMATCH("paper_thickness_unmatch"),
  RESOURCES_ARE_NOT_READY_RESERVABLE("resources_are_not_ready_reservable"),
  RESOURCES_ARE_NOT_READY("resources_are_not_ready"),
  MEMORY_OVER_AUTO_RESTART("memory_over_auto_restart"),
  MEMORY_OVER_PROCESSING_BY_DIVIDING("memory_over_processing_by_dividing"),
  RESTART_AFTER_MEMORY_OVER("restart_after_memory_over"),
  ;

  /**
   * Stays null until the first fromValue call. It is volatile, so a thread that reads a non-null
   * reference sees the fully filled map.
   */
  private static volatile Map<String, CopyJobStatusReason> valueMap = null;

  private final String value;

  /**
   * 指定の値に一致するEnumを返します。
   *
   * @param value 値
   * @return 指定の値に一致するEnum
   */
  public static CopyJobStatusReason fromValue(String value) {
    // Matching is exact and case-sensitive: "no_paper" gives NO_PAPER, while "NO_PAPER" or an
    // unlisted string gives null. A null argument also gives null, because HashMap accepts a null
    // key in a lookup.
    return getValueMap().get(value);
  }

  /**
   * 値とEnumの対応Mapを取得します。
   *
   * @return 値とEnumの対応Map
   */
  private static Map<String, CopyJobStatusReason> getValueMap() {
    if (valueMap == null) {
      CopyJobStatusReason[] values = CopyJobStatusReason.values();
      Map<String, CopyJobStatusReason> map = new HashMap<>(values.length);
      for (CopyJobStatusReason value : values) {
        map.put(value.value, value);
      }
      // The field is assigned only after every constant has been added, so readers see either null
      // or a complete map.
      valueMap = map;
    }
    return valueMap;
  }

  /**
   * コンストラクタ。
   *
   * @param value 値
   */
  CopyJobStatusReason(String value) {
    this.value = value;
  }

  @Override
  public String toString() {
    // Returns the lowercase wire string, not the constant name; name() still gives the constant
    // name.
    return this.value;
  }
}
