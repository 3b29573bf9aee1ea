/*
 * Holds attribute id arrays and positions into them as plain integer constants, so code reading a
 * set of attributes can pick one value out by index. Each array lists its ids in ascending numeric
 * order. Each INDEX_n constant is meant to equal the position of one id in the array whose name
 * its prefix matches. The two kinds of member are tied only by that naming and by the order of
 * ids, and nothing in the code checks the tie. Adding, removing or moving an id in an array
 * therefore shifts the positions its index constants must report. The class keeps no state beyond
 * these values and needs no call order.
 */
package resources;

// Styleable attribute arrays, named by the hexadecimal ids of their first and last attribute,
// and the positions of single attributes within those arrays.
public final class StyleableIds {
    /**
     * Index constants are compile-time constants, so code compiled against this class carries the
     * value 3 itself and picks up a changed position only once it is recompiled. Here index 3
     * selects 2130968654 in STYLEABLE_0101011F_7F0402C3.
     */
    public static final int STYLEABLE_0101011F_7F0402C3_INDEX_3 = 3;
    /**
     * Index 37 of the 42-element STYLEABLE_01010034_7F040339 array reads 2130969280. Positions
     * there run 0 to 41, so index 41 is the last valid slot for this prefix.
     */
    public static final int STYLEABLE_01010034_7F040339_INDEX_37 = 37;
    /**
     * Index 2 of STYLEABLE_010100D4_7F0402ED picks 16843192, and the same id sits at index 1 of
     * STYLEABLE_010101B7_7F0401C1. An index constant only fits the array its own prefix names,
     * even when another array holds the same id.
     */
    public static final int STYLEABLE_010100D4_7F0402ED_INDEX_2 = 2;
    /**
     * Shares the suffix 7F04020D with STYLEABLE_01010034_7F04020D. In both three-element arrays
     * index 1 holds 16844159 and index 2 holds 2130969101, so the matching constants of the two
     * prefixes agree on positions 1 and 2.
     */
    public static final int STYLEABLE_010104B6_7F04020D_INDEX_1 = 1;
    /**
     * STYLEABLE_7F0402FD_7F040317 has 26 ids. For indexes 0 to 22 the id equals 2130969341 plus
     * the index, but the array then skips 2130969364. From index 23 on the id is one higher than
     * that rule gives, so index 25 holds 2130969367.
     */
    public static final int STYLEABLE_7F0402FD_7F040317_INDEX_5 = 5;
    /**
     * Index 14 of the 65-element STYLEABLE_0101000E_7F0402F7 holds 2130968678. The first five ids
     * of that array are below 2130968576 and come first only because each array is kept in
     * ascending order.
     */
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_14 = 14;
    public static final int STYLEABLE_01010034_7F040136_INDEX_2 = 2;
    public static final int STYLEABLE_0101011F_7F0402C3_INDEX_4 = 4;
    public static final int STYLEABLE_01010034_7F040339_INDEX_39 = 39;
    public static final int STYLEABLE_010100D4_7F0402ED_INDEX_3 = 3;
    public static final int STYLEABLE_010104B6_7F04020D_INDEX_2 = 2;
    public static final int STYLEABLE_7F0402FD_7F040317_INDEX_6 = 6;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_15 = 15;
    public static final int STYLEABLE_0101011F_7F0402C3_INDEX_5 = 5;
    public static final int STYLEABLE_01010034_7F040339_INDEX_40 = 40;
    public static final int STYLEABLE_010100D4_7F0402ED_INDEX_4 = 4;
    public static final int STYLEABLE_7F0402FD_7F040317_INDEX_7 = 7;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_16 = 16;
    public static final int STYLEABLE_0101011F_7F0402C3_INDEX_6 = 6;
    public static final int STYLEABLE_01010034_7F040339_INDEX_41 = 41;
    public static final int STYLEABLE_010100D4_7F0402ED_INDEX_5 = 5;
    /**
     * Declarations for different arrays are interleaved, and their order has no effect, since each
     * int here is a literal that depends on no other field.
     */
    public static final int STYLEABLE_01010034_7F04020D_INDEX_0 = 0;
    public static final int STYLEABLE_7F0402FD_7F040317_INDEX_8 = 8;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_17 = 17;
    public static final int STYLEABLE_0101011F_7F0402C3_INDEX_7 = 7;
    public static final int STYLEABLE_010100D4_7F0402ED_INDEX_6 = 6;
    public static final int STYLEABLE_01010034_7F04020D_INDEX_1 = 1;
    public static final int STYLEABLE_7F0402FD_7F040317_INDEX_9 = 9;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_18 = 18;
    public static final int STYLEABLE_0101011F_7F0402C3_INDEX_8 = 8;
    /**
     * A name can be checked against its array by converting the ends to hexadecimal. Here the
     * first id 2130968706 is 0x7F040082 and the last id 2130969296 is 0x7F0402D0.
     */
    public static final int STYLEABLE_7F040082_7F0402D0_INDEX_0 = 0;
    public static final int STYLEABLE_010100D4_7F0402ED_INDEX_7 = 7;
    public static final int STYLEABLE_01010034_7F04020D_INDEX_2 = 2;
    public static final int STYLEABLE_7F0402FD_7F040317_INDEX_10 = 10;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_19 = 19;
    public static final int STYLEABLE_0101011F_7F0402C3_INDEX_9 = 9;
    public static final int STYLEABLE_7F040082_7F0402D0_INDEX_1 = 1;
    public static final int STYLEABLE_010100D4_7F0402ED_INDEX_8 = 8;
    public static final int STYLEABLE_7F0402FD_7F040317_INDEX_11 = 11;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_20 = 20;
    public static final int STYLEABLE_0101011F_7F0402C3_INDEX_10 = 10;
    public static final int STYLEABLE_7F040082_7F0402D0_INDEX_2 = 2;
    public static final int STYLEABLE_010100D4_7F0402ED_INDEX_9 = 9;
    /**
     * STYLEABLE_7F04026C_7F04034F holds three ids, so 0, 1 and 2 are its only valid positions, and
     * each has a constant here.
     */
    public static final int STYLEABLE_7F04026C_7F04034F_INDEX_0 = 0;
    public static final int STYLEABLE_7F0402FD_7F040317_INDEX_12 = 12;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_21 = 21;
    public static final int STYLEABLE_0101011F_7F0402C3_INDEX_11 = 11;
    public static final int STYLEABLE_7F040082_7F0402D0_INDEX_3 = 3;
    public static final int STYLEABLE_010100D4_7F0402ED_INDEX_10 = 10;
    public static final int STYLEABLE_7F04026C_7F04034F_INDEX_1 = 1;
    public static final int STYLEABLE_7F0402FD_7F040317_INDEX_13 = 13;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_22 = 22;
    public static final int STYLEABLE_0101011F_7F0402C3_INDEX_12 = 12;
    public static final int STYLEABLE_7F040082_7F0402D0_INDEX_4 = 4;
    public static final int STYLEABLE_010100D4_7F0402ED_INDEX_11 = 11;
    public static final int STYLEABLE_7F04026C_7F04034F_INDEX_2 = 2;
    public static final int STYLEABLE_7F0402FD_7F040317_INDEX_14 = 14;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_23 = 23;
    public static final int STYLEABLE_0101011F_7F0402C3_INDEX_13 = 13;
    public static final int STYLEABLE_7F040082_7F0402D0_INDEX_5 = 5;
    public static final int STYLEABLE_010100D4_7F0402ED_INDEX_12 = 12;
    public static final int STYLEABLE_7F0402FD_7F040317_INDEX_15 = 15;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_24 = 24;
    public static final int STYLEABLE_0101011F_7F0402C3_INDEX_14 = 14;
    public static final int STYLEABLE_7F040082_7F0402D0_INDEX_6 = 6;
    public static final int STYLEABLE_010100D4_7F0402ED_INDEX_13 = 13;
    /**
     * Indexes 0 to 10 cover all 11 ids of STYLEABLE_7F040043_7F040247. Its index 0 holds
     * 2130968643, which also sits at index 4 of STYLEABLE_0101011F_7F04023E and index 1 of
     * STYLEABLE_0101000E_7F040377.
     */
    public static final int STYLEABLE_7F040043_7F040247_INDEX_0 = 0;
    public static final int STYLEABLE_7F0402FD_7F040317_INDEX_16 = 16;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_25 = 25;
    public static final int STYLEABLE_0101011F_7F0402C3_INDEX_15 = 15;
    public static final int STYLEABLE_010100D4_7F0402ED_INDEX_14 = 14;
    public static final int STYLEABLE_7F040043_7F040247_INDEX_1 = 1;
    public static final int STYLEABLE_7F0402FD_7F040317_INDEX_17 = 17;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_26 = 26;
    public static final int STYLEABLE_0101011F_7F0402C3_INDEX_16 = 16;
    /**
     * STYLEABLE_7F0400A6_7F0400A9 holds only its two ends, 2130968742 and 2130968745, so indexes 0
     * and 1 are its whole range.
     */
    public static final int STYLEABLE_7F0400A6_7F0400A9_INDEX_0 = 0;
    public static final int STYLEABLE_010100D4_7F0402ED_INDEX_15 = 15;
    public static final int STYLEABLE_7F040043_7F040247_INDEX_2 = 2;
    public static final int STYLEABLE_7F0402FD_7F040317_INDEX_18 = 18;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_27 = 27;
    public static final int STYLEABLE_7F0400A6_7F0400A9_INDEX_1 = 1;
    public static final int STYLEABLE_010100D4_7F0402ED_INDEX_16 = 16;
    public static final int STYLEABLE_7F040043_7F040247_INDEX_3 = 3;
    public static final int STYLEABLE_7F0402FD_7F040317_INDEX_19 = 19;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_28 = 28;
    public static final int STYLEABLE_01010034_7F040339_INDEX_0 = 0;
    /**
     * Index 19 of STYLEABLE_010100D4_7F0402ED holds 2130969324. The named positions for that array
     * jump from 16 to 19, but positions 17 and 18, holding 2130969280 and 2130969283, still count
     * toward it.
     */
    public static final int STYLEABLE_010100D4_7F0402ED_INDEX_19 = 19;
    public static final int STYLEABLE_7F040043_7F040247_INDEX_4 = 4;
    public static final int STYLEABLE_7F0402FD_7F040317_INDEX_20 = 20;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_29 = 29;
    public static final int STYLEABLE_01010034_7F040339_INDEX_1 = 1;
    /**
     * STYLEABLE_7F0400A7_7F0402BF holds 2130968743, 2130969144 and 2130969279. Its middle id is
     * also the sole element of STYLEABLE_7F040238, where it sits at index 0 instead of 1.
     */
    public static final int STYLEABLE_7F0400A7_7F0402BF_INDEX_0 = 0;
    public static final int STYLEABLE_010100D4_7F0402ED_INDEX_20 = 20;
    public static final int STYLEABLE_7F040043_7F040247_INDEX_5 = 5;
    public static final int STYLEABLE_7F0402FD_7F040317_INDEX_21 = 21;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_30 = 30;
    public static final int STYLEABLE_01010034_7F040339_INDEX_2 = 2;
    public static final int STYLEABLE_7F0400A7_7F0402BF_INDEX_1 = 1;
    public static final int STYLEABLE_7F040043_7F040247_INDEX_6 = 6;
    public static final int STYLEABLE_7F0402FD_7F040317_INDEX_22 = 22;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_31 = 31;
    public static final int STYLEABLE_01010034_7F040339_INDEX_3 = 3;
    public static final int STYLEABLE_7F0400A7_7F0402BF_INDEX_2 = 2;
    /**
     * STYLEABLE_7F040081_7F0402D0 ends with 2130969278 and 2130969296 at indexes 1 and 2. These
     * are the same ids found at indexes 4 and 6 of STYLEABLE_7F040082_7F0402D0.
     */
    public static final int STYLEABLE_7F040081_7F0402D0_INDEX_0 = 0;
    public static final int STYLEABLE_7F040043_7F040247_INDEX_7 = 7;
    public static final int STYLEABLE_7F0402FD_7F040317_INDEX_23 = 23;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_32 = 32;
    public static final int STYLEABLE_01010034_7F040339_INDEX_4 = 4;
    public static final int STYLEABLE_7F040081_7F0402D0_INDEX_1 = 1;
    public static final int STYLEABLE_7F040043_7F040247_INDEX_8 = 8;
    public static final int STYLEABLE_7F0402FD_7F040317_INDEX_24 = 24;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_33 = 33;
    public static final int STYLEABLE_01010034_7F040339_INDEX_5 = 5;
    /**
     * STYLEABLE_7F04004C_7F04004D lists 2130968652 then 2130968653. The first is also the only
     * element of STYLEABLE_7F04004C, so index 0 of either array yields the same id.
     */
    public static final int STYLEABLE_7F04004C_7F04004D_INDEX_0 = 0;
    public static final int STYLEABLE_7F040081_7F0402D0_INDEX_2 = 2;
    public static final int STYLEABLE_7F040043_7F040247_INDEX_9 = 9;
    public static final int STYLEABLE_7F0402FD_7F040317_INDEX_25 = 25;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_34 = 34;
    public static final int STYLEABLE_01010034_7F040339_INDEX_6 = 6;
    public static final int STYLEABLE_7F04004C_7F04004D_INDEX_1 = 1;
    public static final int STYLEABLE_7F040043_7F040247_INDEX_10 = 10;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_35 = 35;
    public static final int STYLEABLE_01010034_7F040339_INDEX_7 = 7;
    /**
     * STYLEABLE_0101020D_7F040390 has 10 ids, with named positions 1 to 4 and 6 to 9. Counting
     * still starts from 16843277 at index 0, and the unnamed index 5 holds 2130969201.
     */
    public static final int STYLEABLE_0101020D_7F040390_INDEX_1 = 1;
    /**
     * STYLEABLE_01010095_7F040338 has twelve ids below 2130968576, so its index 12 lands on
     * 2130968942, the first id above that value.
     */
    public static final int STYLEABLE_01010095_7F040338_INDEX_0 = 0;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_36 = 36;
    public static final int STYLEABLE_01010034_7F040339_INDEX_8 = 8;
    /**
     * STYLEABLE_0101000E_7F040377 has 17 ids, with named positions 0 to 12, 15 and 16. Index 16 is
     * its last slot and holds 2130969463, which is 0x7F040377.
     */
    public static final int STYLEABLE_0101000E_7F040377_INDEX_0 = 0;
    public static final int STYLEABLE_0101020D_7F040390_INDEX_2 = 2;
    /**
     * A one-element array allows only index 0, and its name carries a single hexadecimal id
     * because its first and last element coincide. Here that element is 2130969144, or 0x7F040238.
     */
    public static final int STYLEABLE_7F040238_INDEX_0 = 0;
    public static final int STYLEABLE_01010095_7F040338_INDEX_1 = 1;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_37 = 37;
    public static final int STYLEABLE_01010034_7F040339_INDEX_9 = 9;
    public static final int STYLEABLE_0101000E_7F040377_INDEX_1 = 1;
    public static final int STYLEABLE_0101020D_7F040390_INDEX_3 = 3;
    public static final int STYLEABLE_01010095_7F040338_INDEX_2 = 2;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_38 = 38;
    public static final int STYLEABLE_01010034_7F040339_INDEX_10 = 10;
    public static final int STYLEABLE_0101000E_7F040377_INDEX_2 = 2;
    public static final int STYLEABLE_0101020D_7F040390_INDEX_4 = 4;
    /**
     * The lone id 2130968659 of STYLEABLE_7F040053 does not occur in STYLEABLE_0101011F_7F0402C3,
     * whose ids step from 2130968658 at index 7 to 2130968660 at index 8.
     */
    public static final int STYLEABLE_7F040053_INDEX_0 = 0;
    public static final int STYLEABLE_01010095_7F040338_INDEX_3 = 3;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_39 = 39;
    public static final int STYLEABLE_01010034_7F040339_INDEX_11 = 11;
    public static final int STYLEABLE_0101000E_7F040377_INDEX_3 = 3;
    public static final int STYLEABLE_0101020D_7F040390_INDEX_6 = 6;
    public static final int STYLEABLE_01010095_7F040338_INDEX_4 = 4;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_40 = 40;
    /**
     * STYLEABLE_010100D4_7F0402EA and STYLEABLE_010100D4_7F0402ED both open with 16842964 and
     * differ only in the last part of their names. Mixing them up reads wrong ids: index 1 is
     * 16843919 in the former and 16843191 in the latter.
     */
    public static final int STYLEABLE_010100D4_7F0402EA_INDEX_0 = 0;
    public static final int STYLEABLE_01010034_7F040339_INDEX_12 = 12;
    public static final int STYLEABLE_0101000E_7F040377_INDEX_4 = 4;
    public static final int STYLEABLE_0101020D_7F040390_INDEX_7 = 7;
    /**
     * STYLEABLE_7F0400E8_7F0400F2 spans 2130968808 to 2130968818 but leaves out 2130968813, so its
     * index 5 holds 2130968814. The missing id sits at index 8 of STYLEABLE_010100D4_7F0402ED
     * instead.
     */
    public static final int STYLEABLE_7F0400E8_7F0400F2_INDEX_0 = 0;
    public static final int STYLEABLE_01010095_7F040338_INDEX_5 = 5;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_41 = 41;
    public static final int STYLEABLE_010100D4_7F0402EA_INDEX_1 = 1;
    public static final int STYLEABLE_01010034_7F040339_INDEX_13 = 13;
    public static final int STYLEABLE_0101000E_7F040377_INDEX_5 = 5;
    public static final int STYLEABLE_0101020D_7F040390_INDEX_8 = 8;
    public static final int STYLEABLE_7F0400E8_7F0400F2_INDEX_1 = 1;
    public static final int STYLEABLE_01010095_7F040338_INDEX_6 = 6;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_42 = 42;
    public static final int STYLEABLE_010100D4_7F0402EA_INDEX_2 = 2;
    public static final int STYLEABLE_01010034_7F040339_INDEX_14 = 14;
    public static final int STYLEABLE_0101000E_7F040377_INDEX_6 = 6;
    public static final int STYLEABLE_0101020D_7F040390_INDEX_9 = 9;
    public static final int STYLEABLE_7F0400E8_7F0400F2_INDEX_2 = 2;
    public static final int STYLEABLE_01010095_7F040338_INDEX_7 = 7;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_43 = 43;
    public static final int STYLEABLE_010100D4_7F0402EA_INDEX_3 = 3;
    public static final int STYLEABLE_01010034_7F040339_INDEX_15 = 15;
    public static final int STYLEABLE_0101000E_7F040377_INDEX_7 = 7;
    public static final int STYLEABLE_7F0400E8_7F0400F2_INDEX_3 = 3;
    public static final int STYLEABLE_01010095_7F040338_INDEX_8 = 8;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_44 = 44;
    public static final int STYLEABLE_010100D4_7F0402EA_INDEX_4 = 4;
    public static final int STYLEABLE_01010034_7F040339_INDEX_16 = 16;
    public static final int STYLEABLE_0101000E_7F040377_INDEX_8 = 8;
    /**
     * The first four ids of STYLEABLE_010101B7_7F0401C1, 16843191 to 16843194, also fill indexes 1
     * to 4 of STYLEABLE_010100D4_7F0402ED. Each sits one slot further there because that array
     * begins with 16842964.
     */
    public static final int STYLEABLE_010101B7_7F0401C1_INDEX_0 = 0;
    public static final int STYLEABLE_7F0400E8_7F0400F2_INDEX_4 = 4;
    public static final int STYLEABLE_01010095_7F040338_INDEX_9 = 9;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_45 = 45;
    public static final int STYLEABLE_010100D4_7F0402EA_INDEX_5 = 5;
    public static final int STYLEABLE_01010034_7F040339_INDEX_17 = 17;
    public static final int STYLEABLE_0101000E_7F040377_INDEX_9 = 9;
    public static final int STYLEABLE_010101B7_7F0401C1_INDEX_1 = 1;
    public static final int STYLEABLE_7F0400E8_7F0400F2_INDEX_5 = 5;
    public static final int STYLEABLE_01010095_7F040338_INDEX_10 = 10;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_46 = 46;
    public static final int STYLEABLE_010100D4_7F0402EA_INDEX_6 = 6;
    public static final int STYLEABLE_01010034_7F040339_INDEX_18 = 18;
    public static final int STYLEABLE_0101000E_7F040377_INDEX_10 = 10;
    public static final int STYLEABLE_010101B7_7F0401C1_INDEX_2 = 2;
    public static final int STYLEABLE_7F0400E8_7F0400F2_INDEX_6 = 6;
    public static final int STYLEABLE_01010095_7F040338_INDEX_12 = 12;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_47 = 47;
    public static final int STYLEABLE_010100D4_7F0402EA_INDEX_7 = 7;
    public static final int STYLEABLE_01010034_7F040339_INDEX_19 = 19;
    public static final int STYLEABLE_0101000E_7F040377_INDEX_11 = 11;
    public static final int STYLEABLE_010101B7_7F0401C1_INDEX_3 = 3;
    public static final int STYLEABLE_7F0400E8_7F0400F2_INDEX_7 = 7;
    public static final int STYLEABLE_01010095_7F040338_INDEX_14 = 14;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_48 = 48;
    public static final int STYLEABLE_01010034_7F040339_INDEX_20 = 20;
    public static final int STYLEABLE_0101000E_7F040377_INDEX_12 = 12;
    public static final int STYLEABLE_010101B7_7F0401C1_INDEX_4 = 4;
    public static final int STYLEABLE_7F0400E8_7F0400F2_INDEX_8 = 8;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_49 = 49;
    public static final int STYLEABLE_7F040208_7F040209_INDEX_0 = 0;
    public static final int STYLEABLE_01010034_7F040339_INDEX_21 = 21;
    public static final int STYLEABLE_0101000E_7F040377_INDEX_15 = 15;
    public static final int STYLEABLE_010101B7_7F0401C1_INDEX_5 = 5;
    public static final int STYLEABLE_7F0400E8_7F0400F2_INDEX_9 = 9;
    /**
     * The only element of STYLEABLE_7F040336 is 2130969398, so index 0 is its entire range.
     */
    public static final int STYLEABLE_7F040336_INDEX_0 = 0;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_50 = 50;
    public static final int STYLEABLE_7F040208_7F040209_INDEX_1 = 1;
    public static final int STYLEABLE_01010034_7F040339_INDEX_22 = 22;
    public static final int STYLEABLE_0101000E_7F040377_INDEX_16 = 16;
    public static final int STYLEABLE_010101B7_7F0401C1_INDEX_6 = 6;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_51 = 51;
    public static final int STYLEABLE_01010034_7F040339_INDEX_23 = 23;
    public static final int STYLEABLE_010101B7_7F0401C1_INDEX_7 = 7;
    /**
     * STYLEABLE_0101011F_7F04023E and STYLEABLE_0101011F_7F0402C3 both begin with 16843039, so
     * their index 0 constants agree. From index 1 on they hold different ids, 2130968608 and
     * 16843840.
     */
    public static final int STYLEABLE_0101011F_7F04023E_INDEX_0 = 0;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_0 = 0;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_52 = 52;
    public static final int STYLEABLE_7F04003B_7F04037A_INDEX_0 = 0;
    public static final int STYLEABLE_01010034_7F040339_INDEX_24 = 24;
    public static final int STYLEABLE_7F04004C_INDEX_0 = 0;
    public static final int STYLEABLE_010101B7_7F0401C1_INDEX_8 = 8;
    public static final int STYLEABLE_0101011F_7F04023E_INDEX_1 = 1;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_1 = 1;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_53 = 53;
    public static final int STYLEABLE_7F04003B_7F04037A_INDEX_1 = 1;
    public static final int STYLEABLE_01010034_7F040339_INDEX_25 = 25;
    public static final int STYLEABLE_010101B7_7F0401C1_INDEX_9 = 9;
    public static final int STYLEABLE_0101011F_7F04023E_INDEX_2 = 2;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_2 = 2;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_54 = 54;
    public static final int STYLEABLE_7F04003B_7F04037A_INDEX_2 = 2;
    public static final int STYLEABLE_01010034_7F040339_INDEX_26 = 26;
    public static final int STYLEABLE_7F0401BB_7F04020E_INDEX_0 = 0;
    public static final int STYLEABLE_0101011F_7F04023E_INDEX_3 = 3;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_3 = 3;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_57 = 57;
    public static final int STYLEABLE_7F04003B_7F04037A_INDEX_3 = 3;
    public static final int STYLEABLE_01010034_7F040339_INDEX_27 = 27;
    public static final int STYLEABLE_7F0401BB_7F04020E_INDEX_1 = 1;
    /**
     * STYLEABLE_7F040075_7F040378 and its _DUPLICATE twin list the same two ids in the same order,
     * so the INDEX and DUPLICATE_INDEX constants carry equal values. Each constant still pairs
     * with the array of its own name.
     */
    public static final int STYLEABLE_7F040075_7F040378_INDEX_0 = 0;
    public static final int STYLEABLE_0101011F_7F04023E_INDEX_4 = 4;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_4 = 4;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_58 = 58;
    public static final int STYLEABLE_7F04003B_7F04037A_INDEX_4 = 4;
    public static final int STYLEABLE_01010034_7F040339_INDEX_28 = 28;
    public static final int STYLEABLE_7F040075_7F040378_INDEX_1 = 1;
    public static final int STYLEABLE_0101011F_7F04023E_INDEX_5 = 5;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_5 = 5;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_59 = 59;
    public static final int STYLEABLE_7F04003B_7F04037A_INDEX_5 = 5;
    public static final int STYLEABLE_01010034_7F040339_INDEX_29 = 29;
    /**
     * STYLEABLE_01010109_7F04017A holds 16843017, 16843264 and 2130968954, so index 2 is its last
     * slot.
     */
    public static final int STYLEABLE_01010109_7F04017A_INDEX_0 = 0;
    public static final int STYLEABLE_0101011F_7F04023E_INDEX_6 = 6;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_6 = 6;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_60 = 60;
    public static final int STYLEABLE_7F04003B_7F04037A_INDEX_6 = 6;
    public static final int STYLEABLE_01010034_7F040339_INDEX_30 = 30;
    public static final int STYLEABLE_01010109_7F04017A_INDEX_1 = 1;
    /**
     * This constant and STYLEABLE_7F040075_7F040378_INDEX_0 are both 0. Because the two arrays are
     * declared separately, a change to one array's contents calls for updating only the constants
     * that carry its name.
     */
    public static final int STYLEABLE_7F040075_7F040378_DUPLICATE_INDEX_0 = 0;
    public static final int STYLEABLE_0101011F_7F04023E_INDEX_7 = 7;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_7 = 7;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_61 = 61;
    public static final int STYLEABLE_01010034_7F040339_INDEX_31 = 31;
    public static final int STYLEABLE_01010109_7F04017A_INDEX_2 = 2;
    public static final int STYLEABLE_7F040075_7F040378_DUPLICATE_INDEX_1 = 1;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_8 = 8;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_62 = 62;
    public static final int STYLEABLE_7F0401AD_INDEX_0 = 0;
    public static final int STYLEABLE_01010034_7F040339_INDEX_32 = 32;
    public static final int STYLEABLE_7F0402FD_7F040317_INDEX_0 = 0;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_9 = 9;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_63 = 63;
    public static final int STYLEABLE_01010034_7F040339_INDEX_33 = 33;
    /**
     * STYLEABLE_01010220 is the one single-element array here whose id, 16843296, is below
     * 2130968576.
     */
    public static final int STYLEABLE_01010220_INDEX_0 = 0;
    /**
     * STYLEABLE_7F0402C0_7F0402C3 holds just 2130969280 and 2130969283. These ids recur in larger
     * arrays at other positions, such as indexes 16 and 17 of STYLEABLE_0101011F_7F0402C3 and 55
     * and 56 of STYLEABLE_0101000E_7F0402F7.
     */
    public static final int STYLEABLE_7F0402C0_7F0402C3_INDEX_0 = 0;
    public static final int STYLEABLE_7F0402FD_7F040317_INDEX_1 = 1;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_10 = 10;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_64 = 64;
    /**
     * Index 0 of STYLEABLE_0101011F_7F0402C3 holds 16843039, which is 0x0101011F. Its last index
     * 17 holds 2130969283, which is 0x7F0402C3, while the constants here stop at index 16.
     */
    public static final int STYLEABLE_0101011F_7F0402C3_INDEX_0 = 0;
    public static final int STYLEABLE_01010034_7F040339_INDEX_34 = 34;
    public static final int STYLEABLE_7F0402C0_7F0402C3_INDEX_1 = 1;
    public static final int STYLEABLE_7F0402FD_7F040317_INDEX_2 = 2;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_11 = 11;
    public static final int STYLEABLE_0101011F_7F0402C3_INDEX_1 = 1;
    public static final int STYLEABLE_01010034_7F040339_INDEX_35 = 35;
    /**
     * STYLEABLE_010100D4_7F0402ED has 21 ids, so its valid positions are 0 to 20. Index 20 holds
     * 2130969325, which is 0x7F0402ED.
     */
    public static final int STYLEABLE_010100D4_7F0402ED_INDEX_0 = 0;
    public static final int STYLEABLE_7F0402FD_7F040317_INDEX_3 = 3;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_12 = 12;
    /**
     * STYLEABLE_01010034_7F040136, STYLEABLE_01010034_7F040339 and STYLEABLE_01010034_7F04020D all
     * open with 16842804, so the index 0 constant of any of them picks that id.
     */
    public static final int STYLEABLE_01010034_7F040136_INDEX_0 = 0;
    public static final int STYLEABLE_0101011F_7F0402C3_INDEX_2 = 2;
    public static final int STYLEABLE_01010034_7F040339_INDEX_36 = 36;
    public static final int STYLEABLE_010100D4_7F0402ED_INDEX_1 = 1;
    /**
     * Index 0 is the only position where STYLEABLE_010104B6_7F04020D, holding 16843958, differs
     * from STYLEABLE_01010034_7F04020D, holding 16842804.
     */
    public static final int STYLEABLE_010104B6_7F04020D_INDEX_0 = 0;
    public static final int STYLEABLE_7F0402FD_7F040317_INDEX_4 = 4;
    public static final int STYLEABLE_0101000E_7F0402F7_INDEX_13 = 13;
    public static final int STYLEABLE_01010034_7F040136_INDEX_1 = 1;
    /**
     * Ids are stored as decimal literals in ascending order. A new id goes in at its sorted place,
     * and every index constant for that prefix at or after that place must then grow by one.
     */
    public static final int[] STYLEABLE_010100D4_7F0402EA = new int[]{16842964, 16843919, 16844096, 2130968875, 2130968896, 2130969098, 2130969099, 2130969322};
    public static final int[] STYLEABLE_7F040208_7F040209 = new int[]{2130969096, 2130969097};
    public static final int[] STYLEABLE_7F04003B_7F04037A = new int[]{2130968635, 2130968645, 2130968647, 2130968977, 2130969152, 2130969202, 2130969466};
    public static final int[] STYLEABLE_7F0401AD = new int[]{2130969005};
    /**
     * Eighteen ids, two below 2130968576 followed by sixteen above it; the named indexes for this
     * array run from 0 to 16.
     */
    public static final int[] STYLEABLE_0101011F_7F0402C3 = new int[]{16843039, 16843840, 2130968643, 2130968654, 2130968655, 2130968656, 2130968657, 2130968658, 2130968660, 2130968661, 2130968662, 2130968957, 2130969213, 2130969215, 2130969216, 2130969219, 2130969280, 2130969283};
    /**
     * Forty-two ids; the seven smallest fill indexes 0 to 6, so the first id at or above
     * 2130968576 sits at index 7.
     */
    public static final int[] STYLEABLE_01010034_7F040339 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968707, 2130968708, 2130968711, 2130968712, 2130968714, 2130968715, 2130968716, 2130968718, 2130968719, 2130968720, 2130968721, 2130968722, 2130968723, 2130968724, 2130968729, 2130968730, 2130968731, 2130968733, 2130968746, 2130968747, 2130968748, 2130968749, 2130968750, 2130968751, 2130968752, 2130968887, 2130968968, 2130968980, 2130968984, 2130969264, 2130969280, 2130969283, 2130969289, 2130969397, 2130969401};
    public static final int[] STYLEABLE_7F040082_7F0402D0 = new int[]{2130968706, 2130968725, 2130968726, 2130968727, 2130969278, 2130969295, 2130969296};
    public static final int[] STYLEABLE_7F0400A6_7F0400A9 = new int[]{2130968742, 2130968745};
    public static final int[] STYLEABLE_7F0400A7_7F0402BF = new int[]{2130968743, 2130969144, 2130969279};
    public static final int[] STYLEABLE_7F04004C_7F04004D = new int[]{2130968652, 2130968653};
    /**
     * Begins with 16842766, 0x0101000E, like STYLEABLE_0101000E_7F0402F7, but holds 17 ids instead
     * of 65, so index constants of the two prefixes are not interchangeable.
     */
    public static final int[] STYLEABLE_0101000E_7F040377 = new int[]{16842766, 2130968643, 2130968644, 2130968663, 2130968875, 2130968887, 2130968913, 2130968914, 2130968968, 2130968978, 2130969154, 2130969248, 2130969264, 2130969280, 2130969283, 2130969289, 2130969463};
    public static final int[] STYLEABLE_7F04004C = new int[]{2130968652};
    public static final int[] STYLEABLE_7F0401BB_7F04020E = new int[]{2130969019, 2130969102};
    public static final int[] STYLEABLE_01010109_7F04017A = new int[]{16843017, 16843264, 2130968954};
    public static final int[] STYLEABLE_01010220 = new int[]{16843296};
    /**
     * Twenty-one ids; positions 17 and 18 have no named index but still count, so index 19 refers
     * to the twentieth id.
     */
    public static final int[] STYLEABLE_010100D4_7F0402ED = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968643, 2130968644, 2130968813, 2130968875, 2130968979, 2130968981, 2130968982, 2130968983, 2130968985, 2130968986, 2130969264, 2130969280, 2130969283, 2130969324, 2130969325};
    public static final int[] STYLEABLE_7F040081_7F0402D0 = new int[]{2130968705, 2130969278, 2130969296};
    /**
     * The final element is 2130969488, which is 0x7F040390, and with 10 ids the highest valid
     * index is 9.
     */
    public static final int[] STYLEABLE_0101020D_7F040390 = new int[]{16843277, 2130968837, 2130968838, 2130968839, 2130968840, 2130969201, 2130969254, 2130969486, 2130969487, 2130969488};
    public static final int[] STYLEABLE_010101B7_7F0401C1 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969003, 2130969012, 2130969013, 2130969020, 2130969021, 2130969025};
    /**
     * final fixes which array this field refers to, not its elements. An element written at run
     * time would change what every index constant for this prefix selects.
     */
    public static final int[] STYLEABLE_7F040075_7F040378 = new int[]{2130968693, 2130969464};
    /**
     * Same contents as the array above, but a separate array object, so the two are not == to each
     * other and a write into one leaves the other as it was.
     */
    public static final int[] STYLEABLE_7F040075_7F040378_DUPLICATE = new int[]{2130968693, 2130969464};
    public static final int[] STYLEABLE_7F0402C0_7F0402C3 = new int[]{2130969280, 2130969283};
    public static final int[] STYLEABLE_010104B6_7F04020D = new int[]{16843958, 16844159, 2130969101};
    public static final int[] STYLEABLE_01010034_7F04020D = new int[]{16842804, 16844159, 2130969101};
    public static final int[] STYLEABLE_7F04026C_7F04034F = new int[]{2130969196, 2130969329, 2130969423};
    public static final int[] STYLEABLE_7F040043_7F040247 = new int[]{2130968643, 2130968875, 2130969002, 2130969007, 2130969008, 2130969011, 2130969023, 2130969024, 2130969025, 2130969031, 2130969159};
    public static final int[] STYLEABLE_7F040238 = new int[]{2130969144};
    public static final int[] STYLEABLE_7F040053 = new int[]{2130968659};
    /**
     * Ten ids that skip 2130968813 between indexes 4 and 5.
     */
    public static final int[] STYLEABLE_7F0400E8_7F0400F2 = new int[]{2130968808, 2130968809, 2130968810, 2130968811, 2130968812, 2130968814, 2130968815, 2130968816, 2130968817, 2130968818};
    public static final int[] STYLEABLE_0101011F_7F04023E = new int[]{16843039, 2130968608, 2130968620, 2130968640, 2130968643, 2130968644, 2130968875, 2130969150};
    /**
     * Twenty-six ids; the step after index 22 passes over 2130969364.
     */
    public static final int[] STYLEABLE_7F0402FD_7F040317 = new int[]{2130969341, 2130969342, 2130969343, 2130969344, 2130969345, 2130969346, 2130969347, 2130969348, 2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969354, 2130969355, 2130969356, 2130969357, 2130969358, 2130969359, 2130969360, 2130969361, 2130969362, 2130969363, 2130969365, 2130969366, 2130969367};
    /**
     * Sixteen ids, twelve of them below 2130968576. Index 15 holds 2130969400, which is
     * 0x7F040338.
     */
    public static final int[] STYLEABLE_01010095_7F040338 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130968942, 2130968951, 2130969372, 2130969400};
    public static final int[] STYLEABLE_7F040336 = new int[]{2130969398};
    /**
     * The largest array here at 65 ids, with index constants running up to 64. The ids at indexes
     * 55 and 56, 2130969280 and 2130969283, have no named index.
     */
    public static final int[] STYLEABLE_0101000E_7F0402F7 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 2130968669, 2130968670, 2130968671, 2130968672, 2130968673, 2130968674, 2130968675, 2130968676, 2130968677, 2130968678, 2130968679, 2130968819, 2130968820, 2130968821, 2130968822, 2130968823, 2130968824, 2130968879, 2130968880, 2130968881, 2130968882, 2130968883, 2130968884, 2130968888, 2130968889, 2130968890, 2130968891, 2130968892, 2130968893, 2130968894, 2130968897, 2130968963, 2130968964, 2130968965, 2130968966, 2130968971, 2130968972, 2130968973, 2130968974, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969236, 2130969237, 2130969238, 2130969244, 2130969245, 2130969246, 2130969280, 2130969283, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969333, 2130969334, 2130969335};
    /**
     * Three ids: index 0 holds 16842804, and indexes 1 and 2 hold the consecutive ids 2130968885
     * and 2130968886.
     */
    public static final int[] STYLEABLE_01010034_7F040136 = new int[]{16842804, 2130968885, 2130968886};
}
