/*
 * Holds a search term together with the array of Books found for it.
 */
package de.obretix.unidos.model.POJOS;

public class Search {
    private String searchterm;
    /**
     * The array is stored and returned as given, with no copy, so changes made through getResults
     * show up here.
     */
    private Book[] results;




    public Book[] getResults() {
        return results;
    }

    public String getSearchterm() {
        return searchterm;
    }

    public void setResults(Book[] results) {
        this.results = results;
    }

    public void setSearchterm(String searchterm) {
        this.searchterm = searchterm;
    }

    /**
     * The only constructor, so every instance is built with both a term and results, though either
     * may be null.
     */
    public Search(String searchterm, Book[] results) {
        this.searchterm = searchterm;
        this.results = results;
    }
}
