/*
 * A UI-thread Runnable that sets one of nine ImageViews to one of two bitmaps. cellKey picks the
 * cell: a lowercase row letter a to c followed by a column 1 to 3, such as "b2". useFirstBitmap
 * picks the image: firstBitmap when true and secondBitmap otherwise. ImageSlideshow builds one of
 * these per key and posts it with runOnUiThread, because Android views may only be changed from
 * that thread.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class ImageUpdater implements Runnable {

    private final boolean useFirstBitmap;
    private final Bitmap firstBitmap;
    private final Bitmap secondBitmap;
    private final ImageView cellA1;
    private final ImageView cellA2;
    private final ImageView cellA3;
    private final ImageView cellB1;
    private final ImageView cellB2;
    private final ImageView cellB3;
    private final ImageView cellC1;
    private final ImageView cellC2;
    private final ImageView cellC3;
    private final String cellKey;
    
    /**
     * The slideshow argument is not kept in a field. Only the key, the flag, the nine views and
     * the two bitmaps are stored.
     */
    ImageUpdater(ImageSlideshow slideshow, String cellKey, boolean useFirstBitmap, ImageView cellA1, Bitmap firstBitmap, Bitmap secondBitmap, ImageView cellA2, ImageView cellA3, ImageView cellB1, ImageView cellB2, ImageView cellB3, ImageView cellC1, ImageView cellC2, ImageView cellC3) {
        this.cellKey = cellKey;
        this.useFirstBitmap = useFirstBitmap;
        this.cellA1 = cellA1;
        this.firstBitmap = firstBitmap;
        this.secondBitmap = secondBitmap;
        this.cellA2 = cellA2;
        this.cellA3 = cellA3;
        this.cellB1 = cellB1;
        this.cellB2 = cellB2;
        this.cellB3 = cellB3;
        this.cellC1 = cellC1;
        this.cellC2 = cellC2;
        this.cellC3 = cellC3;
    }
    
    /**
     * A key outside the nine listed, including an uppercase one such as "A1", matches no branch
     * and leaves every cell as it was. A null key throws at the first equals call.
     */
    public final void run() {
        // the key names a cell of the 3x3 grid by row letter and column number
        if(cellKey.equals("a1")) {
            if(useFirstBitmap) {
                cellA1.setImageBitmap(firstBitmap);
            } else {
                cellA1.setImageBitmap(secondBitmap);
            }
        } else if(cellKey.equals("a2")) {
            if(useFirstBitmap) {
                cellA2.setImageBitmap(firstBitmap);
            } else {
                cellA2.setImageBitmap(secondBitmap);
            }
        } else if(cellKey.equals("a3")) {
            if(useFirstBitmap) {
                cellA3.setImageBitmap(firstBitmap);
            } else {
                cellA3.setImageBitmap(secondBitmap);
            }
        } else if(cellKey.equals("b1")) {
            if(useFirstBitmap) {
                cellB1.setImageBitmap(firstBitmap);
            } else {
                cellB1.setImageBitmap(secondBitmap);
            }
        } else if(cellKey.equals("b2")) {
            if(useFirstBitmap) {
                cellB2.setImageBitmap(firstBitmap);
            } else {
                cellB2.setImageBitmap(secondBitmap);
            }
        } else if(cellKey.equals("b3")) {
            if(useFirstBitmap) {
                cellB3.setImageBitmap(firstBitmap);
            } else {
                cellB3.setImageBitmap(secondBitmap);
            }
        } else if(cellKey.equals("c1")) {
            if(useFirstBitmap) {
                cellC1.setImageBitmap(firstBitmap);
            } else {
                cellC1.setImageBitmap(secondBitmap);
            }
        } else if(cellKey.equals("c2")) {
            if(useFirstBitmap) {
                cellC2.setImageBitmap(firstBitmap);
            } else {
                cellC2.setImageBitmap(secondBitmap);
            }
        } else if(cellKey.equals("c3")) {
            if(useFirstBitmap) {
                cellC3.setImageBitmap(firstBitmap);
            } else {
                cellC3.setImageBitmap(secondBitmap);
            }
        }
    }
}
