/*
 * Boxes one mutable int for shared updates, starting at zero unless a value is given.
 */
package DorsaRo;

/**
 * Mutable integer holder.
 */
public final class IntHolder {

    int value;

    public IntHolder(int value) {
        this.value = value;
    }

    public IntHolder() {
        value = 0;
    }

}
