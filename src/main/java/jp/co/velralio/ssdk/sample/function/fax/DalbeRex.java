/*
 * Keeps one shared subscription to fax job status on the EventBus singleton and passes its updates
 * on to registered StatusListener objects. The first connect attaches a FaxJobCallback. Its events
 * go through onAttributesChanged and notifyListeners to the listeners registered at that moment.
 * Removing the last listener resets the bus connection, and the listeners list is both the
 * registry and the lock for this. Attribute reads go straight to the bus. The map from modifier
 * class to value, built from device info, is loaded once under a separate lock into attributeCache
 * and shared by the three methods that read it.
 */
package jp.co.velralio.ssdk.sample.function.fax;

import dalberex.EventBus;
import dalberex.FaxAttributeMapper;
import dalberex.FaxJobCallback;

import job.Attribute;
import job.JobResponseException;
import job.JobSettingModifier;
import job.JobStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.velralio.ssdk.sample.function.common.impl.FunctionResult;
import jp.co.velralio.ssdk.sample.function.common.impl.FunctionResult.ConnectionState;
import jp.co.velralio.ssdk.sample.function.common.impl.FunctionResult.ErrorCode;
import jp.co.velralio.ssdk.sample.function.fax.event.StatusEvent;
import jp.co.velralio.ssdk.sample.function.fax.event.StatusListener;

/**
 * Faxサービスを提供する。
 */
public final class DalbeRex {
	/**
	 * The size of this list decides when the bus connection is attached and reset, and the list is
	 * the monitor for connect, removeListener and the notification snapshot.
	 */
	private final List<StatusListener> listeners = new ArrayList<StatusListener>();
	
	private void onAttributesChanged(JobStatus newStatus) {
		// Empty status updates are dropped, so listeners get only events that carry at least one
		// attribute.
		if (newStatus.size() <= 0) {
			return;
		}
		notifyListeners(newStatus);
	}

	private void notifyListeners(JobStatus newStatus) {
		StatusListener[] ll;
		// The list is copied under the lock and listeners are called outside it, so a callback can
		// connect or remove listeners without deadlocking. A listener removed during dispatch may
		// still get this event.
		synchronized(listeners) {
			ll = listeners.toArray(new StatusListener[listeners.size()]);
		}
        
        if (ll.length > 0) {
            // One event object is shared by every listener for this update.
            StatusEvent event = new StatusEvent(newStatus);
            for (StatusListener l: ll) {
                l.onStatusEvent(event);
            }
        }
	}

	/**
	 * {@link StatusListener}を１つ登録する。
	 * 最初のリスナーを登録する際にFaxサービスへの接続を行う。
	 * 既に登録されている場合は登録を行わず、{@link FunctionResult.ConnectionState}に{@code CONNECTED}、
	 * {@link FunctionResult.ErrorCode}に{@code NO_ERROR}が設定された{@link FunctionResult}のインスタンスが生成される。
	 * 登録後、取得できる属性があれば直ちにリスナーへ通知する。
	 * 
	 * @throws IllegalArgumentException {@code listener}が{@code null}の場合。
	 * @param listener 登録するリスナー
	 * @return 接続の結果を表すオブジェクト。
	 * 			接続に失敗した場合はリスナーを登録せず、接続の結果をそのまま返す。
	 * 			接続の結果が得られなかった場合は{@code null}を返す。
	 */
	public FunctionResult connect(StatusListener listener) {
		if (listener == null) {
			throw new IllegalArgumentException("listener is null");
		}
		
		FunctionResult result;
		
		synchronized(listeners) {
			// A listener that is already registered gets a new CONNECTED/NO_ERROR result and does
			// not receive the initial state a second time.
			if (listeners.contains(listener)) {
				return FunctionResult.create(ConnectionState.CONNECTED, ErrorCode.NO_ERROR);
			}
			
			// Only the first listener attaches the callback; later listeners reuse the existing
			// connection and get a synthesized CONNECTED result.
			if (listeners.size() == 0) {
				result = EventBus.getInstance().attachCallback(new FaxJobCallback() {

					@Override
					public void onEvent(JobStatus newStatus) {
						// Bus events are routed through onAttributesChanged, so empty statuses are
						// filtered out before they reach listeners.
						DalbeRex.this.onAttributesChanged(newStatus);
					}
				});
				
				if (result == null) {
					return null;
				}
				
				// When the attach fails, the listener is not added and the list stays empty, so
				// the next connect tries to attach again.
				if (result.getState() != ConnectionState.CONNECTED) {
					return result;
				}
			} else {
				result = FunctionResult.create(ConnectionState.CONNECTED, ErrorCode.NO_ERROR);
			}
			
			listeners.add(listener);
		}
		
		// The current attributes are read after the lock is released and pushed only to the newly
		// added listener, so it starts from a snapshot instead of waiting for the next change.
		JobStatus state = getAttributes();
		if (state.size() > 0) {
			listener.onStatusEvent(new StatusEvent(state));
		}
		
		return result;
	}

