/*
 * Inset listener for the pager b_2, which is used as a ViewGroup. It passes the insets through
 * e0.R and returns that result as is when its n() is true. Otherwise it seeds a Rect from the
 * result's i, k, j and h values, used as left, top, right and bottom. It runs every child through
 * e0.d and lowers each side to the smallest value seen. It then returns a copy of the result
 * rebuilt with that Rect through r0_2.b_2.
 */
package androidx.viewpager.widget;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.e0;
import androidx.core.view.r0_2;
import androidx.core.view.u_2;

final class c_2 implements u_2
{
    final b_2 b;
    /**
     * Reused on every call, so no Rect is allocated per inset pass.
     */
    private final Rect a;
    
    c_2(final b_2 b) {
        this.b = b;
        this.a = new Rect();
    }
    
    @Override
    public final r0_2 a(final View view, final r0_2 insets) {
        final r0_2 applied = e0.R(view, insets);
        if (applied.n()) {
            return applied;
        }
        final int i = applied.i();
        final Rect rect = this.a;
        rect.left = i;
        rect.top = applied.k();
        rect.right = applied.j();
        rect.bottom = applied.h();
        final ViewGroup pager = this.b;
        // Keep the smallest inset any child reports on each side
        for (int childCount = pager.getChildCount(), j = 0; j < childCount; ++j) {
            final r0_2 childInsets = e0.d(pager.getChildAt(j), applied);
            // For example, a seed left of 24 with children giving 24 then 0 becomes min(24, 24) =
            // 24, then min(0, 24) = 0.
            rect.left = Math.min(childInsets.i(), rect.left);
            rect.top = Math.min(childInsets.k(), rect.top);
            rect.right = Math.min(childInsets.j(), rect.right);
            rect.bottom = Math.min(childInsets.h(), rect.bottom);
        }
        // The builder starts from the applied insets, so only the value set through c changes.
        final r0_2.b_2 builder = new r0_2.b_2(applied);
        builder.c(androidx.core.graphics.b_2.a(rect.left, rect.top, rect.right, rect.bottom));
        return builder.a();
    }
}
