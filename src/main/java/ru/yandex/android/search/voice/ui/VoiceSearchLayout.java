/*
 * Builds the voice search screen from two inflated children and switches between them through
 * setState: a speak layout with status texts and a ripple circle, and an error layout that starts
 * hidden. Measuring takes a share of the available height in portrait, or of the width in
 * landscape, as this layout's height and gives a fixed part of it to the ripple. The show methods
 * set texts and pass results and error reasons to an optional RecognitionListener. Clicks on the
 * error layout reach an optional retry listener.
 */
package ru.yandex.android.search.voice.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.yandex.widget.R;

import app.voice.VoiceSearchView;

import ru.yandex.android.search.voice.ui.widget.CircleView;
import ru.yandex.speechkit.gui.RippleController;

/**
 * This class controls all the views that user can see. It is exactly what the user sees.
 * It doesn't check any permissions, doesn't handle any data, doesn't contain any business logic.
 * It can be seen as the adapter from the business logic of search to the UI.
 *
 */
public class VoiceSearchLayout extends FrameLayout implements VoiceSearchView,
    View.OnClickListener {

  public interface RecognitionListener {
    void onVoiceResult(String text);

    void onVoiceError(String reason);
  }

  @SuppressWarnings("NullableProblems@NonNull")
  private TextView speakText;
  @SuppressWarnings("NullableProblems@NonNull")
  private TextView waitText;
  @SuppressWarnings("NullableProblems@NonNull")
  private RippleController rippleController;

  @SuppressWarnings("NullableProblems@NonNull")
  private View speakLayout;
  @SuppressWarnings("NullableProblems@NonNull")
  private View errorLayout;

  @SuppressWarnings("NullableProblems@NonNull")
  private TextView errorText;
  @SuppressWarnings("NullableProblems@NonNull")
  private TextView partialResultText;

  /**
   * Part of the measured size given to the ripple circle, read from a dimension resource as a raw
   * float.
   */
  private float circleHeightCoeff;
  /**
   * Ripple height last handed to the ripple controller, which scales the circle's radius by it.
   */
  private int rippleHeight;

  @Nullable
  private OnClickListener retryListener = null;
  @Nullable
  private RecognitionListener recognitionListener = null;

  @SuppressWarnings("NullableProblems@NonNull")
  private CircleView rippleView;
  private float sizeRatio = 0.4f;
  private int sizeMode = 0;

  public VoiceSearchLayout(final Context context, final AttributeSet attrs) {
    super(context, attrs, 0);

    if (attrs != null) {
      final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VoiceSearchLayout, 0, 0);
      // Index 0 of the styleable is the size ratio and index 1 the size mode; without attributes
      // the defaults 0.4 and 0 stay.
      sizeRatio = a.getFloat(0, 0.4f);

      if (a.hasValue(1)) {
        sizeMode = a.getInt(1, 0);
      }

      a.recycle();
    }

    final TypedValue typedValue = new TypedValue();
    getResources().getValue(R.dimen.lannovo_newysk_circle_height_coeff, typedValue, true);
    circleHeightCoeff = typedValue.getFloat();

    final LayoutInflater inflater = LayoutInflater.from(context);

    // Inflating with attachToRoot false and adding the view afterwards gives each child layout
    // params from this FrameLayout.
    speakLayout = inflater.inflate(R.layout.lannovo_newysk_fragment_speak, this, false);
    waitText = (TextView) speakLayout.findViewById(R.id.wait_a_second_text);
    partialResultText = (TextView) speakLayout.findViewById(R.id.partial_result_text);

    rippleView = (CircleView) speakLayout.findViewById(R.id.speak_ripple);
    speakText = (TextView) speakLayout.findViewById(R.id.speak_text);
    rippleController = new RippleController(rippleView);

    addView(speakLayout);

    errorLayout = inflater.inflate(R.layout.lannovo_newysk_fragment_error, this, false);
    errorLayout.setVisibility(GONE);
    errorText = (TextView) errorLayout.findViewById(R.id.error_text);
    addView(errorLayout);
    errorLayout.setOnClickListener(this);
  }

  @Override
  protected final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
    final int orientation = getResources().getConfiguration().orientation;

    int width = MeasureSpec.getSize(widthMeasureSpec);
    final int height = MeasureSpec.getSize(heightMeasureSpec);

    // size ratio - share of the available size that the layout's height takes
    final int size;

    // check orientation
    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
      size = (int) (height * sizeRatio);
    } else {
      size = (int) (width * sizeRatio);
      if (sizeMode == 0) {
        // In landscape with mode 0, the width passed on is the available height rather than the
        // full width.
        width = height;
      }
    }

    // Spec modes are kept from the parent; e.g. portrait with 1000 px of height and ratio 0.4
    // gives a height spec of 400 px.
    final int superH = MeasureSpec.makeMeasureSpec(size, MeasureSpec.getMode(heightMeasureSpec));
    final int superW = MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(widthMeasureSpec));

    super.onMeasure(superW, superH);

    // we set ripple size according circleHeightCoeff
    measureChildWithMargins(rippleView, superW, 0, superH, (int) ((1 - circleHeightCoeff) * size));
    // The circle's radius follows the sound level between a third of this height and all of it.
    final int newRippleHeight = (int) (circleHeightCoeff * size);
    // The ripple is measured with (1 - coefficient) of the size counted as used, leaving it about
    // coefficient times the size: with size 400 and coefficient 0.5, 200 px are used and the
    // ripple gets up to 200. The controller is told only when that height changes.
    if (newRippleHeight != rippleHeight) {
      rippleHeight = newRippleHeight;
      rippleController.setHeight(newRippleHeight);
    }
  }

  public void setOnRetryListener(final OnClickListener listener) {
    retryListener = listener;
  }

  public void setRecognitionListener(@Nullable final RecognitionListener listener) {
    recognitionListener = listener;
  }

  /**
   * States: 0 shows only the wait text inside the speak layout, 1 the speak prompt, 2 the partial
   * result with the ripple, 3 the partial result alone, and 4 the error layout in place of the
   * speak layout. States 1 to 3 leave both layouts' visibility as it is, so after state 4 only
   * state 0 brings the speak layout back. Other values change nothing.
   */
  public void setState(final int state) {
    switch (state) {
      case 0:
        errorLayout.setVisibility(GONE);
        speakLayout.setVisibility(VISIBLE);
        partialResultText.setVisibility(GONE);
        rippleController.setVisibility(GONE);
        speakText.setVisibility(GONE);
        waitText.setVisibility(VISIBLE);
        break;
      case 1:
        partialResultText.setVisibility(GONE);
        rippleController.setVisibility(GONE);
        speakText.setVisibility(VISIBLE);
        waitText.setVisibility(GONE);
        break;
      case 2:
        partialResultText.setVisibility(VISIBLE);
        rippleController.setVisibility(VISIBLE);
        speakText.setVisibility(GONE);
        waitText.setVisibility(GONE);
        break;
      case 3:
        partialResultText.setVisibility(VISIBLE);
        rippleController.setVisibility(GONE);
        speakText.setVisibility(GONE);
        waitText.setVisibility(GONE);
        break;
      case 4:
        errorLayout.setVisibility(VISIBLE);
        speakLayout.setVisibility(GONE);
        break;
      default:
        break;
    }
  }

  public final void showConnectionError() {
    setState(4);
    // Clearing the partial text means no earlier words remain when the speak layout is shown
    // again; the listener receives the reason string network.
    partialResultText.setText(null);
    errorText.setText(R.string.lannovo_ysk_gui_connection_error);
    if (recognitionListener != null) {
      recognitionListener.onVoiceError("network");
    }
  }

  public final void showNoMatch() {
    setState(4);
    partialResultText.setText(null);
    // Same as the connection error, but with the no-match message and the reason string
    // not_recognized.
    errorText.setText(R.string.lannovo_ysk_gui_no_match);
    if (recognitionListener != null) {
      recognitionListener.onVoiceError("not_recognized");
    }
  }

  public final void showPartialResult(final String result) {
    partialResultText.setText(result);
  }

  public final void showResult(final String result) {
    partialResultText.setText(result);
    if (recognitionListener != null) {
      recognitionListener.onVoiceResult(result);
    }
  }

  public final void setSoundLevel(final float normalizedValue) {
    rippleController.setLevel(normalizedValue);
  }

  @Override
  public final void onClick(final View view) {
    // Clicks from views other than the one with id error_container are ignored, as are all clicks
    // while no retry listener is set.
    if (view.getId() == R.id.error_container && retryListener != null) {
      retryListener.onClick(view);
    }
  }
}
