package scanjob;

import jp.co.velralio.ssdk.sample.function.attribute.Attribute;

/**
 * An attribute of a scan job or of the scanner service; the scanner's capability is kept by these
 * attributes' classes.
 */
public interface ScanAttribute extends Attribute {
}