	/**
	 * 接続状態を取得する。
	 * @return 接続状態を表す{@link FunctionResult}。
	 */
	public FunctionResult getConnectionStatus() {
		return EventBus.getInstance().getConnectionState();
	}
	
	/**
	 * Faxサービスの１つの属性を取得する。
	 * 属性を表すカテゴリーは{@link Attribute}を継承していること。
	 * 
	 * @param attributeType 取得する属性のタイプ。
	 * @return 取得された属性。対応する属性がない場合は{@code null}を返す。
	 * @see Attribute
	 * @throws IllegalArgumentException {@code attributeType}が{@code null}の場合に発生する。
	 */
	public Attribute getAttribute(Class<? extends Attribute> attributeType) {
		if (attributeType == null) {
			throw new IllegalArgumentException("category is null");
		}
		
		JobStatus map = EventBus.getInstance().fetchAttributes();
		if (map == null) {
			return null;
		}
		// The status maps attribute classes to instances; a category that is not present gives
		// null.
		return (Attribute)map.get(attributeType);
	}
	
	/**
	 * Faxサービスの属性を取得する。
	 * 
	 * @return Faxサービスの属性を含む{@link JobStatus}を返す。
	 */
	public JobStatus getAttributes() {
		return EventBus.getInstance().fetchAttributes();
	}

	/**
	 * Stays null until a load succeeds, so a failed load is retried on the next call to any cached
	 * reader.
	 */
	private Map<Class<? extends JobSettingModifier>, Object> attributeCache = null;
	/**
	 * Guards attributeCache. It is separate from the listeners monitor, so attribute lookups do
	 * not wait on listener registration.
	 */
	private final Object lock = new Object();

	/**
	 * Faxサービスが装備している{@link JobSettingModifier}のカテゴリーを取得する。
	 * 初回呼び出し時に読み込んだ結果を保持する。
	 * 
	 * @return Faxサービスに装備されている{@link JobSettingModifier}の集合。
	 * 			取得に失敗した場合は{@code null}を返す。
	 */
	public Set<Class<? extends JobSettingModifier>> getAttributeClasses() {
		synchronized(lock) {
			if (attributeCache == null) {
				try {
					attributeCache = FaxAttributeMapper.toAttributeMap(EventBus.getInstance().fetchDeviceInfo());
				} catch (JobResponseException e) {
					return null;
				}
				if (attributeCache == null) {
					return null;
				}
			}
			// Callers get a read-only view of the cached keys, not a copy.
			return Collections.unmodifiableSet(attributeCache.keySet());
		}
	}

