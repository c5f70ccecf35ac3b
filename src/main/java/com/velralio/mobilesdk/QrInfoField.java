/*
 * Lists the four fields of a password QR payload in order: the format tag, a version name, the
 * password and the device type "mfp", each with a declared byte size. Every constant shares the
 * same version range, _pw1 to PasswordType.getDefault(), so filterByVersion returns either all
 * four fields or none.
 */
package com.velralio.mobilesdk;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

enum QrInfoField {
	FORMAT(3) {
		@Override
		@Nonnull
		byte[] encodeValue(Password password) {
			return RNF_VALUE.getBytes();
		}
	},
	VERSION(3) {
		@Override
		@Nonnull
		byte[] encodeValue(Password password) {
			// Writes the name of PasswordType.getFallback(), whatever type was passed to
			// filterByVersion.
			return PasswordType.getFallback().getName().getBytes();
		}
	},
	PASSWORD(128) {
		@Override
		@Nonnull
		byte[] encodeValue(Password password) {
			// TextUtils.isEmpty covers both null and "", and either one encodes as an empty array.
			if (TextUtils.isEmpty(password.getPassword())) {
				return "".getBytes();
			} else {
				return password.getPassword().getBytes();
			}
		}
	},
	DEVICE_TYPE(3) {
		@Override
		@Nonnull
		byte[] encodeValue(Password password) {
			return MFP_TYPE.getBytes();
		}
	};

	private QrInfoField(int size) {
		this.size = size;
	}

	@Nonnull
	static QrInfoField[] filterByVersion(@Nonnull PasswordType type) {
		final QrInfoField[] types = values();
		List<QrInfoField> list = new ArrayList<QrInfoField>();
		for (QrInfoField details : types) {
			if (details.isInVersionRange(type)) {
				list.add(details);
			}
		}
		return list.toArray(new QrInfoField[list.size()]);
	}
	
	/**
	 * For a type in range the sum is 3 + 3 + 128 + 3 = 137; outside the range it is 0.
	 */
	static int totalSize(@Nonnull PasswordType type) {
		int totalSize = 0;
		QrInfoField[] types = filterByVersion(type);
		for (QrInfoField details : types) {
			totalSize += details.getSize();
		}
		return totalSize;
	}

	private boolean isInVersionRange(@Nonnull PasswordType type) {
		int val = type.getCode();
		return val >= this.minVersion.getCode() && val <= this.maxVersion.getCode();
	}

	int getSize() {
		return size;
	}

	@Nonnull
	abstract byte[] encodeValue(@Nonnull Password password);

	private final PasswordType minVersion = PasswordType._pw1;
	private final PasswordType maxVersion = PasswordType.getDefault();
	private final int size;
	private static final String RNF_VALUE = "RNF";
	private static final String MFP_TYPE = "mfp";
}
