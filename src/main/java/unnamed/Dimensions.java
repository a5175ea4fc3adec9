/*
 * Holds a float weight and offset, defaulting to -1 and 0, and an index.
 */
package unnamed;

public final class Dimensions {
	public float weight = -1;
	public float offset = 0;
	int index;

	public Dimensions(float weight, float offset, int j) {
		index = j;
	}
}
