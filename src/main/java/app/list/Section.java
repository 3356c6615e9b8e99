/*
 * Named group of list items with a numeric sort key. compareTo orders sections by ascending key,
 * so keys 3 and 7 give -1 and the lower key sorts first; equal keys give 0.
 */
package app.list;

import java.util.List;

public class Section implements Comparable<Section>{
    public String title;
    public long sortKey;
    public List<Object> items;

    public Section(String title, long sortKey, List items) {
        this.title = title;
        this.sortKey = sortKey;
        this.items = items;
    }


    @Override
    public int compareTo(Section other) {
        return sortKey < other.sortKey ? -1 : (sortKey > other.sortKey ? +1 : 0);
    }
}
