/*
 * Shows recognition hypotheses as a list to pick from, with the letters that differ between
 * hypotheses in bold. Picking a row returns the untrimmed original string through
 * RecognizerActivity. onCreateView normalizes the strings, asks HypothesisHighlighter for the
 * differing positions and binds the result through HypothesesAdapter. When a phrase-spotter model
 * path is configured, a PhraseSpotter is built and prepared there, started in onResume only if
 * RECORD_AUDIO is granted, and stopped in onPause. A spotted phrase or the retry button switches
 * to DefaultSpeakFragment. Drag handlers are rebuilt on each resume, and onDestroyView animates
 * the container back to dialog height.
 */
package ru.yandex.speechkit.gui;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.yandex.widget.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import ru.yandex.speechkit.Error;
import ru.yandex.speechkit.PhraseSpotter;
import ru.yandex.speechkit.PhraseSpotterListener;
import ru.yandex.speechkit.RecognizerUiEvents;
import ru.yandex.speechkit.internal.SKLog;
import settings.SpeechSettings;
import sound.SoundManager;

public final class HypothesesFragment extends Fragment {
    public static final int INITIAL_STATE = 0;

    private TextView clarifyTitle;
    PhraseSpotter recognizer;
    private ListSlideTouchListener touchHandler;
    private ListView hypothesesList;

    /**
     * Stops the phrase spotter when one exists; recognizer is null when no model path is
     * configured or after onDestroyView.
     */
    static void cancelRecognizer(HypothesesFragment fragment) {
        if (fragment.recognizer != null) {
            fragment.recognizer.stop();
        }
    }

