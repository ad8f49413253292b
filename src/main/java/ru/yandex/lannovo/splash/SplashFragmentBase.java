package ru.yandex.lannovo.splash;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.yandex.widget.R;

import app.util2.ViewUtils2;

abstract class SplashFragmentBase extends Fragment {

    @Override
    public void setUserVisibleHint(final boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible) {
            onVisible();
        }
    }

    /**
     * Hook for subclasses. It is called from setUserVisibleHint only when visible is true and is empty by default.
     */
    protected void onVisible() { }

    final void setupGlow(final View view, final boolean opaque) {
        final View glowView = ViewUtils2.findChildView(view, R.id.preview_glow_container);
        glowView.setBackground(PreviewBackgrounds.createGlowBackground(opaque, requireContext()));
        // A software layer makes the glow background render without hardware acceleration.
        glowView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

}
