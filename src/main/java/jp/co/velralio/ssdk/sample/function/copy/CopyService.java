package jp.co.velralio.ssdk.sample.function.copy;

import copyjob.CopyAttributeSet;

import client.AttributeChangeListener;
import client.AttributeMapper;
import client.CopyServiceConnector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.velralio.ssdk.sample.function.attribute.Attribute;
import jp.co.velralio.ssdk.sample.function.common.impl.FunctionResult;
import jp.co.velralio.ssdk.sample.function.copy.event.CopyRequestEvent;
import jp.co.velralio.ssdk.sample.function.copy.event.CopyRequestListener;

/**
 * Shares one connection to CopyServiceConnector among all request listeners. The connection is
 * opened when the listener count goes from zero to one and closed when it goes from one to zero.
 */
public final class CopyService {
    private final List<CopyRequestListener> listeners = new ArrayList<CopyRequestListener>();
    private Map<Class<? extends Attribute>, Object> attributeMap = null;
    private final Object lock = new Object();


    public CopyService() {
    }

    /**
     * Empty attribute updates from the connector are dropped and never reach listeners.
     */
    private void onAttributesChanged(CopyAttributeSet attributes) {
        if (attributes.size() <= 0) {
            return;
        }
        dispatchAttributes(attributes);
    }

    private void dispatchAttributes(CopyAttributeSet attributes) {
        CopyRequestListener[] eventListeners;
        synchronized (listeners) {
            // The listeners are copied under the lock so callbacks run without holding it. A
            // listener may then remove itself during delivery.
            eventListeners = listeners.toArray(new CopyRequestListener[listeners.size()]);
        }

        if (eventListeners.length > 0) {
            CopyRequestEvent event = new CopyRequestEvent(attributes);
            for (CopyRequestListener listener : eventListeners) {
                listener.onCopyRequest(event);
            }
        }
    }

    /**
     * <p>
     * Add an event listener to Copy Application.
     * <p>
     * All registered event listeners will receive event notification callback
     * when the copy request attributes change. A newly added listener is also
     * notified at once of the current attributes, if there are any.
     * <p>
     * The connection status can be read with {@link FunctionResult#getState()}.
     * <p>
     * One listener can be added only once. If duplicate listener is registered,
     * a connected result is returned and nothing else happens.
     *
     * @param listener {@link CopyRequestListener} instance.
     * @return {@link FunctionResult} instance which indicates result.
     *
     */
    public FunctionResult addListener(CopyRequestListener listener) {

        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }

        FunctionResult result = null;

