package job;

/**
 * The state of the fax service: its job state, reasons, scanning and faxing.
 */
public interface JobStatus extends AttributeCollection {
}
