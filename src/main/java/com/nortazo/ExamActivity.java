/*
 * Shows the exams stored in the local database as a two-column grid and opens the chosen exam's
 * screen when one is tapped. onCreate sets the layout. initView then binds the title and the
 * RecyclerView, and initData calls loadExamFromDb. That method fills the listExam field, drops
 * exam id 100023, shows an optional header card from the "user" preferences and attaches an
 * ExamShapeRecyclerAdapter wrapped in a scale-in animation adapter. The two inner adapters read
 * listExam directly by position, so the list must be loaded before either is attached. On a tap,
 * an adapter records the open time for that exam id, then picks ExamSubTabActivity, ExamContainer
 * or TargetSyncActivity from two database counts and, for exam id 99999, from its tag count.
 */
package com.nortazo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.ScaleInAnimator;

public class ExamActivity extends Activity {
    /**
     * Every Log call in this activity and its adapters uses this tag, so one filter catches all of
     * them.
     */
    private static final String TAG = ExamActivity.class.getSimpleName() ;
    private TextView centerTitle;
    /**
     * Assigned once by loadExamFromDb and then read by position in getItemCount, onBindViewHolder
     * and the click handlers. No adapter is attached while it is null or empty, so the adapters
     * only ever see a non-empty list.
     */
    private List<Exam> listExam;
    /**
     * Found in initView and given an adapter only in loadExamFromDb, so initView must run first.
     */
    private RecyclerView recyclerView;
    private long totalTestCountForExam,totalAttemptedTestCountforExam;
    /**
     * Package-level accessor so other classes in com.nortazo can log under the same tag.
     */
    static String getLogTag() { return TAG; }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView adds content, otherwise
        // Android throws, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.exam_fragment_new);

