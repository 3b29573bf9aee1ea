package resources;

// Resource id, named by its hexadecimal value.
public final class StringIds {
    /**
     * The value equals the hexadecimal suffix, 2131689472 being 0x7F0F0000. If one changes, the
     * other must too.
     */
    public static final int STRING_7F0F0000 = 2131689472;
}
