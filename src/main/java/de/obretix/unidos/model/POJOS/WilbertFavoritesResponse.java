/*
 * Receives a JSON response with the keys wilbert_ids, wilbert_id, is_favorite and changed. It has
 * no setters, so Jackson fills the private fields through their annotations.
 */
package de.obretix.unidos.model.POJOS;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class WilbertFavoritesResponse
{
    @JsonProperty("wilbert_ids")
    private List<String> wilbertIds;

    @JsonProperty("wilbert_id")
    private String wilbertId;

    @JsonProperty("is_favorite")
    private boolean isFavorite;

    @JsonProperty("changed")
    private boolean changed;

    public List<String> getWilbertIds()
    {
        return wilbertIds;
    }

    public boolean isChanged()
    {
        return changed;
    }

    public boolean isFavorite()
    {
        return isFavorite;
    }

    public String getWilbertId()
    {
        return wilbertId;
    }

}
