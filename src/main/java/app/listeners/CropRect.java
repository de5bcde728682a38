/*
 * Mutable holder for a placement, made of a position, a scale as a percentage, a rotation and an
 * alpha; alpha is -1 when the four-argument constructor is used.
 */
package app.listeners;

public class CropRect {
	public float x;
	public float y;
	public float scalePercent;
	public float rotation;
	public float alpha = -1;

	public CropRect(float x, float y, float scalePercent, float rotation, float alpha,
			float rotate) {
		this.x = x;
		this.y = y;
		this.scalePercent = scalePercent;
		this.rotation = rotation;
		this.alpha = alpha;
	}

	public CropRect(float x, float y, float scalePercent, float rotation) {
		this.x = x;
		this.y = y;
		this.scalePercent = scalePercent;
		this.rotation = rotation;
		this.alpha = -1;
	}

}
