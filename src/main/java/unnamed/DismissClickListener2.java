/*
 * View click handler that closes the dialog it was built with, whichever view was clicked.
 */
package unnamed;

import android.view.View;

final class DismissClickListener2 implements View.OnClickListener {
  private final ThemedCustomDialog dialog;

  DismissClickListener2(ThemedCustomDialog dialog) {
    this.dialog = dialog;
  }

  public final void onClick(View view) {
    dialog.dismiss();
  }
}
