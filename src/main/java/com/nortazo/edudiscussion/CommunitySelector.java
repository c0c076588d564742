/*
 * Lets the user choose which communities have their posts enabled, using the community list stored
 * in the local database. initData reads that list once into communityList and hides the entry with
 * id "474". The list is shared with the inner adapter, which shows one row per community. Tapping
 * a row's checkbox or its info area flips that community's status in both the list and the
 * database. Tapping the icon opens CommunityProfile for that community, and the "view posts"
 * button returns to PostListActivity filtered to it. Going back also returns to PostListActivity.
 */
package com.nortazo.edudiscussion;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.R;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.Community;

import java.util.List;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.SlideInDownAnimator;

public class CommunitySelector extends Activity {
    private static final String TAG = CommunitySelector.class.getSimpleName();
    /**
     * Row icons cycle through these eight colours by position; each string is parsed with
     * Color.parseColor when a row is bound.
     */
    String[] colors = {"#8063C5", "#2B9ABB", "#FB6060", "#88CC45", "#FFB937", "#52BBDB", "#8A4B9E", "#F36A43"};
    private TextView title;
    private RecyclerView recyclerView;
    private CommunityRecyclerAdapter adapter;
    /**
     * Loaded once in initData; the adapter reads it for every row and changes status values in
     * place when a row is toggled.
     */
    private List<Community> communityList;
    private TextView noRecord;
    static String getLogTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_list);
        initView();
        initData();
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        noRecord=(TextView)findViewById(R.id.norecord);
        title = (TextView) findViewById(R.id.center_text2);

    }

    private void initData() {
        title.setText("Filter Groups");
        // Every database access in this class is wrapped in an openDatabase/closeDatabase pair
        // like this one.
        DatabaseManager.getInstance().openDatabase();
        communityList = DatabaseManager.getInstance().getAllCommunities();
        DatabaseManager.getInstance().closeDatabase();
        // When the list is empty, only the "no record" view is shown and no adapter is ever set.
        if (communityList.size() > 0) {
            Log.d(TAG, "onCreate: community size " + communityList.size());
            noRecord.setVisibility(View.GONE);
            // The loop keeps the last entry whose id is "474", and that entry is removed after the
            // loop, because removing it inside the for-each would throw
            // ConcurrentModificationException. Only one such entry is removed, and only from this
            // list, not from the database.
            Community temp=null;
            for(Community community:communityList){
                if(community.getCommunityId().equals("474")){
                    temp=community;
                }
            }
            if(temp!=null)
                communityList.remove(temp);
            // The plain adapter is kept in a field so updateCommunityStatus can notify it
            // directly, while the RecyclerView receives it wrapped in ScaleInAnimationAdapter.
            adapter = new CommunityRecyclerAdapter();
            recyclerView.setItemAnimator(new SlideInDownAnimator());
            recyclerView.setAdapter(new ScaleInAnimationAdapter(adapter));
        } else {
            Log.d(TAG, "onCreate: No Community found");
            noRecord.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity, and then PostListActivity is started with
        // src "CommunitySelector". FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing
        // PostListActivity instance in the task.
        super.onBackPressed();
        Intent intent=new Intent(this,PostListActivity.class);
    intent.putExtra("src","CommunitySelector");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    /**
     * Binds the outer communityList; each row sets up its own click listeners, which capture the
     * row position.
     */
    private class CommunityRecyclerAdapter extends RecyclerView.Adapter<CommunityRecyclerAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.community_item, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.nameView.setText(communityList.get(position).getTag());
            holder.descView.setText(communityList.get(position).getAbout());
            holder.followerView.setText(String.valueOf(communityList.get(position).getCountFollower()));
            holder.postView.setText(communityList.get(position).getCountPost() + " Posts");
            ShapeDrawable iconBackground;
            // Row icons use a smaller 45 by 45 oval than the one on the profile screen.
            int cornerRadius = 45;
            Shape oval = new OvalShape();
            oval.resize(cornerRadius, cornerRadius);
            iconBackground = new ShapeDrawable(oval);
            // The colour follows the row's position through the 8 colours, so a rebind keeps it.
            // For example, the 9th row reuses "#8063C5".
            iconBackground.getPaint().setColor(Color.parseColor(colors[position % colors.length]));
            holder.iconLayout.setBackgroundDrawable(iconBackground);
            holder.iconText.setText(communityList.get(position).getTag().substring(0, 1));
            // Status 1 shows the black checked box, and any other value shows the unchecked box.
            if (communityList.get(position).getStatus() == 1) {
                holder.selectorImage.setImageResource(R.drawable.check_box_selected_black);
            } else
                holder.selectorImage.setImageResource(R.drawable.check_box_unselected);

            // The checkbox and the info area both toggle the same community, so tapping either one
            // has the same effect.
            holder.selectorImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateCommunityStatus(position, holder.selectorImage);
                }
            });
            holder.infoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateCommunityStatus(position, holder.selectorImage);
                }
            });
            // Opens the profile without finishing this activity, so going back from the profile
            // returns here.
            holder.iconLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CommunitySelector.this, CommunityProfile.class);
                    intent.putExtra("community_id", communityList.get(position).getCommunityId());
                    intent.putExtra("tag", communityList.get(position).getTag());
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                }
            });
            // Opens the post list for this community with the same src extra and CLEAR_TOP flag
            // that onBackPressed uses, and finishes this screen.
            holder.viewPostButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CommunitySelector.this, PostListActivity.class);
                    intent.putExtra("src", "CommunitySelector");
                    intent.putExtra("community_id", communityList.get(position).getCommunityId());
                    intent.putExtra("tag", communityList.get(position).getTag());
                   intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
                }
            });
        }

        @Override
        public int getItemCount() {
            return communityList.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        /**
         * Flips the status between 1 and 0 and updates the model, the checkbox image, a toast and
         * the database row, all for the same value. For example, a status of 1 shows "<tag> Posts
         * disabled", sets status 0 and writes false to the database.
         */
        private void updateCommunityStatus(int position, ImageView image) {
            Log.d(getLogTag(), "updateCommunityStatus: ");
            if (communityList.get(position).getStatus() == 1) {
                Toast.makeText(CommunitySelector.this, communityList.get(position).getTag() + " Posts disabled", Toast.LENGTH_SHORT).show();
                communityList.get(position).setStatus(0);
                image.setImageResource(R.drawable.check_box_unselected);
                DatabaseManager.getInstance().openDatabase();
                DatabaseManager.getInstance().updateCommunityStatus(communityList.get(position).getCommunityId(), false);
                DatabaseManager.getInstance().closeDatabase();
            } else {
                Toast.makeText(CommunitySelector.this, communityList.get(position).getTag() + " Posts enabled", Toast.LENGTH_SHORT).show();
                communityList.get(position).setStatus(1);
                image.setImageResource(R.drawable.check_box_selected_black);
                DatabaseManager.getInstance().openDatabase();
                DatabaseManager.getInstance().updateCommunityStatus(communityList.get(position).getCommunityId(), true);
                DatabaseManager.getInstance().closeDatabase();
            }
            // Rebinding the row reapplies the checkbox image from the new status and attaches
            // fresh listeners.
            adapter.notifyItemChanged(position);
        }

        /**
         * Looks up each child view once per inflated row, so binding does not repeat findViewById.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            TextView descView;
            TextView followerView;
            TextView postView;
            TextView iconText;
            RelativeLayout iconLayout;
            RelativeLayout infoLayout;
            ImageView selectorImage;
            Button viewPostButton;

            public ViewHolder(View v) {
                super(v);
                nameView = (TextView) itemView.findViewById(R.id.tvCommunityName);
                descView = (TextView) itemView.findViewById(R.id.tvCommunityDesc);
                followerView = (TextView) itemView.findViewById(R.id.tvCommunityFollower);
                postView = (TextView) itemView.findViewById(R.id.tvCommunityPost);
                iconText = (TextView) itemView.findViewById(R.id.tvCommunityText);
                iconLayout = (RelativeLayout) itemView.findViewById(R.id.rlCommunityIcon);
                infoLayout = (RelativeLayout) itemView.findViewById(R.id.rlCommunityInfo);
                selectorImage = (ImageView) itemView.findViewById(R.id.ivSelector);
                viewPostButton = (Button) itemView.findViewById(R.id.btnViewPost);

            }
        }
    }


}
