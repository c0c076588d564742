/* Stand-in for recyclerview-animators' FlipInTopXAnimator: the support library's DefaultItemAnimator under this name. */
package jp.wasabeef.recyclerview.animators;

import android.support.v7.widget.DefaultItemAnimator;

public class FlipInTopXAnimator extends DefaultItemAnimator {

    public FlipInTopXAnimator() {
        super();
    }
}
