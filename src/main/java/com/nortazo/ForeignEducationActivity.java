/*
 * Shows a two-column grid of foreign-education entries read from the local database, and opens the
 * matching category screen when one is tapped. onCreate hides the window title and inflates the
 * layout. loadFEFromDb then opens the database, reads the header title and the "fe" exam list, and
 * closes it again. When the list is non-empty it attaches FEShapeRecyclerAdapter, which reads
 * listExam from the activity by position for texts, icons and clicks. Each tap first checks the
 * stored reading count: with readings it opens ForeignEducationContainer with a category code
 * chosen from the exam id, and with none it opens TargetSyncActivity.
 */
package com.nortazo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortazo.classes.Utils;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.Exam;
import com.nortazo.util.ShapeViewHolder;

import java.util.List;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.ScaleInAnimator;

public class ForeignEducationActivity extends Activity {
    private static final String TAG = "ForeignEducationActivity";

    private TextView centerTitle;
    private RecyclerView recyclerView;
    /**
     * Filled once by loadFEFromDb and shared by both adapters. They index into it by position
     * rather than keeping their own copy.
     */
    private List<Exam> listExam;
    Intent intent=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView. Android throws if a window feature
        // is requested after the content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.exam_fragment);
        initView();
        initData();
    }

    private void initView() {
        centerTitle = (TextView) findViewById(R.id.center_text2);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Two columns, so adapter positions fill the grid left to right and then row by row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
    }

    private void initData() {

        Log.d(TAG, "initData");
        loadFEFromDb();
    }
    @Override
    public void onBackPressed(){
        // Finishing before overriding the transition makes the screen leave with the backward
        // slide instead of the default animation.
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }
    private void loadFEFromDb() {
        String title ;
        Log.d(TAG, "loadFEFromDb: ");
        DatabaseManager.getInstance().openDatabase();
        // The header text is read from a fixed home element key, not from an intent extra.
        title = DatabaseManager.getInstance().getHomeElementName("231");
        centerTitle.setText(title);
        listExam = DatabaseManager.getInstance().getExams("fe",false);
        // The database is closed before any adapter is built. The click handlers reopen it for
        // their own count query.
        DatabaseManager.getInstance().closeDatabase();
        // A null or empty list sets no adapter, so the grid stays blank; only a debug line is
        // logged.
        if (listExam != null && listExam.size() > 0) {
            FEShapeRecyclerAdapter adapter = new FEShapeRecyclerAdapter();
            recyclerView.setItemAnimator(new ScaleInAnimator());
            recyclerView.setAdapter(new ScaleInAnimationAdapter(adapter));
        } else {
            Log.d(TAG, "loadExamFromDb: No exam available");
        }
    }

    /**
     * Grid adapter on the exam_item_new layout. It colours each tile from a fixed palette and sets
     * the icon with setImageResource. Its click routing is the same as FEShapeRecyclerAdapter's.
     */
    private class FERecyclerAdapter extends RecyclerView.Adapter<FERecyclerAdapter.ViewHolder> {
        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.exam_item_new, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.title1.setText(listExam.get(position).getExamName());
            // Both branches set visibility explicitly because holders are recycled. Otherwise a
            // reused tile could keep the second line, or the hidden state, of the item it showed
            // before.
            if (listExam.get(position).getExamTitle2() != null && !listExam.get(position).getExamTitle2().isEmpty()) {
                holder.title2.setVisibility(View.VISIBLE);
                holder.title2.setText(listExam.get(position).getExamTitle2());
            } else
                holder.title2.setVisibility(View.GONE);

            holder.icon.setVisibility(View.VISIBLE);
            String colors[] = {"#8063C5", "#2B9ABB", "#FB6060", "#88CC45", "#FFB937", "#52BBDB", "#8A4B9E", "#F36A43"};
            // Colours cycle through the eight palette entries by position. For example, position 9
            // gives 9 % 8 = 1, the second colour, so tiles 1 and 9 match.
            holder.container.setBackgroundColor(Color.parseColor(colors[position % 8]));
            // Each known exam id gets its own drawable, and any other id falls back to the default
            // icon. The switch runs on every bind, so a recycled tile never keeps a stale icon.
            switch (listExam.get(position).getExamId()) {
                case 20001:
                    holder.icon.setImageResource(R.drawable.ic_foreign_exam_info);
                    break;
                case 20002:
                    holder.icon.setImageResource(R.drawable.ic_uk_);
                    break;
                case 20003:
                    holder.icon.setImageResource(R.drawable.ic_canada_);
                    break;
                case 20004:
                    holder.icon.setImageResource(R.drawable.ic_others);
                    break;
                case 20005:
                    holder.icon.setImageResource(R.drawable.ic_usa);
                    break;
                case 20006:
                    holder.icon.setImageResource(R.drawable.ic_uae_);
                    break;
                case 20007:
                    holder.icon.setImageResource(R.drawable.ic_india_);
                    break;
                case 20008:
                    holder.icon.setImageResource(R.drawable.ic_singapore_);
                    break;
                case 20009:
                    holder.icon.setImageResource(R.drawable.ic_hongkong_);
                    break;
                case 20010:
                    holder.icon.setImageResource(R.drawable.ic_europe_);
                    break;
                case 20011:
                    holder.icon.setImageResource(R.drawable.ic_nz);
                    break;
                case 20012:
                    holder.icon.setImageResource(R.drawable.ic_australia_);
                    break;
                case 20013:
                    holder.icon.setImageResource(R.drawable.ic_university_updates_);
                    break;
                case 20014:
                    holder.icon.setImageResource(R.drawable.ic_fe_scholarship);
                    break;
                default:
                    holder.icon.setImageResource(R.drawable.ic_grammer);
                    break;

            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "onClick :");
                    // The count is read fresh on every tap, so a sync finished on another screen
                    // takes effect without rebuilding this list.
                    DatabaseManager.getInstance().openDatabase();
                    long appReadingCount = DatabaseManager.getInstance().getAppReadingCount();
                    DatabaseManager.getInstance().closeDatabase();
                    // With no stored readings the tap goes to the sync screen instead of the
                    // container.
                    if (appReadingCount > 0) {
                        Intent intent = new Intent(ForeignEducationActivity.this, ForeignEducationContainer.class);
                        // The category extra is chosen by exam id, and an unknown id sends an
                        // empty category.
                        switch (listExam.get(position).getExamId()) {
                            case 20001:
                                intent.putExtra("category", "FE_USA");
                                break;
                            case 20002:
                                intent.putExtra("category", "FE_UK");
                                break;
                            case 20003:
                                intent.putExtra("category", "FE_CANADA");
                                break;
                            case 20004:
                                intent.putExtra("category", "FE_OTHERS");
                                break;
                            case 20005:
                                intent.putExtra("category", "FE_USAINFO");
                                break;
                            case 20006:
                                intent.putExtra("category", "FE_UAE");
                                break;
                            case 20007:
                                intent.putExtra("category", "FE_INDIA");
                                break;
                            case 20008:
                                intent.putExtra("category", "FE_SINGAPORE");
                                break;
                            case 20009:
                                intent.putExtra("category", "FE_HONGKONG");
                                break;
                            case 20010:
                                intent.putExtra("category", "FE_EUROPE");
                                break;
                            case 20011:
                                intent.putExtra("category", "FE_NEWZEALAND");
                                break;
                            case 20012:
                                intent.putExtra("category", "FE_AUSTRALIA");
                                break;
                            case 20013:
                                intent.putExtra("category", "FE_UNIUPDATES");
                                break;
                            case 20014:
                                intent.putExtra("category", "FE_SCHOLARSHIP");
                                break;
                            default:
                                intent.putExtra("category", "");
                        }

                        // From this screen subcategory is always empty, and src carries this
                        // activity's TAG through getTag().
                        intent.putExtra("subcategory", "");
                        intent.putExtra("src", getTag());
                        startActivity(intent);
                    } else {
                        // The sync screen is started with no extras, so it does not learn which
                        // tile was tapped.
                        Intent intent = new Intent(ForeignEducationActivity.this, TargetSyncActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return listExam.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout container;
            TextView title1;
            TextView title2;
            ImageView icon;

            public ViewHolder(View itemView) {
                super(itemView);
                container = (RelativeLayout) itemView.findViewById(R.id.rlExamContainer);
                title1 = (TextView) itemView.findViewById(R.id.tvTitle1);
                title2 = (TextView) itemView.findViewById(R.id.tvTitle2);
                icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            }
        }
    }

    /**
     * Static accessor for TAG, used by both adapters to fill the "src" extra of the container
     * intent.
     */
    static String getTag() {
        return TAG;
    }

    /**
     * The adapter that loadFEFromDb attaches. Utils.setShapeAndColorOfElement sets each tile's
     * shape and colour from its position and this activity. The icon is set as the view's
     * background rather than its image.
     */
    private class FEShapeRecyclerAdapter extends RecyclerView.Adapter<ShapeViewHolder> {

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public ShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item_shape, parent, false);
            return new ShapeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ShapeViewHolder holder, final int position) {
                // Style is applied first on every bind, so a recycled holder takes on the shape
                // and colour of its new position.
                Utils.setShapeAndColorOfElement(holder, position, ForeignEducationActivity.this);
                holder.title1.setText(listExam.get(position).getExamName());
                // The second title line is shown only when present and hidden otherwise, with both
                // states set explicitly for recycled holders.
                if (listExam.get(position).getExamTitle2() != null && !listExam.get(position).getExamTitle2().isEmpty()) {
                    holder.title2.setVisibility(View.VISIBLE);
                    holder.title2.setText(listExam.get(position).getExamTitle2());
                } else
                    holder.title2.setVisibility(View.GONE);

                holder.icon.setVisibility(View.VISIBLE);
                // Uses the same ids as FERecyclerAdapter, but 20001, 20013 and 20014 get different
                // drawables here. Unknown ids fall back to the default icon.
                switch (listExam.get(position).getExamId()) {
                    case 20001:
                        holder.icon.setBackgroundResource(R.drawable.ic_fe_exam_info);
                        break;
                    case 20002:
                        holder.icon.setBackgroundResource(R.drawable.ic_uk_);
                        break;
                    case 20003:
                        holder.icon.setBackgroundResource(R.drawable.ic_canada_);
                        break;
                    case 20004:
                        holder.icon.setBackgroundResource(R.drawable.ic_others);
                        break;
                    case 20005:
                        holder.icon.setBackgroundResource(R.drawable.ic_usa);
                        break;
                    case 20006:
                        holder.icon.setBackgroundResource(R.drawable.ic_uae_);
                        break;
                    case 20007:
                        holder.icon.setBackgroundResource(R.drawable.ic_india_);
                        break;
                    case 20008:
                        holder.icon.setBackgroundResource(R.drawable.ic_singapore_);
                        break;
                    case 20009:
                        holder.icon.setBackgroundResource(R.drawable.ic_hongkong_);
                        break;
                    case 20010:
                        holder.icon.setBackgroundResource(R.drawable.ic_europe_);
                        break;
                    case 20011:
                        holder.icon.setBackgroundResource(R.drawable.ic_nz);
                        break;
                    case 20012:
                        holder.icon.setBackgroundResource(R.drawable.ic_australia_);
                        break;
                    case 20013:
                        holder.icon.setBackgroundResource(R.drawable.ic_fe_uni_updates);
                        break;
                    case 20014:
                        holder.icon.setBackgroundResource(R.drawable.ic_fe_scholarship_color);
                        break;
                    default:
                        holder.icon.setBackgroundResource(R.drawable.ic_grammer);
                        break;

                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d(TAG, "onClick :");
                        // The database is opened and closed just for this single count query, so
                        // no handle stays open between taps.
                        DatabaseManager.getInstance().openDatabase();
                        long appReadingCount = DatabaseManager.getInstance().getAppReadingCount();
                        DatabaseManager.getInstance().closeDatabase();
                        // This routing matches FERecyclerAdapter's click handler. A positive
                        // reading count opens the container, and anything else opens the sync
                        // screen.
                        if (appReadingCount > 0) {
                            Intent intent = new Intent(ForeignEducationActivity.this, ForeignEducationContainer.class);
                            // For example, exam id 20002 sends "FE_UK", while any id outside 20001
                            // to 20014 reaches the default branch and sends an empty category.
                            switch (listExam.get(position).getExamId()) {
                                case 20001:
                                    intent.putExtra("category", "FE_USA");
                                    break;
                                case 20002:
                                    intent.putExtra("category", "FE_UK");
                                    break;
                                case 20003:
                                    intent.putExtra("category", "FE_CANADA");
                                    break;
                                case 20004:
                                    intent.putExtra("category", "FE_OTHERS");
                                    break;
                                case 20005:
                                    intent.putExtra("category", "FE_USAINFO");
                                    break;
                                case 20006:
                                    intent.putExtra("category", "FE_UAE");
                                    break;
                                case 20007:
                                    intent.putExtra("category", "FE_INDIA");
                                    break;
                                case 20008:
                                    intent.putExtra("category", "FE_SINGAPORE");
                                    break;
                                case 20009:
                                    intent.putExtra("category", "FE_HONGKONG");
                                    break;
                                case 20010:
                                    intent.putExtra("category", "FE_EUROPE");
                                    break;
                                case 20011:
                                    intent.putExtra("category", "FE_NEWZEALAND");
                                    break;
                                case 20012:
                                    intent.putExtra("category", "FE_AUSTRALIA");
                                    break;
                                case 20013:
                                    intent.putExtra("category", "FE_UNIUPDATES");
                                    break;
                                case 20014:
                                    intent.putExtra("category", "FE_SCHOLARSHIP");
                                    break;
                                default:
                                    intent.putExtra("category", "");
                            }

                            // subcategory is always empty here, and src is this activity's TAG, so
                            // the container receives the same extras from either adapter.
                            intent.putExtra("subcategory", "");
                            intent.putExtra("src", getTag());
                            startActivity(intent);
                        } else {
                            // As in the other adapter, the sync screen gets no extras and opens
                            // with the forward slide.
                            Intent intent = new Intent(ForeignEducationActivity.this, TargetSyncActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);

                        }
                    }
                });

        }

        @Override
        public int getItemCount() {
            // listExam is non-empty whenever this adapter exists, because loadFEFromDb attaches it
            // only in that case.
            return listExam.size();
        }


    }
}
