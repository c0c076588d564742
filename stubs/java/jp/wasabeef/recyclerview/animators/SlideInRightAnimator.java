/* Stand-in for recyclerview-animators' SlideInRightAnimator: the support library's DefaultItemAnimator under this name. */
package jp.wasabeef.recyclerview.animators;

import android.support.v7.widget.DefaultItemAnimator;

public class SlideInRightAnimator extends DefaultItemAnimator {

    public SlideInRightAnimator() {
        super();
    }
}
