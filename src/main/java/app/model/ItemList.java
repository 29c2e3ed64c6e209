/*
 * AutoValue value type holding a list of Item; of passes the list to the generated
 * AutoValue_ItemList, which supplies equals, hashCode and toString.
 */
package app.model;

import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class ItemList {

  public abstract List<Item> items();
  public static ItemList of(List<Item> entries) {
    return new AutoValue_ItemList(entries);
  }
  public static f6.a_2 createDefault() {
    return new h6.d_2()
            .j(ItemTypeAdapterFactory.CONFIG)
            .k(true)
            .i();
  }
  
}
