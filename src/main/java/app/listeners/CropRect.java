package app.listeners;

public class CropRect {
	public float x;
	public float y;
	public float width;
	public float height;
	public float alpha = -1;

	public CropRect(float x, float y, float width, float height, float alpha,
			float rotate) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.alpha = alpha;
	}

	public CropRect(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.alpha = -1;
	}

}
