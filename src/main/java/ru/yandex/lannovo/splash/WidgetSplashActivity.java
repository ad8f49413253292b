/*
 * Hosts widget onboarding as a pager of fragments. The "variant" intent extra picks the adapter:
 * install splash with or without a permission page, a permission page carrying a deep-link Uri, or
 * a manual-install page. Every page created gets start_from in its arguments. Pages move on
 * through the SplashEventHandler callbacks, where accept goes to the next page or finishes after
 * the last one, and reject finishes. The indicator is detached before each new adapter and
 * attached again after it, and it is hidden when there is only one page.
 */
package ru.yandex.lannovo.splash;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.yandex.widget.R;

import app.util2.ViewUtils2;

public class WidgetSplashActivity extends AppCompatActivity implements SplashEventHandler {
    private ViewPagerIndicator indicator;
    private WrapContentViewPager pager;

    /**
     * Rebuilds the whole pager from an intent; it runs in onCreate and again for each new intent.
     */
    private void init(Intent intent) {
        String startFrom = intent.getStringExtra("start_from");
        String variant = intent.getStringExtra("variant");
        PagerAdapter adapter;
        // The variant extra must be present, because switching on a null String throws
        // NullPointerException. Unknown values get the manual-install page, the same as
        // "manual_install".
        switch (variant) {
        case "auto_install_with_permissions":
            adapter = new VariantPagerAdapter(getSupportFragmentManager(), true, startFrom);
            break;
        case "auto_install":
            adapter = new VariantPagerAdapter(getSupportFragmentManager(), false, startFrom);
            break;
        case "permissions":
            adapter = new UriPagerAdapter(getSupportFragmentManager(), startFrom, intent.getData());
            break;
        case "manual_install":
            adapter = new IconFragmentAdapter(getSupportFragmentManager(), startFrom);
            break;
        default:
            adapter = new IconFragmentAdapter(getSupportFragmentManager(), startFrom);
            break;
        }
        // Detach must come first: the indicator unregisters from the adapter the pager still
        // holds, and setViewPager throws if a pager is still attached.
        indicator.detachViewPager();
        pager.setAdapter(adapter);
        // For example, "auto_install" has a count of 1, so the dots are hidden, while
        // "auto_install_with_permissions" has 2 and shows them.
        indicator.setVisibility(adapter.getCount() <= 1 ? View.GONE : View.VISIBLE);
        indicator.setViewPager(pager);
    }

    @Override
    public final void onAccept() {
        // With "auto_install_with_permissions", accepting page 0 moves to page 1. Accepting page 1
        // gives nextItem 2, which is not below the count of 2, so the activity finishes.
        int nextItem = pager.getCurrentItem() + 1;
        if (nextItem < pager.getAdapter().getCount()) {
            pager.setCurrentItem(nextItem);
        } else {
            finish();
        }
    }

    @Override
    public final void onReject() {
        finish();
    }

    @Override
    public final void onBackPressed() {
        final PagerAdapter pagerAdapter = pager.getAdapter();
        if (pagerAdapter != null) {
            // The cast holds because init only installs BaseSplashPagerAdapter subclasses. The
            // current fragment is null until the pager has set a primary item.
            Fragment fragment = ((BaseSplashPagerAdapter)pagerAdapter).getCurrentFragment();
            if (fragment instanceof BackPressListener) {
                ((BackPressListener)fragment).onBackPressed();
            }
        }

        // Fragments only observe the back press; the default handling runs after them.
        super.onBackPressed();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Follows the user's rotation preference instead of a fixed orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

        setContentView(R.layout.widget_splash_activity);
        pager = (WrapContentViewPager) ViewUtils2.findActivityView(this, R.id.splash_pager);
        indicator = (ViewPagerIndicator) ViewUtils2.findActivityView(this, R.id.indicator);
        pager.setSwipeEnabled(false);
        pager.setOffscreenPageLimit(0);

        init(getIntent());
    }

