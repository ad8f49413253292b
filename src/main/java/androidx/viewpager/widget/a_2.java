/*
 * Abstract base for a Fragment-based adapter, keeping one DataSetObservable that observers join
 * through h and leave through n. Subclasses implement every abstract method, such as f, which
 * takes a container and position and returns a Fragment, and j, which returns a Bundle. d and e
 * have defaults of -1 and null for subclasses that do not override them.
 */
package androidx.viewpager.widget;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class a_2
{
    /**
     * Private, so observers are only added or removed through h and n; registering the same
     * observer twice is left to DataSetObservable to handle.
     */
    private final DataSetObservable a = new DataSetObservable();
    
    public abstract void a(final int position, final Fragment fragment);
    
    public abstract void b(final ViewGroup container);
    
    public abstract int c();
    
    public int d() {
        return -1;
    }
    
    public CharSequence e(final int n) {
        return null;
    }
    
    public abstract Fragment f(final ViewGroup container, final int position);
    
    public abstract boolean g(final View view, final Fragment fragment);
    
    public final void h(final DataSetObserver observer) {
        this.a.registerObserver(observer);
    }
    
    public abstract void i(final Parcelable state, final ClassLoader classLoader);
    
    public abstract Bundle j();
    
    public abstract void k(final ViewGroup container, final int position, final Fragment fragment);
    
    final void l() {
        synchronized (this) {
            return;
        }
    }
    
    public abstract void m(final ViewGroup container);
    
    public final void n(final DataSetObserver observer) {
        this.a.unregisterObserver(observer);
    }
}
