package app.garrivan.editor;

import android.view.MotionEvent;

/**
 * Start and previous positions live in arrays indexed by pointer id. Ids must be below
 * maxPointers, or indexing throws.
 */
public class TouchPointerTracker {

    public final Vector2D[] startPoints;

    public final Vector2D[] previousPoints;

    public final int maxPointers;

    /**
     *
     * @param maxPointers The maximum number of pointers supported.
     */
    public TouchPointerTracker(int maxPointers) {

        this.maxPointers = maxPointers;

        startPoints = new Vector2D[maxPointers];
        previousPoints = new Vector2D[maxPointers];

    }

    /**
     *
     * @param v1 The first vector. !=null.
     * @param v2 The second vector. !=null.
     * @return The vector between the two vectors passed in.
     */
    @SuppressWarnings("SameParameterValue")
    public static Vector2D vectorBetween(Vector2D v1, Vector2D v2) {

        // Returns v2 minus v1 and throws if either vector is null.
        if (v1 != null && v2 != null) {
            return Vector2D.subtract(v2, v1);
        } else {
            throw new RuntimeException("can't do this on nulls"); //NON-NLS
        }

    }

    /**
     *
     * @param pointerId The id of the point whose starting coordinates are to be spotted.
     * @return The starting point of the pointer specified by the pointerId parameter. However,
     *         if it returns a null pointer due to the passed parameter isn't initialized, a new
     *         {@link Vector2D} is returned instead.
     */
    public Vector2D getStartPoint(int pointerId) {
        // An untracked id gets a new zero vector, which is not stored, so writes to it are lost.
        return this.startPoints[pointerId] != null ? this.startPoints[pointerId] : new Vector2D();
    }

    /**
     * @return the number of pointers currently being tracked.
     */
    @SuppressWarnings("unused")
    public int countActivePointers() {
        int count = 0;

        for (Vector2D v : this.startPoints) {
            if (v != null) {
                count++;
            }
        }

        return count;
    }

    /**
     *
     * @param pointerId The id of this specified pointer.
     * @return the previous point, or a NEW Vector2D if null.
     */
    public Vector2D getPreviousPoint(int pointerId) {
        return (this.previousPoints[pointerId] != null) ? this.previousPoints[pointerId] : new Vector2D();
    }

    /**
     * Updates the internal state of pointer data for touch events.
     *
     * @param event The touch event.
     */
    @SuppressWarnings("unused")
    public void updatePointers(MotionEvent event) {

        int action = event.getAction() & MotionEvent.ACTION_MASK;

        if (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP) {
            // The upper action bits give the index of the lifted pointer; both slots of its id are
            // cleared and nothing else is updated.
            int upId = event.getPointerId(event.getAction() >> 8);
            this.startPoints[upId] = null;
            this.previousPoints[upId] = null;
            return;
        }

        // record every active pointer; slots of ids that are not down are cleared
        for (int i = 0; i < this.maxPointers; i++) {

            if (i < event.getPointerCount()) {

                // get current pointer and it's point. with this we can index into pointers and previousPoints
                int pointerId = event.getPointerId(i);
                Vector2D point = new Vector2D(
                        event.getX(i),
                        event.getY(i)
                );

                // The first sighting only records the start; previous stays null until the next
                // event.
                if (this.startPoints[pointerId] == null) {
                    this.startPoints[pointerId] = point;
                } else {

                    // previous takes a copy of start before start may move, so it lags one update
                    // behind.
                    if (this.previousPoints[pointerId] != null) {
                        this.previousPoints[pointerId].x = this.startPoints[pointerId].x;
                        this.previousPoints[pointerId].y = this.startPoints[pointerId].y;
                    } else {
                        this.previousPoints[pointerId] = new Vector2D(point);
                    }

                    // The threshold is 8*8 = 64 and is compared with the plain distance.
                    float distanceThreshold = 8.0f * 8.0f;

                    // start follows only moves shorter than 64; a bigger jump leaves start where
                    // it was.
                    if (Vector2D.subtract(this.startPoints[pointerId], point).length() < distanceThreshold) {
                        // small moves update the start point
                        this.startPoints[pointerId].x = point.x;
                        this.startPoints[pointerId].y = point.y;

                    }


                }

            } else if (event.findPointerIndex(i) < 0) {
                // null out the pointer and previous point
                this.startPoints[i] = null;
                this.previousPoints[i] = null;
            }

        }

    }

}