        // Connecting inside the lock stops two first listeners from both opening a connection.
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                result = FunctionResult.create(FunctionResult.ConnectionState.CONNECTED,
                        FunctionResult.ErrorCode.NO_ERROR);
                return result;
            }

            // The first listener opens the connection to the service
            if (listeners.size() == 0) {
                result = CopyServiceConnector.getInstance().connect(new AttributeChangeListener() {
                    @Override
                    public void onAttributesChanged(CopyAttributeSet attributes) {
                        CopyService.this.onAttributesChanged(attributes);
                    }
                });
                // A null result from connect is passed on unchanged, and the listener is not
                // registered.
                if (result == null) {
                    return null;
                }

                // The listener is registered only after a successful connect, so a failed first
                // add leaves the count at zero and the next add tries again.
                if (result.getState() != FunctionResult.ConnectionState.CONNECTED) {
                    return result;
                }
            } else {
                result = FunctionResult.create(FunctionResult.ConnectionState.CONNECTED,
                        FunctionResult.ErrorCode.NO_ERROR);
            }

            listeners.add(listener);
        }

        // The current attributes go to the new listener outside the lock. A concurrent update can
        // therefore reach it before or after this first delivery.
        CopyAttributeSet attrs = getAttributeSet();
        if (attrs.size() > 0) {
            listener.onCopyRequest(new CopyRequestEvent(attrs));
        }

        return result;
    }

    /**
     * Get the connection status to the copy service.
     *
     * @return {@link FunctionResult} instance which represents a connection status result.
     */
    public FunctionResult getConnectionStatus() {
        return CopyServiceConnector.getInstance().getStatus();
    }

    /**
     * Get one specified attribute from attributes values currently.
     *
     * @param category attribute {@link Attribute} to get
     * @return {@link Attribute} instance or null
     * @throws IllegalArgumentException if category is null;
     */
    public Attribute getAttribute(Class<? extends Attribute> category) {
        if (category == null) {
            throw new IllegalArgumentException("category is null");
        }
        CopyAttributeSet attributes = CopyServiceConnector.getInstance()
                .getAttributes();

        if (attributes == null) {
            return null;
        }
        return (Attribute) attributes.get(category);
    }

    /**
     *
     * Get attributes set currently
     */
    public CopyAttributeSet getAttributeSet() {
        return CopyServiceConnector.getInstance().getAttributes();
    }

    /**
     * The supported-value map is built once under the lock and reused by getAttributeValueType and
     * getAttributeValue. A null map is not cached, so the next call rebuilds it.
     */
    public Set<Class<? extends Attribute>> getAttributeTypes() {
        synchronized (lock) {
            if (attributeMap == null) {
                attributeMap = AttributeMapper.toMap(CopyServiceConnector.getInstance().getSupportedValues());
                if (attributeMap == null) {
                    return null;
                }
            }
            return Collections.unmodifiableSet(attributeMap.keySet());
        }
    }


    /**
     * This method builds a fresh map on every call and does not use the cached one. Class-loading
     * errors while building it give null.
     */
    public Map<Class<? extends Attribute>, Object> getAttributeMap() {
        Map<Class<? extends Attribute>, Object> attribute = null;
        try {
            attribute = AttributeMapper.toMap(CopyServiceConnector.getInstance()
                    .getSupportedValues());
        } catch (ExceptionInInitializerError e) {
            return attribute;
        } catch (NoClassDefFoundError e) {
            return attribute;
        }
        return attribute;
    }


    public Class<?> getAttributeValueType(Class<? extends Attribute> category) {
        if (category == null) {
            throw new IllegalArgumentException("parameter is null");
        }
        synchronized (lock) {
            if (attributeMap == null) {
                attributeMap = AttributeMapper.toMap(CopyServiceConnector.getInstance().getSupportedValues());
                if (attributeMap == null) {
                    return null;
                }
            }

            Object attributeValue = attributeMap.get(category);
            if (attributeValue == null) {
                return null;
            }
            // This is the runtime class of the supported value, not the category itself.
            return attributeValue.getClass();
        }
    }


    public Object getAttributeValue(Class<? extends Attribute> category) {
        if (category == null) {
            throw new IllegalArgumentException("parameter is null");
        }
        synchronized (lock) {
            if (attributeMap == null) {
                attributeMap = AttributeMapper.toMap(CopyServiceConnector.getInstance().getSupportedValues());
                if (attributeMap == null) {
                    return null;
                }
            }

            return attributeMap.get(category);
        }
    }

    /**
     * Remove specified {@link CopyRequestListener} instance from copy application.
     * <p>
     * If listener specified was not added to this copy application, no action happens and false is
     * returned.
     *
     * @param listener the {@link CopyRequestListener} instance to be removed
     * @return true if listener is removed, false otherwise
     * @throws IllegalArgumentException if listener is null
     */
    public boolean removeListener(CopyRequestListener listener) {
        boolean removed = false;

        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }

        synchronized (listeners) {
            if (listeners.contains(listener)) {
                // The last listener closes the connection to the service
                if (listeners.size() == 1) {
                    CopyServiceConnector.getInstance().disconnect();
                }

                removed = listeners.remove(listener);
            }
        }

        return removed;
    }
}
