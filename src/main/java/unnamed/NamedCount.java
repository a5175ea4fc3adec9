/*
 * A mutable pair of a text label and an integer count, both public and set by the constructor.
 */
package unnamed;

public final class NamedCount {
   public int count;
   public String label;

   public NamedCount(String label, int count) {
      this.label = label;
      this.count = count;
   }
}
