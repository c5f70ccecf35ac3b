/*
 * Holds IPP attribute names as string constants in a class that cannot be instantiated. Each value
 * is the exact lowercase, hyphenated name used on the wire, so its spelling must match the
 * protocol exactly; the constants follow no particular order.
 */
package com.velralio.smartdeviceconnector.model.ipp.attr;

public class AttributeNames
{
	/**
	 * The private constructor blocks instantiation, since only the static constants are meant to
	 * be used.
	 */
	private AttributeNames()
	{	// NOP.
	}

	public static final String NUMBER_OF_DOCUMENTS = "number-of-documents";

	public static final String ORIGINAL_REQUESTING_USER_NAME = "original-requesting-user-name";

	/**
	 * K-octets count in units of 1024 octets, rounded up, so a 1500-octet job reports 2.
	 */
	public static final String JOB_K_OCTETS_PROCESSED = "job-k-octets-processed";

	/**
	 * Integer seconds since the printer started; the time-at-* attributes are measured on the same
	 * clock.
	 */
	public static final String PRINTER_UP_TIME = "printer-up-time";

	/**
	 * A boolean; true asks the printer to reject a job rather than ignore attributes it cannot
	 * honour.
	 */
	public static final String IPP_ATTRIBUTE_FIDELITY = "ipp-attribute-fidelity";

	public static final String SHEET_COLLATE = "sheet-collate";

	public static final String PDL_OVERRIDE_SUPPORTED = "pdl-override-supported";

	public static final String JOB_K_OCTETS = "job-k-octets";

	/**
	 * A dateTime value, which ValueTag.DATETIME turns into a String through BinaryUtil.
	 */
	public static final String DATE_TIME_AT_CREATION = "date-time-at-creation";

	public static final String NUMBER_OF_INTERVENING_JOBS = "number-of-intervening-jobs";

	public static final String JOB_MEDIA_SHEETS = "job-media-sheets";

	public static final String JOB_SHEETS_DEFAULT = "job-sheets-default";

	public static final String JOB_IMPRESSIONS = "job-impressions";

	public static final String JOB_MESSAGE_FROM_OPERATOR = "job-message-from-operator";

	/**
	 * Unlike date-time-at-creation, this is an integer on the printer-up-time clock.
	 */
	public static final String TIME_AT_CREATION = "time-at-creation";

	/**
	 * A Get-Jobs keyword such as "completed" or "not-completed", the latter being the default.
	 */
	public static final String WHICH_JOBS = "which-jobs";

	public static final String PAGES_PER_MINUTE_COLOR = "pages-per-minute-color";

	public static final String DOCUMENT_FORMAT = "document-format";

	/**
	 * Names the target printer in an operation's attributes.
	 */
	public static final String PRINTER_URI = "printer-uri";

	/**
	 * With attributes-charset, this is one of the first two operation attributes of every request,
	 * with the charset coming first.
	 */
	public static final String ATTRIBUTES_NATURAL_LANGUAGE = "attributes-natural-language";

	public static final String NUMBER_UP = "number-up";

	public static final String ATTRIBUTES_CHARSET = "attributes-charset";

	public static final String JOB_URI = "job-uri";

	public static final String DATE_TIME_AT_COMPLETED = "date-time-at-completed";

	public static final String JOB_IMPRESSIONS_COMPLETED = "job-impressions-completed";

	/**
	 * Lists, as keywords, which attributes a Get request wants returned.
	 */
	public static final String REQUESTED_ATTRIBUTES = "requested-attributes";

	public static final String PRINT_QUALITY = "print-quality";

	public static final String IMPRESSIONS_COMPLETED_CURRENT_COPY = "impressions-completed-current-copy";

	/**
	 * Together with printer-uri, the integer job-id identifies a job as an alternative to job-uri.
	 */
	public static final String JOB_ID = "job-id";

	public static final String JOB_IMPRESSIONS_SUPPORTED = "job-impressions-supported";

	public static final String PAGE_PER_MINUTE = "pages-per-minute";

	public static final String PRINTER_MORE_INFO = "printer-more-info";

	public static final String SHEET_COMPLETED_COPY_NUMBER = "sheet-completed-copy-number";

	public static final String PRINTER_MAKE_AND_MODEL = "printer-make-and-model";

	public static final String PRINTER_NAME = "printer-name";

	public static final String MULTIPLE_DOCUMENT_HANDLING_SUPPORTED = "multiple-document-handling-supported";

	public static final String PRINTER_STATE_MESSAGE = "printer-state-message";

	public static final String SHEET_COMPLETED_DOCUMENT_NUMBER = "sheet-completed-document-number";

	public static final String QUEUED_JOB_COUNT = "queued-job-count";

	/**
	 * Job template attributes come in threes: the plain name is the value asked for in a request,
	 * -default is what the printer uses when it is absent, and -supported lists the allowed
	 * values.
	 */
	public static final String SHEET_COLLATE_DEFAULT = "sheet-collate-default";