        // initView must come before initData because loadExamFromDb writes to centerTitle and
        // recyclerView, which stay null until they are found here.
        initView();
        initData();
    }

    private void initView(){

        centerTitle=(TextView)findViewById(R.id.center_text2);
        recyclerView=(RecyclerView)findViewById(R.id.recycler_view);
        // Two columns: each exam takes one cell, so items fill the grid row by row, left then
        // right.
        recyclerView.setLayoutManager(new GridLayoutManager(this,2));
    }

    private void initData(){
        // Data loading runs synchronously on the main thread during onCreate, so the grid is
        // filled before the first frame is drawn.
        loadExamFromDb();
    }




    @Override
    public void onBackPressed() {
        // Calling finish first and overridePendingTransition right after it makes the back-slide
        // animation replace the default exit animation for this close.
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

        private void loadExamFromDb(){
        // Every database use in this activity is bracketed by openDatabase and closeDatabase on
        // the shared DatabaseManager instance, and this method follows the same pattern.
        Log.d(TAG, "loadExamFromDb: ");
        DatabaseManager.getInstance().openDatabase();
        // The screen title is read from the database by the key "225" rather than from a string
        // resource, so changing it means changing that row.
        centerTitle.setText(DatabaseManager.getInstance().getHomeElementName("225"));
        // The database is closed right after this read. From here on the list lives only in
        // memory, and each click handler opens its own database session.
        listExam=DatabaseManager.getInstance().getExams("exam",false);
        DatabaseManager.getInstance().closeDatabase();
        // On a null or empty result the method only logs. No adapter is set, so the grid stays
        // empty, and the header card keeps whatever visibility the layout gives it.
        if(listExam != null && listExam.size()>0) {

            // the scholarship exam (id 100023) is not shown in this list
            Exam toremove = null;
            // The scan runs over the whole list and only remembers the match. Removing inside the
            // for-each loop would throw ConcurrentModificationException, so removal waits until
            // after the loop. If several entries share the id, toremove ends up as the last one
            // seen.
            for (Exam exam : listExam) {
                if (exam.getExamId() == 100023) {
                    toremove = exam;
                }
            }

            if (toremove != null) {
                // List.remove(Object) takes out at most one entry, and it runs only when a match
                // was found. A list without that id is left unchanged.
                listExam.remove(toremove);
                Log.d(TAG, "loadExamFromDb: scholarship exam removed");


            }
            // A private preference file named "user" holds the three header titles, which are
            // written elsewhere in the app.
            SharedPreferences pref = getSharedPreferences("user", MODE_PRIVATE);
            // The card is shown only when title1 is non-empty; a missing key reads as "" and hides
            // it. Title 2 and title 3 are not checked and may show as empty text.
            if(!pref.getString("exam_header_title1","").isEmpty()) {
                TextView tvTitle1 = (TextView) findViewById(R.id.tvTitle1);
                TextView tvTitle2 = (TextView) findViewById(R.id.tvTitle2);
                TextView tvTitle3 = (TextView) findViewById(R.id.tvTitle3);
                tvTitle1.setText(pref.getString("exam_header_title1",""));
                tvTitle2.setText(pref.getString("exam_header_title2",""));
                tvTitle3.setText(pref.getString("exam_header_title3",""));
                // The card is made visible only after all three texts are set, so it never appears
                // half filled.
                findViewById(R.id.cv_list_item).setVisibility(View.VISIBLE);
            }else{
                findViewById(R.id.cv_list_item).setVisibility(View.GONE);
            }

        // The adapter is created after the removal above, since getItemCount reads listExam live
        // and must see the final list.
        ExamShapeRecyclerAdapter recyclerAdapter=new ExamShapeRecyclerAdapter();
        // ScaleInAnimator animates adds, removes and changes. The ScaleInAnimationAdapter wrapper
        // scales each item in as it is first bound, and it passes all data calls through to
        // recyclerAdapter.
        recyclerView.setItemAnimator(new ScaleInAnimator());
        recyclerView.setAdapter(new ScaleInAnimationAdapter(recyclerAdapter));
      }else{
          Log.d(TAG, "loadExamFromDb: No exam available");


      }

    }

    /**
     * Binds each exam to a ViewHolder with a background from a fixed eight-color palette and an
     * icon set as the ImageView's image. Its click handling matches ExamShapeRecyclerAdapter's.
     */
    private class ExamRecyclerAdapter extends RecyclerView.Adapter<ExamRecyclerAdapter.ViewHolder> {
        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public int getItemViewType(int position) {
            // Returns 1 for every position, so onCreateViewHolder always takes its else branch and
            // inflates home_item_shape.
            return 1;
        }

        @Override
        public int getItemCount() {
            // Requires listExam to be non-null whenever the RecyclerView asks for a count.
            return listExam.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (viewType == 0) {
                 // attachToRoot is false because RecyclerView adds item views itself; passing
                 // parent still gives the view the grid's layout params.
                 view = LayoutInflater.from(parent.getContext()).inflate(R.layout.exam_item_new, parent, false);
            }
            else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item_shape, parent, false);
            }
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {


          // title1 is always overwritten here, and the 99999 case below overwrites it again with
          // its own text.
          holder.title1.setText(listExam.get(position).getExamTitle1());
          // Holders are recycled, so both branches are needed. A holder that hid title2 for an
          // exam without a subtitle must show it again when rebound to one that has a subtitle.
          if(listExam.get(position).getExamTitle2()!=null &&  !listExam.get(position).getExamTitle2().isEmpty()){
              holder.title2.setVisibility(View.VISIBLE);
              holder.title2.setText(listExam.get(position).getExamTitle2());
          } else {
              holder.title2.setVisibility(View.GONE);
            }

          // Forced visible on every bind so the icon does not depend on the layout default or on
          // an earlier binding.
          holder.icon.setVisibility(View.VISIBLE);

          String[] colors={"#8063C5","#2B9ABB","#FB6060","#88CC45","#FFB937","#52BBDB","#8A4B9E","#F36A43"};
            // The color cycles by position, not by exam. For example, position 10 gives 10 % 8 =
            // 2, so "#FB6060"; positions 0 and 8 share "#8063C5". After the id 100023 entry is
            // removed, later exams move up one slot and change color.
            holder.examContainer.setBackgroundColor(Color.parseColor(colors[position%8]));
          // Maps each exam id to an icon, and many ids share one drawable. Ids with no case here,
          // such as 6, 11 to 14, 100050, 100060 to 100062 and 100065, fall through to default.
          switch (listExam.get(position).getExamId()){

            // Ids 100000 to 100018 each get an icon; 100005 to 100007 and 100011 all reuse
            // ic_cbse.
            case 100000:
              holder.icon.setImageResource(R.drawable.ic_iit_jee);
              break;
            case 100001:
              holder.icon.setImageResource(R.drawable.ic_a_eng);
              break;
            case 100002:
              holder.icon.setImageResource(R.drawable.ic_a_hin);
              break;
            case 100003:
              holder.icon.setImageResource(R.drawable.ic_a_eng);
              break;
            case 100004:
              holder.icon.setImageResource(R.drawable.ic_a_hin);
              break;
            case 100005:
              holder.icon.setImageResource(R.drawable.ic_cbse);
              break;
            case 100006:
              holder.icon.setImageResource(R.drawable.ic_cbse);
              break;
            case 100007:
              holder.icon.setImageResource(R.drawable.ic_cbse);
              break;
            case 100008:
              holder.icon.setImageResource(R.drawable.ic_act);
              break;
            case 100009:
              holder.icon.setImageResource(R.drawable.ic_ielts);
              break;
            case 100010:
              holder.icon.setImageResource(R.drawable.ic_gmat);
              break;

              case 100011:
                holder.icon.setImageResource(R.drawable.ic_cbse);
                break;

              case 100012:
                holder.icon.setImageResource(R.drawable.ic_olympiad_6th);
                break;
              case 100013:
                holder.icon.setImageResource(R.drawable.ic_olympiad_7th);
                break;
              case 100014:
                holder.icon.setImageResource(R.drawable.ic_olympiad_8th);
                break;
              case 100015:
                holder.icon.setImageResource(R.drawable.ic_icse_9th);
                break;
              case 100016:
                holder.icon.setImageResource(R.drawable.ic_icse_10th);
                break;
              case 100017:
                holder.icon.setImageResource(R.drawable.ic_isc_11th);
                break;
              case 100018:
                holder.icon.setImageResource(R.drawable.ic_isc_12th);
                break;



            // Small ids 1 to 39 form a second numbering range in the same switch; 6 and 11 to 14
            // have no case.
            case 1:
            holder.icon.setImageResource(R.drawable.ic_psa_9th_11th);
            break;
            case 2:
                holder.icon.setImageResource(R.drawable.ic_psa_9th_11th);
                break;
            case 3:
                holder.icon.setImageResource(R.drawable.ic_ntse);
                break;
            case 4:
                holder.icon.setImageResource(R.drawable.ic_ca_cpt);
                break;
            case 5:
                holder.icon.setImageResource(R.drawable.ic_cs_found);
                break;
            case 7:
                holder.icon.setImageResource(R.drawable.ic_bba);
                break;
            case 8:
                holder.icon.setImageResource(R.drawable.ic_cmat);
                break;
            case 9:
                holder.icon.setImageResource(R.drawable.ic_gre);
                break;
            case 10:
                holder.icon.setImageResource(R.drawable.ic_toefl);
                break;
            case 15:
                holder.icon.setImageResource(R.drawable.ic_a_eng);
                break;
            case 16:
                holder.icon.setImageResource(R.drawable.ic_a_hin);
                break;
            case 17:
                holder.icon.setImageResource(R.drawable.ic_a_eng);
                break;
            case 18:
                holder.icon.setImageResource(R.drawable.ic_a_hin);
                break;
            case 19:
                holder.icon.setImageResource(R.drawable.ic_a_eng);
                break;
            case 20:
                holder.icon.setImageResource(R.drawable.ic_a_hin);
                break;
            case 21:
                holder.icon.setImageResource(R.drawable.ic_clat);
                break;
            case 22:
                holder.icon.setImageResource(R.drawable.ic_cbse);
                break;
            case 23:
                holder.icon.setImageResource(R.drawable.ic_cbse);
                break;
            case 24:
                holder.icon.setImageResource(R.drawable.ic_sat);
                break;
            case 25:
                holder.icon.setImageResource(R.drawable.ic_cbse);
                break;
            case 26:
                holder.icon.setImageResource(R.drawable.ic_toefl);
                break;
            case 27:
                holder.icon.setImageResource(R.drawable.ic_mppsc);
                break;
            case 28:
                holder.icon.setImageResource(R.drawable.ic_cbse);
                break;
            case 29:
                holder.icon.setImageResource(R.drawable.ic_cbse);
                break;
            case 30:
                holder.icon.setImageResource(R.drawable.ic_a_eng);
                break;
            case 31:
                holder.icon.setImageResource(R.drawable.ic_a_eng);
                break;
            case 32:
                holder.icon.setImageResource(R.drawable.ic_a_hin);
                break;
            case 33:
                holder.icon.setImageResource(R.drawable.ic_a_eng);
                break;
            case 34:
                holder.icon.setImageResource(R.drawable.ic_a_hin);
                break;
            case 35:
                holder.icon.setImageResource(R.drawable.ic_a_hin);
                break;

                // 36 and 37 get separate group icons, while 38 and 39 share ic_final_group.
                case 36:
                holder.icon.setImageResource(R.drawable.ic_ipcc_group_1);
                break;
                case 37:
                    holder.icon.setImageResource(R.drawable.ic_ipcc_group_2);
                    break;

                case 38:
                    holder.icon.setImageResource(R.drawable.ic_final_group);
                    break;
                case 39:
                    holder.icon.setImageResource(R.drawable.ic_final_group);
                    break;

                case 100019:
                    holder.icon.setImageResource(R.drawable.ic_vocabulary);
                    break;
                case 100020:
                    holder.icon.setImageResource(R.drawable.ic_grammer);
                    break;
                    case 100021:
                        holder.icon.setImageResource(R.drawable.ic_verbal_ability);
                    break;

                    case 100022:
                    holder.icon.setImageResource(R.drawable.ic_reading_comp);
                    break;

                // 100023 has no case, since loadExamFromDb removes that exam before any adapter
                // sees the list.
                case 100024:
                    holder.icon.setImageResource(R.drawable.ic_12th_science);
                    break;
                case 100025:
                   holder.icon.setImageResource(R.drawable.ic_11th_science);
                    break;
                case 100026:
                    holder.icon.setImageResource(R.drawable.ic_fundamental_of_accounts);
                    break;
                case 100027:
                    holder.icon.setImageResource(R.drawable.ic_mercantile_law);
                    break;
                case 100028:
                    holder.icon.setImageResource(R.drawable.ic_general_economics);
                    break;
                case 100029:
                    holder.icon.setImageResource(R.drawable.ic_quantitude_aptit);
                    break;

              // Ids 100030 to 100049 get ic_a_eng when even and ic_a_hin when odd. From 100051 to
              // 100058 the pattern flips, so odd ids get ic_a_eng and even ids get ic_a_hin.
              case 100030:
                  holder.icon.setImageResource(R.drawable.ic_a_eng);
                  break;
              case 100031:
                  holder.icon.setImageResource(R.drawable.ic_a_hin);
                  break;
              case 100032:
                  holder.icon.setImageResource(R.drawable.ic_a_eng);
                  break;
              case 100033:
                  holder.icon.setImageResource(R.drawable.ic_a_hin);
                  break;
              case 100034:
                  holder.icon.setImageResource(R.drawable.ic_a_eng);
                  break;
              case 100035:
                  holder.icon.setImageResource(R.drawable.ic_a_hin);
                  break;
              case 100036:
                  holder.icon.setImageResource(R.drawable.ic_a_eng);
                  break;
              case 100037:
                  holder.icon.setImageResource(R.drawable.ic_a_hin);
                  break;
              case 100038:
                  holder.icon.setImageResource(R.drawable.ic_a_eng);
                  break;
              case 100039:
                  holder.icon.setImageResource(R.drawable.ic_a_hin);
                  break;
              case 100040:
                  holder.icon.setImageResource(R.drawable.ic_a_eng);
                  break;
              case 100041:
                  holder.icon.setImageResource(R.drawable.ic_a_hin);
                  break;
              case 100042:
                  holder.icon.setImageResource(R.drawable.ic_a_eng);
                  break;
              case 100043:
                  holder.icon.setImageResource(R.drawable.ic_a_hin);
                  break;
              case 100044:
                  holder.icon.setImageResource(R.drawable.ic_a_eng);
                  break;
              case 100045:
                  holder.icon.setImageResource(R.drawable.ic_a_hin);
                  break;
              case 100046:
                  holder.icon.setImageResource(R.drawable.ic_a_eng);
                  break;
              case 100047:
                  holder.icon.setImageResource(R.drawable.ic_a_hin);
                  break;
              case 100048:
                  holder.icon.setImageResource(R.drawable.ic_a_eng);
                  break;
              case 100049:
                  holder.icon.setImageResource(R.drawable.ic_a_hin);
                  break;
              case 100051:
                  holder.icon.setImageResource(R.drawable.ic_a_eng);
                  break;
              case 100052:
                  holder.icon.setImageResource(R.drawable.ic_a_hin);
                  break;
              case 100053:
                  holder.icon.setImageResource(R.drawable.ic_a_eng);
                  break;
              case 100054:
                  holder.icon.setImageResource(R.drawable.ic_a_hin);
                  break;
              case 100055:
                  holder.icon.setImageResource(R.drawable.ic_a_eng);
                  break;
              case 100056:
                  holder.icon.setImageResource(R.drawable.ic_a_hin);
                  break;
              case 100057:
                  holder.icon.setImageResource(R.drawable.ic_a_eng);
                  break;
              case 100058:
                  holder.icon.setImageResource(R.drawable.ic_a_hin);
                  break;
              case 100059:
                  holder.icon.setImageResource(R.drawable.ic_davv_cet);
                  break;
              // From 100063 on there is no fixed pattern: 100063 and 100068 take ic_a_eng, and the
              // rest listed here take ic_a_hin.
              case 100063:
                  holder.icon.setImageResource(R.drawable.ic_a_eng);
                  break;
              case 100064:
                  holder.icon.setImageResource(R.drawable.ic_a_hin);
                  break;
              case 100066:
                  holder.icon.setImageResource(R.drawable.ic_a_hin);
                  break;
              case 100067:
                  holder.icon.setImageResource(R.drawable.ic_a_hin);
                  break;
              case 100068:
                  holder.icon.setImageResource(R.drawable.ic_a_eng);
                  break;
              case 100069:
                  holder.icon.setImageResource(R.drawable.ic_a_hin);
                  break;
              case 100070:
                  holder.icon.setImageResource(R.drawable.ic_a_hin);
                  break;
              case 100071:
                  holder.icon.setImageResource(R.drawable.ic_a_hin);
                  break;
              // Exam 99999 gets a shorter minimum height of 80, a forced-visible title and the
              // about-us icon. Its title text "RCC" replaces the exam title set above.
              case 99999:
                    holder.examContainer.setMinimumHeight(80);
                    holder.title1.setVisibility(View.VISIBLE);
                    holder.icon.setImageResource(R.drawable.ic_home_about_us);
                if("MCLTest".equals("MCLTest")){
                    holder.title1.setText("RCC");
                }else {
                    holder.title1.setText("MCLTest");
                }
                    break;

            default:
              // Unlisted ids get a minimum height of 100 and the generic ic_cbse icon.
              holder.examContainer.setMinimumHeight(100);
            holder.icon.setImageResource(R.drawable.ic_cbse);
            break;
            }

         // A new listener is attached on every bind, which replaces the one from the holder's
         // previous binding. The listener captures the bind-time position and looks the exam up in
         // listExam when it is clicked.
         holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick :"+listExam.get(position).getExamId()+"  "
                        +listExam.get(position).getExamName());
                // One database session covers both counts and the last-open write, and it is
                // closed before the branch below may open a second one for the tags.
                DatabaseManager.getInstance().openDatabase();

        long totalTestCountForExam;
        long totalAttemptTestCountForExam;

                // Neither count is narrowed by the tapped exam's id; only updateLastOpenDate below
                // receives the id.
                totalTestCountForExam=DatabaseManager.getInstance().getTestCount();
                totalAttemptTestCountForExam=DatabaseManager.getInstance().getAppReadingCount();
                // Locale.ENGLISH keeps the digits ASCII on any device locale, so the stored time
                // always matches the pattern year-month-day hour:minute:second in 24-hour form.
                String execution_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
                // The time is recorded before navigation and whatever the outcome below, so even a
                // tap that ends at TargetSyncActivity updates the last-open time.
                DatabaseManager.getInstance().updateLastOpenDate(String.valueOf(listExam.get(position).getExamId()),execution_time);
                DatabaseManager.getInstance().closeDatabase();

                // Both counts must be positive to open the exam. For example, counts of 12 and 0
                // send the user to TargetSyncActivity instead.
                if(totalTestCountForExam > 0 && totalAttemptTestCountForExam > 0){
                    Intent i;
                    // Only exam 99999 checks its tags. More than one tag opens ExamSubTabActivity,
                    // exactly one opens ExamContainer with that tag as the "tag" extra, and none
                    // opens ExamContainer without a tag.
                    if(listExam.get(position).getExamId() == 99999){
                        DatabaseManager.getInstance().openDatabase();
                        List<String> tagList= DatabaseManager.getInstance().getExamTags(99999);
                        // tagList.size() is called without a null check, so getExamTags must
                        // return a list, possibly empty.
                        Log.d(TAG, "onClick:  taglist size:"+tagList.size());
                        DatabaseManager.getInstance().closeDatabase();
                        if(tagList.size() > 1){
                            i = new Intent(ExamActivity.this, ExamSubTabActivity.class);
                        }else if(tagList.size()==1){
                            i = new Intent(ExamActivity.this, ExamContainer.class);
                            i.putExtra("tag",tagList.get(0));
                        }else{
                            i = new Intent(ExamActivity.this, ExamContainer.class);
                        }

                    }
                    else{
                        i = new Intent(ExamActivity.this, ExamContainer.class);
                    }
                    // These extras go on whichever intent was chosen. exam_id is sent as a decimal
                    // string, for example 100001 becomes "100001", and the other three keys are
                    // always empty strings.
                    i.putExtra("exam_id", String.valueOf(listExam.get(position).getExamId()));
                    i.putExtra("type","");
                    i.putExtra("subcategory","");
                    i.putExtra("src","");
                    startActivity(i);
                    // Called right after startActivity so the forward-slide animation applies to
                    // this launch.
                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);

                }else{
                    // Sync fallback: no exam id or other extras are passed, only the activity is
                    // launched.
                    Intent i = new Intent(ExamActivity.this, TargetSyncActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                }

            }
        });

        }

        /**
         * Looks up the four child views once per inflated item, so binding does not search the
         * view tree again. The layout must hold rlExamContainer as a RelativeLayout, or the cast
         * fails.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout examContainer;
            TextView title1, title2;
            ImageView icon;


            public ViewHolder(View itemView) {
                super(itemView);
                examContainer = (RelativeLayout) itemView.findViewById(R.id.rlExamContainer);
                title1 = (TextView) itemView.findViewById(R.id.tvTitle1);
                title2 = (TextView) itemView.findViewById(R.id.tvTitle2);
                icon = (ImageView) itemView.findViewById(R.id.iv_icon);

            }


        }
    }

    /**
     * The adapter that loadExamFromDb actually attaches. It draws through ShapeViewHolder, lets
     * Utils style each cell by position and sets icons as the ImageView background. Its click
     * logic is the same as ExamRecyclerAdapter's.
     */
    private class ExamShapeRecyclerAdapter extends RecyclerView.Adapter<ShapeViewHolder>{
        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public int getItemCount() {
            // Reads the list live, so it must be non-null when queried; loadExamFromDb only builds
            // this adapter after confirming that.
            return listExam.size();
        }

        @Override
        public ShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every position uses the same home_item_shape layout, since this adapter defines no
            // view types.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item_shape,parent,false);
            return new ShapeViewHolder(view);
        }


        @Override
        public void onBindViewHolder(ShapeViewHolder holder, final int position) {
            // Styling is delegated first, before the texts and icon are set, with position and
            // this activity as the inputs, so cell appearance follows position rather than exam
            // id.
            Utils.setShapeAndColorOfElement(holder,position,ExamActivity.this);


          holder.title1.setText(listExam.get(position).getExamTitle1());
          // Both branches run on every bind because ShapeViewHolder instances are recycled between
          // exams with and without a subtitle.
          if(listExam.get(position).getExamTitle2()!=null &&  !listExam.get(position).getExamTitle2().isEmpty()){
              holder.title2.setVisibility(View.VISIBLE);
              holder.title2.setText(listExam.get(position).getExamTitle2());
          } else {
                holder.title2.setVisibility(View.GONE);
            }

          // Kept visible on every bind, whatever the previous binding or the layout default set.
          holder.icon.setVisibility(View.VISIBLE);

          // Every case sets the icon as a background, picked by the exam id.
          switch (listExam.get(position).getExamId()){
            // This table holds the same id-to-drawable pairs as ExamRecyclerAdapter's. Adding an
            // exam icon means adding the case to both switches to keep the two adapters in step.
            case 1:
            holder.icon.setBackgroundResource(R.drawable.ic_psa_9th_11th);
            break;
            case 2:
                holder.icon.setBackgroundResource(R.drawable.ic_psa_9th_11th);
                break;
            case 3:
                holder.icon.setBackgroundResource(R.drawable.ic_ntse);
                break;
            case 4:
                holder.icon.setBackgroundResource(R.drawable.ic_ca_cpt);
                break;
            case 5:
                holder.icon.setBackgroundResource(R.drawable.ic_cs_found);
                break;
            case 7:
                holder.icon.setBackgroundResource(R.drawable.ic_bba);
                break;
            case 8:
                holder.icon.setBackgroundResource(R.drawable.ic_cmat);
                break;
            case 9:
                holder.icon.setBackgroundResource(R.drawable.ic_gre);
                break;
            case 10:
                holder.icon.setBackgroundResource(R.drawable.ic_toefl);
                break;
            case 15:
                holder.icon.setBackgroundResource(R.drawable.ic_a_eng);
                break;
            case 16:
                holder.icon.setBackgroundResource(R.drawable.ic_a_hin);
                break;
            case 17:
                holder.icon.setBackgroundResource(R.drawable.ic_a_eng);
                break;
            case 18:
                holder.icon.setBackgroundResource(R.drawable.ic_a_hin);
                break;
            case 19:
                holder.icon.setBackgroundResource(R.drawable.ic_a_eng);
                break;
            case 20:
                holder.icon.setBackgroundResource(R.drawable.ic_a_hin);
                break;
                case 21:
                    holder.icon.setBackgroundResource(R.drawable.ic_clat);
                    break;
                case 22:
                    holder.icon.setBackgroundResource(R.drawable.ic_cbse);
                    break;
                case 23:
                    holder.icon.setBackgroundResource(R.drawable.ic_cbse);
                    break;
                    case 24:
                        holder.icon.setBackgroundResource(R.drawable.ic_sat);
                        break;
                case 25:
                    holder.icon.setBackgroundResource(R.drawable.ic_cbse);
                    break;
                case 26:
                    holder.icon.setBackgroundResource(R.drawable.ic_toefl);
                    break;

                case 27:
                    holder.icon.setBackgroundResource(R.drawable.ic_mppsc);
                    break;
                    case 28:
                        holder.icon.setBackgroundResource(R.drawable.ic_cbse);
                        break;
                case 29:
                    holder.icon.setBackgroundResource(R.drawable.ic_cbse);
                    break;
                case 30:
                    holder.icon.setBackgroundResource(R.drawable.ic_a_eng);
                    break;
                case 31:
                    holder.icon.setBackgroundResource(R.drawable.ic_a_eng);
                    break;
                case 32:
                    holder.icon.setBackgroundResource(R.drawable.ic_a_hin);
                    break;
                case 33:
                    holder.icon.setBackgroundResource(R.drawable.ic_a_eng);
                    break;
                case 34:
                    holder.icon.setBackgroundResource(R.drawable.ic_a_hin);
                    break;
                case 35:
                    holder.icon.setBackgroundResource(R.drawable.ic_a_hin);
                    break;

                case 36:
                    holder.icon.setBackgroundResource(R.drawable.ic_ipcc_group_1);
                    break;
                case 37:
                    holder.icon.setBackgroundResource(R.drawable.ic_ipcc_group_2);
                    break;

                case 38:
                    holder.icon.setBackgroundResource(R.drawable.ic_final_group);
                    break;
                case 39:
                    holder.icon.setBackgroundResource(R.drawable.ic_final_group);
                    break;
                // Large ids start at 100000. Each drawable is set as a background, which is
                // stretched to the view's bounds instead of being scaled by the ImageView's
                // scaleType.
                case 100000:

                  holder.icon.setBackgroundResource(R.drawable.ic_iit_jee);
                  break;
                case 100001:
                    holder.icon.setBackgroundResource(R.drawable.ic_a_eng);
                    break;
                case 100002:
                    holder.icon.setBackgroundResource(R.drawable.ic_a_hin);
                    break;
                case 100003:
                    holder.icon.setBackgroundResource(R.drawable.ic_a_eng);
                    break;
                case 100004:
                    holder.icon.setBackgroundResource(R.drawable.ic_a_hin);
                    break;
                case 100005:
                    holder.icon.setBackgroundResource(R.drawable.ic_cbse);
                    break;
                case 100006:
                    holder.icon.setBackgroundResource(R.drawable.ic_cbse);
                    break;
                case 100007:
                    holder.icon.setBackgroundResource(R.drawable.ic_cbse);
                    break;
                case 100008:
                    holder.icon.setBackgroundResource(R.drawable.ic_act);
                    break;
                case 100009:
                    holder.icon.setBackgroundResource(R.drawable.ic_ielts);
                    break;
                case 100010:
                    holder.icon.setBackgroundResource(R.drawable.ic_gmat);
                    break;
                case 100011:
                    holder.icon.setBackgroundResource(R.drawable.ic_cbse);
                    break;

                case 100012:
                    holder.icon.setBackgroundResource(R.drawable.ic_olympiad_6th);
                    break;
                case 100013:
                    holder.icon.setBackgroundResource(R.drawable.ic_olympiad_7th);
                    break;
                case 100014:
                    holder.icon.setBackgroundResource(R.drawable.ic_olympiad_8th);
                    break;
                case 100015:
                    holder.icon.setBackgroundResource(R.drawable.ic_icse_9th);
                    break;
                case 100016:
                    holder.icon.setBackgroundResource(R.drawable.ic_icse_10th);
                    break;
                case 100017:
                    holder.icon.setBackgroundResource(R.drawable.ic_isc_11th);
                    break;
                case 100018:
                    holder.icon.setBackgroundResource(R.drawable.ic_isc_12th);
                    break;
                case 100019:
                    holder.icon.setBackgroundResource(R.drawable.ic_vocabulary);
                    break;
                case 100020:
                    holder.icon.setBackgroundResource(R.drawable.ic_grammer);
                    break;
                case 100021:
                    holder.icon.setBackgroundResource(R.drawable.ic_verbal_ability);
                    break;

                case 100022:
                    holder.icon.setBackgroundResource(R.drawable.ic_reading_comp);
                    break;
                case 100024:
                    holder.icon.setBackgroundResource(R.drawable.ic_12th_science);
                    break;
                case 100025:
                    holder.icon.setBackgroundResource(R.drawable.ic_11th_science);
                    break;
                case 100026:
                    holder.icon.setBackgroundResource(R.drawable.ic_fundamental_of_accounts);
                    break;
                case 100027:
                    holder.icon.setBackgroundResource(R.drawable.ic_mercantile_law);
                    break;
                case 100028:
                    holder.icon.setBackgroundResource(R.drawable.ic_general_economics);
                    break;
                case 100029:
                    holder.icon.setBackgroundResource(R.drawable.ic_quantitude_aptit);
                    break;

                // Ids 100030 to 100049 get ic_a_eng when even and ic_a_hin when odd; from 100051
                // to 100058 odd ids get ic_a_eng.
                case 100030:
                    holder.icon.setBackgroundResource(R.drawable.ic_a_eng);
                    break;
                case 100031:
                    holder.icon.setBackgroundResource(R.drawable.ic_a_hin);
                    break;
                case 100032:
                    holder.icon.setBackgroundResource(R.drawable.ic_a_eng);
                    break;
                case 100033:
                    holder.icon.setBackgroundResource(R.drawable.ic_a_hin);
                    break;
                case 100034:
                    holder.icon.setBackgroundResource(R.drawable.ic_a_eng);
                    break;
                case 100035:
                    holder.icon.setBackgroundResource(R.drawable.ic_a_hin);
                    break;
                case 100036:
                    holder.icon.setBackgroundResource(R.drawable.ic_a_eng);
                    break;
                case 100037:
                    holder.icon.setBackgroundResource(R.drawable.ic_a_hin);
                    break;
                case 100038:
                    holder.icon.setBackgroundResource(R.drawable.ic_a_eng);
                    break;
                case 100039:
                    holder.icon.setBackgroundResource(R.drawable.ic_a_hin);
                    break;
                case 100040:
                    holder.icon.setBackgroundResource(R.drawable.ic_a_eng);
                    break;
                case 100041:
                    holder.icon.setBackgroundResource(R.drawable.ic_a_hin);
                    break;
                case 100042:
                    holder.icon.setBackgroundResource(R.drawable.ic_a_eng);
                    break;
                case 100043:
                    holder.icon.setBackgroundResource(R.drawable.ic_a_hin);
                    break;
                case 100044:
                    holder.icon.setBackgroundResource(R.drawable.ic_a_eng);
                    break;
                case 100045:
                    holder.icon.setBackgroundResource(R.drawable.ic_a_hin);
                    break;
                case 100046:
                    holder.icon.setBackgroundResource(R.drawable.ic_a_eng);
                    break;


                case 100047:
                    holder.icon.setBackgroundResource(R.drawable.ic_a_hin);
                    break;
                case 100048:
                    holder.icon.setBackgroundResource(R.drawable.ic_a_eng);
                    break;
                case 100049:
                    holder.icon.setBackgroundResource(R.drawable.ic_a_hin);
                    break;
                case 100051:
                    holder.icon.setBackgroundResource(R.drawable.ic_a_eng);
                    break;
                case 100052:
                    holder.icon.setBackgroundResource(R.drawable.ic_a_hin);
                    break;
                case 100053:
                    holder.icon.setBackgroundResource(R.drawable.ic_a_eng);
                    break;
                case 100054:
                    holder.icon.setBackgroundResource(R.drawable.ic_a_hin);
                    break;
                case 100055:
                    holder.icon.setBackgroundResource(R.drawable.ic_a_eng);
                    break;
                case 100056:
                    holder.icon.setBackgroundResource(R.drawable.ic_a_hin);
                    break;
                case 100057:
                    holder.icon.setBackgroundResource(R.drawable.ic_a_eng);
                    break;
                case 100058:
                    holder.icon.setBackgroundResource(R.drawable.ic_a_hin);
                    break;
                case 100059:
                    holder.icon.setBackgroundResource(R.drawable.ic_davv_cet);
                    break;
                    case 100063:
                        holder.icon.setBackgroundResource(R.drawable.ic_a_eng);
                        break;
                case 100064:
                    holder.icon.setBackgroundResource(R.drawable.ic_a_hin);
                    break;
                case 100066:
                    holder.icon.setBackgroundResource(R.drawable.ic_a_hin);
                    break;
                case 100067:
                    holder.icon.setBackgroundResource(R.drawable.ic_a_hin);
                    break;

                case 100068:
                    holder.icon.setBackgroundResource(R.drawable.ic_a_eng);
                    break;
                case 100069:
                    holder.icon.setBackgroundResource(R.drawable.ic_a_hin);
                    break;
                case 100070:
                    holder.icon.setBackgroundResource(R.drawable.ic_a_hin);
                    break;
                case 100071:
                    holder.icon.setBackgroundResource(R.drawable.ic_a_hin);
                    break;

                // Unlike the other adapter, this case sets no minimum height. It only forces the
                // title visible, shows the about-us background and replaces the title text with
                // "RCC".
                case 99999:
                    holder.title1.setVisibility(View.VISIBLE);
                    holder.icon.setBackgroundResource(R.drawable.ic_home_about_us);
                    if("MCLTest".equals("MCLTest")){
                        holder.title1.setText("RCC");
                    }else {
                        holder.title1.setText("MCLTest");
                    }
                    break;

            // The fallback for any id without a case, including 6, 11 to 14, 100050, 100060 to
            // 100062 and 100065.
            default:
            holder.icon.setBackgroundResource(R.drawable.ic_cbse);
            break;
            }


            // Set again on each bind so the handler always matches the exam now at this holder's
            // bind-time position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.d(TAG, "onClick :"+listExam.get(position).getExamId()+"  "
                            +listExam.get(position).getExamName());
                    // The counts are read and the last-open write is made in one session, which is
                    // closed before the optional tag lookup opens another.
                    DatabaseManager.getInstance().openDatabase();

                    long totalTestCountForExam;
                    long totalAttemptTestCountForExam;

                    totalTestCountForExam=DatabaseManager.getInstance().getTestCount();
                    totalAttemptTestCountForExam=DatabaseManager.getInstance().getAppReadingCount();
                    // The timestamp is formatted with an English locale so the stored string has
                    // the same shape on every device.
                    String execution_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
                    DatabaseManager.getInstance().updateLastOpenDate(String.valueOf(listExam.get(position).getExamId()),execution_time);
                    DatabaseManager.getInstance().closeDatabase();

                    // Both counts must be above zero to reach an exam screen. If either is zero or
                    // less, the user goes to TargetSyncActivity.
                    if(totalTestCountForExam > 0 && totalAttemptTestCountForExam > 0){
                        Intent i;
                        // Only id 99999 routes by tag count: more than one tag goes to
                        // ExamSubTabActivity, exactly one goes to ExamContainer with the tag, and
                        // none goes to ExamContainer without it.
                        if(listExam.get(position).getExamId() == 99999){
                            DatabaseManager.getInstance().openDatabase();
                            List<String> tagList= DatabaseManager.getInstance().getExamTags(99999);
                            Log.d(TAG, "onClick:  taglist size:"+tagList.size());
                            DatabaseManager.getInstance().closeDatabase();
                            if(tagList.size() > 1){
                                i = new Intent(ExamActivity.this, ExamSubTabActivity.class);
                            }else if(tagList.size()==1){
                                i = new Intent(ExamActivity.this, ExamContainer.class);
                                i.putExtra("tag",tagList.get(0));
                            }else{
                                i = new Intent(ExamActivity.this, ExamContainer.class);
                            }

                        }
                        else{
                            i = new Intent(ExamActivity.this, ExamContainer.class);
                        }
                        // Every exam-bound intent carries exam_id as a string plus empty type,
                        // subcategory and src extras.
                        i.putExtra("exam_id", String.valueOf(listExam.get(position).getExamId()));
                        i.putExtra("type","");
                        i.putExtra("subcategory","");
                        i.putExtra("src","");
                        startActivity(i);
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);

                    }else{
                        // The sync screen receives no extras, so it cannot tell which exam was
                        // tapped.
                        Intent i = new Intent(ExamActivity.this, TargetSyncActivity.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    }

                }
            });

        }
    }
}
