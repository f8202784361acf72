/*
 * Re-exports the app's layout resource ids as constants in this package.
 */
package app.promo;

import com.obvarex.android.passwordSafer.R;

public final class LayoutIds {
    public static final int fragment_allapps = R.layout.fragment_allapps;
    public static final int fragment_feedback = R.layout.fragment_feedback;
}
