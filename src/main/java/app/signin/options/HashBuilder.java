/*
 * Accumulates a hash by multiplying by 31 and adding each value's hash; from 1, addBoolean(true)
 * gives 32.
 */
package app.signin.options;

public class HashBuilder {
   public int hash = 1;

   public HashBuilder addObject(Object value) {
      this.hash = this.hash * 31 + (value == null ? 0 : value.hashCode());
      return this;
   }

   public final HashBuilder addBoolean(boolean value) {
      this.hash = this.hash * 31 + (value ? 1 : 0);
      return this;
   }
}
