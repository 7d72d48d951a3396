/*
 * Holds integer id arrays and plain int position constants, with no methods or state beyond these
 * static finals. Each ATTR_n constant equals n and is meant as a position into one of the
 * STYLEABLE arrays, but the class pairs no constant with any particular array, so a caller chooses
 * both. Every non-empty array lists its ids in strictly ascending order. Several arrays share ids
 * or whole contents, so each one must be read on its own. Changing the order or length of an array
 * moves whatever entry callers reach with these constants.
 */
package app.attrs;

// Styleable attribute id arrays and the index constants into them.
public final class AttrIds {

    /**
     * Each ATTR_n is just the number n, so it is a valid position only in an array longer than n;
     * ATTR_4 reaches the fifth entry, and using it on a four-entry array such as STYLEABLE_J
     * throws ArrayIndexOutOfBoundsException.
     */
    public static final int ATTR_4 = 4;

    public static final int ATTR_5 = 5;

    public static final int ATTR_6 = 6;

    public static final int ATTR_7 = 7;

    public static final int ATTR_8 = 8;

    public static final int ATTR_9 = 9;

    public static final int ATTR_10 = 10;

    public static final int ATTR_11 = 11;

    public static final int ATTR_12 = 12;

    /**
     * The sequence skips 13: there is no ATTR_13, so position 13 can only be reached with a
     * literal, and ATTR_14 still means the fifteenth entry of an array.
     */
    public static final int ATTR_14 = 14;

    public static final int ATTR_15 = 15;

    public static final int ATTR_16 = 16;

    public static final int ATTR_17 = 17;

    public static final int ATTR_18 = 18;

    public static final int ATTR_19 = 19;

    public static final int ATTR_20 = 20;

    public static final int ATTR_21 = 21;

    public static final int ATTR_22 = 22;

    public static final int ATTR_23 = 23;

    public static final int ATTR_24 = 24;

    public static final int ATTR_25 = 25;

    public static final int ATTR_26 = 26;

    public static final int ATTR_27 = 27;

    public static final int ATTR_28 = 28;

    public static final int ATTR_29 = 29;

    public static final int ATTR_30 = 30;

    public static final int ATTR_31 = 31;

    /**
     * ATTR_32 is the largest position declared; among these arrays only STYLEABLE_V, with 33
     * entries, and the much longer STYLEABLE_P are long enough for it.
     */
    public static final int ATTR_32 = 32;

    /**
     * Positions 0 to 3 are declared after the higher ones, which has no effect since each value is
     * a compile-time constant.
     */
    public static final int ATTR_0 = 0;

    public static final int ATTR_1 = 1;

    public static final int ATTR_2 = 2;

    public static final int ATTR_3 = 3;

    /**
     * Twenty-nine ids, so ATTR_0 through ATTR_28 are in range here and ATTR_29 and above are not.
     */
    public static final int[] STYLEABLE_A = { 2130968658, 2130968665,
            2130968666, 2130968913, 2130968914, 2130968915, 2130968916,
            2130968917, 2130968918, 2130968990, 2130969010, 2130969011,
            2130969044, 2130969165, 2130969173, 2130969179, 2130969180,
            2130969184, 2130969204, 2130969231, 2130969357, 2130969508,
            2130969566, 2130969576, 2130969577, 2130969740, 2130969744,
            2130969878, 2130969892 };

    /**
     * A single-entry array, so only ATTR_0 is a valid position; STYLEABLE_K0 starts with this same
     * id, so position 0 reads the same value in both.
     */
    public static final int[] STYLEABLE_B = { 16842931 };

    public static final int[] STYLEABLE_C = { 16843071 };

    /**
     * Empty, so every ATTR_n constant, ATTR_0 included, is out of range for it and only its zero
     * length is usable; STYLEABLE_K is likewise empty but is a separate array object.
     */
    public static final int[] STYLEABLE_D = {};

    public static final int[] STYLEABLE_E = { 2130968658, 2130968665,
            2130968827, 2130969165, 2130969744, 2130969892 };

    public static final int[] STYLEABLE_F = { 2130969071, 2130969210 };

    public static final int[] STYLEABLE_G = { 16842994, 2130968741, 2130968744,
            2130969346, 2130969347, 2130969504, 2130969651, 2130969659 };

    /**
     * Same six ids in the same order as STYLEABLE_U0, yet the two are distinct array objects, so
     * == between them is false while Arrays.equals is true.
     */
    public static final int[] STYLEABLE_H = { 16843036, 16843156, 16843157,
            16843158, 16843532, 16843533 };

