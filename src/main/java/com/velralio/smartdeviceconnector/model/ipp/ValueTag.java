/*
 * Maps the one-byte IPP value tags to decoders. forTag finds the constant whose tag byte matches,
 * and that constant's decode turns the raw value bytes into a TypedValue carrying the constant's
 * valueClass. Integer and enum values are read big-endian with ByteBuffer. Date-time and range
 * values are formatted to strings by BinaryUtil, and octet strings are wrapped in an SNMP4J
 * OctetString. Text-like and out-of-band values keep their byte array as given.
 */
package com.velralio.smartdeviceconnector.model.ipp;

import java.nio.ByteBuffer;

import org.snmp4j.smi.OctetString;

import com.velralio.smartdeviceconnector.model.ipp.attr.EnumValue;
import com.velralio.smartdeviceconnector.model.ipp.attr.KeywordValue;
import com.velralio.smartdeviceconnector.model.ipp.attr.TypedValue;
import com.velralio.smartdeviceconnector.model.util.BinaryUtil;

enum ValueTag
{
	/**
	 * The out-of-band tags carry no real value, so decode keeps whatever bytes arrive, even an
	 * empty array.
	 */
	UNSUPPORTED((byte)0x10, byte[].class)
	{
		@Override
		public TypedValue decode(byte[] value)
		{
			return new TypedValue(valueClass, value);
		}
	},
	UNKNOWN((byte)0x12, byte[].class)
	{
		@Override
		public TypedValue decode(byte[] value)
		{
			return new TypedValue(valueClass, value);
		}
	},
	NO_VALUE((byte)0x13, byte[].class)
	{
		@Override
		public TypedValue decode(byte[] value)
		{
			return new TypedValue(valueClass, value);
		}
	},

	INTEGER((byte)0x21, int.class)
	{
		@Override
		public TypedValue decode(byte[] value)
		{
			// ByteBuffer reads big-endian by default, so bytes 00 00 01 2C give 300; fewer than
			// four bytes throws BufferUnderflowException, and extra bytes are ignored.
			return new TypedValue(valueClass, ByteBuffer.wrap(value).getInt());
		}
	},
	BOOLEAN((byte)0x22, boolean.class)
	{
		@Override
		public TypedValue decode(byte[] value)
		{
			// A boolean is one octet (as IppRequestBody writes it): a positive byte decodes as
			// true, zero and negative as false; an empty value throws.
			return new TypedValue(valueClass, ByteBuffer.wrap(value).get() > 0);
		}
	},
	ENUM((byte)0x23, EnumValue.class)
	{
		@Override
		public TypedValue decode(byte[] value)
		{
			// Stores the four-byte code as an Integer; no lookup to a named value happens here.
			return new TypedValue(valueClass, ByteBuffer.wrap(value).getInt());
		}
	},
	
	OCTET_STRING((byte)0x30, OctetString.class)
	{
		@Override
		public TypedValue decode(byte[] value)
		{
			return new TypedValue(valueClass, new OctetString(value));
		}
	},
	DATETIME((byte)0x31, String.class)
	{
		@Override
		public TypedValue decode(byte[] value)
		{
			return new TypedValue(valueClass, BinaryUtil.formatDateTime(value));
		}
	},
	RESOLUTION((byte)0x32, String.class)
	{
		@Override
		public TypedValue decode(byte[] value)
		{
			// Resolution: cross-feed (4 bytes), feed (4 bytes), unit (1 byte)
			int xRes = ByteBuffer.wrap(value, 0, 4).getInt();
			// Each wrap shares the array and reads from its offset, so value needs at least nine
			// bytes or a wrap throws IndexOutOfBoundsException; 00 00 01 2C 00 00 02 58 03 becomes
			// "300,600,3".
			int yRes = ByteBuffer.wrap(value, 4, 4).getInt();
			byte unit = ByteBuffer.wrap(value, 8, 1).get();
			return new TypedValue(valueClass,
					Integer.toString(xRes) + "," + Integer.toString(yRes) + "," + Integer.toString(unit));
		}
	},
	RANGE_OF_INTEGER((byte)0x33, long.class)
	{
		@Override
		public TypedValue decode(byte[] value)
		{
			// The stored value is the String built by BinaryUtil.formatRange.
			String str = BinaryUtil.formatRange(value);
			return new TypedValue(valueClass, str);
		}
	},
	/**
	 * Constants need not be in tag order, because forTag compares by value; only uniqueness of the
	 * tag byte matters.
	 */
	TEXT_WITHOUT_LANGUAGE((byte)0x41, byte[].class)
	{
		@Override
		public TypedValue decode(byte[] value)
		{
			return new TypedValue(valueClass, value);
		}
	},
	TEXT_WITH_LANGUAGE((byte)0x35, byte[].class)
	{
		@Override
		public TypedValue decode(byte[] value)
		{
			return new TypedValue(valueClass, value);
		}
	},
	NAME_WITHOUT_LANGUAGE((byte)0x42, byte[].class)
	{
		@Override
		public TypedValue decode(byte[] value)
		{
			return new TypedValue(valueClass, value);
		}
	},
	NAME_WITH_LANGUAGE((byte)0x36, byte[].class)
	{
		@Override
		public TypedValue decode(byte[] value)
		{
			return new TypedValue(valueClass, value);
		}
	},
	KEYWORD((byte)0x44, KeywordValue.class)
	{
		@Override
		public TypedValue decode(byte[] value)
		{
			// The keyword bytes are kept as they are; turning them into text is left to whoever
			// reads the value.
			return new TypedValue(valueClass, value);
		}
	},
	URI((byte)0x45, byte[].class)
	{
		@Override
		public TypedValue decode(byte[] value)
		{
			return new TypedValue(valueClass, value);
		}
	},
	URI_SCHEME((byte)0x46, byte[].class)
	{
		@Override
		public TypedValue decode(byte[] value)
		{
			return new TypedValue(valueClass, value);
		}
	},
	CHARSET((byte)0x47, byte[].class)
	{
		@Override
		public TypedValue decode(byte[] value)
		{
			return new TypedValue(valueClass, value);
		}
	},
	NATURAL_LANGUAGE((byte)0x48, byte[].class)
	{
		@Override
		public TypedValue decode(byte[] value)
		{
			return new TypedValue(valueClass, value);
		}
	},
	MIME_MEDIA_TYPE((byte)0x49, byte[].class)
	{
		@Override
		public TypedValue decode(byte[] value)
		{
			return new TypedValue(valueClass, value);
		}
	};
	
	
	/**
	 * The wire byte that forTag matches; it must be unique, since forTag returns the first match.
	 */
	private final byte tag;
	/**
	 * Not private, so the constant bodies, which are anonymous subclasses, can read it by its
	 * simple name.
	 */
	final Class valueClass;

	/**
	 * Scans values(), which copies the constant array on each call. For example, 0x44 returns
	 * KEYWORD, while 0x11 has no constant and throws IppException. That exception is unchecked,
	 * since no throws clause is declared.
	 */
	public static ValueTag forTag(byte tag)
	{
		for ( ValueTag vt : values() )
		{
			if ( vt.tag == tag )
			{
				return vt;
			}
		}
		throw new IppException(BinaryUtil.formatByte(tag));
	}

	/**
	 * Receives one value's bytes and returns them decoded, paired with valueClass.
	 */
	public abstract TypedValue decode(byte[] value);

	public Class getValueClass()
	{
		return valueClass;
	}

	public byte getTag()
	{
		return tag;
	}

	private ValueTag(byte tag, Class valueClass)
	{
		this.tag = tag;
		this.valueClass = valueClass;
	}
}
