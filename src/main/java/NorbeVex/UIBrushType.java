/*
 * Brush identifiers whose numeric values equal their declaration order.
 */
package NorbeVex;

/**
 * 畫刷類別
 */
public enum UIBrushType {
    Default(0),
    PowerCapacity_10(1),
    PowerCapacity_30(2),
    PowerCapacity_50(3),
    PowerCapacity_70(4),
    PowerCapacity_90(5),
    PowerCapacity_100(6),
    Label_Title(7),
    Panel_Background(8),
    White(9)
    ;

    private int value = 0;
    UIBrushType(int value) {
        this.value = value;
    }
    public int getValue() {
        return this.value;
    }
    private static final UIBrushType values[] = values();
    /**
     * Indexes the declared order directly, so a value outside 0..9 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final UIBrushType getEnum(int value) {
        return values[value];
    }
}
