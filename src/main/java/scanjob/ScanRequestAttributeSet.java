package scanjob;

import jp.co.velralio.ssdk.sample.function.attribute.AttributeSetImpl;

/**
 * The settings that the app gives a scan job.
 */
public class ScanRequestAttributeSet extends AttributeSetImpl<ScanRequestAttribute> {
}
