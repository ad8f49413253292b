package view;

/**
 * The screen that RegionsPresenter drives.
 */
public interface RegionsView {
}
