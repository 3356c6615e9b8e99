package de.obretix.unidos.model.POJOS;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/** What the campus server tells about the logged-in user along with the login: the books on loan. */
public class UserInfo {

    @JsonProperty("rent_books")
    private List<BookWithReturnDate> rentBooks = new ArrayList<>();

    public List<BookWithReturnDate> getRentBooks() {
        return rentBooks;
    }
}
