package job;

import jp.co.velralio.ssdk.sample.function.attribute.AttributeSet;

/**
 * The attributes of a fax job.
 */
public interface AttributeCollection extends AttributeSet<Attribute> {
}