    @NonNull
    @Override
    public final View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ysk_fragment_hypotheses, container, false);
        rootView.setOnClickListener(new NoOpClickListener());
        Bundle arguments = getArguments();
        // If the arguments or the key are missing, hypotheses is null and no adapter is set; the
        // spotter and the retry button are still set up below.
        final String[] hypotheses = arguments != null ? arguments.getStringArray("HYPOTHESES_BUNDLE_KEY") : null;
        clarifyTitle = (TextView)rootView.findViewById(R.id.clarify_title_text);
        hypothesesList = (ListView)rootView.findViewById(R.id.hypotheses_list);
        if (hypotheses != null && hypothesesList != null) {
            final FragmentActivity activity = getActivity();

            // Both lists grow in step, so one list position indexes both the displayed text and
            // the original string that is returned on click.
            ArrayList<String> preparedHypotheses = new ArrayList<>(hypotheses.length);
            final ArrayList<String> originalHypotheses = new ArrayList<>(hypotheses.length);

            for (String hypothesis : hypotheses) {
                final String original = hypothesis;
                // Blank entries are dropped, and one trailing dot is removed from the display text
                // only. Example: " Hello world. " is shown as "Hello world", but clicking it
                // returns " Hello world. ".
                hypothesis = hypothesis.trim();
                if (!hypothesis.isEmpty()) {
                    int indexOfDot = hypothesis.lastIndexOf(".");
                    if (indexOfDot == hypothesis.length() - 1) {
                        hypothesis = hypothesis.substring(0, indexOfDot);
                    }
                    preparedHypotheses.add(hypothesis);
                    originalHypotheses.add(original);
                }
            }

            // Keys are list indices. An index whose text never differed from another has no entry,
            // so get returns null and nothing in it is bolded.
            SparseArray<Set<Integer>> differences = HypothesisHighlighter.findDifferences(preparedHypotheses);

            List<Spannable> spannableList = new ArrayList<>(preparedHypotheses.size());
            for (int i = 0; i < preparedHypotheses.size(); i++) {
                Set<Integer> diffList = differences.get(i);

                CharSequence hypothesis = preparedHypotheses.get(i);

                Spannable spannable = new SpannableStringBuilder(hypothesis);

                if (diffList != null && !diffList.isEmpty()) {
                    // Each position bolds a single character. Positions come from comparing
                    // lowercased strings; for example, "cat" and "car" both get index 2 bolded.
                    for (int position : diffList) {
                        spannable.setSpan(
                            new StyleSpan(Typeface.BOLD),
                            position, position + 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        );
                    }
                }
                spannableList.add(spannable);
            }

            Spannable[] spannables = spannableList.toArray(new Spannable[spannableList.size()]);

            HypothesesAdapter adapter = new HypothesesAdapter(activity, spannables);
            hypothesesList.setAdapter(adapter);
            hypothesesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes originalHypotheses because the adapter was built from
                    // preparedHypotheses in the same order.
                    final String result = originalHypotheses.get(position);
                    RecognizerUiEvents.logHypothesisSelected(position, result);
                    getRecognizerActivity(HypothesesFragment.this).finishWithResult(result);
                }
            });
        }


        // Without a model path no spotter is created and recognizer stays null; every later use
        // checks for null.
        String path = SpeechSettings.getInstance().getPhraseSpotterModelPath();
        if (path != null) {
            PhraseSpotterListener phraseSpotterListener = new PhraseSpotterListener() {

                @Override
                public void onTrigger() {
                    // Do nothing.
                }

                @Override
                public void onPhrase(String phrase, int phraseId) {
                    // Any phrase, whatever its phraseId, starts listening again by swapping in a
                    // new DefaultSpeakFragment.
                    SKLog.logMethod(phrase, phraseId);
                    FragmentReplacer.showFragment(
                        getActivity(),
                        DefaultSpeakFragment.newInstance(),
                        DefaultSpeakFragment.FRAGMENT_NAME
                    );
                }

                @Override
                public void onError(Error error) {
                    SKLog.logMethod(error.toString());
                }
            };

            PhraseSpotter.PhraseSpotterBuilder phraseSpotterBuilder =
                new PhraseSpotter.PhraseSpotterBuilder(
                    path,
                    phraseSpotterListener);

            recognizer = phraseSpotterBuilder.build();
            // prepare is called once, here; start and stop then follow the resume and pause cycle.
            recognizer.prepare();
        }

        View retry = rootView.findViewById(R.id.retry_text);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecognizerUiEvents.logRepeatPressed();
                // Stops the spotter before switching fragments instead of waiting for onPause.
                cancelRecognizer(HypothesesFragment.this);
                FragmentReplacer.showFragment(
                    getActivity(),
                    DefaultSpeakFragment.newInstance(),
                    DefaultSpeakFragment.FRAGMENT_NAME
                );
            }
        });
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        final RecognizerActivity activity = (RecognizerActivity) getActivity();
        final ViewGroup baseContainer = activity.getRecognizerContainer();
        int availableHeight = ScreenUtils.getAvailableHeight(activity);
        int currentHeight = ScreenUtils.getDialogHeight(activity);
        // Animates only when the container's height differs from the dialog height, for example
        // after the list was dragged open. Height goes from its current layout value to
        // currentHeight over 150 ms, and the bottom edge stays at availableHeight.
        if (baseContainer.getHeight() != currentHeight) {
            ViewGroup.LayoutParams layoutParams = baseContainer.getLayoutParams();

            ValueAnimator anim = ValueAnimator.ofInt(layoutParams.height, currentHeight);
            anim.setDuration(150);
            anim.addUpdateListener(new HeightAnimatorListener(layoutParams, baseContainer, availableHeight));
            anim.start();
        }
        // Drops the view and spotter references; onPause, which always runs before onDestroyView,
        // has already stopped the spotter.
        hypothesesList = null;
        clarifyTitle = null;
        recognizer = null;
        touchHandler = null;
    }

    private static final class HypothesesAdapter extends ArrayAdapter<Spannable> {

        private final Spannable[] spannables;

        /**
         * The array is also handed to ArrayAdapter, which supplies getCount; getView reads the
         * field directly.
         */
        public HypothesesAdapter(@NonNull FragmentActivity fragmentActivity, @NonNull Spannable[] spannables) {
            super(fragmentActivity, R.layout.ysk_item_hypothesis, spannables);
            this.spannables = spannables;
        }


        @NonNull
        @Override
        public final View getView(final int position, View convertView, @NonNull final ViewGroup container) {
            final Context context = getContext();
            ViewHolder h;
            // Recycled rows keep their TextView in the view tag, so findViewById runs only when a
            // row is first inflated.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.ysk_item_hypothesis, container, false);
                h = new ViewHolder();
                h.textView = (TextView) convertView.findViewById(R.id.hypothesis_text);
                convertView.setTag(h);
            } else {
                h = (ViewHolder) convertView.getTag();
            }
            h.textView.setText(spannables[position]);
            return convertView;
        }

        static final class ViewHolder {
            public TextView textView;
        }
    }

    /**
     * Rebuilds the drag handler from current screen sizes and attaches it to both the list and the
     * title, so dragging either one moves the container.
     */
    final void updateTouchListeners() {
        final RecognizerActivity activity = (RecognizerActivity) getActivity();
        final ViewGroup baseContainer = ((RecognizerActivity) getActivity()).getRecognizerContainer();
        final int availableHeight = ScreenUtils.getAvailableHeight(activity);

        // Skipped when onCreateView found no list or title view.
        if (hypothesesList != null && clarifyTitle != null) {
            final int currentHeight = ScreenUtils.getDialogHeight(activity);
            // Carries over the expanded state from the previous handler. onPause sets touchHandler
            // to null, so a handler built after a pause starts collapsed.
            boolean isFullscreen = touchHandler != null && touchHandler.currentHeight == touchHandler.expandedHeight;

            touchHandler = ListSlideTouchListener.create(activity, hypothesesList, baseContainer, availableHeight, currentHeight, isFullscreen);
            hypothesesList.setOnTouchListener(touchHandler);
            clarifyTitle.setOnTouchListener(touchHandler);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (recognizer != null) {
            recognizer.stop();
        }
        touchHandler = null;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Plays the session's finish sound on every resume, if sound is enabled.
        if (SpeechSettings.getInstance().isSoundEnabled()) {
            SoundManager.getInstance().play(((RecognizerActivity) getActivity()).getSessionConfig().getFinishSound());
        }
        updateTouchListeners();
        RecognizerUiEvents.logOpenHypothesesScreen();
        if (recognizer != null) {
            // The spotter listens through the microphone; without the RECORD_AUDIO grant it stays
            // prepared but is not started.
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                recognizer.start();
            }
        }
    }

    /**
     * Casts the host activity; the item click listener relies on it to deliver the chosen result.
     */
    static RecognizerActivity getRecognizerActivity(HypothesesFragment fragment) {
        return (RecognizerActivity) fragment.getActivity();
    }
}