	public static final String DOCUMENT_FORMAT_DEFAULT = "document-format-default";

	public static final String JOB_DETAILED_NAMES = "job-detailed-names";

	public static final String PRINT_QUALITY_SUPPORTED = "print-quality-supported";

	public static final String JOB_COLLATION_TYPE = "job-collation-type";

	public static final String JOB_K_OCTETS_SUPPORTED = "job-k-octets-supported";

	public static final String COLOR_SUPPORTED = "color-supported";

	public static final String MULTIPLE_DOCUMENT_HANDLING_DEFAULT = "multiple-document-handling-default";

	/**
	 * A rangeOfInteger value, decoded by ValueTag.RANGE_OF_INTEGER.
	 */
	public static final String PAGE_RANGES = "page-ranges";

	public static final String PRINTER_SETTABLE_ATTRIBUTES_SUPPORTED = "printer-settable-attributes-supported";

	public static final String SIDES_DEFAULT = "sides-default";

	public static final String COPIES_DEFAULT = "copies-default";

	public static final String PRINTER_MESSAGE_TIME = "printer-message-time";

	public static final String DOCUMENT_FORMAT_VARYING_ATTRIBUTES_SUPPORTED = "document-format-varying-attributes-supported";

	/**
	 * Usually a range, for example 1 to 999 copies.
	 */
	public static final String COPIES_SUPPORTED = "copies-supported";

	public static final String PAGE_RANGES_SUPPORTED = "page-ranges-supported";

	public static final String IPP_VERSIONS_SUPPORTED = "ipp-versions-supported";

	public static final String PRINTER_DRIVER_INSTALLER = "printer-driver-installer";

	public static final String OUTPUT_DEVICE_ASSIGNED = "output-device-assigned";

	public static final String PRINTER_CURRENT_TIME = "printer-current-time";

	public static final String JOB_SHEETS = "job-sheets";

	/**
	 * A boolean; when it is true, Get-Jobs returns only the jobs of the requesting-user-name.
	 */
	public static final String MY_JOBS = "my-jobs";

	public static final String PARENT_PRINTERS_SUPPORTED = "parent-printers-supported";

	public static final String REQUESTING_USER_NAME = "requesting-user-name";

	public static final String JOB_HOLD_UNTIL_DEFAULT = "job-hold-until-default";

	/**
	 * A resolution value, which ValueTag.RESOLUTION turns into a "cross-feed,feed,unit" String.
	 */
	public static final String PRINTER_RESOLUTION = "printer-resolution";

	public static final String XRI_AUTHENTICATION_SUPPORTED = "xri-authentication-supported";

	/**
	 * Matched by index with printer-uri-supported, so entry i describes the i-th URI.
	 */
	public static final String URI_AUTHENTICATION_SUPPORTED = "uri-authentication-supported";

	public static final String JOB_MEDIA_SHEETS_SUPPORTED = "job-media-sheets-supported";

	public static final String NUMBER_UP_DEFAULT = "number-up-default";

	public static final String PRINTER_MORE_INFO_MANUFACTURER = "printer-more-info-manufacturer";

	public static final String GENERATED_NATURAL_LANGUAGE_SUPPORTED = "generated-natural-language-supported";

	public static final String XRI_SECURITY = "xri-security";

	public static final String JOB_MORE_INFO = "job-more-info";

	public static final String JOB_DOCUMENT_ACCESS_ERRORS = "job-document-access-errors";

	public static final String NUMBER_UP_SUPPORTED = "number-up-supported";

	public static final String XRI_AUTHENTICATION = "xri-authentication";

	/**
	 * A boolean telling whether new jobs are currently accepted.
	 */
	public static final String PRINTER_IS_ACCEPTING_JOBS = "printer-is-accepting-jobs";

	public static final String DOCUMENT_ACCESS_ERROR = "document-access-error";

	public static final String MULTIPLE_DOCUMENT_HANDLING = "multiple-document-handling";

	public static final String STATUS_MESSAGE = "status-message";

	public static final String IPPGET_EVENT_LIFE = "ippget-event-life";

	public static final String JOB_STATE_MESSAGE = "job-state-message";

	public static final String SIDES_SUPPORTED = "sides-supported";

	/**
	 * A keyword such as "one-sided" or "two-sided-long-edge".
	 */
	public static final String SIDES = "sides";

	public static final String FINISHINGS_DEFAULT = "finishings-default";

	public static final String DOCUMENT_NATURAL_LANGUAGE = "document-natural-language";

	public static final String DETAILED_NAME = "detailed-name";

	public static final String LAST_DOCUMENT = "last-document";

	public static final String JOB_HOLD_UNTIL = "job-hold-until";

	public static final String COMPRESSION_SUPPORTED = "compression-supported";

	public static final String MEDIA = "media";

	public static final String DATE_TIME_AT_PROCESSING = "date-time-at-processing";

	public static final String MEDIA_DEFAULT = "media-default";

	public static final String MEDIA_SUPPORTED = "media-supported";

