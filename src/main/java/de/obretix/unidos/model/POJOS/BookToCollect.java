package de.obretix.unidos.model.POJOS;

/** A book on the collecting route: its title and its position on the library map. */
public class BookToCollect {

    private final String name;
    private final int x;
    private final int y;
    private final int level;

    public BookToCollect(String name, int x, int y, int level) {
        this.name = name;
        this.x = x;
        this.y = y;
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getLevel() {
        return level;
    }
}
