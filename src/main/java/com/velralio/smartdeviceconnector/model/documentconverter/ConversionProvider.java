package com.velralio.smartdeviceconnector.model.documentconverter;

import java.util.ArrayList;

/**
 * Specifies how to convert a document.
 */
public interface ConversionProvider {
	/**
	 * Starts a asynchronous conversion task.
	 * 
	 * @param listener
	 *            listens task was finished.
	 * @return task instance.
	 */
	DocumentConverter.ConvertJob startConversion(DocumentConverter.ConvertCallback listener);

	/**
	 * Gets output paths after conversion done.
	 * 
	 * @return output file paths.
	 */
	ArrayList<String> getOutputPaths();
}
