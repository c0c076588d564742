/*
 * Shows a chat-like thread of career comments for one tag, lets the user post text comments, and
 * opens institute, profile, FAQ or test screens when a typed comment is tapped. The thread is read
 * from the local database and refreshed by updateCareerResponse, which merges the server's changes
 * into the database and reloads careerCommentList for the current tag. The inner adapter reads the
 * outer careerCommentList field on every bind, so any code that replaces that field and then
 * notifies or re-creates the adapter changes what is shown. Launches with src "gcm" start from an
 * empty list and get a fresh adapter once the server replies; other launches show the stored
 * thread first. Posting shows an optimistic local comment at once, and the server's reply later
 * stores it with its id.
 */
package com.nortazo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.classes.AndroidEmoji;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.SharedData;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.edudiscussion.CareerExpertProfile;
import com.nortazo.edudiscussion.UniProfileActivity;
import com.nortazo.model.CareerComment;
import com.nortazo.model.CareerCommentList;
import com.nortazo.model.CareerInstitute;
import com.nortazo.model.QuestionResponse;
import com.nortazo.model.RestApi;
import com.nortazo.model.ResultRepo;
import com.nortazo.model.TestRepo;
import com.nortazo.test.ResultActivity;
import com.nortazo.test.StartTestActivity;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.wasabeef.recyclerview.adapters.SlideInLeftAnimationAdapter;
import jp.wasabeef.recyclerview.animators.OvershootInLeftAnimator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity for one comment thread, keyed by the "tag" extra; the list, adapter and src fields are
 * shared by onCreate, the click listener and every network callback.
 */
public class CareerQueryResponse extends Activity {
    private static final String TAG = CareerQueryResponse.class.getSimpleName();
    private RecyclerView recyclerView;
    private List<CareerComment> careerCommentList;
    /**
     * Replaced with a new instance on the "gcm" path once the server replies, so callbacks must
     * use this field rather than keep their own reference.
     */
    private CareerCommentRecyclerAdapter adapter;
    private EditText etComment;
    private TextView centerTitle;
    private ImageButton counselorProfile;
    /**
     * Thread key from the intent: shown as the title, used to filter getCareerComments, and sent
     * with every posted comment.
     */
    private String tag;

