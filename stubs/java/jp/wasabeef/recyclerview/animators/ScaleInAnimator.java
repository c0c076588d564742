/* Stand-in for recyclerview-animators' ScaleInAnimator: the support library's DefaultItemAnimator under this name. */
package jp.wasabeef.recyclerview.animators;

import android.support.v7.widget.DefaultItemAnimator;

public class ScaleInAnimator extends DefaultItemAnimator {

    public ScaleInAnimator() {
        super();
    }
}