    public static final int[] STYLEABLE_I = { 16842960, 16843161 };

    public static final int[] STYLEABLE_J = { 16843161, 16843849, 16843850,
            16843851 };

    public static final int[] STYLEABLE_K = {};

    public static final int[] STYLEABLE_L = { 16843033, 2130969681, 2130969875,
            2130969876 };

    public static final int[] STYLEABLE_M = { 16843074, 2130969868, 2130969869,
            2130969870 };

    public static final int[] STYLEABLE_N = { 16842804, 16843117, 16843118,
            16843119, 16843120, 16843666, 16843667 };

    /**
     * Twenty-two ids, positions 0 to 21; its first id also opens STYLEABLE_N and STYLEABLE_S0, so
     * position 0 matches across those three arrays while later positions differ.
     */
    public static final int[] STYLEABLE_O = { 16842804, 2130968651,
            2130968652, 2130968653, 2130968654, 2130968655, 2130969024,
            2130969025, 2130969026, 2130969027, 2130969029, 2130969030,
            2130969031, 2130969032, 2130969048, 2130969104, 2130969142,
            2130969151, 2130969257, 2130969339, 2130969787, 2130969842 };

    /**
     * The longest array here; inserting or removing an id anywhere before a position in use shifts
     * which id that constant reads.
     */
    public static final int[] STYLEABLE_P = { 16842839, 16842926, 2130968579,
            2130968580, 2130968581, 2130968582, 2130968583, 2130968584,
            2130968585, 2130968586, 2130968587, 2130968588, 2130968589,
            2130968590, 2130968591, 2130968593, 2130968594, 2130968595,
            2130968596, 2130968597, 2130968598, 2130968599, 2130968600,
            2130968601, 2130968602, 2130968603, 2130968604, 2130968605,
            2130968606, 2130968607, 2130968608, 2130968609, 2130968610,
            2130968611, 2130968615, 2130968626, 2130968627, 2130968628,
            2130968629, 2130968649, 2130968710, 2130968733, 2130968734,
            2130968735, 2130968736, 2130968737, 2130968746, 2130968747,
            2130968774, 2130968785, 2130968840, 2130968841, 2130968842,
            2130968844, 2130968845, 2130968846, 2130968847, 2130968872,
            2130968874, 2130968896, 2130968928, 2130969007, 2130969008,
            2130969009, 2130969013, 2130969018, 2130969036, 2130969037,
            2130969041, 2130969042, 2130969043, 2130969179, 2130969197,
            2130969342, 2130969343, 2130969344, 2130969345, 2130969348,
            2130969349, 2130969350, 2130969351, 2130969352, 2130969353,
            2130969354, 2130969355, 2130969356, 2130969538, 2130969539,
            2130969540, 2130969565, 2130969567, 2130969584, 2130969586,
            2130969587, 2130969588, 2130969621, 2130969622, 2130969623,
            2130969624, 2130969673, 2130969674, 2130969752, 2130969810,
            2130969812, 2130969813, 2130969814, 2130969816, 2130969817,
            2130969818, 2130969819, 2130969830, 2130969831, 2130969896,
            2130969897, 2130969899, 2130969900, 2130969936, 2130969951,
            2130969952, 2130969953, 2130969954, 2130969955, 2130969956,
            2130969957, 2130969958, 2130969959, 2130969960 };

    public static final int[] STYLEABLE_Q = { 2130968630 };

    public static final int[] STYLEABLE_R = { 2130969583, 2130969640 };

    public static final int[] STYLEABLE_S = { 16843016, 2130968771, 2130968772,
            2130968773 };

    public static final int[] STYLEABLE_T = { 16843173, 16843551, 16844359,
            2130968631, 2130969253 };

    public static final int[] STYLEABLE_U = { 16843015, 2130968738, 2130968748,
            2130968749 };

    /**
     * Thirty-three consecutive ids, each one greater than the last, so position n holds the first
     * id plus n, and ATTR_32 reads the final entry.
     */
    public static final int[] STYLEABLE_V = { 2130968948, 2130968949,
            2130968950, 2130968951, 2130968952, 2130968953, 2130968954,
            2130968955, 2130968956, 2130968957, 2130968958, 2130968959,
            2130968960, 2130968961, 2130968962, 2130968963, 2130968964,
            2130968965, 2130968966, 2130968967, 2130968968, 2130968969,
            2130968970, 2130968971, 2130968972, 2130968973, 2130968974,
            2130968975, 2130968976, 2130968977, 2130968978, 2130968979,
            2130968980 };

