/*
 * Wraps the adding of one suggest to a suggests source as a runnable that may throw. The
 * constructor casts the given FullSuggest to IntentSuggest, so any other kind fails there with a
 * ClassCastException. run passes the suggest to source.add and lets its checked exceptions
 * through.
 */
package app.suggest;

import com.yandex.searchlib.reactive.Observables;
import com.yandex.suggest.composite.IllegalSuggestException;
import com.yandex.suggest.composite.SuggestsSource;
import com.yandex.suggest.composite.SuggestsSourceException;
import com.yandex.suggest.model.FullSuggest;
import com.yandex.suggest.model.IntentSuggest;

public final class SuggestSourceTask
    implements Observables.UnsafeRunnable {
  public final SuggestsSource source;
  public final IntentSuggest suggest;

  public SuggestSourceTask(SuggestsSource suggestsSource, FullSuggest intentSuggest) {
    source = suggestsSource;
    suggest = (IntentSuggest)intentSuggest;
  }

  @Override
  public final void run() throws IllegalSuggestException, SuggestsSourceException {
    source.add(suggest);
  }
}
