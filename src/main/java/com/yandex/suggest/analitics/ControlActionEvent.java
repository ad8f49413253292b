package com.yandex.suggest.analitics;

/** A control row (not a suggest) was used. */
public class ControlActionEvent extends SuggestAnalyticsEvent {

    public ControlActionEvent() {
        super("CONTROL_ACTION");
    }
}
