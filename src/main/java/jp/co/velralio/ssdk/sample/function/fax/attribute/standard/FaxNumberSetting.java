package jp.co.velralio.ssdk.sample.function.fax.attribute.standard;

/**
 * A fax number that the app sets up: the number and its line.
 */
public class FaxNumberSetting extends FaxNumber {

    /** The line a fax is sent on, as the device names it. */
    public enum Line {
        G3("g3");

        private final String value;

        Line(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            // Gives the device's name, which FaxNumber.toString prints after the slash.
            return value;
        }
    }
}
