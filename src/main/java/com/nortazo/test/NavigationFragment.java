/*
 * Base class for the two drawer fragments. The host supplies testId, choice, choices and the
 * drawer through the setters, and onAttach takes the hosting activity as the listener. Subclasses
 * read these fields when binding rows and when a row is tapped, passing position, testId and
 * choice to onFragmentInteraction.
 */
package com.nortazo.test;

import android.app.Activity;
import android.app.Fragment;
import android.support.v4.widget.DrawerLayout;

import java.util.ArrayList;
import java.util.List;

public class NavigationFragment extends Fragment {
    private final static String TAG = NavigationFragment.class.getSimpleName();
    protected String testId;
    protected int choice;
    protected DrawerLayout drawer;
    protected OnFragmentInteractionListener listener;
    /**
     * Starts empty, so binding a visited row fails until setChoices supplies entries.
     */
    protected List<String> choices = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        try {
            listener = (OnFragmentInteractionListener) getActivity();
        } catch (ClassCastException e) {
            // A host that does not implement the interface fails at attach time with a message
            // naming it, rather than at the first tap.
            throw new ClassCastException(getActivity().toString() + " must implement OnFragmentInteractionListener");
        }

        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment keeps no reference to the old activity.
        listener = null;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public void setChoice(int choice) {
        this.choice = choice;
    }

    public void setChoices(ArrayList<String> choices) {
        this.choices = choices;
    }
    public void setDrawer(DrawerLayout drawer) {
        this.drawer = drawer;
    }


    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(int position, String testId, int choice);
    }


}