    /**
     * One pattern serves both for writing dates on new comments and for parsing them in the
     * adapter; a date stored in another format falls back to its raw text when bound.
     */
    private SimpleDateFormat sdf;
    private SharedPreferences mPrefs;
    private String userId;
    private String fname;
    private String lname;
    private String userImage;
    private String userType;
    /**
     * Trimmed text of the latest submit; submitCareerQuery sends this field rather than the
     * comment object's text, so it must be set before that call.
     */
    private String query;
    private ImageLoader imgLoader;
    /**
     * Overwritten from the intent in initData and may become null when the extra is absent, which
     * is why every check tests src!=null before equals.
     */
    private String src = "";
    private AVLoadingIndicatorView avi;
    private ImageButton submit;
    static String getLogTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, which writes to centerTitle and recyclerView, and
        // setListener needs submit and counselorProfile already found.
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call has
        // to stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.career_response);
        initView();
        initData();
        setListener();
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // A layout manager must exist before any scrollToPosition call made through
        // getLayoutManager(), otherwise that getter returns null.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        centerTitle = (TextView) findViewById(R.id.tvCenterText);
        etComment = (EditText) findViewById(R.id.etAddComment);
        submit = (ImageButton) findViewById(R.id.ibCommentSubmit);
        counselorProfile = (ImageButton) findViewById(R.id.ibCreatePost);
        // The loading indicator is shown only on the "gcm" refresh and during test or result
        // requests.
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
    }

    private void initData() {
        // Locale.ENGLISH keeps digits and formatting fixed whatever the device locale, so written
        // and parsed dates stay in the same form.
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        // Each missing preference falls back to an empty string, so the posted comment and the
        // request parameters never get null from here.
        mPrefs = getSharedPreferences("user",MODE_PRIVATE);
        userId = mPrefs.getString("user_id","");
        fname = mPrefs.getString("user_first_name","");
        lname = mPrefs.getString("user_last_name","");
        userType = mPrefs.getString("role","");
        userImage = mPrefs.getString("user_image_path","");
        imgLoader = ImageLoader.getInstance();
        src = getIntent().getStringExtra("src");
        tag = getIntent().getStringExtra("tag");
        centerTitle.setText(tag);
        Log.d(TAG,"initData: tag : "+tag+" "+src);
        // Only the "Career Lift" thread shows the counselor button, which opens
        // CareerExpertProfile through clickListener; other tags hide it with GONE so it takes no
        // space.
        if (tag.equals("Career Lift")){
            counselorProfile.setVisibility(View.VISIBLE);
            counselorProfile.setImageResource(R.drawable.user_image);
        }else {
            counselorProfile.setVisibility(View.GONE);
        }

        // On the "gcm" path the list starts empty until updateCareerResponse builds it from the
        // server's reply, so a comment sent before that reply still has a list to join.
        if(src!=null && src.equals("gcm")){
            careerCommentList = new ArrayList<>();
            adapter = new CareerCommentRecyclerAdapter();
            recyclerView.setAdapter(new SlideInLeftAnimationAdapter(adapter));
            updateCareerResponse();
        }else{
                    // Non-"gcm" path: the stored thread for this tag is shown at once, and
                    // updateCareerResponse then only fetches changes and notifies the existing
                    // adapter.
                    DatabaseManager.getInstance().openDatabase();
        careerCommentList = DatabaseManager.getInstance().getCareerComments(tag);
        DatabaseManager.getInstance().closeDatabase();
        adapter = new CareerCommentRecyclerAdapter();
        recyclerView.setItemAnimator(new OvershootInLeftAnimator());
        recyclerView.setAdapter(new SlideInLeftAnimationAdapter(adapter));
        // Scrolls to the newest entry; with five stored comments this is index 4.
        recyclerView.getLayoutManager().scrollToPosition(careerCommentList.size()-1);
        updateCareerResponse();

        }

    }

    private void setListener() {

        submit.setOnClickListener(clickListener);
        counselorProfile.setOnClickListener(clickListener);

    }

    @Override
    public void onBackPressed() {
        Log.d(TAG,"onBackPressed: ");
        if(src!=null && src.equals("gcm")){
            Intent intent = new Intent(this,CareerQueryInstListActivity.class);
            intent.putExtra("src",src);
            startActivity(intent);
        }

    finish();
    overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);

    }

    /**
     * One listener serves the submit and counselor buttons and dispatches on the clicked view's
     * id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.ibCommentSubmit:

                    // Trimming makes a whitespace-only entry count as empty, so it is rejected
                    // with a toast and nothing is sent.
                    query = etComment.getText().toString().trim();
                    if(query.isEmpty()){
                        Toast.makeText(CareerQueryResponse.this,"Please type comment first",Toast.LENGTH_SHORT).show();
                    }else{
                        CareerComment careerComment = new CareerComment();
                        careerComment.setComment(query);
                        careerComment.setFname(fname);
                        careerComment.setLname(lname);
                        // Date and serverdate get the same instant, so the adapter computes the
                        // relative time between two equal moments for this local entry.
                        careerComment.setDate(sdf.format(new Date()));
                        careerComment.setServerdate(sdf.format(new Date()));
                        careerComment.setPostUserId(userId);
                        careerComment.setUserId(userId);
                        careerComment.setUserImage(userImage);
                        // Stays empty until the server's reply supplies career_comment_id in
                        // submitCareerQuery.
                        careerComment.setCommentId("");
                        // Type "text" matches none of the four clickable types, so the bound card
                        // hides its icon and tapping it does nothing.
                        careerComment.setCommentType("text");
                        careerComment.setCommentKey("");
                        careerComment.setCommentTag(tag);
                        // The reply's id is written onto this comment, whatever the list holds by
                        // then.
                        submitCareerQuery(careerComment);

                        // Added after the request is only enqueued; the reply arrives later on the
                        // main thread, so the comment appears before the server confirms it.
                        careerCommentList.add(careerComment);
                        adapter.notifyDataSetChanged();
                        // Keeps the just-added comment in view; with ten entries after adding,
                        // this scrolls to index 9.
                        recyclerView.getLayoutManager().scrollToPosition(careerCommentList.size()-1);
                        // The field is cleared only after query was read, so the request still
                        // carries the typed text.
                        etComment.setText("");
                        // Hides the soft keyboard using the comment field's window token after a
                        // successful local add.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(etComment.getWindowToken(), 0);

                    }

                    break;

                // The counselor button, visible only in the "Career Lift" thread.
                case R.id.ibCreatePost:
                    Intent intent= new Intent(CareerQueryResponse.this, CareerExpertProfile.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    break;
            }
        }
    };

    /**
     * Posts the comment in the query field. On flag 1, the returned id is written onto the given
     * optimistic comment, which is then saved and the list reloaded from the database. Any other
     * flag, HTTP error or failure only logs, and the unsaved local comment stays on screen.
     */
    private void submitCareerQuery(final CareerComment comment) {
        RestApi restApi = NetworkUtils.initRetrofit(URL.BASEURL_CAREER_QUERY.getUrl()).create(RestApi.class);
        Log.d(TAG,"submitCareerQuery: tag : "+tag);
        restApi.addCareerComment(userId,1272L,fname,lname,userImage,userType, query,tag)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        Log.d(TAG,"onResponse: ");
                        if (response.isSuccessful()){
                            Log.d(TAG,"onResponse: success");
                            JsonObject object = response.body();
                            // Only flag 1 counts as accepted; the id comes back as
                            // career_comment_id and is written onto the captured comment object.
                            if(object.get("flag").getAsInt() == 1){
                                comment.setCommentId(object.get("career_comment_id").getAsString());
                                DatabaseManager.getInstance().openDatabase();
                                DatabaseManager.getInstance().insertCareerComment(comment);
                                // Reloading replaces the list that held the optimistic entry with
                                // stored rows for this tag, which now include the saved comment
                                // with its server id.
                                careerCommentList = DatabaseManager.getInstance().getCareerComments(tag);
                                // The adapter is notified while the database is still open; it
                                // reads the new list field, not the one the click listener
                                // appended to.
                                adapter.notifyDataSetChanged();
                                DatabaseManager.getInstance().closeDatabase();
                            }else{
                                Log.w(TAG,"onResponse: query is not submitted ");
                            }
                        }else{
                            // Non-2xx replies only log the status code and message; the user sees
                            // no error and the local comment remains unsaved.
                            Log.d(TAG,"onResponse: unsuccessful :"+response.code()+" "+response.message());
                        }

                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Log.w(TAG,"onFailure: submitCareerQuery : "+t.getMessage());
                        t.printStackTrace();
                    }
                });
    }

    /**
     * Fetches comment changes newer than the highest stored comment id, applies them to the
     * database and reloads the current tag's thread; on the "gcm" path it also shows a spinner and
     * builds the adapter.
     */
    private void updateCareerResponse() {
        Log.d(TAG, "updateCareerResponse: ");
        if(src!=null && src.equals("gcm")){
            avi.setVisibility(View.VISIBLE);
            avi.show();
        }
        RestApi restApi = NetworkUtils.initRetrofit(URL.BASEURL_CAREER_QUERY.getUrl()).create(RestApi.class);
        DatabaseManager.getInstance().openDatabase();
        // lastId is read before the request so the server only returns comments after what is
        // already stored; the database is closed again before the call runs.
        long lastId = DatabaseManager.getInstance().getLastCommentId();
        DatabaseManager.getInstance().closeDatabase();
        restApi.getCareerComments(userId, 1272L,0,lastId)
                .enqueue(new Callback<CareerCommentList>() {
                    @Override
                    public void onResponse(Call<CareerCommentList> call, Response<CareerCommentList> response) {
                        Log.d(TAG,"onResponse: ");
                        if(response.isSuccessful()){
                            Log.d(TAG,"onResponse: success");
                            CareerCommentList commentList = response.body();
                            // A reply with no comments skips the merge loop and the institute
                            // refresh entirely, so stored institutes are left as they were.
                            if(commentList.getCareerCommentList().size()>0){
                                DatabaseManager.getInstance().openDatabase();
                                // Every returned comment is deleted by id first, then re-inserted
                                // unless its delete status is 1; re-sent ids replace their old
                                // rows instead of duplicating. For id 42 with status 1 the row is
                                // removed; with status 0 it is replaced by the new content.
                                for (CareerComment comment : commentList.getCareerCommentList()){
                                        if(comment.getDeleteStatus() == 1){
                                        DatabaseManager.getInstance().deleteCareerCommentsByCommentId(comment.getCommentId());
                                    }else{
                                        DatabaseManager.getInstance().deleteCareerCommentsByCommentId(comment.getCommentId());
                                        DatabaseManager.getInstance().insertCareerComment(comment);
                                    }
                                }

                                if(commentList.getCareerInstituteList().size()>0){
                                    // The whole institute table is replaced, but only when the
                                    // reply carries at least one institute; an empty list leaves
                                    // stored institutes in place.
                                    DatabaseManager.getInstance().deleteAllCareerInstitute();
                                    for (CareerInstitute institute : commentList.getCareerInstituteList()){
                                        DatabaseManager.getInstance().insertCareerInstitute(institute);
                                    }
                                }else {
                                    Log.d(TAG, "onResponse: No career institutes available");
                                }
                                Log.d(TAG, "onResponse: tag : "+tag);
                                // Only the current tag's comments are reloaded, though rows for
                                // other tags were also written above.
                                careerCommentList = DatabaseManager.getInstance().getCareerComments(tag);
                                DatabaseManager.getInstance().closeDatabase();
                                // The "gcm" path gets its list's adapter here. The other path
                                // only refreshes the existing one.
                                if(src!=null && src.equals("gcm")){
                                    adapter = new CareerCommentRecyclerAdapter();
                                    recyclerView.setItemAnimator(new OvershootInLeftAnimator());
                                    recyclerView.setAdapter(new SlideInLeftAnimationAdapter(adapter));
                                    recyclerView.getLayoutManager().scrollToPosition(careerCommentList.size()-1);
                                }else{
                                    adapter.notifyDataSetChanged();

                                }

                            }else{
                                Log.d(TAG, "onResponse: No comment found");
                                // On the "gcm" path the list is still the empty one from initData,
                                // so it is rebuilt from the database here; the other path keeps
                                // its already shown stored thread.
                                if(src!=null && src.equals("gcm")) {
                                    DatabaseManager.getInstance().openDatabase();
                                    careerCommentList = DatabaseManager.getInstance().getCareerComments(tag);
                                    DatabaseManager.getInstance().closeDatabase();
                                    adapter = new CareerCommentRecyclerAdapter();
                                    recyclerView.setItemAnimator(new OvershootInLeftAnimator());
                                    recyclerView.setAdapter(new SlideInLeftAnimationAdapter(adapter));
                                    recyclerView.getLayoutManager().scrollToPosition(careerCommentList.size()-1);
                                }

                            }
                            // The spinner is hidden after any successful reply, whether or not
                            // comments came back; isShown guards the non-"gcm" case where it was
                            // never shown.
                            if(avi.isShown())avi.hide();

                        }else{
                            Log.d(TAG, "onResponse: unsuccessful "+response.code()+" "+response.message());
                            if(avi.isShown())avi.hide();
                            // The error toast appears only on the "gcm" path; the other path
                            // already shows stored comments and fails quietly.
                            if(src!=null && src.equals("gcm")){
                                Toast.makeText(CareerQueryResponse.this,"Something went wrong, Please try again",Toast.LENGTH_SHORT).show();
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<CareerCommentList> call, Throwable t) {
                        Log.e(TAG, "onFailure:  updateCareerResponse :  "+t.getMessage() );
                        t.printStackTrace();
                        // Failures such as no connection hide the spinner the same way as an
                        // unsuccessful reply.
                        if(avi.isShown())avi.hide();
                        if(src!=null && src.equals("gcm")){
                            Toast.makeText(CareerQueryResponse.this,"Something went wrong, Please try again",Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }


    /**
     * Holds no list of its own; every method reads the outer careerCommentList field, so
     * reassigning that field plus a notify or a new adapter is enough to change the display.
     */
    private class CareerCommentRecyclerAdapter extends RecyclerView.Adapter<CareerCommentRecyclerAdapter.ViewHolder> {

       @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.career_query_response_view, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // The name parts may be null or the literal text "null"; both become empty, so first
            // name "A" with a null last name shows as "A " with a trailing space.
            String fName = careerCommentList.get(position).getFname();
            String lName = careerCommentList.get(position).getLname();

            fName = (fName == null || fName.equals("null") ? "" : fName);
            lName = (lName == null || lName.equals("null") ? "" : lName);
            holder.userName.setText(fName + " " + lName);
            try {
                // The relative time is measured from the comment's date to its serverdate, both
                // parsed with the shared pattern; if either fails to parse, the raw date text is
                // shown instead.
                Date commentDate = sdf.parse(careerCommentList.get(position).getDate());
                Date currDate = sdf.parse(careerCommentList.get(position).getServerdate());
                holder.commentDate.setText(Utils.convertDateIntoRelativeTimeString(commentDate, currDate));
            } catch (ParseException e) {
                Log.e(TAG, "Exception in parsing date :" + e.getMessage());
                holder.commentDate.setText(careerCommentList.get(position).getDate());
                e.printStackTrace();
            }
            // Text passes through AndroidEmoji.ensure, then HTML conversion, and Linkify runs
            // afterwards because it only marks up the text already set, making web URLs tappable.
            holder.commentText.setText(Utils.fromHtml(AndroidEmoji.ensure(careerCommentList.get(position).getComment(),CareerQueryResponse.this).toString()));
            Linkify.addLinks(holder.commentText, Linkify.WEB_URLS);

            // A null or empty image path shows the default user drawable; otherwise the shared
            // ImageLoader loads the path into the holder.
            if (careerCommentList.get(position).getUserImage() != null && !careerCommentList.get(position).getUserImage().isEmpty())
                imgLoader.displayImage(careerCommentList.get(position).getUserImage(), holder.userImage);
            else
                holder.userImage.setImageResource(R.drawable.user);

            // Visibility is reset first because a recycled holder may still be GONE from a
            // previous text comment.
            holder.commentTypeIcon.setVisibility(View.VISIBLE);
            if(careerCommentList.get(position).getCommentType().equals("inst")){
                holder.commentTypeIcon.setBackgroundResource(R.drawable.ic_inst);
            }else if(careerCommentList.get(position).getCommentType().equals("profile")){
                holder.commentTypeIcon.setBackgroundResource(R.drawable.ic_profile);
            }else if(careerCommentList.get(position).getCommentType().equals("faq")){
                holder.commentTypeIcon.setBackgroundResource(R.drawable.ic_faq);
            }else if(careerCommentList.get(position).getCommentType().equals("test")){
                holder.commentTypeIcon.setBackgroundResource(R.drawable.ic_test);
            }else{
                holder.commentTypeIcon.setVisibility(View.GONE);
            }

            // The tap action depends on the comment type; commentKey carries the institute id for
            // "inst", the FAQ category for "faq" and the test key for "test", while "profile"
            // needs no key.
            holder.commentCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures the bind position, so it acts on whatever comment the
                    // list holds at that index when tapped.
                    if(careerCommentList.get(position).getCommentType().equals("inst")){
                        Intent intent = new Intent(CareerQueryResponse.this, UniProfileActivity.class);
                        intent.putExtra("inst_id",careerCommentList.get(position).getCommentKey());
                        intent.putExtra("src","CareerQueryResponse");
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    }
                    if(careerCommentList.get(position).getCommentType().equals("profile")){
                        Intent intent = new Intent(CareerQueryResponse.this,ViewNEditProfile.class);
                        intent.putExtra("activity","CareerQueryResponse");
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    }
                    if(careerCommentList.get(position).getCommentType().equals("faq")){
                        Intent intent = new Intent(CareerQueryResponse.this,FaqListActivity.class);
                        intent.putExtra("activity","CareerQueryResponse");
                        intent.putExtra("category",careerCommentList.get(position).getCommentKey());
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    }
                    if(careerCommentList.get(position).getCommentType().equals("test")){
                        // Network is checked before the database lookup because both follow-up
                        // actions call the server.
                        if(Utils.isNetworkAvailable(CareerQueryResponse.this)){

                            DatabaseManager.getInstance().openDatabase();
                            // The test is looked up locally by the comment key; a missing record
                            // shows "not available" without any request.
                            TestRepo.TestData testData = DatabaseManager.getInstance().getTest(careerCommentList.get(position).getCommentKey());
                            DatabaseManager.getInstance().closeDatabase();

                            if (testData!=null){
                                Log.d(TAG, "onClick: test status : "+testData.getIsAttempted());
                                // isAttempted 0 starts the test by loading questions, 1 loads the
                                // earlier result, and any other value is treated as unavailable.
                                if (testData.getIsAttempted() == 0){
                                    getTestQuestions(testData.getTestHash(), testData.getTestName());
                                }else if(testData.getIsAttempted() == 1){
                                    getResult(testData);
                                }else{
                                    Toast.makeText(CareerQueryResponse.this, "This test is not available.", Toast.LENGTH_SHORT).show();
                                }

                            }else{
                                Toast.makeText(CareerQueryResponse.this, "This test is not available.", Toast.LENGTH_SHORT).show();
                            }

                        }
                        else{
                            Utils.showAlertDialog(CareerQueryResponse.this, "Network", "No Network Connection", false);
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts the current list field, so it follows any reassignment made by the callbacks.
            return careerCommentList.size();
        }
        /**
         * Caches the row's views once per inflated item so binding avoids repeated findViewById
         * lookups.
         */
        protected class ViewHolder extends RecyclerView.ViewHolder {
            TextView userName;
            TextView commentText;
            TextView commentDate;
            ImageView userImage;
            ImageView commentTypeIcon;
            CardView commentCard;

            public ViewHolder(View view) {
                super(view);
                userName = (TextView) view.findViewById(R.id.tvCommentUserName);
                commentText = (TextView) view.findViewById(R.id.tvComment);
                commentDate = (TextView) view.findViewById(R.id.tvCommentDate);
                userImage = (ImageView) view.findViewById(R.id.ivUserImage);
                commentTypeIcon = (ImageView) view.findViewById(R.id.ivCommentType);
                commentCard = (CardView) view.findViewById(R.id.cv_list_item);
            }
        }

    }

    /**
     * Loads the questions for a test hash from the general API base url, stores them in SharedData
     * and opens StartTestActivity; the user id is read again from preferences here.
     */
    private void getTestQuestions(final String testId, final String testName) {
        Log.d(TAG,"getTestQuestions: ");
        avi.setVisibility(View.VISIBLE);
        avi.show();
        SharedPreferences prefs = getSharedPreferences("user",MODE_PRIVATE);
        String userId = prefs.getString("user_id","");
        RestApi questionRestApi = NetworkUtils.initRetrofit(URL.BASEURL.getUrl()).create(RestApi.class);
        Log.d(TAG, "getTestQuestions: "+userId+"  "+testId);
        questionRestApi.getTestQuestions(userId, testId,"")

                .enqueue(new Callback<QuestionResponse>() {
                    @Override
                    public void onResponse(Call<QuestionResponse> call, Response<QuestionResponse> response) {
                        Log.d(TAG,"onResponse: ");
                        if(response.isSuccessful()){
                            Log.d(TAG,"onResponse: success");
                            try{
                                // Flag is compared as a string: "1" means questions were returned,
                                // "already attempt" and "0" show messages, and any other flag does
                                // nothing visible.
                                if(response.body().getFlag().equals("1")){
                                    // The shared question list is cleared before the new questions
                                    // are set, so StartTestActivity never reads questions left
                                    // from another test.
                                    SharedData.clearQuestionList();
                                    SharedData.setQuestions(response.body().getQuestions());

                                    // A flag of "1" with zero questions is still treated as no
                                    // test, so StartTestActivity only opens with at least one
                                    // question.
                                    if(SharedData.getQuestions().size() == 0){
                                        Toast.makeText(CareerQueryResponse.this,"Sorry No Questions are Available for this Test",Toast.LENGTH_SHORT).show();
                                    }else{
                                        Intent intent = new Intent(CareerQueryResponse.this,StartTestActivity.class);
                                        intent.putExtra("test_id", testId);
                                        // The question count is passed as text; twelve questions
                                        // become "12".
                                        intent.putExtra("question", ""+SharedData.getQuestions().size());
                                        intent.putExtra("time", "20");
                                        intent.putExtra("test_name", testName);
                                        intent.putExtra("type","");
                                        intent.putExtra("subcategory","");
                                        intent.putExtra("exam_id","");
                                        intent.putExtra("tag","");
                                        intent.putExtra("activity","CareerQueryResponse");
                                        intent.putExtra("src","CareerQueryResponse");
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.slide_for_in,R.anim.slide_for_out);
                                    }

                                }else if(response.body().getFlag().equals("already attempt")){
                                    Toast.makeText(CareerQueryResponse.this,"already take this test",Toast.LENGTH_SHORT).show();
                                }else if(response.body().getFlag().equals("0")){
                                    SharedData.clearQuestionList();
                                    Toast.makeText(CareerQueryResponse.this,"Sorry No Questions are Available for this Test",Toast.LENGTH_SHORT).show();
                                }

                            }catch(Exception e){
                                Log.e(TAG,"Exception "+e.getMessage());
                                e.printStackTrace();
                            }
                        }else{
                            Log.w(TAG,"onResponse: unsuccessful  "+response.code()+"  "+response.message());
                            Toast.makeText(CareerQueryResponse.this,"Something went wrong, Please try again",Toast.LENGTH_SHORT).show();
                        }
                        // Runs after both success and error branches so the spinner never stays
                        // visible after a reply.
                        if(avi.isShown()) avi.hide();
                    }

                    @Override
                    public void onFailure(Call<QuestionResponse> call, Throwable t) {
                        Log.e(TAG, "onFailure: "+t.getMessage());
                        t.printStackTrace();
                        if(avi.isShown())avi.hide();
                        Toast.makeText(CareerQueryResponse.this,"Something went wrong, Please try again",Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Requests the stored result of an attempted test using its hash and total question count, and
     * on flag "1" puts the answers in SharedData and opens ResultActivity.
     */
    private void getResult(final TestRepo.TestData testData) {
        Log.d(TAG, "getResult: ");
        avi.setVisibility(View.VISIBLE);
        avi.show();
        RestApi resultRestApi = NetworkUtils.initRetrofit(URL.BASEURL.getUrl()).create(RestApi.class);

        resultRestApi.getResult(userId, testData.getTestHash(), testData.getTotalQues(), "")
                .enqueue(new Callback<ResultRepo>() {
                    @Override
                    public void onResponse(Call<ResultRepo> call, Response<ResultRepo> response) {
                        Log.d(TAG, "onResponse: ");
                        if (response.isSuccessful()){

                            ResultRepo resultRepo = response.body();
                            Log.d(TAG, "onResponse: Result  : "+resultRepo.toString());
                            if(resultRepo.getFlag().equals("1")){
                                // ResultActivity receives the totals and marks as extras, while
                                // the per-question list travels through SharedData.
                                SharedData.setResultList(resultRepo.getQuestionList());
                                Intent i = new Intent(CareerQueryResponse.this,ResultActivity.class);
                                i.putExtra("test_id",testData.getTestHash());
                                i.putExtra("tot_ques",testData.getTotalQues());
                                i.putExtra("tot_time",testData.getTotalTime());
                                i.putExtra("activity","CareerQueryResponse");
                                i.putExtra("src","CareerQueryResponse");
                                i.putExtra("tot_correct",resultRepo.getTotalCorrect());
                                i.putExtra("tot_wrong",resultRepo.getTotalIncorrect());
                                i.putExtra("marks",resultRepo.getMarkObtain());
                                i.putExtra("tag","");
                                startActivity(i);
                            }else{
                                Toast.makeText(CareerQueryResponse.this,"Error In getting Result",Toast.LENGTH_SHORT).show();
                            }
                            if(avi.isShown())avi.hide();
                        }else{
                            Log.w(TAG, "onResponse: getResult failed : "+response.code()+" "+response.message());
                            Toast.makeText(CareerQueryResponse.this,"Something went wrong, Please try again",Toast.LENGTH_SHORT).show();
                            if(avi.isShown())avi.hide();
                        }

                    }

                    @Override
                    public void onFailure(Call<ResultRepo> call, Throwable t) {
                        Log.e(TAG, "onFailure: getResult : "+t.getMessage());
                        t.printStackTrace();
                        // Network failures show the generic retry message and hide the spinner,
                        // matching the non-2xx branch.
                        Toast.makeText(CareerQueryResponse.this,"Something went wrong, Please try again",Toast.LENGTH_SHORT).show();
                        if(avi.isShown())avi.hide();
                    }
                });
    }
}
