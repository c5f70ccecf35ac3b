/*
 * Stores attributes in a LinkedHashMap keyed by category. Every method locks the set, and getAll
 * returns a snapshot, so callers can iterate it while other threads change the set.
 */
package jp.co.velralio.ssdk.sample.function.attribute;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An {@link AttributeSet} in the order the categories were first added.
 */
public class AttributeSetImpl<T> implements AttributeSet<T> {
    private final Map<Class<?>, T> values = new LinkedHashMap<>();

    public AttributeSetImpl() {
    }

    public AttributeSetImpl(T attribute) {
        add(attribute);
    }

    public AttributeSetImpl(T[] attributes) {
        if (attributes != null) {
            for (T a : attributes) {
                add(a);
            }
        }
    }

    public AttributeSetImpl(AttributeSet<T> attributes) {
        if (attributes != null) {
            for (T a : attributes.getAll()) {
                add(a);
            }
        }
    }

    /** The class an attribute is kept under. */
    public static Class<?> categoryOf(Object attribute) {
        if (attribute instanceof Enum) {
            return ((Enum<?>) attribute).getDeclaringClass();
        }
        return attribute.getClass();
    }

    @Override
    public synchronized boolean add(T attribute) {
        if (attribute == null) {
            return false;
        }
        // Replacing a key keeps its first position: adding A, B and then a new A gives [newA, B].
        values.put(categoryOf(attribute), attribute);
        return true;
    }

    @Override
    public synchronized T get(Class<?> category) {
        return values.get(category);
    }

    @Override
    public synchronized T remove(Class<?> category) {
        return values.remove(category);
    }

    @Override
    public synchronized boolean contains(Class<?> category) {
        return values.containsKey(category);
    }

    /**
     * The copy is read-only and no longer follows later changes to the set.
     */
    @Override
    public synchronized Collection<T> getAll() {
        return Collections.unmodifiableList(new ArrayList<T>(values.values()));
    }

    @Override
    public synchronized int size() {
        return values.size();
    }

    @Override
    public synchronized boolean isEmpty() {
        return values.isEmpty();
    }

    @Override
    public synchronized String toString() {
        return values.values().toString();
    }
}
