package copyjob;

/**
 * The settings changed when a stopped copy job goes on.
 */
public interface JobUpdateAttributeSet extends JobSettingAttributeSet {
}
