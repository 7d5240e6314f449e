/*
 * Keeps fixed tables of attribute ids, plus named positions in them, so a caller that reads values
 * for a whole table can pick out one entry by a constant instead of a literal offset. Each int[]
 * field is one table. Each int constant whose name starts with that field's name is a position in
 * that table. For example, toolbarAttrs[toolbarAttrsIndex40] is 2130969806. All members are static
 * final and set once when the class initializes, and no code runs here. Constants and arrays are
 * interleaved in the source, so match a constant to its table by name, not by placement.
 */
package app.ui.styleable;

// Attribute id arrays and the positions of single attributes within them.
public final class StyleableAttrs {
    /**
     * Every index constant is a compile-time constant, so the Java compiler copies its value into
     * each class that reads it. After changing one, recompile every class that uses it, or those
     * classes keep the old position. Here layoutAttrs[5] is 2130968674.
     */
    public static final int layoutAttrsIndex5 = 5;
    /**
     * toolbarAttrs holds 42 ids, so its valid positions are 0 to 41. This constant selects the
     * forty-first entry, 2130969806, and toolbarAttrsIndex41 selects the last one, 2130969815.
     */
    public static final int toolbarAttrsIndex40 = 40;
    public static final int spinnerAttrsIndex2 = 2;
    public static final int bottomAppBarAttrsIndex1 = 1;
    public static final int tabLayoutAttrsIndex7 = 7;
    /**
     * menuAttrs holds 16 ids. Position 14 is 2130969776. The last position, 15 (2130969810), is
     * named by no constant here.
     */
    public static final int menuAttrsIndex14 = 14;
    /**
     * textInputLayoutAttrs holds 65 ids at positions 0 to 64, and position 48 is 2130969568. Every
     * textInputLayoutAttrs constant in this class is below 65, so none indexes past the end.
     */
    public static final int textInputLayoutAttrsIndex48 = 48;
    public static final int layoutAttrsIndex6 = 6;
    public static final int toolbarAttrsIndex41 = 41;
    public static final int tabLayoutAttrsIndex8 = 8;
    public static final int textInputLayoutAttrsIndex49 = 49;
    public static final int layoutAttrsIndex7 = 7;
    /**
     * listViewAttrs has one entry, so 0 is its only valid position. The same holds for
     * fontFamilyAttrs, chipAttrs, badgeAttrs, cardAttrs and expandableAttrs, each of which has
     * just an Index0 constant.
     */
    public static final int listViewAttrsIndex0 = 0;
    /**
     * radioAttrs is exactly the pair 2130969660 and 2130969663. That same pair ends layoutAttrs at
     * positions 16 and 17, so the radio positions 0 and 1 are valid only against radioAttrs
     * itself.
     */
    public static final int radioAttrsIndex0 = 0;
    public static final int tabLayoutAttrsIndex9 = 9;
    public static final int expandableAttrsIndex0 = 0;
    public static final int textInputLayoutAttrsIndex50 = 50;
    public static final int layoutAttrsIndex8 = 8;
    public static final int buttonAttrsIndex0 = 0;
    public static final int radioAttrsIndex1 = 1;
    public static final int textInputLayoutAttrsIndex51 = 51;
    public static final int layoutAttrsIndex9 = 9;
    public static final int buttonAttrsIndex1 = 1;
    public static final int viewAttrsIndex0 = 0;
    public static final int imageAttrsIndex0 = 0;
    public static final int textInputLayoutAttrsIndex0 = 0;
    public static final int textInputLayoutAttrsIndex52 = 52;
    public static final int layoutAttrsIndex10 = 10;
    public static final int buttonAttrsIndex2 = 2;
    public static final int viewAttrsIndex1 = 1;
    public static final int gradientAttrsIndex0 = 0;
    public static final int imageAttrsIndex1 = 1;
    public static final int textInputLayoutAttrsIndex1 = 1;
    public static final int textInputLayoutAttrsIndex53 = 53;
    public static final int layoutAttrsIndex11 = 11;
    public static final int buttonAttrsIndex3 = 3;
    public static final int viewAttrsIndex2 = 2;
    public static final int gradientAttrsIndex1 = 1;
    public static final int imageAttrsIndex2 = 2;
    public static final int textInputLayoutAttrsIndex2 = 2;
    public static final int textInputLayoutAttrsIndex54 = 54;
    public static final int layoutAttrsIndex12 = 12;
    public static final int buttonAttrsIndex4 = 4;
    public static final int viewAttrsIndex3 = 3;
    public static final int gradientAttrsIndex2 = 2;
    public static final int imageAttrsIndex3 = 3;
    public static final int textInputLayoutAttrsIndex3 = 3;
    /**
     * Named positions for textInputLayoutAttrs run 0 to 54 and then 57 to 64. Position 57 is
     * 2130969706, while positions 55 and 56 hold 2130969660 and 2130969663.
     */
    public static final int textInputLayoutAttrsIndex57 = 57;
    public static final int layoutAttrsIndex13 = 13;
    public static final int buttonAttrsIndex5 = 5;
    public static final int viewAttrsIndex4 = 4;
    public static final int imageAttrsIndex4 = 4;
    public static final int textInputLayoutAttrsIndex4 = 4;
    public static final int textInputLayoutAttrsIndex58 = 58;
    public static final int layoutAttrsIndex14 = 14;
    public static final int buttonAttrsIndex6 = 6;
    public static final int viewAttrsIndex5 = 5;
    public static final int strokeAttrsIndex0 = 0;
    public static final int imageAttrsIndex5 = 5;
    public static final int textInputLayoutAttrsIndex5 = 5;
    public static final int textInputLayoutAttrsIndex59 = 59;
    public static final int layoutAttrsIndex15 = 15;
    public static final int viewAttrsIndex6 = 6;
    public static final int strokeAttrsIndex1 = 1;
    public static final int imageAttrsIndex6 = 6;
    public static final int textInputLayoutAttrsIndex6 = 6;
    public static final int textInputLayoutAttrsIndex60 = 60;
    /**
     * layoutAttrs has 18 entries, and position 16 is 2130969660. Position 17, the last, holds
     * 2130969663.
     */
    public static final int layoutAttrsIndex16 = 16;
    public static final int checkAttrsIndex0 = 0;
    public static final int viewAttrsIndex7 = 7;
    public static final int strokeAttrsIndex2 = 2;
    public static final int imageAttrsIndex7 = 7;
    public static final int textInputLayoutAttrsIndex7 = 7;
    public static final int textInputLayoutAttrsIndex61 = 61;
    public static final int checkAttrsIndex1 = 1;
    public static final int viewAttrsIndex8 = 8;
    public static final int textInputLayoutAttrsIndex8 = 8;
    public static final int textInputLayoutAttrsIndex62 = 62;
    public static final int toolbarAttrsIndex0 = 0;
    public static final int viewAttrsIndex9 = 9;
    public static final int sliderAttrsIndex0 = 0;
    public static final int navigationAttrsIndex0 = 0;
    public static final int textInputLayoutAttrsIndex9 = 9;
    public static final int textInputLayoutAttrsIndex63 = 63;
    public static final int toolbarAttrsIndex1 = 1;
    public static final int seekBarAttrsIndex0 = 0;
    public static final int viewAttrsIndex10 = 10;
    public static final int sliderAttrsIndex1 = 1;
    public static final int navigationAttrsIndex1 = 1;
    public static final int textInputLayoutAttrsIndex10 = 10;
    public static final int textInputLayoutAttrsIndex64 = 64;
    public static final int toolbarAttrsIndex2 = 2;
    public static final int seekBarAttrsIndex1 = 1;
    public static final int viewAttrsIndex11 = 11;
    public static final int sliderAttrsIndex2 = 2;
    public static final int navigationAttrsIndex2 = 2;
    public static final int textInputLayoutAttrsIndex11 = 11;
    public static final int toolbarAttrsIndex3 = 3;
    public static final int seekBarAttrsIndex2 = 2;
    public static final int viewAttrsIndex12 = 12;
    public static final int navigationAttrsIndex3 = 3;
    public static final int textInputLayoutAttrsIndex12 = 12;
    public static final int cornerAttrsIndex0 = 0;
    public static final int toolbarAttrsIndex4 = 4;
    public static final int viewAttrsIndex13 = 13;
    public static final int rangeAttrsIndex0 = 0;
    public static final int navigationAttrsIndex4 = 4;
    public static final int textInputLayoutAttrsIndex13 = 13;
    public static final int cornerAttrsIndex1 = 1;
    public static final int toolbarAttrsIndex5 = 5;
    public static final int textAppearanceAttrsIndex0 = 0;
    public static final int viewAttrsIndex14 = 14;
    public static final int rangeAttrsIndex1 = 1;
    public static final int navigationAttrsIndex5 = 5;
    public static final int textInputLayoutAttrsIndex14 = 14;
    public static final int cornerAttrsIndex2 = 2;
    public static final int toolbarAttrsIndex6 = 6;
    public static final int textAppearanceAttrsIndex1 = 1;
    public static final int viewAttrsIndex15 = 15;
    public static final int rangeAttrsIndex2 = 2;
    public static final int navigationAttrsIndex6 = 6;
    public static final int textInputLayoutAttrsIndex15 = 15;
    public static final int toolbarAttrsIndex7 = 7;
    public static final int textAppearanceAttrsIndex2 = 2;
    public static final int viewAttrsIndex16 = 16;
    /**
     * rangeAttrs has 26 entries. Its named positions are 0 to 2 and then 6 to 23, and position 6
     * is 2130969127.
     */
    public static final int rangeAttrsIndex6 = 6;
    public static final int navigationAttrsIndex7 = 7;
    public static final int textInputLayoutAttrsIndex16 = 16;
    public static final int toolbarAttrsIndex8 = 8;
    public static final int textAppearanceAttrsIndex3 = 3;
    /**
     * viewAttrs has 21 entries, and position 19 is 2130969720. The skipped positions 17 and 18
     * hold 2130969660 and 2130969663.
     */
    public static final int viewAttrsIndex19 = 19;
    public static final int rangeAttrsIndex7 = 7;
    public static final int navigationAttrsIndex8 = 8;
    public static final int textInputLayoutAttrsIndex17 = 17;
    public static final int toolbarAttrsIndex9 = 9;
    public static final int textAppearanceAttrsIndex4 = 4;
    public static final int viewAttrsIndex20 = 20;
    public static final int rangeAttrsIndex8 = 8;
    public static final int navigationAttrsIndex9 = 9;
    public static final int textInputLayoutAttrsIndex18 = 18;
    public static final int toolbarAttrsIndex10 = 10;
    public static final int textAppearanceAttrsIndex5 = 5;
    public static final int rangeAttrsIndex9 = 9;
    public static final int navigationAttrsIndex10 = 10;
    public static final int textInputLayoutAttrsIndex19 = 19;
    public static final int toolbarAttrsIndex11 = 11;
    public static final int textAppearanceAttrsIndex6 = 6;
    public static final int switchAttrsIndex0 = 0;
    public static final int rangeAttrsIndex10 = 10;
    public static final int navigationAttrsIndex11 = 11;
    public static final int textInputLayoutAttrsIndex20 = 20;
    public static final int toolbarAttrsIndex12 = 12;
    public static final int textAppearanceAttrsIndex7 = 7;
    public static final int switchAttrsIndex1 = 1;
    public static final int rangeAttrsIndex11 = 11;
    public static final int navigationAttrsIndex12 = 12;
    public static final int textInputLayoutAttrsIndex21 = 21;
    public static final int toolbarAttrsIndex13 = 13;
    public static final int textAppearanceAttrsIndex8 = 8;
    public static final int switchAttrsIndex2 = 2;
    public static final int rangeAttrsIndex12 = 12;
    public static final int navigationAttrsIndex13 = 13;
    public static final int textInputLayoutAttrsIndex22 = 22;
    public static final int themeAttrsIndex0 = 0;
    public static final int toolbarAttrsIndex14 = 14;
    public static final int textAppearanceAttrsIndex9 = 9;
    public static final int rangeAttrsIndex13 = 13;
    public static final int navigationAttrsIndex14 = 14;
    public static final int textInputLayoutAttrsIndex23 = 23;
    public static final int themeAttrsIndex1 = 1;
    public static final int toolbarAttrsIndex15 = 15;
    public static final int textAppearanceAttrsIndex10 = 10;
    /**
     * Named positions for textInputAttrs are 1 to 4 and 6 to 9. Position 1 is 2130969075.
     */
    public static final int textInputAttrsIndex1 = 1;
    public static final int rangeAttrsIndex14 = 14;
    public static final int navigationAttrsIndex15 = 15;
    public static final int textInputLayoutAttrsIndex24 = 24;
    public static final int themeAttrsIndex2 = 2;
    public static final int toolbarAttrsIndex16 = 16;
    public static final int textAppearanceAttrsIndex11 = 11;
    public static final int textInputAttrsIndex2 = 2;
    public static final int rangeAttrsIndex15 = 15;
    public static final int navigationAttrsIndex16 = 16;
    public static final int textInputLayoutAttrsIndex25 = 25;
    public static final int themeAttrsIndex3 = 3;
    public static final int toolbarAttrsIndex17 = 17;
    public static final int textAppearanceAttrsIndex12 = 12;
    public static final int textInputAttrsIndex3 = 3;
    public static final int rangeAttrsIndex16 = 16;
    public static final int navigationAttrsIndex17 = 17;
    public static final int textInputLayoutAttrsIndex26 = 26;
    public static final int themeAttrsIndex4 = 4;
    public static final int toolbarAttrsIndex18 = 18;
    public static final int textAppearanceAttrsIndex13 = 13;
    public static final int textInputAttrsIndex4 = 4;
    public static final int rangeAttrsIndex17 = 17;
    public static final int navigationAttrsIndex18 = 18;
    public static final int textInputLayoutAttrsIndex27 = 27;
    public static final int themeAttrsIndex5 = 5;
    public static final int toolbarAttrsIndex19 = 19;
    public static final int textAppearanceAttrsIndex14 = 14;
    /**
     * textInputAttrs position 6 is 2130969614. Position 5 (2130969538) sits between it and
     * textInputAttrsIndex4.
     */
    public static final int textInputAttrsIndex6 = 6;
    public static final int rangeAttrsIndex18 = 18;
    public static final int navigationAttrsIndex19 = 19;
    public static final int textInputLayoutAttrsIndex28 = 28;
    public static final int themeAttrsIndex6 = 6;
    public static final int toolbarAttrsIndex20 = 20;
    public static final int textAppearanceAttrsIndex15 = 15;
    public static final int textInputAttrsIndex7 = 7;
    public static final int rangeAttrsIndex19 = 19;
    public static final int navigationAttrsIndex20 = 20;
    public static final int textInputLayoutAttrsIndex29 = 29;
    public static final int themeAttrsIndex7 = 7;
    public static final int toolbarAttrsIndex21 = 21;
    public static final int textAppearanceAttrsIndex16 = 16;
    public static final int textInputAttrsIndex8 = 8;
    public static final int rangeAttrsIndex20 = 20;
    public static final int navigationAttrsIndex21 = 21;
    public static final int textInputLayoutAttrsIndex30 = 30;
    public static final int toolbarAttrsIndex22 = 22;
    public static final int textAppearanceAttrsIndex17 = 17;
    public static final int textInputAttrsIndex9 = 9;
    public static final int rangeAttrsIndex21 = 21;
    public static final int navigationAttrsIndex22 = 22;
    public static final int textInputLayoutAttrsIndex31 = 31;
    public static final int tintAttrsIndex0 = 0;
    public static final int toolbarAttrsIndex23 = 23;
    public static final int textAppearanceAttrsIndex18 = 18;
    public static final int rangeAttrsIndex22 = 22;
    public static final int navigationAttrsIndex23 = 23;
    public static final int textInputLayoutAttrsIndex32 = 32;
    public static final int tintAttrsIndex1 = 1;
    public static final int toolbarAttrsIndex24 = 24;
    public static final int textAppearanceAttrsIndex19 = 19;
    public static final int scrollViewAttrsIndex0 = 0;
    public static final int rangeAttrsIndex23 = 23;
    public static final int navigationAttrsIndex24 = 24;
    public static final int textInputLayoutAttrsIndex33 = 33;
    public static final int toolbarAttrsIndex25 = 25;
    public static final int scrollViewAttrsIndex1 = 1;
    public static final int navigationAttrsIndex25 = 25;
    public static final int textInputLayoutAttrsIndex34 = 34;
    public static final int colorAttrsIndex0 = 0;
    public static final int toolbarAttrsIndex26 = 26;
    public static final int drawableAttrsIndex0 = 0;
    public static final int scrollViewAttrsIndex2 = 2;
    public static final int chipAttrsIndex0 = 0;
    public static final int textInputLayoutAttrsIndex35 = 35;
    public static final int colorAttrsIndex1 = 1;
    public static final int toolbarAttrsIndex27 = 27;
    public static final int drawableAttrsIndex1 = 1;
    public static final int scrollViewAttrsIndex3 = 3;
    public static final int menuAttrsIndex0 = 0;
    public static final int textInputLayoutAttrsIndex36 = 36;
    public static final int colorAttrsIndex2 = 2;
    public static final int toolbarAttrsIndex28 = 28;
    public static final int scrollViewAttrsIndex4 = 4;
    public static final int badgeAttrsIndex0 = 0;
    public static final int menuAttrsIndex1 = 1;
    public static final int textInputLayoutAttrsIndex37 = 37;
    public static final int colorAttrsIndex3 = 3;
    public static final int toolbarAttrsIndex29 = 29;
    public static final int fontAttrsIndex0 = 0;
    public static final int scrollViewAttrsIndex5 = 5;
    public static final int menuAttrsIndex2 = 2;
    public static final int textInputLayoutAttrsIndex38 = 38;
    public static final int colorAttrsIndex4 = 4;
    public static final int toolbarAttrsIndex30 = 30;
    public static final int fontAttrsIndex1 = 1;
    public static final int scrollViewAttrsIndex6 = 6;
    public static final int cardAttrsIndex0 = 0;
    public static final int menuAttrsIndex3 = 3;
    public static final int textInputLayoutAttrsIndex39 = 39;
    public static final int colorAttrsIndex5 = 5;
    public static final int toolbarAttrsIndex31 = 31;
    public static final int scrollViewAttrsIndex7 = 7;
    public static final int menuAttrsIndex4 = 4;
    public static final int textInputLayoutAttrsIndex40 = 40;
    public static final int colorAttrsIndex6 = 6;
    public static final int toolbarAttrsIndex32 = 32;
    public static final int fontFamilyAttrsIndex0 = 0;
    public static final int scrollViewAttrsIndex8 = 8;
    public static final int tabLayoutAttrsIndex0 = 0;
    public static final int menuAttrsIndex5 = 5;
    public static final int textInputLayoutAttrsIndex41 = 41;
    public static final int toolbarAttrsIndex33 = 33;
    public static final int scrollViewAttrsIndex9 = 9;
    public static final int tabLayoutAttrsIndex1 = 1;
    public static final int menuAttrsIndex6 = 6;
    public static final int textInputLayoutAttrsIndex42 = 42;
    public static final int layoutAttrsIndex0 = 0;
    public static final int toolbarAttrsIndex34 = 34;
    public static final int progressAttrsIndex0 = 0;
    public static final int tabLayoutAttrsIndex2 = 2;
    public static final int menuAttrsIndex7 = 7;
    public static final int textInputLayoutAttrsIndex43 = 43;
    public static final int layoutAttrsIndex1 = 1;
    public static final int toolbarAttrsIndex35 = 35;
    public static final int progressAttrsIndex1 = 1;
    public static final int insetAttrsIndex0 = 0;
    public static final int tabLayoutAttrsIndex3 = 3;
    public static final int menuAttrsIndex8 = 8;
    public static final int textInputLayoutAttrsIndex44 = 44;
    public static final int layoutAttrsIndex2 = 2;
    public static final int toolbarAttrsIndex36 = 36;
    public static final int insetAttrsIndex1 = 1;
    /**
     * tabLayoutAttrs goes 2130969045 to 2130969049 at positions 0 to 4, then jumps to 2130969051
     * at position 5. So subtracting the first id gives the position only up to this index.
     */
    public static final int tabLayoutAttrsIndex4 = 4;
    public static final int menuAttrsIndex9 = 9;
    public static final int textInputLayoutAttrsIndex45 = 45;
    public static final int layoutAttrsIndex3 = 3;
    public static final int toolbarAttrsIndex37 = 37;
    public static final int spinnerAttrsIndex0 = 0;
    public static final int tabLayoutAttrsIndex5 = 5;
    public static final int menuAttrsIndex10 = 10;
    public static final int textInputLayoutAttrsIndex46 = 46;
    public static final int layoutAttrsIndex4 = 4;
    /**
     * Position 39 of toolbarAttrs is 2130969674. Position 38 holds 2130969663, which also appears
     * in several other tables at other positions.
     */
    public static final int toolbarAttrsIndex39 = 39;
    public static final int spinnerAttrsIndex1 = 1;
    /**
     * Same value as insetAttrsIndex0, and bottomAppBarAttrs holds the same ids as insetAttrs. Both
     * pairs of constants therefore select the same id, though from two separate arrays.
     */
    public static final int bottomAppBarAttrsIndex0 = 0;
    public static final int tabLayoutAttrsIndex6 = 6;
    public static final int menuAttrsIndex12 = 12;
    public static final int textInputLayoutAttrsIndex47 = 47;
    /**
     * Eight ids at positions 0 to 7, each named by a themeAttrsIndex constant. The first id,
     * 16842964, also opens viewAttrs and rangeAttrs, so it can be read through any of the three
     * tables, each with its own index.
     */
    public static final int[] themeAttrs = new int[]{16842964, 16843919, 16844096, 2130969127, 2130969154,
            2130969403, 2130969404, 2130969718};
    public static final int[] tintAttrs = new int[]{2130969399, 2130969400};
    /**
     * Seven ids, and colorAttrsIndex0 to colorAttrsIndex6 name every one of them.
     */
    public static final int[] colorAttrs = new int[]{2130968652, 2130968662, 2130968664, 2130969244, 2130969457, 2130969539, 2130969894};
    /**
     * Ids in this array, and in every other array here, run in ascending order. Adding an id in
     * its sorted place moves every later id up one position. Any index constant past that point
     * for the same array would then select a different id unless it is raised by one too.
     */
    public static final int[] layoutAttrs = new int[]{16843039, 16843840, 2130968660, 2130968672,
            2130968673, 2130968674, 2130968675, 2130968676,
            2130968678, 2130968679, 2130968680, 2130969221,
            2130969554, 2130969556, 2130969557, 2130969560,
            2130969660, 2130969663};
    /**
     * The first id, 16842804, also begins strokeAttrs and cornerAttrs. 2130969660 sits here at
     * position 37, at 16 in layoutAttrs and at 17 in viewAttrs, so an index taken from one table
     * never carries over to another.
     */
    public static final int[] toolbarAttrs = new int[]{16842804, 16842901, 16842904, 16842923, 16843039,
            16843087, 16843237, 2130968924,
            2130968925, 2130968928, 2130968929, 2130968931,
            2130968932, 2130968933, 2130968935, 2130968936,
            2130968937, 2130968938, 2130968939, 2130968940,
            2130968941, 2130968946, 2130968947, 2130968948,
            2130968950, 2130968965, 2130968966, 2130968967,
            2130968968, 2130968969, 2130968970, 2130968971,
            2130969143, 2130969233, 2130969247, 2130969253,
            2130969631, 2130969660, 2130969663, 2130969674,
            2130969806, 2130969815
    };
    /**
     * Seven ids. 2130969657 and 2130969687 sit here at positions 4 and 6, but in switchAttrs at
     * positions 1 and 2.
     */
    public static final int[] buttonAttrs = new int[]{2130968923, 2130968942, 2130968943, 2130968944,
            2130969657, 2130969685, 2130969687};
    public static final int[] checkAttrs = new int[]{2130968961, 2130968964};
    /**
     * Position 1 here is 2130969449, the same id that chipAttrs holds alone at position 0.
     */
    public static final int[] seekBarAttrs = new int[]{2130968962, 2130969449, 2130969658};
    /**
     * Twenty ids, and textAppearanceAttrsIndex0 to textAppearanceAttrsIndex19 name every position.
     */
    public static final int[] textAppearanceAttrs = new int[]{2130968976, 2130968977, 2130969040, 2130969156,
            2130969157, 2130969158, 2130969159, 2130969160,
            2130969161, 2130969162, 2130969167, 2130969216,
            2130969463, 2130969640, 2130969642, 2130969719,
            2130969841, 2130969843, 2130969844, 2130969854};
    public static final int[] drawableAttrs = new int[]{2130969322, 2130969323};
    public static final int[] fontAttrs = new int[]{2130968670, 2130968671};
    /**
     * Holds only the first id of fontAttrs. So fontFamilyAttrs[fontFamilyAttrsIndex0] and
     * fontAttrs[fontAttrsIndex0] give the same id, 2130968670, from two separate arrays.
     */
    public static final int[] fontFamilyAttrs = new int[]{2130968670};
    public static final int[] progressAttrs = new int[]{2130969297, 2130969407};
    /**
     * Three ids. spinnerAttrsIndex2 selects 2130969217, the last one.
     */
    public static final int[] spinnerAttrs = new int[]{16843017, 16843264, 2130969217};
    public static final int[] listViewAttrs = new int[]{16843296};
    /**
     * Its positions 1 to 4 hold 16843191 to 16843194. scrollViewAttrs holds those same four ids at
     * positions 0 to 3, so the two tables differ by one for that run.
     */
    public static final int[] viewAttrs = new int[]{16842964, 16843191,
            16843192, 16843193, 16843194,
            16843237, 2130968660, 2130968661,
            2130969050, 2130969127, 2130969246, 2130969248,
            2130969250, 2130969251, 2130969254, 2130969255,
            2130969631, 2130969660, 2130969663, 2130969720,
            2130969721};
    public static final int[] switchAttrs = new int[]{2130968922, 2130969657, 2130969687};
    /**
     * Ten ids. Position 0 (16843277) and position 5 (2130969538) are read by no constant in this
     * class.
     */
    public static final int[] textInputAttrs = new int[]{16843277, 2130969075, 2130969076,
            2130969077, 2130969078, 2130969538,
            2130969614, 2130969920, 2130969921, 2130969922};
    /**
     * Ten ids, and scrollViewAttrsIndex0 to scrollViewAttrsIndex9 name every position. Entries 4
     * to 9 lie in the same numeric range as several rangeAttrs entries, and 2130969290 and
     * 2130969291 appear in both.
     */
    public static final int[] scrollViewAttrs = new int[]{16843191,
            16843192, 16843193, 16843194,
            2130969281, 2130969290, 2130969291,
            2130969298, 2130969299, 2130969303};
    public static final int[] insetAttrs = new int[]{2130968715, 2130969889};
    /**
     * Same two ids as insetAttrs, but created by its own new int[] expression. So insetAttrs ==
     * bottomAppBarAttrs is false while Arrays.equals on them is true, and editing one literal
     * leaves the other unchanged.
     */
    public static final int[] bottomAppBarAttrs = new int[]{2130968715, 2130969889};
    public static final int[] radioAttrs = new int[]{2130969660, 2130969663};
    /**
     * Positions 1 and 2 here, 16844159 and 2130969406, equal positions 1 and 2 of strokeAttrs.
     * Only position 0 tells the two tables apart.
     */
    public static final int[] gradientAttrs = new int[]{16843958, 16844159,
            2130969406};
    /**
     * Position 0 here is 16842804, the same first id as toolbarAttrs and cornerAttrs.
     */
    public static final int[] strokeAttrs = new int[]{16842804, 16844159,
            2130969406};
    /**
     * Three ids at positions 0 to 2, each with a sliderAttrs constant.
     */
    public static final int[] sliderAttrs = new int[]{2130969531, 2130969725, 2130969842};
    /**
     * Twenty-six ids. The last two, 2130969660 and 2130969663, are the same pair that ends
     * layoutAttrs and fills radioAttrs.
     */
    public static final int[] rangeAttrs = new int[]{16842964, 16842973,
            16843039, 2130968884, 2130968885, 2130968886, 2130969127, 2130969226, 2130969280, 2130969282, 2130969284, 2130969285, 2130969286, 2130969287, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969300, 2130969303, 2130969484, 2130969660, 2130969663};
    public static final int[] chipAttrs = new int[]{2130969449};
    public static final int[] badgeAttrs = new int[]{2130969275};
    public static final int[] cardAttrs = new int[]{2130968677};
    /**
     * Ten ids. Positions 0 to 9 are all named by tabLayoutAttrs constants.
     */
    public static final int[] tabLayoutAttrs = new int[]{2130969045, 2130969046, 2130969047, 2130969048, 2130969049, 2130969051, 2130969052, 2130969053, 2130969054, 2130969055};
    /**
     * Eight ids, all named. The first, 16843039, also appears at position 0 of layoutAttrs, 2 of
     * rangeAttrs, 4 of toolbarAttrs and 2 of textInputLayoutAttrs.
     */
    public static final int[] imageAttrs = new int[]{16843039, 2130968613, 2130968635, 2130968657,
            2130968660, 2130968661, 2130969127, 2130969455};
    /**
     * Twenty-six ids: 2130969745 to 2130969767 in steps of one, then 2130969769 to 2130969771. So
     * the id minus 2130969745 equals the position only up to position 22. navigationAttrsIndex25
     * selects the last id, 2130969771.
     */
    public static final int[] navigationAttrs = new int[]{2130969745, 2130969746, 2130969747, 2130969748, 2130969749, 2130969750, 2130969751, 2130969752, 2130969753, 2130969754, 2130969755, 2130969756, 2130969757, 2130969758, 2130969759, 2130969760, 2130969761, 2130969762, 2130969763, 2130969764, 2130969765, 2130969766, 2130969767, 2130969769, 2130969770, 2130969771};
    /**
     * Sixteen ids. The constants cover positions 0 to 10, 12 and 14, so positions 11, 13 and 15
     * are reached only by a literal offset.
     */
    public static final int[] menuAttrs = new int[]{16842901, 16842902,
            16842903, 16842904, 16842906,
            16842907, 16843105,
            16843106, 16843107, 16843108,
            16843692, 16844165, 2130969205,
            2130969214, 2130969776, 2130969810};

