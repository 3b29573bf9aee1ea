package resources;

// Resource ids, named by their hexadecimal value.
public final class DrawableIds {
    /**
     * Each value is the hexadecimal number in its name written in decimal. For example, 2130837505
     * is 0x7F020001, so a changed value must also change the name.
     */
    public static final int DRAWABLE_7F020001 = 2130837505;
    public static final int DRAWABLE_7F020002 = 2130837506;
    /**
     * This id is not next to the two above. The hexadecimal suffix, not the order of declaration,
     * shows how far apart they are.
     */
    public static final int DRAWABLE_7F020012 = 2130837522;
    public static final int DRAWABLE_7F020013 = 2130837523;
}
