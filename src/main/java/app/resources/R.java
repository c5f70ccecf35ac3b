package app.resources;

/**
 * Resource IDs.
 */
public final class R {

	// Disallow instance creation
	private R() {
		super();
	}

	/**
	 * Class with attribute IDs.
	 */
	public static final class Attr {

		public static int attrId1 = 2130968615;
		public static int attrId2 = 2130968717;
		public static int attrId3 = 2130968719;
		public static int attrId4 = 2130968720;
		public static int attrId5 = 2130968722;
		public static int attrId6 = 2130968723;
		public static int attrId7 = 2130968724;
		public static int attrId8 = 2130968725;
		public static int attrId9 = 2130968727;
		public static int attrId10 = 2130968728;
		public static int attrId11 = 2130968729;
		public static int attrId12 = 2130968932;

		// Disallow instance creation
		private Attr() {
			super();
		}
	}

	/**
	 * Class with color IDs.
	 */
	public static final class Color {

		public static int colorId1 = 2131099750;
		public static int colorId2 = 2131099751;
		public static int colorId3 = 2131099769;
		public static int colorId4 = 2131099771;

		// Disallow instance creation
		private Color() {
			super();
		}
	}

	/**
	 * Class with dimension IDs.
	 */
	public static final class Dimen {

		public static int dimenId1 = 2131165286;
		public static int dimenId2 = 2131165287;
		public static int dimenId3 = 2131165288;
		public static int dimenId4 = 2131165289;
		public static int dimenId5 = 2131165290;
		public static int dimenId6 = 2131165291;
		public static int dimenId7 = 2131165292;
		public static int dimenId8 = 2131165402;
		public static int dimenId9 = 2131165403;
		public static int dimenId10 = 2131165404;
		public static int dimenId11 = 2131165405;
		public static int dimenId12 = 2131165406;
		public static int dimenId13 = 2131165407;
		public static int dimenId14 = 2131165408;
		public static int dimenId15 = 2131165409;
		public static int dimenId16 = 2131165410;
		public static int dimenId17 = 2131165411;
		public static int dimenId18 = 2131165412;
		public static int dimenId19 = 2131165413;
		public static int dimenId20 = 2131165414;
		public static int dimenId21 = 2131165415;
		public static int dimenId22 = 2131165416;

		// Disallow instance creation
		private Dimen() {
			super();
		}
	}

	/**
	 * Class with drawable IDs.
	 */
	public static final class Drawable {

		public static int drawableId1 = 2131231691;
		public static int drawableId2 = 2131231692;
		public static int drawableId3 = 2131231693;
		public static int drawableId4 = 2131231694;
		public static int drawableId5 = 2131231695;
		public static int drawableId6 = 2131231696;
		public static int drawableId7 = 2131231697;
		public static int drawableId8 = 2131231698;
		public static int drawableId9 = 2131231700;
		public static int drawableId10 = 2131231701;
		public static int drawableId11 = 2131231702;
		public static int drawableId12 = 2131231703;

		// Disallow instance creation
		private Drawable() {
			super();
		}
	}

	/**
	 * Class with view IDs.
	 */
	public static final class Id {

		public static int viewId1 = 2131296309;
		public static int viewId2 = 2131296311;
		public static int viewId3 = 2131296312;
		public static int viewId4 = 2131296318;
		public static int viewId5 = 2131296324;
		public static int viewId6 = 2131296360;
		public static int viewId7 = 2131296382;
		public static int viewId8 = 2131296492;
		public static int viewId9 = 2131296617;
		public static int viewId10 = 2131296655;
		public static int viewId11 = 2131296665;
		public static int viewId12 = 2131296719;
		public static int viewId13 = 2131296735;
		public static int viewId14 = 2131296755;
		public static int viewId15 = 2131296756;
		public static int viewId16 = 2131296833;
		public static int viewId17 = 2131296834;
		public static int viewId18 = 2131296835;
		public static int viewId19 = 2131296836;
		public static int viewId20 = 2131296972;
		public static int viewId21 = 2131296973;
		public static int viewId22 = 2131297110;
		public static int viewId23 = 2131297111;
		public static int viewId24 = 2131297112;
		public static int viewId25 = 2131297114;
		public static int viewId26 = 2131297115;
		public static int viewId27 = 2131297147;
		public static int viewId28 = 2131297148;

