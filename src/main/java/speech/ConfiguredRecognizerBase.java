/*
 * Binds a RecognizerListener to a Config, which is a concrete OnlineRecognizerBase built from
 * RecognitionParams.
 */
package speech;

abstract class ConfiguredRecognizerBase extends RecognizerListener {

    protected ConfiguredRecognizerBase(String tag, Config factory) {
        super(tag, factory);
    }

    protected static final class Config extends OnlineRecognizerBase {

        Config(RecognitionParams settings) {
            super(settings);
        }

    }

}
