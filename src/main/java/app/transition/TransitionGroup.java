package app.transition;

/**
 * A {@link CompositeTransition} that adds a {@link ModeTransition} with mode 2,
 * a {@link BasicTransition}, and a {@link ModeTransition} with mode 1.
 */
public final class TransitionGroup extends CompositeTransition {

    public TransitionGroup() {
        // prepare() is called before any child transition is added.
        prepare();
        add(new ModeTransition(2));
        add(new BasicTransition());
        add(new ModeTransition(1));
    }
}
