/*
 * Fax service state attributes, one per category, in first-added order.
 */
package job;

public class JobStatusSet extends AttributeList implements JobStatus {
}
