/*
 * An int held in an object, so it can be shared and changed by reference.
 */
package app.gallery;

public class IntHolder {
    public int value;
}
