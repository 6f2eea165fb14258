/*
 * Mutable rotation and offset values for one bone; angleXo and angleYo keep the previous X and Y
 * angles.
 */
package belvemex.travelers.client.render.animation.entity.obj;

public class TravelersBoneState
{
    public float angleX, angleXo;
    public float angleY, angleYo;
    public float angleZ;
    public float offsetX;
    public float offsetY;
    public float offsetZ;
}
