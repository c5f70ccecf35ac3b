/*
 * Checked exception that carries an ExceptionType classifying a storage failure, optionally
 * wrapping the underlying cause.
 */
package com.velralio.smartdeviceconnector.model.storage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StorageServiceException extends Exception {
	private static final Logger log = LoggerFactory.getLogger(StorageServiceException.class);

	public enum ExceptionType {
		NETWORK,
		PERMISSION,
		LOCATION,
		CAPACITY_LACK,
		UPLOAD_SIZE_TOO_LARGE,
		OTHER
	}

	/**
	 * Final and set by both constructors, so getType returns whatever the thrower chose.
	 */
	private final ExceptionType type;

	/**
	 * Has no cause and no message, so callers tell such failures apart only through getType.
	 */
	public StorageServiceException(ExceptionType type) {
		log.trace("StorageServiceException(ExceptionType) - start");

		this.type = type;

		log.trace("StorageServiceException(ExceptionType) - end");
	}

	public StorageServiceException(ExceptionType type, Throwable t) {
		super(t);
		log.trace("StorageServiceException(ExceptionType, Throwable) - start");

		this.type = type;

		log.trace("StorageServiceException(ExceptionType, Throwable) - end");
	}

	public ExceptionType getType() {
		return this.type;
	}
}
