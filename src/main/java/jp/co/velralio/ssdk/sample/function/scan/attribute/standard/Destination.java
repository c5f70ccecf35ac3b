package jp.co.velralio.ssdk.sample.function.scan.attribute.standard;

import java.util.Map;

/**
 * Where a scan job sends the file it makes.
 */
public abstract class Destination {
    /** The destination as the request gives it. */
    abstract Map<String, Object> toRequestValue();
}
