/*
 * Wraps an Android menu with its inflater so callers can inflate resources and hide, disable or
 * remove item groups by id.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.view.Menu;
import android.view.MenuInflater;

public class MenuController {
	private Menu menu;
	private MenuInflater menuInflater;

	public MenuController(Menu menu, MenuInflater menuInflater) {
		this.menu = menu;
		this.menuInflater = menuInflater;
	}

	/**
	 * Inflating adds items to the existing menu without clearing earlier ones.
	 */
	public void inflateMenu(int resource) {
		menuInflater.inflate(resource, menu);
	}

	public void removeGroup(int groupId) {
		menu.removeGroup(groupId);
	}

	public void setGroupEnabled(int groupId, boolean enabled) {
		menu.setGroupEnabled(groupId, enabled);
	}

	public void setGroupVisible(int groupId, boolean visible) {
		menu.setGroupVisible(groupId, visible);
	}

}
