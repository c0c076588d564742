/* Stand-in for recyclerview-animators' SlideInDownAnimator: the support library's DefaultItemAnimator under this name. */
package jp.wasabeef.recyclerview.animators;

import android.support.v7.widget.DefaultItemAnimator;

public class SlideInDownAnimator extends DefaultItemAnimator {

    public SlideInDownAnimator() {
        super();
    }
}
