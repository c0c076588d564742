/* Stand-in for recyclerview-animators' OvershootInLeftAnimator: the support library's DefaultItemAnimator under this name. */
package jp.wasabeef.recyclerview.animators;

import android.support.v7.widget.DefaultItemAnimator;

public class OvershootInLeftAnimator extends DefaultItemAnimator {

    public OvershootInLeftAnimator() {
        super();
    }
}
