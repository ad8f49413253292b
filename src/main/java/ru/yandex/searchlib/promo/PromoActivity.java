/*
 * Shows a promo screen built from a PromoData parcelable passed in the launch intent extras under
 * "promo_data", and hands user actions to a presenter. onCreate creates a PromoPresenterImpl with
 * the shared dependencies, or finishes the activity when the extra is absent or null. The
 * presenter is attached as the view on each resume and detached on each pause, so it drives the UI
 * only while the screen is in the foreground. It calls back showPromo, showMarketNotFound and
 * closeScreen, and the back key and the two buttons report dismiss or download to it.
 */
package ru.yandex.searchlib.promo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ru.yandex.searchlib.util.ViewFinder;
import ru.yandex.searchlib.ResourceIds;
import ru.yandex.searchlib.SearchComponents;

public class PromoActivity extends android.support.v7.a.d implements PromoView {
    private static final String TAG = PromoActivity.class.getSimpleName();

    PromoPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set here because showPromo later looks up its views by id in it.
        setContentView(ResourceIds.LayoutIds.lannovo_promo_activity);

        Bundle extras = getIntent().getExtras();
        // A missing key and a null parcel both end the activity without creating a presenter.
        if (extras != null && extras.containsKey("promo_data")) {
            final PromoData promoData = (PromoData) extras.getParcelable("promo_data");
            if (promoData == null) {
                finish();
            } else {
                presenter = new PromoPresenterImpl(SearchComponents.getDependencies(), promoData);
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.attachView(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.detachView();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back counts as a dismissal with true, while the not-interested button passes false.
        presenter.dismiss(true);
    }

    @Override
    public final void showPromo(final PromoData promoData) {

        final ImageView image = (ImageView) ViewFinder.findView(this, ResourceIds.ViewIds.promo_image);
        // A resource id of 0 means the promo has no image, so the view is hidden with GONE and
        // takes no space.
        if (promoData.imageResId != 0) {
            image.setImageResource(promoData.imageResId);
        } else {
            image.setVisibility(View.GONE);
        }

        final TextView headText = (TextView) ViewFinder.findView(this, ResourceIds.ViewIds.head_text);
        headText.setText(promoData.headText);

        final TextView subText = (TextView) ViewFinder.findView(this, ResourceIds.ViewIds.sub_text);
        // Null or empty subtext hides the view instead of showing a blank line.
        if (!TextUtils.isEmpty(promoData.subText)) {
            subText.setText(promoData.subText);
        } else {
            subText.setVisibility(View.GONE);
        }

        final ViewStub optModeButtonsStub = (ViewStub) findViewById(ResourceIds.ViewIds.opt_mode_buttons);
        // After a ViewStub is inflated it is taken out of the hierarchy, so this lookup can return
        // null on a repeated call, and the buttons that were already inflated are reused.
        if (optModeButtonsStub != null) {
            optModeButtonsStub.setLayoutResource(ResourceIds.LayoutIds.lannovo_splashscreen_opt_in_buttons);
            optModeButtonsStub.inflate();
        }

        final View notNowButton = ViewFinder.findView(this, ResourceIds.ViewIds.button_not_interested);
        notNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                presenter.dismiss(false);
            }
        });
        final Button createButton = (Button) ViewFinder.findView(this, ResourceIds.ViewIds.button_positive);
        // The positive button's label is set in code, not taken from the inflated button layout.
        createButton.setText(getString(ResourceIds.StringIds.lannovo_promo_download_button));
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                presenter.download();
            }
        });
    }

    @Override
    public final void showMarketNotFound() {
        Toast.makeText(this, ResourceIds.StringIds.android_market_not_found, Toast.LENGTH_LONG).show();
    }

    @Override
    public final void closeScreen() {
        finish();
    }
}
