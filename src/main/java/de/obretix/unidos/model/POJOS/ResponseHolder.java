package de.obretix.unidos.model.POJOS;

/** Every server answer: {"response": T}. An error answer carries an Error as its response. */
public class ResponseHolder<T> {

    private T response;

    public T getResponse() {
        return response;
    }
}