    public static final int[] STYLEABLE_C0 = { 2130968645, 2130968646,
            2130968684, 2130968839, 2130969028, 2130969157, 2130969672,
            2130969853 };

    public static final int[] STYLEABLE_D0 = { 2130969143, 2130969144,
            2130969145, 2130969146, 2130969147, 2130969148, 2130969149 };

    public static final int[] STYLEABLE_E0 = { 16844082, 16844083, 16844095,
            16844143, 16844144, 2130969141, 2130969150, 2130969151,
            2130969152, 2130969928 };

    public static final int[] STYLEABLE_F0 = { 16842755, 16842960, 16842961 };

    /**
     * Holds the first and last ids of STYLEABLE_F0 without its middle one, so ATTR_1 reads a
     * different id in the two arrays.
     */
    public static final int[] STYLEABLE_G0 = { 16842755, 16842961 };

    public static final int[] STYLEABLE_H0 = { 16843165, 16843166, 16843169,
            16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051 };

    public static final int[] STYLEABLE_I0 = { 16843173, 16844052 };

    public static final int[] STYLEABLE_J0 = { 16842927, 16842948, 16843046,
            16843047, 16843048, 2130969011, 2130969016, 2130969441,
            2130969646 };

    public static final int[] STYLEABLE_K0 = { 16842931, 16842996, 16842997,
            16843137 };

    public static final int[] STYLEABLE_L0 = { 16843436, 16843437 };

    public static final int[] STYLEABLE_M0 = { 16842766, 16842960, 16843156,
            16843230, 16843231, 16843232 };

    public static final int[] STYLEABLE_N0 = { 16842754, 16842766, 16842960,
            16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130968592,
            2130968612, 2130968614, 2130968634, 2130968912, 2130969190,
            2130969191, 2130969515, 2130969643, 2130969902 };

    public static final int[] STYLEABLE_O0 = { 16842926, 16843052, 16843053,
            16843054, 16843055, 16843056, 16843057, 2130969572,
            2130969734 };

    public static final int[] STYLEABLE_P0 = { 16843126, 16843465,
            2130969526 };

    public static final int[] STYLEABLE_Q0 = { 2130969691 };

    public static final int[] STYLEABLE_R0 = { 2130969529, 2130969535 };

    public static final int[] STYLEABLE_S0 = { 16842804, 16842970, 16843039,
            16843087, 16843088, 16843296, 16843364, 2130968638, 2130968639,
            2130968650, 2130968820, 2130968902, 2130969000, 2130969160,
            2130969164, 2130969172, 2130969192, 2130969259, 2130969581,
            2130969582, 2130969618, 2130969619, 2130969620, 2130969739,
            2130969748, 2130969931, 2130969942 };

    public static final int[] STYLEABLE_T0 = { 16842930, 16843126, 16843131,
            16843362, 2130969566 };

    public static final int[] STYLEABLE_U0 = { 16843036, 16843156, 16843157,
            16843158, 16843532, 16843533 };

    public static final int[] STYLEABLE_V0 = { 16843161 };

    public static final int[] STYLEABLE_W0 = { 16843044, 16843045, 16843074,
            2130969650, 2130969675, 2130969750, 2130969751, 2130969753,
            2130969862, 2130969863, 2130969864, 2130969907, 2130969917,
            2130969918 };

    public static final int[] STYLEABLE_X0 = { 16842901, 16842902, 16842903,
            16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108,
            16843692, 16844165, 2130969142, 2130969151, 2130969787,
            2130969842 };

    /**
     * Thirty ids, positions 0 to 29, so ATTR_30 and above overrun it.
     */
    public static final int[] STYLEABLE_Y0 = { 16842927, 16843072, 2130968739,
            2130968828, 2130968829, 2130968913, 2130968914, 2130968915,
            2130968916, 2130968917, 2130968918, 2130969357, 2130969359,
            2130969432, 2130969442, 2130969505, 2130969506, 2130969566,
            2130969740, 2130969742, 2130969743, 2130969878, 2130969882,
            2130969883, 2130969884, 2130969885, 2130969886, 2130969887,
            2130969889, 2130969890 };

    public static final int[] STYLEABLE_Z0 = { 16842752, 16842970, 2130969531,
            2130969534, 2130969852 };

    /**
     * Despite the similar name, this array shares no id with STYLEABLE_A.
     */
    public static final int[] STYLEABLE_A0 = { 16842964, 2130968667,
            2130968668 };

    public static final int[] STYLEABLE_B0 = { 16842960, 16842994, 16842995 };

}
