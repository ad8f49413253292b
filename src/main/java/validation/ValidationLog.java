package validation;

/**
 * Checks the keys and values of click-counter events: a part of the "/key=value" path may not be
 * empty or hold the characters that separate the parts.
 */
public final class ValidationLog {

    public boolean validate(String part) {
        return part != null && !part.isEmpty()
                && part.indexOf('/') < 0 && part.indexOf('=') < 0 && part.indexOf('*') < 0;
    }
}
