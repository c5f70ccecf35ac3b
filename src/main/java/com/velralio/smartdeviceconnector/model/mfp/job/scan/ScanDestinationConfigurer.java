/*
 * Adds a phone destination to a scan request when the scan settings hold a non-empty address, and
 * otherwise leaves the request unchanged.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.scan;

import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingType;

import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.Destination;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.DestinationSetting;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.PhoneDestination;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scanjob.ScanRequestAttributeSet;
import settings.ScanJobSetting;

class ScanDestinationConfigurer {

	private static final Logger LOGGER = LoggerFactory.getLogger(ScanDestinationConfigurer.class);

	private Destination createPhoneDestination() {
		LOGGER.trace("createPhoneDestination() - start");

		// Reads the ADDRESS key from the SCAN settings and casts it to String; a stored value of
		// any other type throws ClassCastException here.
		String address = (String) SettingFactory.createSetting(SettingType.SCAN, null).getValue(ScanJobSetting.ADDRESS.getKey());
		// Null and empty both mean no destination, and the method returns null.
		if (!(address == null || address.equals(""))) {
			PhoneDestination phoneDestination
					= new PhoneDestination();
			phoneDestination.setAddress(address);
			// The address is always used as a TO recipient.
			phoneDestination.setAddressType(PhoneDestination.AddressType.TO);

			LOGGER.trace("createPhoneDestination() - end");
			return phoneDestination;
		}
		LOGGER.trace("createPhoneDestination() - end");
		return null;
	}

	/**
	 * Settings are read again on each call, so a changed address is used by the next request that
	 * passes through here.
	 */
	public void applyToRequestAttributeSet(ScanRequestAttributeSet requestAttributes) {
		LOGGER.trace("applyToRequestAttributeSet(ScanRequestAttributeSet) - start");

		Destination destination
				= createPhoneDestination();

		// The destination is wrapped in a DestinationSetting because that wrapper is what gets
		// added to the attribute set; with no address, nothing is added.
		if (destination != null) {
			DestinationSetting destinationSetting
					= new DestinationSetting();
			destinationSetting.setDestination(destination);
			requestAttributes.add(destinationSetting);
		}

		LOGGER.trace("applyToRequestAttributeSet(ScanRequestAttributeSet) - end");
	}
}
