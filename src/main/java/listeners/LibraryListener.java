/*
 * Forwards each loaded library info to two no-op hooks, so an implementer may override whichever
 * of the three it needs.
 */
package listeners;

import de.obretix.unidos.model.POJOS.LibraryInfo;

/** Hears the library info that LibraryInfoModel loads. */
public interface LibraryListener {

    default void onLibraryInfoLoaded(LibraryInfo info) {
        onInfoLoaded(info);
        onLibraryInfo(info);
    }

    default void onInfoLoaded(LibraryInfo info) {}

    default void onLibraryInfo(LibraryInfo info) {}
}
