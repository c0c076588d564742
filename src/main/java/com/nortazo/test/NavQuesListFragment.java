/*
 * Builds the drawer's vertical list of questions from SharedData.getQuestions(). Each row shows a
 * one-based question number and the description parsed from HTML. Rows whose position
 * StorePosition has recorded are tinted: green when the matching entry in choices does not contain
 * "0", yellow when it does. Tapping a row records its position in StorePosition, closes the drawer
 * supplied through NavigationFragment and reports the position, testId and choice to the attached
 * listener.
 */
package com.nortazo.test;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortazo.R;
import com.nortazo.classes.SharedData;
import com.nortazo.classes.URLImageParser;
import com.nortazo.classes.Utils;
import com.nortazo.model.Question;

import java.util.List;

import jp.wasabeef.recyclerview.adapters.SlideInLeftAnimationAdapter;
import jp.wasabeef.recyclerview.animators.FadeInLeftAnimator;

/**
 * This is a Navigation fragment question List
 */
public class NavQuesListFragment extends NavigationFragment {
    final private static String TAG = NavQuesListFragment.class.getSimpleName();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.fragment_nav_layout, container, false);

        // The adapter keeps this same list object, so its size fixes the row count and its order
        // fixes each row's number.
        List<Question> questions = SharedData.getQuestions();
        RecyclerView mRecyclerView = (RecyclerView) mView.findViewById(R.id.examRecyclerList);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        QuesListRecyclerAdapter adapter = new QuesListRecyclerAdapter(questions);
        adapter.notifyDataSetChanged();
        mRecyclerView.setItemAnimator(new FadeInLeftAnimator());
        // every time it will scroll from left side
        mRecyclerView.setAdapter(new SlideInLeftAnimationAdapter(adapter));


        return mView;
    }


    /**
     * Position does three jobs here: it indexes the questions, it indexes choices, and its string
     * form is the key kept in StorePosition, so all three must stay aligned.
     */
    public class QuesListRecyclerAdapter extends RecyclerView.Adapter<QuesListRecyclerAdapter.ViewHolder> {

        List<Question> questions;

        public QuesListRecyclerAdapter(List<Question> questions) {
            this.questions = questions;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.row_examslist, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // Html.fromHtml asks the URLImageParser for a drawable for each img tag; the parser is
            // given this row's description view, so it is tied to that row.
            Spanned spanned = Html.fromHtml(
                    questions.get(position).getQuesDescription(),
                    new URLImageParser(holder.descriptionView, getActivity()),
                    null);


            holder.descriptionView.setText(Utils.removeTrailingWhiteLines(spanned));
            // Numbers are one-based: position 0 shows "Q1".
            holder.questionNumberView.setText("Q" + (position + 1));

            // Only rows whose position string StorePosition has recorded get a colour; the string
            // form matches what onClick stores, e.g. position 4 is kept as "4".
            if (StorePosition.getData().contains(String.valueOf(position))) {

                // An entry containing "0" gets yellow and anything else gets green; "0" is the
                // value QuestionFragment restores as no option checked.
                if (!(choices.get(position).contains("0"))) {

                    Utils.setBackgroundColor(getActivity(), holder.cardView, R.color.md_light_green_300);

                } else {
                    Utils.setBackgroundColor(getActivity(), holder.cardView, R.color.md_yellow_100);
                }
            }

        }

        @Override
        public int getItemCount() {
            return this.questions.size();
        }

        //Every item of recyclerView must have unique view type(you can distinguish view types for differently arranged data)
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Looks up the row's three views once per holder and makes the whole row clickable.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView descriptionView;
            TextView questionNumberView;

            CardView cardView;

            public ViewHolder(final View itemView) {
                super(itemView);
                descriptionView = (TextView) itemView.findViewById(R.id.textExam);

                questionNumberView = (TextView) itemView.findViewById(R.id.question_number);

                cardView = (CardView) itemView.findViewById(R.id.cardView);

                //add onclickListeners
                itemView.setOnClickListener(this);

            }

            @Override
            public void onClick(View view) {

                // The position is recorded before the drawer closes, so the row is coloured the
                // next time it is bound; the same position is then passed on with the fragment's
                // testId and choice.
                StorePosition.addData(String.valueOf(getAdapterPosition()));
                // drawer and listener come from NavigationFragment and must already be set, by
                // setDrawer and onAttach, before any row is tapped.
                drawer.closeDrawers();
                listener.onFragmentInteraction(getAdapterPosition(), testId, choice);

            }
        }


    }
}
