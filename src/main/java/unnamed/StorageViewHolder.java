/*
 * Caches one storage row's title, description and colour swatch views for reuse across getView
 * calls.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

/**
 * Holder for storage adapter items
 */
public final class StorageViewHolder {
   TextView title;
   TextView description;
   View colorView;

   public StorageViewHolder(StorageAdapter adapter) {}
}
