/* Stand-in for recyclerview-animators' SlideInUpAnimator: the support library's DefaultItemAnimator under this name. */
package jp.wasabeef.recyclerview.animators;

import android.support.v7.widget.DefaultItemAnimator;

public class SlideInUpAnimator extends DefaultItemAnimator {

    public SlideInUpAnimator() {
        super();
    }
}
