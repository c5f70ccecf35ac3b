package jp.co.velralio.ssdk.sample.function.copy.event;

import copyjob.CopyAttributeSet;

/** コピーステータスイベント */
public final class CopyStatusEvent {
	private CopyAttributeSet items;

	/**
	 * コンストラクタ
	 * @param items アイテム
	 */
	public CopyStatusEvent(CopyAttributeSet items) {
		// The set is stored by reference and may be null; nothing here checks it.
		this.items = items;
	}

	/**
	 * アイテムを取得します。
	 * @return アイテム
	 */
	public final CopyAttributeSet getItems() {
		return this.items;
	}
}
