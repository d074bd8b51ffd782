// Stand-in for afinal's FinalBitmap (not served by any registry): the bitmap loader the bill lists
// create; they load no images through it.
package net.tsz.afinal;

import android.content.Context;

public class FinalBitmap {

    public static FinalBitmap create(Context context) {
        return new FinalBitmap();
    }
}
