/*
 * Drives a reorderable navigation menu in a RecyclerView, where each row has a switch that enables
 * its entry. initView filters the entries by feature settings and the app package, then wires drag
 * handling and the adapter. onResume shows a one-time guide and registers for bus events; onPause
 * writes the dragged order back into each item. Turning off an entry that has an active account is
 * refused. In that case the switch flips back, a sign-out request is published, and the row is
 * kept in pendingHolder until an ErrorEvent for the sign-out confirmation makes that row sign out
 * and switch off. setEventAggregator must be called before anything publishes.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.rsi.RsiSession;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.storage.StorageService;
import com.velralio.smartdeviceconnector.model.util.StorageServiceMappings;
import com.velralio.smartdeviceconnector.viewmodel.customize.CustomizeItemMapper;
import com.velralio.smartdeviceconnector.viewmodel.item.NavigationMenuItem;
import com.squareup.otto.Subscribe;

import gueei.binding.labs.EventAggregator;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.event.EventName;
import app.events.ErrorEvent;
import app.events.EventBus;
import settings.ConnectionMethod;
import settings.DeviceTypeKey;
import settings.FeatureToggle;

public class MenuListScreen {

	private static final Logger logger = LoggerFactory
			.getLogger(MenuListScreen.class);
	private MenuAdapter adapter;
	private MenuAdapter.MenuViewHolder pendingHolder;
	private EventAggregator eventAggregator;

	/**
	 * Allows only vertical drags. The swipe flags are zero, so onSwiped is never called. onMove
	 * reorders the adapter's list at once, so the list follows the visible order during a drag.
	 */
	private ItemTouchHelper touchHelper = new ItemTouchHelper(
			new ItemTouchHelper.Callback() {

				@Override
				public int getMovementFlags(RecyclerView recyclerView,
						RecyclerView.ViewHolder viewHolder) {
					return ItemTouchHelper.Callback.makeFlag(
							ItemTouchHelper.ACTION_STATE_DRAG,
							ItemTouchHelper.UP | ItemTouchHelper.DOWN);
				}

				@Override
				public boolean onMove(RecyclerView recyclerView,
						RecyclerView.ViewHolder source,
						RecyclerView.ViewHolder target) {
					// Uses the current adapter positions of both holders; the adapter field is set
					// in initView, so drags work only after it has run.
					adapter.moveItem(source.getAdapterPosition(),
							target.getAdapterPosition());
					return true;
				}

				@Override
				public void onSwiped(RecyclerView.ViewHolder viewHolder,
						int direction) {
				}
			});

	public void initView(Activity activity) {
		List<NavigationMenuItem> items = new ArrayList<NavigationMenuItem>();

		NavigationMenuItem[] itemsSorted = NavigationMenuItem.sortedByPosition();
		SettingInterface setting = SettingFactory.createSetting(
				SettingType.SUPPORT_FEATURE, null);

		logger.info("initView() - start");

		for (NavigationMenuItem item : itemsSorted) {
			// CERTIFICATION_NO_IC needs BLE support, LOCKED_PRINT needs NFC support and FILES_LYNX
			// needs the app package check. Skipped items never reach the adapter. Each setting
			// value is cast to Boolean and unboxed, so it must be non-null.
			switch (item) {
			case CERTIFICATION_NO_IC:
				if (!(Boolean) setting
						.getValue(ConnectionMethod.BLE.getKey())) {
					continue;
				}
				break;
			case LOCKED_PRINT:
				if (!(Boolean) setting.getValue(
						ConnectionMethod.NFC.getKey())) {
					continue;
				}
				break;
			case FILES_LYNX:
				if (!MyApplication.matchesAppPackage()) {
					continue;
				}
				break;
			default:
				break;
			}

			items.add(item);
		}

		RecyclerView recyclerView = (RecyclerView) activity
				.findViewById(AppResources.IdIds.menu_recycler_view);
		recyclerView
				.setLayoutManager(new LinearLayoutManager(activity
						.getApplicationContext()));
		touchHelper.attachToRecyclerView(recyclerView);
		recyclerView.addItemDecoration(touchHelper);

		// The adapter is kept in a field so that the touch callback and onPause work on the same
		// list instance.
		recyclerView.setAdapter(adapter = new MenuAdapter(activity, items));

		// スクロールエフェクトを無視する
		recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		// 画面の上部へスクロールさせる
		final ScrollView scrollView = (ScrollView) activity
				.findViewById(AppResources.IdIds.menu_scroll_view);
		// Posted so that the scroll runs after layout, when fullScroll has content to measure.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(View.FOCUS_UP);
			}
		});
	}

	private void showGuideIfNeeded() {
		SettingInterface setting = SettingFactory.createSetting(
				SettingType.INITIAL_DISPLAY, null);

		FeatureToggle toggle = FeatureToggle.NAVIGATION;
		// The flag is stored as true before publishing, so the guide appears only once across
		// visits; publish needs eventAggregator to be set already.
		if (!(Boolean) setting.getValue(toggle.getKey())) {
			setting.setValue(toggle.getKey(), true);
			eventAggregator.publish(
					EventName.ON_CLICK_GUIDE_TRIGGER_BUTTON.name(), null, null);
		}
	}

	public void onResume() {
		logger.trace("onResume() - start");

		showGuideIfNeeded();

		// Paired with the unregister in onPause, so ErrorEvent reaches this screen only while it
		// is resumed.
		EventBus.getBus().register(this);

		logger.trace("onResume() - end");
	}

	public void onPause() {
		logger.trace("onPause() - start");

		EventBus.getBus().unregister(this);

		// Without initView there is no adapter and no order to save.
		if (adapter == null) {
			return;
		}

		// Each item's navigation order becomes its index in the adapter list; for example,
		// dragging the third item to the top gives it order 0 and moves the first two to 1 and 2.
		List<NavigationMenuItem> items = adapter.getItems();
		for (int i = 0, size = items.size(); i < size; i++) {
			items.get(i).setNavigationOrder(i);
		}

		logger.trace("onPause() - end");
	}

	/**
	 * セットする
	 * 
	 * @param eventAggregator
	 *            イベントを受け取るオブジェクト
	 */
	public void setEventAggregator(EventAggregator eventAggregator) {
		this.eventAggregator = eventAggregator;
	}

	/**
	 * Busイベントサブスクライブ用メソッド.
	 * 
	 * @param event
	 *            Busイベント
	 */
	@Subscribe
	public void onDialogOkEvent(ErrorEvent event) {
		logger.trace("subscribe(DialogOnClickOkEvent) - start");

		int index = event.getIndex();
		// The event index is compared with a string resource id; only the sign-out confirmation
		// makes the pending row sign out.
		if (index == AppResources.StringIds.signout_confirm_message) {
			if (pendingHolder != null) {
				pendingHolder.unbind();
			}
		}

		logger.trace("subscribe(DialogOnClickOkEvent) - end");
	}

	private class MenuAdapter extends
			RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {

		private Activity activity;
		private Context context;
		private LayoutInflater inflater;
		private RsiSession rsiManager;
		private List<NavigationMenuItem> items;

		MenuAdapter(Activity context, List<NavigationMenuItem> items) {
			this.activity = context;
			// The application context serves the inflater and the sign-in session, while the
			// activity is kept for storage service lookups.
			this.context = activity.getApplicationContext();
			this.items = items;
			LayoutInflater inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.inflater = inflater;
		}

		List<NavigationMenuItem> getItems() {
			return items;
		}

		/**
		 * Removal shifts the later items down before the insert at toPosition; for example, moving
		 * 0 to 2 in [A,B,C] gives [B,C,A].
		 */
		void moveItem(int fromPosition, int toPosition) {
			NavigationMenuItem item = items.get(fromPosition);
			items.remove(fromPosition);
			items.add(toPosition, item);
			notifyItemMoved(fromPosition, toPosition);
		}

		@Override
		public void onBindViewHolder(MenuViewHolder holder, int position) {
			NavigationMenuItem item = items.get(position);
			holder.bind(item);
		}

		@Override
		public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = inflater.inflate(AppResources.LayoutIds.menu_list_item, null);
			MenuViewHolder holder = new MenuViewHolder(view);

			return holder;
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		final MenuListScreen getMenuListScreen() {
			return MenuListScreen.this;
		}

		class MenuViewHolder extends RecyclerView.ViewHolder {

			private RelativeLayout container;
			private TextView titleView;
			private ImageView iconView;
			private Switch toggle;
			private NavigationMenuItem boundItem;

			public MenuViewHolder(View itemView) {
				super(itemView);

				container = (RelativeLayout) itemView
						.findViewById(AppResources.IdIds.menu_item_container);
				titleView = (TextView) itemView
						.findViewById(AppResources.IdIds.menu_item_title);
				iconView = (ImageView) itemView
						.findViewById(AppResources.IdIds.menu_item_icon);
				toggle = (Switch) itemView
						.findViewById(AppResources.IdIds.menu_item_switch);
			}

			/**
			 * Decides whether turning the switch off must be refused. Turning it on is never
			 * refused, and nothing is refused before bind. For the smart-integration entry, a
			 * refusal needs a context, the customize setting on and an active sign-in, and the new
			 * RsiSession is kept for unbind. Any other entry is refused when its mapped storage
			 * service is enabled.
			 */
			private boolean shouldBlockToggle(boolean isChecked) {
				if (boundItem == null) {
					return false;
				} else if (isChecked) {
					return false;
				}

				if (boundItem == NavigationMenuItem.SMART_INTEGRATION) {
					if (context == null) {
						return false;
					}
					rsiManager = new RsiSession(context);

					SettingInterface setting = CustomizeItemMapper.getSetting(
							MyApplication.getInstance().getCustomizeSettings(),
							SettingType.NAVIGATION);
					String key = DeviceTypeKey.SMART_INTEGRATION.getKey();

					if ((Boolean) setting.getValue(key)) {
						if (rsiManager.isSignedIn()) {
							return true;
						}
					}
				} else {
					StorageService.StorageType storage = StorageServiceMappings
							.toStorageService(boundItem);

					return StorageServiceMappings.isStorageServiceEnabled(
							activity, storage);
				}
				return false;
			}

			void bind(final NavigationMenuItem item) {
				boundItem = item;
				// Tapping anywhere on the row flips the switch, which runs through the same
				// listener and block check.
				container.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						toggle.setChecked(!toggle.isChecked());
					}
				});
				titleView.setText(item.getLabelResId());
				iconView.setImageResource(item.getIconResId());
				// The listener is cleared before the state is set, so rebinding a recycled holder
				// does not write the new item's state into the previous item through the old
				// listener.
				toggle.setOnCheckedChangeListener(null);
				toggle.setChecked(item.isNavigationEnabled());
				// The switch already shows the item's state here, so the listener below only sees
				// later changes.
				toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// When the change is refused, setting the switch back on re-enters this
						// listener with isChecked true, which is never blocked, so the item is
						// recorded as enabled. The row is then stored as pendingHolder to wait for
						// the sign-out confirmation.
						if (shouldBlockToggle(isChecked)) {
							// スイッチを元に戻す
							toggle.setChecked(true);

							eventAggregator.publish(
									EventName.NEED_SIGNOUT.name(),
									null,
									null);
							getMenuAdapter().getMenuListScreen().pendingHolder = MenuViewHolder.this;

							return;
						} else {
							item.setNavigationEnabled(isChecked);
						}
					}
				});
				// Setting the same state again with the listener attached fires nothing, because a
				// switch reports only actual changes.
				toggle.setChecked(item.isNavigationEnabled());
				// Invisible rather than gone, so the row keeps its layout space.
				toggle.setVisibility(item.isVisible() ? View.VISIBLE
						: View.INVISIBLE);
			}

			/**
			 * For the smart-integration row, rsiManager is the session created by the last block
			 * check. The final setChecked(false) runs through the listener and its block check
			 * again.
			 */
			void unbind() {
				if (boundItem == null) {
					return;
				} else if (boundItem == NavigationMenuItem.SMART_INTEGRATION) {
					rsiManager.signOut(null);
					rsiManager = null;
				} else {
					StorageService.StorageType storage = StorageServiceMappings
							.toStorageService(boundItem);
					StorageService storageService = StorageService.getService(
							activity, storage);
					storageService.logout();
				}
				toggle.setChecked(false);
			}

			final MenuAdapter getMenuAdapter() {
				return MenuAdapter.this;
			}
		}
	}

}
