package jp.co.velralio.ssdk.sample.function.attribute;

/**
 * One attribute of a job, a setting or a device state. Its category is the class it is kept
 * under in an {@link AttributeSet}.
 */
public interface Attribute {
    /**
     * The shown attributes give their own class here, the same key that
     * AttributeSetImpl.categoryOf derives.
     */
    Class<?> getCategory();

    String getName();
}
