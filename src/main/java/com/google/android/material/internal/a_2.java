/*
 * Tracks the checked state of a group of checkable views keyed by their ids, in single- or
 * multi-selection mode. Views are registered with e, which installs a check-change callback that
 * routes into g or o. The set of checked ids is the state every method reads, and changes are
 * reported to the listener set by l.
 */
package com.google.android.material.internal;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.chip.Chip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public final class a_2<T extends h_2<T>> {
    private boolean d;
    private boolean e;
    private final HashMap<Integer, T> a = new HashMap<>();
    /**
     * Ids currently checked; a maps each registered id to its view.
     */
    private final HashSet<Integer> b = new HashSet<>();
    private b_2 c;

    public interface b_2 {
        void a();
    }

    /**
     * Returns, in child order, the ids of the parent's h_2 children that are checked. Checked ids
     * with no matching child are left out.
     */
    public final ArrayList<Integer> h(ViewGroup parent) {
        HashSet<Integer> ids = new HashSet<>(b);
        ArrayList<Integer> result = new ArrayList<>();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof h_2) {
                int id = child.getId();
                if (ids.contains(id)) {
                    result.add(child.getId());
                }
            }
        }
        return result;
    }

    public final void e(T view) {
        a.put(view.getId(), view);
        // A view that is already checked when registered joins the checked set without a
        // notification.
        if (view.isChecked()) {
            g(view);
        }
        view.setInternalOnCheckedChangeListener(
                new h_2.a_2<T>() {
                    @Override
                    public void a(Chip newSelectedChip, boolean isChecked) {
                        boolean changed = isChecked
                                ? g((T) newSelectedChip)
                                : o((T) newSelectedChip, e);
                        if (changed) {
                            d(a_2.this);
                        }
                    }
                }
        );
    }

    public final void k(T view) {
        view.setInternalOnCheckedChangeListener(null);
        a.remove(view.getId());
        b.remove(view.getId());
    }

    public final void n(boolean singleSelection) {
        if (this.d != singleSelection) {
            this.d = singleSelection;
            HashSet<Integer> ids = b;
            // Switching mode clears every checked view, and the listener fires only if something
            // was checked before.
            boolean hadChecked = !ids.isEmpty();
            for (T view : a.values()) {
                o(view, false);
            }
            if (hadChecked) {
                d(this);
            }
        }
    }

    public final boolean j() {
        return d;
    }

    public final int i() {
        if (d && !b.isEmpty()) {
            return b.iterator().next();
        }
        return -1;
    }

    public final void m(boolean selectionRequired) {
        this.e = selectionRequired;
    }

    public final void l(b_2 listener) {
        this.c = listener;
    }

    public final void f(int id) {
        T view = a.get(id);
        if (view == null) {
            return;
        }
        if (g(view)) {
            d(this);
        }
    }

    /**
     * Returns true only when the id is newly added. In single-selection mode the previously
     * checked view is unchecked first.
     */
    private boolean g(T view) {
        int id = view.getId();
        HashSet<Integer> ids = b;
        if (ids.contains(id)) {
            return false;
        }
        int singleCheckedId = i();
        T checked = a.get(singleCheckedId);
        if (checked != null) {
            o(checked, false);
        }
        // The id is added before setChecked, so if the check change comes back through this
        // helper's callback, g finds the id and returns false.
        boolean added = ids.add(id);
        if (!view.isChecked()) {
            view.setChecked(true);
        }
        return added;
    }

    private boolean o(T view, boolean restoreCheckState) {
        int id = view.getId();
        HashSet<Integer> ids = b;
        if (!ids.contains(id)) {
            return false;
        }
        // With selection required and this the only checked id, the view is re-checked and kept.
        // For example, unchecking the lone checked chip returns false and sends no notification.
        if (restoreCheckState && ids.size() == 1 && ids.contains(id)) {
            view.setChecked(true);
            return false;
        }
        boolean removed = ids.remove(id);
        if (view.isChecked()) {
            view.setChecked(false);
        }
        return removed;
    }

    static void d(a_2<?> helper) {
        b_2 listener = helper.c;
        if (listener != null) {
            HashSet<Integer> ids = new HashSet<>(helper.b);
            listener.a();
        }
    }
}