		// Disallow instance creation
		private Id() {
			super();
		}
	}

	/**
	 * Class with integer IDs.
	 */
	public static final class IntegerRes {

		public static int integerId1 = 2131361800;

		// Disallow instance creation
		private IntegerRes() {
			super();
		}
	}

	/**
	 * Class with layout IDs.
	 */
	public static final class Layout {

		public static int layoutId1 = 2131493135;
		public static int layoutId2 = 2131493136;
		public static int layoutId3 = 2131493143;
		public static int layoutId4 = 2131493144;
		public static int layoutId5 = 2131493148;
		public static int layoutId6 = 2131493149;

		// Disallow instance creation
		private Layout() {
			super();
		}
	}

	public static final class Mipmap {

		public static int mipmapId1 = 2131690855;

		// Disallow instance creation
		private Mipmap() {
			super();
		}
	}

	public static final class StringRes {

		public static int stringId1 = 2131755264;
		public static int stringId2 = 2131755265;
		public static int stringId3 = 2131755267;
		public static int stringId4 = 2131755270;
		public static int stringId5 = 2131755272;
		public static int stringId6 = 2131755392;
		public static int stringId7 = 2131755393;

		// Disallow instance creation
		private StringRes() {
			super();
		}
	}

	/**
	 * Class with styleable attribute arrays and the indices into them.
	 */
	public static final class Styleable {

		public static int[] styleableFirst = {16843173, 16843551, 16844359, 2130968615, 2130968748};
		public static int styleableFirstIndex0;
		public static int styleableFirstIndex1 = 1;
		public static int styleableFirstIndex2 = 2;
		public static int styleableFirstIndex3 = 3;
		public static int styleableFirstIndex4 = 4;

		public static int[] styleableSecond = {2130968719, 2130968720, 2130968721, 2130968722, 2130968723,
				2130968724, 2130968725, 2130968726};
		public static int styleableSecondIndex0;
		public static int styleableSecondIndex1 = 1;
		public static int styleableSecondIndex2 = 2;
		public static int styleableSecondIndex3 = 3;
		public static int styleableSecondIndex4 = 4;
		public static int styleableSecondIndex5 = 5;
		public static int styleableSecondIndex6 = 6;
		public static int styleableSecondIndex7 = 7;

		public static int[] styleableThird = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968717,
				2130968727, 2130968728, 2130968729, 2130968932};
		public static int styleableThirdIndex0;
		public static int styleableThirdIndex1 = 1;
		public static int styleableThirdIndex2 = 2;
		public static int styleableThirdIndex3 = 3;
		public static int styleableThirdIndex4 = 4;
		public static int styleableThirdIndex5 = 5;
		public static int styleableThirdIndex6 = 6;
		public static int styleableThirdIndex7 = 7;
		public static int styleableThirdIndex8 = 8;
		public static int styleableThirdIndex9 = 9;

		public static int[] styleableFourth = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172,
				16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
		public static int styleableFourthIndex0;
		public static int styleableFourthIndex1 = 1;
		public static int styleableFourthIndex2 = 2;
		public static int styleableFourthIndex3 = 3;
		public static int styleableFourthIndex4 = 4;
		public static int styleableFourthIndex5 = 5;
		public static int styleableFourthIndex6 = 6;
		public static int styleableFourthIndex7 = 7;
		public static int styleableFourthIndex8 = 8;
		public static int styleableFourthIndex9 = 9;
		public static int styleableFourthIndex10 = 10;
		public static int styleableFourthIndex11 = 11;

		public static int[] styleableFifth = {16843173, 16844052};
		public static int styleableFifthIndex0;
		public static int styleableFifthIndex1 = 1;

		// Disallow instance creation
		private Styleable() {
			super();
		}
	}
}