    /**
     * A single id, read through expandableAttrsIndex0.
     */
    public static final int[] expandableAttrs = new int[]{2130969808};
    /**
     * Sixty-five ids, the largest table here. Because positions are plain ints, a wrong index here
     * still compiles and only shows up when reading picks the wrong entry or goes past position
     * 64.
     */
    public static final int[] textInputLayoutAttrs = new int[]{16842766, 16842906,
            16843039, 16843071, 16843088, 2130968690,
            2130968691, 2130968692, 2130968693, 2130968694,
            2130968695, 2130968696, 2130968697, 2130968698,
            2130968699, 2130968700, 2130969056, 2130969057,
            2130969058, 2130969059, 2130969060, 2130969061,
            2130969135, 2130969136, 2130969137, 2130969138,
            2130969139, 2130969140, 2130969146, 2130969147,
            2130969148, 2130969149, 2130969150, 2130969151,
            2130969152, 2130969155, 2130969228, 2130969229,
            2130969230, 2130969231, 2130969238, 2130969239,
            2130969240, 2130969241, 2130969564, 2130969565,
            2130969566, 2130969567, 2130969568, 2130969578,
            2130969579, 2130969580, 2130969600, 2130969601,
            2130969602, 2130969660, 2130969663, 2130969706,
            2130969707, 2130969708, 2130969709, 2130969710,
            2130969729, 2130969730, 2130969731};
    /**
     * Three ids at positions 0 to 2, each named by a cornerAttrs constant. Its first entry,
     * 16842804, matches the first entry of toolbarAttrs and strokeAttrs.
     */
    public static final int[] cornerAttrs = new int[]{16842804, 2130969141,
            2130969142};

}
