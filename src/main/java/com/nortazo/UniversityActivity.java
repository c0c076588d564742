/*
 * Shows a two-column grid of universities as colored cards and opens a detail screen for the one
 * tapped. onCreate sets up the window and layout. initView finds the header and the grid and gives
 * the grid its layout manager. initData then fills listExam through loadMpList and sets the header
 * text. The list-building methods replace listExam with hard-coded entries and attach a fresh
 * KzRecyclerAdapter wrapped in a scale-in animation adapter, which reads listExam directly on
 * every call, so the activity and the adapter share that one field.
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

import com.nortazo.model.Exam;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.FadeInLeftAnimator;

public class UniversityActivity extends Activity {

    private static final String TAG = "UniversityActivity";
    /**
     * Backing list for the grid. The adapter holds no copy and reads this field on each count and
     * bind, so assigning a new list here changes what later binds show.
     */
    private List<Exam> listExam;

    private RecyclerView recyclerView;
    private KzRecyclerAdapter adapter;
    TextView headerTitle;
    Intent launchIntent = null;
    /**
     * Static so the anonymous click listener inside the adapter can reach the tag. Its value also
     * goes out as the src extra on every launched intent.
     */
    static String getLogTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.exam_fragment);
        // initView has to run first, because loadMpList uses recyclerView and initData writes to
        // headerTitle, and both are null until initView looks them up.
        initView();
        initData();
    }

    private void initView() {
        headerTitle = (TextView) findViewById(R.id.center_text2);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Span count 2 lays cards out two per row. With the eleven entries from loadMpList that
        // gives six rows, the last holding one card.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void initData() {
        loadMpList();
        headerTitle.setText("Universities");
    }

    @Override
    public void onBackPressed() {
        // The transition override takes effect when called right after finish, replacing the
        // default exit animation with the slide-back pair.
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    /**
     * Builds the list in insertion order, which is also the grid order: id 101 lands at position 0
     * and id 111 at position 10. Each entry carries a display name, a tag later sent as inst_hash,
     * a code in examTitle1 later sent as category, and status 1.
     */
    private void loadMpList() {
        Log.d(TAG, "loadMpList: ");

        // A new list on each call, so calling again discards earlier entries rather than appending
        // to them.
        listExam = new ArrayList<Exam>();
        Exam exam = new Exam();
        exam.setExamId(101);
        exam.setExamName("Rajiv Gandhi Proudyogiki Vishwavidyalaya");
        exam.setTag("2d5ec2c9c89a3df654861e978278d74");
        exam.setExamTitle1("MP_RGTU");
        exam.setStatus(1);
        listExam.add(exam);
        exam = new Exam();
        exam.setExamId(102);
        exam.setExamName("Devi Ahilya University");
        exam.setTag("71388617fa8400db6fe8e4407c15776");
        exam.setExamTitle1("MP_DAU");
        exam.setStatus(1);
        listExam.add(exam);
        exam = new Exam();
        exam.setExamId(103);
        exam.setExamName("Barkatullah University");
        exam.setTag("5e97e35eb5c10db1d8c17fbd4993cbf");
        exam.setExamTitle1("MP_BU");
        exam.setStatus(1);
        listExam.add(exam);
        exam = new Exam();
        exam.setExamId(104);
        exam.setExamName("Jiwaji University");
        exam.setTag("41420fc76dd721c1e4e5d89292f0c01");
        exam.setExamTitle1("MP_JU");
        exam.setStatus(1);
        listExam.add(exam);
        exam = new Exam();
        exam.setExamId(105);
        exam.setExamName("Awadhesh Pratap Singh University");
        exam.setTag("6a211f2e09fbc6244f630db14e788df");
        exam.setExamTitle1("MP_APSU");
        exam.setStatus(1);
        listExam.add(exam);
        exam = new Exam();
        exam.setExamId(106);
        exam.setExamName("Madhya Pradesh Bhoj Open University");
        exam.setTag("f05772513344e8c5b99979c311c0c96");
        exam.setExamTitle1("MP_MPBOU");
        exam.setStatus(1);
        listExam.add(exam);
        exam = new Exam();
        exam.setExamId(107);
        exam.setExamName("Rani Durgavati University");
        exam.setTag("16c69031d46667ef58fdcd0e8b30e0a");
        exam.setExamTitle1("MP_RDU");
        exam.setStatus(1);
        listExam.add(exam);
        exam = new Exam();
        exam.setExamId(108);
        exam.setExamName("Vikram University");
        exam.setTag("49ed2ef6c768f14338a001a0c3fb25f");
        exam.setExamTitle1("MP_VU");
        exam.setStatus(1);
        listExam.add(exam);
        exam = new Exam();
        exam.setExamId(109);
        exam.setExamName("Dr. Harisingh Gour University");
        exam.setTag("c802873146e86aa8946c3ae03354433");
        exam.setExamTitle1("MP_HSGU");
        exam.setStatus(1);
        listExam.add(exam);
        exam = new Exam();
        exam.setExamId(110);
        exam.setExamName("Jawaharlal Nehru Agriculture University");
        exam.setTag("0d2f14c3e86e5fe46a69fd0d7113037");
        exam.setExamTitle1("MP_JNAU");
        exam.setStatus(1);
        listExam.add(exam);
        exam = new Exam();
        exam.setExamId(111);
        exam.setExamName("Makhanlal Chaturvedi National University of Journalism and Communication");
        exam.setTag("b685807076c216b627a8ace08722bbc");
        exam.setExamTitle1("MP_MCNUJC");
        exam.setStatus(1);
        listExam.add(exam);

        // The list was just filled, so the adapter branch is the one taken here. A new adapter is
        // created on each call and wrapped so that items scale in as they bind; the RecyclerView
        // holds the wrapper, not KzRecyclerAdapter itself.
        if (listExam != null && listExam.size() > 0) {
            adapter = new KzRecyclerAdapter();
            // This item animator handles add, remove and move animations, separately from the
            // wrapper's scale-in effect on bind.
            recyclerView.setItemAnimator(new FadeInLeftAnimator());
            ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(adapter);
            recyclerView.setAdapter(scaleInAnimationAdapter);
        }
        else {
            Log.d(TAG, "loadExamFromDb: No exam available");
        }

    }

    /**
     * Follows the same pattern as loadMpList for twenty entries with ids 201 to 220 and codes
     * starting with CG_. It replaces listExam and installs a new adapter, so whichever loader runs
     * last decides what the grid shows.
     */
    private void loadCgList() {
        Log.d(TAG, "loadCgList: ");
        listExam = new ArrayList<Exam>();
        Exam exam = new Exam();
        exam.setExamId(201);
        exam.setExamName("ITM University Raipur");
        exam.setTag("637e02a31c5b189bfe3e46094c4757a");
        exam.setExamTitle1("CG_ITMUR");
        exam.setStatus(1);
        listExam.add(exam);
        exam = new Exam();
        exam.setExamId(202);
        exam.setExamName("IIT Bhilai");
        exam.setTag("7755073c9f73fe7e85524d1deebf557");
        exam.setExamTitle1("CG_IITB");
        exam.setStatus(1);
        listExam.add(exam);
        exam = new Exam();
        exam.setExamId(203);
        exam.setExamName("Guru Ghasidas Vishwavidyalaya Bilaspur");
        exam.setTag("3e0ca46c01fb883195ab03a37f74a73");
        exam.setExamTitle1("CG_GGVB");
        exam.setStatus(1);
        listExam.add(exam);
        exam = new Exam();
        exam.setExamId(204);
        exam.setExamName("Kalinga University Raipur");
        exam.setTag("1751e2a5984b6c7fff6bde8afb8bbf1");
        exam.setExamTitle1("CG_KUR");
        exam.setStatus(1);
        listExam.add(exam);
        exam = new Exam();
        exam.setExamId(205);
        exam.setExamName("Sarguja University Ambikapur");
        exam.setTag("898547d8e219bc297df86da23ae215a");
        exam.setExamTitle1("CG_SUA");
        exam.setStatus(1);
        listExam.add(exam);
        exam = new Exam();
        exam.setExamId(206);
        exam.setExamName("Indira Kala Sangeet Vishwavidyalaya");
        exam.setTag("6c81072751e94a7367c49c1f71a77e5");
        exam.setExamTitle1("CG_IKSV");
        exam.setStatus(1);
        listExam.add(exam);
        exam = new Exam();
        exam.setExamId(207);
        exam.setExamName("Indira Gandhi Krishi Vishwavidyalaya Raipur");
        exam.setTag("a747c920e186dcbdfc81dfce7e3182e");
        exam.setExamTitle1("CG_IGKVR");
        exam.setStatus(1);
        listExam.add(exam);
        exam = new Exam();
        exam.setExamId(208);
        exam.setExamName("ICFAI University, Raipur");
        exam.setTag("341cfcbbc3c0f9666f042def945bbe2");
        exam.setExamTitle1("CG_ICFAIUR");
        exam.setStatus(1);
        listExam.add(exam);
        exam = new Exam();
        exam.setExamId(209);
        exam.setExamName("National Institute of Technology, Raipur");
        exam.setTag("bc65b6745658c8d835aa61afedc9687");
        exam.setExamTitle1("CG_NIT_RAI");
        exam.setStatus(1);
        listExam.add(exam);
        exam = new Exam();
        exam.setExamId(210);
        exam.setExamName("ISBM University");
        exam.setTag("cde14d86dfe19b3928058d9adeda3e1");
        exam.setExamTitle1("CG_ISBMU");
        exam.setStatus(1);
        listExam.add(exam);
        exam = new Exam();
        exam.setExamId(211);
        exam.setExamName("C.V. Raman University");
        exam.setTag("c2f6fe897243dc4888b4cd548408184");
        exam.setExamTitle1("CG_CVRU");
        exam.setStatus(1);
        listExam.add(exam);
        exam = new Exam();
        exam.setExamId(212);
        exam.setExamName("O.P. Jindal University");
        exam.setTag("8fc4f0620d471d155f0619e0a9dec13");
        exam.setExamTitle1("CG_OU");
        exam.setStatus(1);
        listExam.add(exam);
        exam = new Exam();
        exam.setExamId(213);
        exam.setExamName("Bilaspur Vishwavidyalaya Bilaspur");
        exam.setTag("266d59d38db832e3dc5985d585be846");
        exam.setExamTitle1("CG_BV");
        exam.setStatus(1);
        listExam.add(exam);
        exam = new Exam();
        exam.setExamId(214);
        exam.setExamName("Indian Institute of Management (IIM), Raipur");
        exam.setTag("ba9642d29a92837c32a0e0d5d88c4bc");
        exam.setExamTitle1("CG_IIMR");
        exam.setStatus(1);
        listExam.add(exam);
        exam = new Exam();
        exam.setExamId(215);
        exam.setExamName("IIT-Naya Raipur");
        exam.setTag("cb993e4e6d6b1e87fa10c678f791061");
        exam.setExamTitle1("CG_IITNR");
        exam.setStatus(1);
        listExam.add(exam);
        exam = new Exam();
        exam.setExamId(216);
        exam.setExamName("Hidayatullah National Law University, Raipur");
        exam.setTag("df6ea97c6cf6ca939d0dcc116f7d704");
        exam.setExamTitle1("CG_HNLU");
        exam.setStatus(1);
        listExam.add(exam);
        exam = new Exam();
        exam.setExamId(217);
        exam.setExamName("Pt. Ravishankar Shukla University");
        exam.setTag("29da263c1a4d362cae41c893b65faee");
        exam.setExamTitle1("CG_RSU");
        exam.setStatus(1);
        listExam.add(exam);
        exam = new Exam();
        exam.setExamId(218);
        exam.setExamName("Chhattisgarh Swami Vivekanand Technical University");
        exam.setTag("dd4133d97e322a61d38f59582960db4");
        exam.setExamTitle1("CG_SVTUC");
        exam.setStatus(1);
        listExam.add(exam);
        exam = new Exam();
        exam.setExamId(219);
        exam.setExamName("Chhattisgarh Kamdhenu Vishwavidyalaya");
        exam.setTag("dc146cefbaca87e234a229cf065338e");
        exam.setExamTitle1("CG_KVC");
        exam.setStatus(1);
        listExam.add(exam);
        exam = new Exam();
        exam.setExamId(220);
        exam.setExamName("Kushabhau Thakre Patrakarita Avam Jansanchar Vishwavidyalaya");
        exam.setTag("0a7058be4324d31a4ed96b9adb74bd2");
        exam.setExamTitle1("CG_KTPAJV");
        exam.setStatus(1);
        listExam.add(exam);


        // Attaches a fresh wrapped adapter over the new list, exactly as loadMpList does.
        if (listExam != null && listExam.size() > 0) {
            adapter = new KzRecyclerAdapter();
            recyclerView.setItemAnimator(new FadeInLeftAnimator());
            ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(adapter);
            recyclerView.setAdapter(scaleInAnimationAdapter);
        }
        else {
            Log.d(TAG, "loadExamFromDb: No exam available");
        }

    }

    /**
     * Non-static inner class so it can read the activity's listExam and start activities from the
     * activity. It keeps no data of its own, and each position indexes straight into listExam.
     */
    private class KzRecyclerAdapter extends RecyclerView.Adapter<KzRecyclerAdapter.ViewHolder> {
        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public int getItemCount() {
            // Reads the field each time, so a replaced listExam is seen by the next count.
            return listExam.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.title1.setText(listExam.get(position).getExamName());

            // Null and empty both hide the second line. GONE, unlike INVISIBLE, frees its space so
            // the name sits alone in the card.
            if (listExam.get(position).getExamTitle2() != null && !listExam.get(position).getExamTitle2().isEmpty()) {
                holder.title2.setVisibility(View.VISIBLE);
                holder.title2.setText(listExam.get(position).getExamTitle2());
            }else {
                holder.title2.setVisibility(View.GONE);
            }

            // Set visible on every bind because holders are reused across positions.
            holder.icon.setVisibility(View.VISIBLE);

            // Eight colors cycle by position: position 9 gives 9 % 8 = 1, so it shares the second
            // color with position 1, and the remainder always stays within the array's eight
            // slots.
            String[] color = new String[]{"#8063C5", "#2B9ABB", "#FB6060", "#88CC45", "#FFB937", "#52BBDB", "#8A4B9E", "#F36A43"};

            holder.examContainer.setBackgroundColor(Color.parseColor(color[position % 8]));

            // A new listener is set on every bind, replacing the one left from the holder's
            // previous position. It reads the entry at the position captured when this bind ran.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(getLogTag(), "onClick :");

                    // category carries the entry's examTitle1 code and inst_hash its tag.
                    // subcategory is always empty here, and src is this activity's log tag.
                    Intent universityContainer = new Intent(UniversityActivity.this, UniversityContainer.class);
                    universityContainer.putExtra("category", listExam.get(position).getExamTitle1());
                    universityContainer.putExtra("subcategory", "");
                    universityContainer.putExtra("inst_hash", listExam.get(position).getTag());
                    universityContainer.putExtra("src", getLogTag());
                    startActivity(universityContainer);
                }
            });

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the view itself. The parent is
            // still passed so that the root's layout params are resolved against it.
            View view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.exam_item_new, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Looks up the four views once per inflated item, so binds reuse these references instead
         * of searching the view tree again.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView title1, title2;
            ImageView icon;
            RelativeLayout examContainer;
            public ViewHolder(View itemView) {
                super(itemView);
                examContainer = (RelativeLayout) itemView.findViewById(R.id.rlExamContainer);
                title1 = (TextView) itemView.findViewById(R.id.tvTitle1);
                title2 = (TextView) itemView.findViewById(R.id.tvTitle2);
                icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            }
        }
    }
}
