/* Stand-in for recyclerview-animators' FadeInLeftAnimator: the support library's DefaultItemAnimator under this name. */
package jp.wasabeef.recyclerview.animators;

import android.support.v7.widget.DefaultItemAnimator;

public class FadeInLeftAnimator extends DefaultItemAnimator {

    public FadeInLeftAnimator() {
        super();
    }
}
