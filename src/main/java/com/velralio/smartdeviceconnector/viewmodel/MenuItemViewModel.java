/*
 * Pairs a menu row's kind with the label text shown for it in a list; both are set once in the
 * constructor and read back through the getters.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import com.velralio.smartdeviceconnector.viewmodel.item.ResourceItem;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * メニューリストのリストアイテムを示すクラスです。
 */
public class MenuItemViewModel {
	// --------------------------------------------------------------------------
	// Constants
	// --------------------------------------------------------------------------
	/** ロガー */
	private static final Logger logger = LoggerFactory.getLogger(MenuItemViewModel.class);

	// --------------------------------------------------------------------------
	// Fields
	// --------------------------------------------------------------------------
	/** ResourceItemの種別 */
	private ResourceItem itemType;
	/** ラベルテキスト */
	public String label;

	// --------------------------------------------------------------------------
	// Constructor
	// --------------------------------------------------------------------------
	/**
	 * コンストラクタ
	 * @param type ListItem種別
	 * @param label ListItemのラベルテキスト
	 */
	public MenuItemViewModel(@Nonnull ResourceItem type, @Nonnull String label) {
		// With a null type the constructor returns early, leaving both itemType and label null, so
		// both getters then return null.
		if (type == null) {
			return;
		}
		this.itemType = type;
		this.label = label;
	}

	/**
	 * @return ListItemのラベルテキスト
	 */
	@Nonnull
	public String getLabel() {
		// label is a public field and may be reassigned after construction; this returns its
		// current value.
		return label;
	}

	/**
	 * @return ListItem種別
	 */
	@Nonnull
	public ResourceItem getItemType() {
		return itemType;
	}
}
