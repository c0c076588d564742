/*
 * Builds a list of career query tags from the local database and shows each one as a card with its
 * comment count and a coloured letter icon. onCreate calls initView, initData and setListener in
 * that order: views are looked up first, initData fills them and picks between the list and the
 * no-record label, and only then is the header button wired. Each row comes from a map in tagList
 * that initData builds and the inner adapter reads by position. Tapping a card opens
 * CareerQueryResponse for that tag, and the header image button opens CareerExpertProfile.
 */
package com.nortazo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortazo.db.DatabaseManager;
import com.nortazo.edudiscussion.CareerExpertProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.SlideInDownAnimator;

public class CareerQueryInstListActivity extends Activity {

    private static final String TAG = CareerQueryInstListActivity.class.getSimpleName();
    /**
     * Hex colour strings parsed with Color.parseColor when a row is bound; colorIndex walks
     * through the eight entries in turn.
     */
    String[] tagColors = new String[]{"#8063C5", "#2B9ABB", "#FB6060", "#88CC45", "#FFB937",
            "#52BBDB", "#8A4B9E", "#F36A43"};
    private RecyclerView recyclerView;
    private TextView centerHeader;
    private TextView noRecord;
    private ImageButton counselerProfile;
    /**
     * One map per tag with the keys "inst_name" and "comment_count", both strings; initData fills
     * it and the adapter reads it.
     */
    private List<HashMap<String, String>> tagList;
    /**
     * Advances once per bind rather than per position, so a row's colour depends on the order of
     * binds: the first eight binds take entries 0 to 7 and the ninth goes back to entry 0.
     */
    private int colorIndex = 0;
    View.OnClickListener createPostListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches on the clicked view's id; ibCreatePost is the only id handled.
            switch (v.getId()) {
                case R.id.ibCreatePost:
                    Intent profileIntent = new Intent(CareerQueryInstListActivity.this, CareerExpertProfile.class);
                    startActivity(profileIntent);
                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.career_query_inst_recycler_list);
        initView();
        initData();
        setListener();
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        centerHeader = (TextView) findViewById(R.id.tvCenterText);
        noRecord = (TextView) findViewById(R.id.norecord);
        counselerProfile = (ImageButton) findViewById(R.id.ibCreatePost);
        // A LinearLayoutManager gives the recycler a single vertical column of cards.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        RelativeLayout rlRecyclerListView = (RelativeLayout) findViewById
                (R.id.rlRecyclerView);
        rlRecyclerListView.setBackgroundColor(getResources().getColor(R.color.post_bg));
    }

    private void initData() {
        counselerProfile.setImageResource(R.drawable.user_image);
        counselerProfile.setVisibility(View.VISIBLE);
        centerHeader.setText("Counseling by Northstar Team");

        tagList = new ArrayList<>();
        // The database stays open across the tag query and every per-tag count query in the loop,
        // and is closed once the maps are built.
        DatabaseManager.getInstance().openDatabase();
        List<String> tags = DatabaseManager.getInstance().getCareerQueryTags();
        for (String tag : tags) {
            Log.d(TAG, "initData: tag :" + tag);
            HashMap<String, String> tagMap = new HashMap<String, String>();
            tagMap.put("inst_name", tag);
            // The count is stored as a string because the map is String to String; the adapter
            // later appends " comment" to it.
            tagMap.put("comment_count", String.valueOf(DatabaseManager.getInstance().getCareerCommentsCount(tag)));
            tagList.add(tagMap);
        }
        DatabaseManager.getInstance().closeDatabase();
        // An adapter is attached only when at least one tag exists; with no tags the recycler gets
        // no adapter and the no-record label is shown instead.
        if (tagList.size() > 0) {
            Log.d(TAG, "onCreate: community size " + tagList.size());
            noRecord.setVisibility(View.GONE);
            InstRecyclerAdapter instRecyclerAdapter = new InstRecyclerAdapter();
            recyclerView.setItemAnimator(new SlideInDownAnimator());
            // The plain adapter is wrapped so that rows scale in as they appear, while the item
            // animator handles changes to the list.
            ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(instRecyclerAdapter);
            recyclerView.setAdapter(scaleInAnimationAdapter);
        } else {
            Log.d(TAG, "onCreate: No Commuity found");
            noRecord.setVisibility(View.VISIBLE);
        }
    }

    private void setListener() {
        counselerProfile.setOnClickListener(createPostListener);
    }

    @Override
    public void onBackPressed() {
        // The "src" extra comes from whoever launched this screen; when it is "gcm", HomeActivity
        // is started at position 0 before this activity finishes.
        String src = getIntent().getStringExtra("src");
        if (src.equals("gcm")) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("position", 0);
            startActivity(intent);
        }
        finish();
        // The back transition is applied after finish so the screen slides out in the opposite
        // direction to how it came in.
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    private class InstRecyclerAdapter extends RecyclerView.Adapter<InstRecyclerAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_career_query_inst_list, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            holder.instName.setText(tagList.get(position).get("inst_name"));
            holder.commentCount.setText(tagList.get(position).get("comment_count") + " comment");
            OvalShape ovalShape = new OvalShape();
            // Sizes the oval icon background at 45 by 45.
            ovalShape.resize(45, 45);
            ShapeDrawable shapeDrawable = new ShapeDrawable(ovalShape);
            // cycle through the icon colours as rows are bound
            if (colorIndex == tagColors.length) {
                colorIndex = 0;
            }

            shapeDrawable.getPaint().setColor(Color.parseColor(tagColors[colorIndex]));
            colorIndex++;
            // setBackground exists only from API 16, so older devices use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < 16) {
                holder.iconLayout.setBackgroundDrawable(shapeDrawable);
            } else {
                holder.iconLayout.setBackground(shapeDrawable);
            }
            // The icon letter is the first character of the tag name; for example "Engineering"
            // shows "E".
            holder.instText.setText(tagList.get(position).get("inst_name").substring(0, 1));
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag name and this class's name as "src" let CareerQueryResponse load
                    // that tag's queries and know where it was opened from.
                    Intent intent = new Intent(CareerQueryInstListActivity.this, CareerQueryResponse.class);
                    intent.putExtra("tag", tagList.get(position).get("inst_name"));
                    intent.putExtra("src", "CareerQueryInstListActivity");
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count comes straight from tagList, which initData fills before the adapter
            // is created.
            return tagList.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        /**
         * Holds the row's views so findViewById runs once per inflated row rather than on every
         * bind.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            TextView instName;
            TextView commentCount;
            TextView instText;
            ImageView instIcon;
            RelativeLayout iconLayout;
            CardView cardView;

            public ViewHolder(View itemView) {
                super(itemView);
                instName = (TextView) itemView.findViewById(R.id.tvInstName);
                commentCount = (TextView) itemView.findViewById(R.id.tvCommentCount);
                instText = (TextView) itemView.findViewById(R.id.tvInstText);
                instIcon = (ImageView) itemView.findViewById(R.id.ivInstIcon);
                iconLayout = (RelativeLayout) itemView.findViewById(R.id.rlInstIcon);
                cardView = (CardView) itemView.findViewById(R.id.cv_list_item);
            }
        }
    }
}
