package api;

/**
 * The app's wish to show the bar opt-in splash; with none configured (null) the bar comes up
 * without a splash.
 */
public interface SplashOptions {
}
