/*
 * Carries a job-stopped timeout period as a job setting. applyTo writes the int into a
 * CopyJobSetting. getName and getValue report it under the key "jobStoppedTimeoutPeriod".
 */
package jp.co.velralio.ssdk.sample.function.copy.attribute.standard;

import copyjob.JobSettingAttribute;
import copysetting.SettingValue;

import jp.co.velralio.ssdk.sample.wrapper.common.ServiceContext;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.copy.CopyJobSetting;

/**
 * 作業停止中タイムアウトの属性情報です。
 */
public final class JobStoppedTimeoutAttribute implements JobSettingAttribute {

  private static final String JOB_STOPPED_TIMEOUT_PERIOD_NAME =
      "jobStoppedTimeoutPeriod";

  private final int value;

  public JobStoppedTimeoutAttribute(int value) {
    this.value = value;
  }

  /**
   * マシンに対する作業停止時の設定値を取得します。
   * 
   * @param ctx 接続先の情報
   * @return 作業停止時の設定値
   */
  public static SettingValue toSettingValue(ServiceContext ctx) {
    // Does not use any instance's value; it only delegates to SettingValue.fromContext with the
    // given context.
    return SettingValue.fromContext(ctx);
  }

  @Override
  public void applyTo(CopyJobSetting copySettingManager) {
    // Passes the int through unchanged, with no range check here.
    copySettingManager.setJobStoppedTimeoutPeriod(value);
  }

  @Override
  public Class<?> getCategory() {
    return JobStoppedTimeoutAttribute.class;
  }

  @Override
  public String getName() {
    return JOB_STOPPED_TIMEOUT_PERIOD_NAME;
  }

  @Override
  public Object getValue() {
    // The int is autoboxed to an Integer.
    return value;
  }

  @Override
  public String toString() {
    return Integer.toString(value);
  }
}