    @Override
    protected final void onNewIntent(Intent intent) {
        // The adapter is replaced, so the pages are rebuilt from the new intent; getIntent() still
        // returns the old intent.
        init(intent);
        super.onNewIntent(intent);
    }

    /**
     * Base for all adapters here: it tracks the page currently shown for back handling and keeps
     * the start_from value for new pages.
     */
    private static abstract class BaseSplashPagerAdapter extends FragmentStatePagerAdapter {
        private final String startFrom;

        private Fragment currentFragment = null;

        BaseSplashPagerAdapter(FragmentManager fragmentManager, String startFrom) {
            super(fragmentManager);
            this.startFrom = startFrom;
        }

        /**
         * POSITION_NONE marks every page as stale on each data change, so the pager rebuilds its
         * pages.
         */
        @Override
        public final int getItemPosition(Object object) {
            //noinspection WrongConstant
            return POSITION_NONE;
        }

        @Override
        public final void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Records the page the pager reports as primary; onBackPressed reads it.
            currentFragment = (Fragment)object;
        }

        /**
         * Replaces the fragment's arguments with a new bundle holding only start_from, so any
         * other argument has to be added after this call.
         */
        static void putStartFrom(Fragment fragment, String startFrom) {
            Bundle args = new Bundle();
            args.putString("start_from", startFrom);
            fragment.setArguments(args);
        }

        final Fragment getCurrentFragment() {
            return currentFragment;
        }

        final String getStartFrom() {
            return startFrom;
        }
    }

    /**
     * A single manual-install page; this adapter serves both the explicit and the default variant.
     */
    private static final class IconFragmentAdapter extends BaseSplashPagerAdapter {
        IconFragmentAdapter(FragmentManager fragmentManager, String startFrom) {
            super(fragmentManager, startFrom);
        }

        @Override
        public final int getCount() {
            return 1;
        }

        @Override
        public final Fragment getItem(int position) {
            Fragment fragment;
            fragment = new ManualInstallFragment();
            putStartFrom(fragment, this.getStartFrom());
            return fragment;
        }
    }

    private static final class UriPagerAdapter extends BaseSplashPagerAdapter {
        private final Uri uri;

        UriPagerAdapter(FragmentManager fragmentManager,
                        String startFrom,
                        Uri uri) {
            super(fragmentManager, startFrom);
            this.uri = uri;
        }

        @Override
        public final int getCount() {
            return 1;
        }

        @Override
        public final Fragment getItem(int position) {
            PermissionFragment fragment = new PermissionFragment();
            putStartFrom(fragment, this.getStartFrom());
            // Adds the Uri to the bundle that putStartFrom created; PermissionFragment reads it as
            // "data" when started from the informer.
            if (uri != null) {
                Bundle bundle = fragment.getArguments();
                bundle.putParcelable("data", uri);
                fragment.setArguments(bundle);
            }
            return fragment;
        }
    }

    private static final class VariantPagerAdapter extends BaseSplashPagerAdapter {
        private final boolean withPermissions;

        VariantPagerAdapter(FragmentManager fragmentManager, boolean withPermissions, String startFrom) {
            super(fragmentManager, startFrom);
            this.withPermissions = withPermissions;
        }

        @Override
        public final int getCount() {
            // With permissions there are two pages, the splash page and then the permission page;
            // otherwise there is only the splash page.
            return withPermissions ? 2 : 1;
        }

        @Override
        public final Fragment getItem(int i) {
            Fragment fragment;
            String startFrom;
            switch (i) {
            case 0:
                fragment = new StandaloneSplashFragment();
                startFrom = this.getStartFrom();
                break;
            case 1:
                fragment = new PermissionFragment();
                // The permission page always reports as splash, whatever start_from the activity
                // got, so its informer deep-link branch does not run here.
                startFrom = "start_from_splash";
                break;
            default:
                // Not reached by the pager, since getCount is at most 2.
                return null;
            }
            BaseSplashPagerAdapter.putStartFrom(fragment, startFrom);
            return fragment;
        }
    }
}
