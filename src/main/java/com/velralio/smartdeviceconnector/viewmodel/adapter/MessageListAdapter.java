/*
 * Holds a growing list of MenuItemViewModel messages for a list widget and draws each one as a
 * row. The row's text is the label of the message's ShortcutAction. A PRINT_PASSWORD message gets
 * the password layout, which also shows the item's own label; every other action gets the plain
 * message layout. addMessage and clear refresh the widget after each change.
 */
package com.velralio.smartdeviceconnector.viewmodel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.viewmodel.MenuItemViewModel;
import com.velralio.smartdeviceconnector.viewmodel.item.ShortcutAction;

import java.util.ArrayList;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 画面設定ショートカットのメッセージアダプター
 */
public class MessageListAdapter extends BaseAdapter {

	/** ロガー */
	private static Logger logger = LoggerFactory.getLogger(MessageListAdapter.class);

	private LayoutInflater inflater = null;

	// リストアイテム
	private ArrayList<MenuItemViewModel> messages = new ArrayList<MenuItemViewModel>();

	public MessageListAdapter() {
		inflater = (LayoutInflater) MyApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void addMessage(@Nonnull MenuItemViewModel message) {
		messages.add(message);
		// Runs on every add, so adding n messages one by one notifies the widget n times.
		notifyDataSetChanged();
	}
	
	public void clear(){
		messages.clear();
		notifyDataSetChanged();
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return messages.size();
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		MenuItemViewModel item = (MenuItemViewModel) getItem(position);
		// Every message must carry a ShortcutAction as its item type; otherwise this cast throws
		// ClassCastException.
		ShortcutAction action = (ShortcutAction) item.getItemType();
		if (action == ShortcutAction.PRINT_PASSWORD) {
			// A new row is inflated on every call and convertView is never reused, so a row can
			// never keep the layout of a different action.
			view = inflater.inflate(AppResources.LayoutIds.password_message_item, null);
			TextView label = (TextView) view.findViewById(AppResources.IdIds.item_label_text);
			label.setText(item.getLabel());
		} else {
			view = inflater.inflate(AppResources.LayoutIds.message_item, null);
		}

		// Both layouts must contain message_text, because the view is used without a null check.
		TextView text = (TextView) view.findViewById(AppResources.IdIds.message_text);
		text.setText(action.getLabelResId());

		return view;
	}
}
