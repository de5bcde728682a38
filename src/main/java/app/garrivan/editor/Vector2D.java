package app.garrivan.editor;

/**
 * The fields can be changed in place; subtract and normalize always return new instances.
 */
public class Vector2D {

    public float x;

    public float y;

    public Vector2D() {
    }

    public Vector2D(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * @param original The vector to take values from.
     */
    public Vector2D(Vector2D original) {
        x = original.x;
        y = original.y;
    }

    /**
     *
     * @return the length (magnitude) of this vector
     */
    public float length() {
        // For (3, 4) this gives 5.
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     *
     * @param a The vector to subtract <b>from</b>.
     * @param b The vector being subtracted.
     * @return a-b.
     */
    public static Vector2D subtract(Vector2D a, Vector2D b) {
        return new Vector2D(
                a.x - b.x,
                a.y - b.y
        );
    }


    /**
     *
     * @param v The vector to normalize.
     * @return The normalized vector.
     */
    public static Vector2D normalize(Vector2D v) {

        float mag = v.length();

        // A zero vector returns (0, 0) instead of dividing by zero and getting NaN.
        if (mag == 0f) {
            return new Vector2D();
        }

        return new Vector2D(v.x / mag, v.y / mag);

    }

    @Override
    public String toString() {
        // Uses the default locale, so the decimal separator may be a comma.
        return String.format("(%.4f, %.4f)", x, y);
    }

}
