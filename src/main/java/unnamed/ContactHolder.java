/*
 * Caches one contact row's views, so recycled rows skip repeated findViewById lookups.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class ContactHolder {
    ImageView avatar;
    CheckBox checkBox;
    TextView letter;
    TextView name;
    TextView number;
}
