/*
 * Base element updater whose isEnabled always reports true; subclasses supply the rest.
 */
package lannovo.trends;

public abstract class AlwaysValid implements ElementUpdater {

	@Override
	public boolean isEnabled() {
		return true;
	}

}
