/*
 * Turns a list of status-reason strings into a read-only set of CopyJobStatusReason constants,
 * exposed as an Attribute that can also be iterated. fromNames is the public entry point. The
 * constructor converts each string with CopyJobStatusReason.fromValue and keeps only the
 * recognised ones.
 */
package jp.co.velralio.ssdk.sample.function.copy.attribute.standard;

import jp.co.velralio.ssdk.sample.function.attribute.Attribute;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * コピージョブの状態を表す属性情報です。
 */
public final class CopyStatusReasonSet implements Attribute, Iterable<CopyJobStatusReason> {

  private final Set<CopyJobStatusReason> reasons;

  /**
   * コンストラクタです。
   * 
   * @param names 属性情報
   */
  CopyStatusReasonSet(List<String> names) {

    // EnumSet removes duplicates and iterates in declaration order. For example, ["no_toner",
    // "job_full", "no_toner", "bogus"] becomes [JOB_FULL, NO_TONER].
    EnumSet<CopyJobStatusReason> values = EnumSet.noneOf(CopyJobStatusReason.class);

    // names must be non-null here, since fromNames handles the null case. Null elements convert to
    // null and are dropped.
    for (String name : names) {
      CopyJobStatusReason key = CopyJobStatusReason.fromValue(name);
      if (key != null) {
        values.add(key);
      }
    }
    // The set is wrapped so that callers of getReasons and iterator cannot change it.
    this.reasons = Collections.unmodifiableSet(values);
  }

  /**
   * 指定した名前リスト（属性情報の文字列リスト）に基づき、コピージョブの状態を表す属性情報を生成します。<br>
   * 指定されたコピージョブの状態名が1つも存在しない場合、戻り値は空となります。
   * 
   * @param names コピージョブの状態名のリスト
   * @return コピージョブの状態を表す属性情報
   */
  public static CopyStatusReasonSet fromNames(List<String> names) {
    // A null list gives a null result. A list with no recognised names gives an empty set instead.
    if (names == null) {
      return null;
    } else {
      return new CopyStatusReasonSet(names);
    }
  }

  @Override
  public Class<?> getCategory() {
    return CopyStatusReasonSet.class;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }

    if (!(obj instanceof CopyStatusReasonSet)) {
      return false;
    }

    CopyStatusReasonSet set = (CopyStatusReasonSet) obj;

    return reasons.equals(set.reasons);
  }

  /**
   * コピージョブの状態を取得します。
   * 
   * @return コピージョブの状態
   */
  public Set<CopyJobStatusReason> getReasons() {
    return reasons;
  }

  @Override
  public String getName() {
    return CopyStatusReasonSet.class.getSimpleName();
  }

  @Override
  public int hashCode() {
    // The result is 527 plus the set's hash, which matches equals on set contents.
    return 17 * 31 + reasons.hashCode();
  }

  @Override
  public Iterator<CopyJobStatusReason> iterator() {
    return reasons.iterator();
  }

  @Override
  public String toString() {
    return reasons.toString();
  }
}