	public static final String PRINTER_XRI_SUPPORTED = "printer-xri-supported";

	public static final String CHARSET_SUPPORTED = "charset-supported";

	public static final String PRINTER_STATE_CHANGE_TIME = "printer-state-change-time";

	public static final String MEDIA_READY = "media-ready";

	public static final String JOB_PRINTER_UP_TIME = "job-printer-up-time";

	public static final String XRI_URI_SCHEME_SUPPORTED = "xri-uri-scheme-supported";

	public static final String CHARSET_CONFIGURED = "charset-configured";

	public static final String FINISHINGS_SUPPORTED = "finishings-supported";

	/**
	 * An integer cap on how many jobs Get-Jobs returns.
	 */
	public static final String LIMIT = "limit";

	public static final String PRINTER_LOCATION = "printer-location";

	public static final String COPIES = "copies";

	public static final String MESSAGE = "message";

	public static final String JOB_STATE_REASONS = "job-state-reasons";

	public static final String JOB_PRIORITY_SUPPORTED = "job-priority-supported";

	public static final String JOB_PRINTER_URI = "job-printer-uri";

	public static final String TIME_AT_COMPLETED = "time-at-completed";

	/**
	 * An enum decoded by ValueTag.ENUM to an int code, running from 3 for pending to 9 for
	 * completed.
	 */
	public static final String JOB_STATE = "job-state";

	public static final String JOB_NAME = "job-name";

	public static final String JOB_HOLD_UNTIL_SUPPORTED = "job-hold-until-supported";

	public static final String OPERATIONS_SUPPORTED = "operations-supported";

	public static final String PRINTER_STATE_CHANGE_DATE_TIME = "printer-state-change-date-time";

	/**
	 * Like uri-authentication-supported, this is parallel by index to printer-uri-supported.
	 */
	public static final String URI_SECURITY_SUPPORTED = "uri-security-supported";

	public static final String PRINTER_MESSAGE_FROM_OPERATOR = "printer-message-from-operator";

	/**
	 * An enum where 3 is portrait and 4 is landscape.
	 */
	public static final String ORIENTATION_REQUESTED = "orientation-requested";

	public static final String ORIENTATION_REQUESTED_DEFAULT = "orientation-requested-default";

	public static final String ORIENTATION_REQUESTED_SUPPORTED = "orientation-requested-supported";

	public static final String PRINTER_STATE_REASONS = "printer-state-reasons";

	public static final String STATUS_CODE = "status-code";

	public static final String PRINTER_URI_SUPPORTED = "printer-uri-supported";

	public static final String PRINTER_RESOLUTION_DEFAULT = "printer-resolution-default";

	public static final String PRINTER_RESOLUTION_SUPPORTED = "printer-resolution-supported";

	public static final String PRINT_QUALITY_DEFAULT = "print-quality-default";

	public static final String XRI_URI = "xri-uri";

	public static final String REFERENCE_URI_SCHEMES_SUPPORTED = "reference-uri-schemes-supported";

	public static final String SUBORDINATE_PRINTERS_SUPPORTED = "subordinate-printers-supported";

	public static final String SHEET_COLLATE_SUPPORTED = "sheet-collate-supported";

	public static final String JOB_MEDIA_SHEETS_COMPLETED = "job-media-sheets-completed";

	public static final String XRI_SECURITY_SUPPORTED = "xri-security-supported";

	/**
	 * The user name the printer records for the job, which may differ from the name the client
	 * sent.
	 */
	public static final String JOB_ORIGINATING_USER_NAME = "job-originating-user-name";

	public static final String DOCUMENT_FORMAT_SUPPORTED = "document-format-supported";

	public static final String TIME_AT_PROCESSING = "time-at-processing";

	public static final String COMPRESSION = "compression";

	public static final String JOB_SETTABLE_ATTRIBUTES_SUPPORTED = "job-settable-attributes-supported";

	public static final String FINISHINGS = "finishings";

	public static final String MULTIPLE_DOCUMENT_JOBS_SUPPORTED = "multiple-document-jobs-supported";

	public static final String DOCUMENT_NAME = "document-name";

	/**
	 * Given in seconds.
	 */
	public static final String MULTIPLE_OPERATION_TIME_OUT = "multiple-operation-time-out";

	public static final String NATURAL_LANGUAGE_CONFIGURED = "natural-language-configured";

	/**
	 * An integer from 1 to 100, where 100 is the highest priority.
	 */
	public static final String JOB_PRIORITY = "job-priority";

	public static final String JOB_PRIORITY_DEFAULT = "job-priority-default";

	public static final String JOB_SHEETS_SUPPORTED = "job-sheets-supported";

	public static final String PRINTER_INFO = "printer-info";

	public static final String PRINTER_MESSAGE_DATE_TIME = "printer-message-date-time";

	/**
	 * An enum where 3 is idle, 4 is processing and 5 is stopped.
	 */
	public static final String PRINTER_STATE = "printer-state";
}
