/*
 * Wraps a single int as an immutable Attribute; equality, hash and string form are all based on
 * that int.
 */
package jp.co.velralio.ssdk.sample.function.copy.attribute.standard;

import jp.co.velralio.ssdk.sample.function.attribute.Attribute;

public final class IntegerAttribute implements Attribute {

	private final int value;

	public IntegerAttribute(int value) {
		this.value = value;
	}

	public int getNumber() {
		return value;
	}

	@Override
	public Class<?> getCategory() {
		return IntegerAttribute.class;
	}

	@Override
	public boolean equals(Object obj) {
		if(obj == this) {
			return true;
		}

		if(!(obj instanceof IntegerAttribute)) {
			return false;
		}

		IntegerAttribute attr = (IntegerAttribute)obj;

		if(value != attr.value) {
			return false;
		}

		return true;
	}

	@Override
	public String getName() {
		return IntegerAttribute.class.getSimpleName();
	}

	@Override
	public int hashCode() {
		// The result is 17 * 31 + value, so value 5 hashes to 532. Large values wrap around in int
		// arithmetic, and equal values still get equal hashes.
		final int prime = 31;
		int result = 17;
		result = result * prime + value;
		return result;
	}

	@Override
	public String toString() {
		return Integer.toString(value);
	}
}