	/**
	 * アプリケーションで使える{@link JobSettingModifier}のカテゴリーと
	 * 値のマップを読み込み、結果を返す。
	 * 
	 * @return 属性のマップを生成して返す。クラスの初期化に失敗した場合は{@code null}を返す。
	 * @throws JobResponseException 属性の取得に失敗した場合に発生する。
	 */
	public Map<Class<? extends JobSettingModifier>, Object> loadAttributeMap() throws JobResponseException {
		// Unlike the cached readers, this loads the map again on every call and leaves
		// attributeCache alone. Class-loading errors from the mapper are swallowed and give null,
		// while JobResponseException goes to the caller.
		Map<Class<? extends JobSettingModifier>, Object> map = null;
		try {
			map = FaxAttributeMapper.toAttributeMap(EventBus.getInstance().fetchDeviceInfo());
		} catch (ExceptionInInitializerError | NoClassDefFoundError e) { // ignore
		} catch (JobResponseException e) {
			throw e;
		}
		return map;
	}

	/**
	 * Faxサービスの１つの属性の値クラスを取得する。
	 * 属性を表すカテゴリーは{@link JobSettingModifier}を継承していること。
	 * 
	 * @param attributeType 取得する属性のタイプ。{@link JobSettingModifier}を継承していること。
	 * @return 取得された属性の値クラス。対応する属性がない場合は{@code null}を返す。
	 * @see JobSettingModifier
	 * @throws IllegalArgumentException {@code attributeType}が{@code null}の場合に発生する。
	 */
	public Class<?> getAttributeValueClass(Class<? extends JobSettingModifier> attributeType) {
		if (attributeType == null) {
			throw new IllegalArgumentException("parameter is null");
		}
		
		synchronized (lock) {
			if (attributeCache == null) {
				try {
					attributeCache = FaxAttributeMapper.toAttributeMap(EventBus.getInstance().fetchDeviceInfo());
				} catch (JobResponseException e) {
					return null;
				}
				if (attributeCache == null) {
					return null;
				}
			}
			Object value = attributeCache.get(attributeType);
			if (value == null) {
				return null;
			}
			// The result is the runtime class of the stored instance, so a subclass instance gives
			// the subclass, not the declared type.
			return value.getClass();
		}
		
	}

	/**
	 * Faxサービスの１つの属性の値を取得する。
	 * 属性を表すカテゴリーは{@link JobSettingModifier}を継承していること。
	 * 
	 * @param attributeType 取得する属性のタイプ。{@link JobSettingModifier}を継承していること。
	 * @return 取得された属性の値。対応する属性がない場合は{@code null}を返す。
	 * @see JobSettingModifier
	 * @throws IllegalArgumentException {@code attributeType}が{@code null}の場合に発生する。
	 */
	public Object getAttributeValue(Class<? extends JobSettingModifier> attributeType) {
		if (attributeType == null) {
			throw new IllegalArgumentException("parameter is null");
		}
		synchronized (lock) {
			if (attributeCache == null) {
				try {
					attributeCache = FaxAttributeMapper.toAttributeMap(EventBus.getInstance().fetchDeviceInfo());
				} catch (JobResponseException e) {
					return null;
				}
				if (attributeCache == null) {
					return null;
				}
			}
			return attributeCache.get(attributeType);
		}
	}

	/**
	 * 追加した{@link StatusListener}を登録から外す。
	 * 最後のリスナーを外す場合はFaxサービスとの接続を解除する。
	 * @param listener 登録から外すリスナー
	 * @return リスナーの解除に成功した場合は{@code true}を返す。
	 * 			登録されていなかった場合は{@code false}を返す。
	 * @throws IllegalArgumentException {@code listener}が{@code null}の場合に発生する。
	 */
	public boolean removeListener(StatusListener listener) {
		if (listener == null) {
			throw new IllegalArgumentException("listener is null");
		}

		synchronized(listeners) {
			if (listeners.contains(listener)) {
				// When this is the only listener, the bus connection is reset before removal,
				// which leaves the list empty so the next connect attaches again.
				if (listeners.size() == 1) {
				EventBus.getInstance().resetConnection();
				}
				listeners.remove(listener);
				return true;
			}
		}
		return false;
		
	}

}
