package brabevik.recharge.model;

/**
 * One tile of the home grid.
 */
public class HomeMenuItem {
    public String title;
    public int drawableId;
}
