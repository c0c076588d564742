/*
 * Builds the drawer's grid of question numbers from SharedData.getQuestions(), four cells per row,
 * each showing a one-based number on a round background. A cell is white unless StorePosition has
 * recorded its position. A recorded cell is green when the matching entry in choices does not
 * contain "0" and yellow when it does. Tapping a cell records its position, closes the drawer set
 * on NavigationFragment and reports the position, testId and choice to the attached listener.
 */
package com.nortazo.test;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortazo.R;
import com.nortazo.classes.SharedData;
import com.nortazo.model.Question;

import java.util.List;

public class NavQuesNumberListFragment extends NavigationFragment {

    private static final String TAG = NavQuesNumberListFragment.class.getSimpleName();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.fragment_nav_layout, container, false);

        List<Question> questions = SharedData.getQuestions();
        RecyclerView mRecyclerView = (RecyclerView) mView.findViewById(R.id.examRecyclerList);

        // Four columns: question index 9 lands in the third row (9 / 4 = 2) and the second column
        // (9 % 4 = 1).
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));

        QuesNumRecyclerAdapter adapter = new QuesNumRecyclerAdapter(questions);
        adapter.notifyDataSetChanged();

        // The list shows a second adapter built from the same questions; the adapter instance
        // above is never attached.
        mRecyclerView.setAdapter(new QuesNumRecyclerAdapter(questions));

        return mView;
    }


    /**
     * Uses the same position-keyed scheme as the list adapter: the position indexes the questions
     * and the choices, and its string form is what StorePosition holds.
     */
    public class QuesNumRecyclerAdapter extends RecyclerView.Adapter<QuesNumRecyclerAdapter.ViewHolder> {
        List<Question> questions;

        public QuesNumRecyclerAdapter(List<Question> questions) {
            this.questions = questions;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.row_examlistnum, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {


            // A fresh oval is built on every bind and set as the background before its colour is
            // decided. The later setColor calls change the paint of this same drawable, so the
            // colour chosen below is the one drawn.
            Shape oval = new OvalShape();
            oval.resize(15.0F, 15.0F);
            ShapeDrawable circle = new ShapeDrawable(oval);
            // White is only the starting colour here; every branch below sets the final one.
            circle.getPaint().setColor(NavQuesNumberListFragment.this.getResources().getColor(R.color.white));
            holder.iconLayout.setBackgroundDrawable(circle);

            // The position is compared in string form, matching what onClick stores.
            if (StorePosition.getData().contains(String.valueOf(position))) {

                // An entry containing "0", the value QuestionFragment restores as no option
                // checked, gives yellow; any other entry gives green.
                if (!(choices.get(position).contains("0"))) {

                    circle.getPaint().setColor(NavQuesNumberListFragment.this.getResources().getColor(R.color.md_light_green_300));

                } else {

                    circle.getPaint().setColor(getResources().getColor(R.color.md_yellow_100));

                }
            } else {
                // Unrecorded cells are set white explicitly, so a cell never keeps a colour from
                // an earlier bind.
                circle.getPaint().setColor(NavQuesNumberListFragment.this.getResources().getColor(R.color.white));
            }


            // One-based label: position 0 shows "1".
            holder.numberView.setText(String.valueOf(position + 1));

        }

        @Override
        public int getItemCount() {
            return this.questions.size();
        }

        //Every item of recyclerView must have unique view type(you can distinguish view types for differently arranged data)
        @Override
        public int getItemViewType(int position) {
            // Each position gets its own view type, so a holder is only reused for the same
            // question.
            return position;
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView numberView;

            RelativeLayout iconLayout;

            public ViewHolder(final View itemView) {
                super(itemView);

                iconLayout = (RelativeLayout) itemView.findViewById(R.id.rlCommunityIcon);

                numberView = (TextView) itemView.findViewById(R.id.tvCommunityText);

                //add onclickListeners
                itemView.setOnClickListener(this);

            }

            @Override
            public void onClick(View view) {
                // The position is stored before the drawer closes, so the cell is coloured the
                // next time it is bound; drawer and listener must already be set by then.
                StorePosition.addData(String.valueOf(getAdapterPosition()));

                drawer.closeDrawers();

                listener.onFragmentInteraction(getAdapterPosition(), testId, choice);


            }
        }


    }

}
