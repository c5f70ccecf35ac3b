/*
 * Exposes a single resource ID, Ids.value, through holder classes that cannot be instantiated.
 */
package resources;

public final class ResourceIds {

    private ResourceIds() {

    }

    public static final class Ids {

	    private Ids() {

		}

		/**
		 * Mutable public static, so any code may change this value at run time.
		 */
		public static int value = 2131297280;
	}
}
