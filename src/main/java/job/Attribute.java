package job;

/**
 * One attribute of a fax job or of the fax service; its type is the class it is kept under.
 */
public interface Attribute {
    /**
     * The class this attribute is kept under in its set.
     */
    Class<?> getType();

    String getName();
}
