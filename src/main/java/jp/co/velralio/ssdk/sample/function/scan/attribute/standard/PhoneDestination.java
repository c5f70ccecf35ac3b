package jp.co.velralio.ssdk.sample.function.scan.attribute.standard;

import java.util.HashMap;
import java.util.Map;

/**
 * A destination given by an address, such as the phone's, and how it is addressed.
 */
public class PhoneDestination extends Destination {

    /** How the address receives the file, as the device names it. */
    public enum AddressType {
        TO("to");

        private final String value;

        AddressType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    private String address;
    private AddressType addressType;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddressType(AddressType addressType) {
        this.addressType = addressType;
    }

    @Override
    Map<String, Object> toRequestValue() {
        Map<String, Object> value = new HashMap<>();
        // Both keys are always present, holding null when unset.
        value.put("address", address);
        value.put("addressType", (addressType == null) ? null : addressType.toString());
        return value;
    }

    @Override
    public String toString() {
        // Unset parts show as "null", for example "null/to".
        return address + "/" + addressType;
    }
}
