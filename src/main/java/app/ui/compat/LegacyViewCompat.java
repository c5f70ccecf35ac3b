package app.ui.compat;

import androidx.core.view.A0_2;

/**
 * 非推奨のクラスです。インスタンスは生成できません。
 */
@Deprecated
public class LegacyViewCompat extends A0_2 {

    /**
     * Private constructor to prevent instantiation.
     * 
     */
    private LegacyViewCompat() {
        // empty private constructor.
    }

}
