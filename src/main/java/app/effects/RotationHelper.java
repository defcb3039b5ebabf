/*
 * Reuses PointF's x and y. The angle is not wrapped, so results span -360 to 360 degrees.
 */
package app.effects;

import android.graphics.PointF;

/** A 2D vector; getAngle gives the turn from one vector to another, in degrees. */
public class RotationHelper extends PointF {

    public static float getAngle(RotationHelper from, RotationHelper to) {
        return (float) Math.toDegrees(Math.atan2(to.y, to.x) - Math.atan2(from.y, from.x));
    }
}
