package app.query;

/**
 * A join clause that FromQuery appends after the table of a SELECT.
 */
public interface Join {

    String toQuery();
}
