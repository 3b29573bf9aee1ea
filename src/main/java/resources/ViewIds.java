package resources;

// Resource ids, named by their hexadecimal value.
public final class ViewIds {
    /**
     * The value equals the hexadecimal suffix. For example, 2131361794 is 0x7F0A0002.
     */
    public static final int VIEW_7F0A0002 = 2131361794;
    public static final int VIEW_7F0A0016 = 2131361814;
}
