package app.listeners;

import java.util.List;

/** Hears the changes of the web favourites that FavoritesManager makes. */
public interface WilbertListener {

    default void onCartChanged(List<String> favoriteIds) {}

    default void onFavoriteChanged(String wilbertId, boolean isFavorite) {}

    default void onFavoriteSet(String wilbertId, boolean isFavorite) {}

    default void onFavoriteToggled(String wilbertId, boolean isFavorite) {}
}
