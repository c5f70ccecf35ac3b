package jp.co.velralio.ssdk.sample.function.attribute;

import java.util.Collection;

/**
 * A set of attributes holding at most one attribute per category (the attribute's class, or for an
 * enum constant its enum class).
 */
public interface AttributeSet<T> {
    /** Adds the attribute, replacing one of the same category; false for null. */
    boolean add(T attribute);

    /** The attribute of the category, or null. */
    T get(Class<?> category);

    /**
     * Gives the removed attribute, or null when the category held none.
     */
    T remove(Class<?> category);

    boolean contains(Class<?> category);

    /**
     * AttributeSetImpl gives a snapshot, so later changes to the set do not show in it.
     */
    Collection<T> getAll();

    int size();

    boolean isEmpty();
}
