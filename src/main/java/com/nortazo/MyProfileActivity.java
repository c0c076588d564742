/*
 * Collects and completes a user's profile: qualification, stream, role, contact number, country,
 * state and city, plus first and last name when the stored source is "mob". The form is pre-filled
 * from the private "user" preferences and, when no city is stored and the tracker can get a fix,
 * from a reverse-geocoded address. Role, qualification, stream, country and state are picked from
 * a single-choice dialog whose callback writes both the field and its label; picking a
 * qualification opens the stream list, and picking a country clears the state and opens the state
 * list. Submit or back runs checkValidation, which saves valid input to preferences and calls
 * register; register re-reads the preferences, posts them with Retrofit and, on status "0" or "1",
 * hands the reply to updatePrefs before going to the home screen.
 */
package com.nortazo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.model.City;
import com.nortazo.model.RegisterRepo;
import com.nortazo.model.RestApi;
import com.nortazo.util.GPSTracker;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyProfileActivity extends Activity {
    private static final String TAG = "MyProfileActivity";
    private TextView tvRole = null;
    /**
     * Current selections, shared by setData, the dialog callback, checkValidation and register.
     * checkValidation overwrites them from the on-screen text, and register overwrites them again
     * from preferences. The state and stream click guards read these fields, not the labels.
     */
    String role = "", city = "", state = "", country = "", stream = "",
            firstname = "", lastname = "", eduQualification = "", userId = "",
            source = "", contactNo = "";

    private EditText editcontact, etFname, etLname, etCity;
    private TextView tvCountry, tvState, headerTitle, tvQualification, tvStream;
    private Button submit;
    private SharedPreferences mPrefs;
    /**
     * Filled once at the end of setData from Utils.getStateCountryFromAsset; when it is null or
     * empty, the state list offers only "Others".
     */
    private List<City> stateCountryList = null;
    /**
     * Changed only in setData, when the stored city is empty and the tracker reports it can get a
     * location; otherwise both stay 0.0.
     */
    private double latitude = 0.0, longitude = 0.0;
    /**
     * Counts onFailure callbacks for the current submit; register's failure branch resets it to 0
     * once it passes 2.
     */
    private int failedCount = 0;
    private RelativeLayout rlUserDetails;
    private AVLoadingIndicatorView avi;
    private boolean isRegister = false;

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed");
        checkValidation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_profile);
        initView();
        setListner();
    }

    private void initView() {
        Log.d(TAG, "initView");
        headerTitle = (TextView) findViewById(R.id.center_text2);
        tvRole = (TextView) findViewById(R.id.tvRole);
        tvCountry = (TextView) findViewById(R.id.tvCountry);
        tvState = (TextView) findViewById(R.id.tvState);
        etCity = (EditText) findViewById(R.id.etCity);
        etFname = (EditText) findViewById(R.id.etFname);
        etLname = (EditText) findViewById(R.id.etLname);
        tvQualification = (TextView) findViewById(R.id.tvQualification);
        editcontact = (EditText) findViewById(R.id.textcontact);

        submit = (Button) findViewById(R.id.btnSubmitProfile);
        tvStream = (TextView) findViewById(R.id.tvStream);
        rlUserDetails = (RelativeLayout) findViewById(R.id.rlUserDetails);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        setData();
    }

    private void setData() {
        Log.d(TAG, "setData");
        // Focus is cleared before the keyboard is hidden for both editable fields, so the screen
        // opens without the soft keyboard.
        headerTitle.setText("Save your profile");
        editcontact.clearFocus();
        etCity.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editcontact.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(etCity.getWindowToken(), 0);
        mPrefs = getSharedPreferences("user", MODE_PRIVATE);
        // Each value defaults to an empty string when its key is missing, so the emptiness checks
        // in checkValidation treat an unsaved value as missing.
        eduQualification = mPrefs.getString("user_qual", "");
        userId = mPrefs.getString("user_id", "");
        role = mPrefs.getString("role", "");
        city = mPrefs.getString("city_name", "");
        state = mPrefs.getString("user_state_name", "");
        country = mPrefs.getString("user_country_name", "");
        stream = mPrefs.getString("stream", "");
        contactNo = mPrefs.getString("user_contact_no", "");
        source = mPrefs.getString("source", "");
        // The name block is shown only for source "mob", matching checkValidation, which applies
        // the name rules and saves names only for that source.
        if (source.equals("mob"))
            rlUserDetails.setVisibility(View.VISIBLE);
        else
            rlUserDetails.setVisibility(View.GONE);
        GPSTracker gps = new GPSTracker(this);
        // Geocoding runs only when no city is stored, but a found address then replaces the stored
        // country and state as well as the city. For example, a stored country "India" with an
        // empty city becomes whatever country the first address reports.
        if (city.isEmpty() && gps.canGetLocation()) {
            Log.d(TAG, "getting location from Geocoder");
            latitude = gps.getLatitude();
            longitude = gps.getLongitude();
            Log.d(TAG, "getLocation: " + latitude + "   " + longitude);
            Geocoder geocoder = new Geocoder(this);
            try {
                // Asks for at most one address; only the first result is read.
                List<Address> addresses = geocoder.getFromLocation(
                        latitude,
                        longitude,
                        1);
                if (addresses.isEmpty()) {
                    Log.e(TAG, "No address available for this location :" + latitude + " " + longitude);
                } else {
                    Log.d(TAG, "addresses available for given latlng");
                    country = addresses.get(0).getCountryName();
                    state = addresses.get(0).getAdminArea();
                    city = addresses.get(0).getLocality();
                    Log.d(TAG, addresses.get(0).getCountryName() + " country Name");
                    Log.d(TAG, addresses.get(0).getAdminArea() + " state Name");
                    Log.d(TAG, addresses.get(0).getLocality() + " city Name");
                }
            } catch (Exception e) {
                Log.e(TAG, "Error in getting location from latlng :" + e.getMessage());
            }
        }
        // A role stored as the literal text "null" is shown as blank, so validation asks the user
        // to pick a role.
        if (role.equals("null"))
            role = "";
        tvRole.setText(role);
        editcontact.setText(contactNo);
        tvQualification.setText(eduQualification);
        tvCountry.setText(country);
        tvState.setText(state);
        etCity.setText(city);
        tvStream.setText(stream);
        // Loaded after the labels are set; setStateList depends on it, and the state label can
        // only be tapped after this point.
        stateCountryList = Utils.getStateCountryFromAsset(this);
    }

    private void setListner() {
        tvRole.setOnClickListener(clickListener);
        submit.setOnClickListener(clickListener);
        tvCountry.setOnClickListener(clickListener);
        tvState.setOnClickListener(clickListener);
        tvStream.setOnClickListener(clickListener);
        tvQualification.setOnClickListener(clickListener);
    }

    /**
     * Re-reads every value from the on-screen text, trimmed, so what is saved is what is
     * displayed, not what the dialogs last set. The rules run in a fixed order, and only the first
     * failing rule shows a toast; nothing is saved until all of them pass.
     */
    private void checkValidation() {
        Log.d(TAG, "checkValidation");
        contactNo = editcontact.getText().toString().trim();
        role = tvRole.getText().toString().trim();
        eduQualification = tvQualification.getText().toString().trim();
        city = etCity.getText().toString().trim();
        state = tvState.getText().toString().trim();
        country = tvCountry.getText().toString().trim();
        stream = tvStream.getText().toString().trim();
        firstname = etFname.getText().toString().trim();
        lastname = etLname.getText().toString().trim();
        if (source.equals("mob") && firstname.isEmpty()) {
            Toast.makeText(this, "Please enter first name", Toast.LENGTH_SHORT).show();
        } else if (source.equals("mob") && !firstname.matches("([A-Z]|[a-z]| )*")) {
            Toast.makeText(this, "Please enter first name only character", Toast.LENGTH_SHORT).show();
        } else if (source.equals("mob") && (firstname.length() >= 20 || firstname.length() < 3)) {
            Toast.makeText(this, "Please enter first name between 3-20", Toast.LENGTH_SHORT).show();
        } else if (source.equals("mob") && lastname.isEmpty()) {
            Toast.makeText(this, "Please enter last name", Toast.LENGTH_SHORT).show();
        } else if (source.equals("mob") && !lastname.matches("([A-Z]|[a-z]| )*")) {
            Toast.makeText(this, "Please enter last name only character", Toast.LENGTH_SHORT).show();
        } else if (source.equals("mob") && (lastname.length() >= 20 || lastname.length() < 3)) {
            Toast.makeText(this, "Please enter last name between 3-20", Toast.LENGTH_SHORT).show();
        } else if (eduQualification.isEmpty()) {
            Toast.makeText(this, " Please select Education ", Toast.LENGTH_SHORT).show();
        } else if (stream.isEmpty()) {
            Toast.makeText(this, " Please select stream ", Toast.LENGTH_SHORT).show();
        } else if (contactNo.isEmpty()) {
            Toast.makeText(this, " Please enter the contact number", Toast.LENGTH_SHORT).show();
        } else if (!Utils.mobileValidation(contactNo)) {
            Toast.makeText(this, " Please enter correct mobile number", Toast.LENGTH_SHORT).show();
        } else if (role.isEmpty()) {
            Toast.makeText(this, " Please select Role ", Toast.LENGTH_SHORT).show();
        } else if (country.isEmpty()) {
            Toast.makeText(this, " Please select Country ", Toast.LENGTH_SHORT).show();
        } else if (state.isEmpty()) {
            Toast.makeText(this, " Please select State ", Toast.LENGTH_SHORT).show();
        } else if (city.isEmpty()) {
            Toast.makeText(this, " Please enter the city ", Toast.LENGTH_SHORT).show();
        } else if (country.equalsIgnoreCase("India") && contactNo.length() != 10) {
            Toast.makeText(this, " Please enter correct 10 digit mobile number ", Toast.LENGTH_SHORT).show();
        } else if (!Utils.isNetworkAvailable(this)) {
            showAlertDialog("  Network", "No Network Connection");
        } else {
            // Saves everything before any network call. The profile percentage is set to 100
            // locally; updatePrefs later replaces it with the server's value when registration
            // succeeds.
            SharedPreferences.Editor editor = mPrefs.edit();
            if (source.equals("mob")) {
                editor.putString("user_first_name", firstname);
                editor.putString("user_last_name", lastname);
            }
            editor.putString("role", role);
            editor.putString("user_qual", eduQualification);
            editor.putString("stream", stream);
            editor.putString("user_contact_no", contactNo);
            editor.putInt("profile_percentage", 100);
            editor.putString("user_country_name", country);
            editor.putString("user_state_name", state);
            editor.putString("city_name", city);
            // A latitude of exactly 0.0 (no location) is not saved; the longitude goes with it
            // either way.
            if (latitude != 0.0) {
                editor.putString("latitude", String.valueOf(latitude));
                editor.putString("longitude", String.valueOf(longitude));
            }
            // apply updates the in-memory preferences at once and writes to disk later, which is
            // why register, called next, already reads the new values.
            editor.apply();
            register();
        }
    }

    /**
     * One listener serves every tappable view and dispatches on the view id; ids not listed fall
     * through and do nothing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnSubmitProfile:
                    checkValidation();
                    break;
                case R.id.tvRole:
                    Log.d(TAG, "Role clicked");
                    setRoleList();
                    break;
                case R.id.tvCountry:
                    Log.d(TAG, "country clicked");
                    setCountryList();
                    break;
                case R.id.tvState:
                    Log.d(TAG, "state clicked");
                    // Checks the field value, not the on-screen text, so a country typed elsewhere
                    // or cleared by hand does not count until it is chosen from the list. An
                    // address found without a country leaves the field null.
                    if (!TextUtils.isEmpty(country)) {
                        setStateList();
                    } else {
                        Toast.makeText(MyProfileActivity.this, "Please select country first", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.tvQualification:
                    Log.d(TAG, "onClick: Qualification clicked");
                    setQualificationList();
                    break;
                case R.id.tvStream:
                    Log.d(TAG, "onClick: Stream clicked");
                    // The stream list depends on the qualification, so it needs a qualification
                    // value, from preferences or from the qualification dialog, before it opens.
                    if (!eduQualification.isEmpty()) {
                        setStreamList();
                    } else {
                        Toast.makeText(MyProfileActivity.this, "Please select qualification first", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * The dialog cannot be cancelled; its only button dismisses it and finishes the activity, so
     * the user leaves the profile screen.
     */
    public void showAlertDialog(String title, String message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finish();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * index comes from indexOf on the item list, so it is -1 when the current value is not among
     * the items, and no entry is preselected then. key picks which field the chosen text goes
     * into, and the callback returns true so the choice is accepted.
     */
    private void showMaterialDialogList(String title, List<String> items, final String key, int index) {
        Log.d(TAG, "showMaterialDialogList: ");
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(title)
                .positiveText(R.string.ok)
                .positiveColorRes(R.color.green_default)
                .items(items)
                .itemsCallbackSingleChoice(index, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        Log.d(TAG, "onSelection: ");
                        switch (key) {
                            case "role":
                                role = String.valueOf(text);
                                // The field takes the chosen text in every case; only the label
                                // update is skipped when the text is the literal "null".
                                if (!role.equals("null"))
                                    tvRole.setText(role);
                                break;
                            case "qualification":
                                eduQualification = String.valueOf(text);
                                // A new qualification chains straight into the stream list. The
                                // stream value is not cleared, so it stays preselected only if it
                                // also appears in the list for the new qualification.
                                if (!eduQualification.equals("null")) {
                                    tvQualification.setText(eduQualification);
                                    setStreamList();
                                }
                                break;
                            case "stream":
                                stream = String.valueOf(text);
                                if (!stream.equals("null"))
                                    tvStream.setText(stream);
                                break;
                            case "country":
                                country = String.valueOf(text);
                                // A new country clears the state in both the field and the label
                                // before opening the state list, so a state from the old country
                                // cannot stay selected.
                                if (!country.equals("null")) {
                                    tvCountry.setText(country);
                                    tvState.setText("");
                                    state = "";
                                    setStateList();
                                }
                                break;
                            case "state":
                                state = String.valueOf(text);
                                if (!state.equals("null"))
                                    tvState.setText(state);
                                break;
                        }
                        return true;
                    }
                }).build();
        // The animation style is set on the dialog's window before show, so it also applies when
        // the dialog opens.
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation1;
        dialog.show();
    }

    public void setCountryList() {
        Log.d(TAG, "setCountryList");
        List<String> data = Arrays.asList(getResources().getStringArray(R.array.country_list));
        // The match is exact and case-sensitive, so a geocoded country spelled differently from
        // the resource entry opens the list with nothing preselected.
        int index = data.indexOf(country);
        showMaterialDialogList("Country", data, "country", index);
    }

    /**
     * Lists the state name of every entry whose country equals the current country exactly, then
     * appends "Others". For example, a country with no entries, or a missing list, gives just
     * ["Others"].
     */
    private void setStateList() {
        Log.d(TAG, "setStateList: ");
        List<String> data = new ArrayList<>();
        if (stateCountryList != null && stateCountryList.size() > 0) {
            for (City stateCountry : stateCountryList) {
                if (stateCountry.getCountryName().equals(country)) {
                    data.add(stateCountry.getStateName());
                }
            }
            data.add("Others");
        } else
            data.add("Others");
        int index = data.indexOf(state);
        showMaterialDialogList("State", data, "state", index);
    }

    public void setQualificationList() {
        Log.d(TAG, "setQualificationList");
        List<String> data = Arrays.asList(getResources().getStringArray(R.array.education));
        int index = data.indexOf(eduQualification);
        showMaterialDialogList(getResources().getString(R.string.edu_qualification), data, "qualification", index);
    }

    private void setStreamList() {
        Log.d(TAG, "setStreamList");
        List<String> data;
        // Qualifications in this set of six school grades get the school stream list, and any
        // other value, including one not in the education array, gets the general list.
        // setRoleList uses the same set for roles.
        if (Arrays.asList(new String[]{"Below 9th Grade", "9th Grade", "10th Grade", "11th Grade",
                "12th Grade Running", "12th Grade Passed"}).contains(eduQualification))
            data = Arrays.asList(getResources().getStringArray(R.array.stream_school));
        else
            data = Arrays.asList(getResources().getStringArray(R.array.stream));
        int index = data.indexOf(stream);
        showMaterialDialogList("Stream", data, "stream", index);
    }

    private void setRoleList() {
        Log.d(TAG, "setRoleList");
        List<String> data;
        // Must be kept in step with the grade set in setStreamList, so that role and stream lists
        // switch on the same qualifications.
        if (Arrays.asList(new String[]{"Below 9th Grade", "9th Grade", "10th Grade", "11th Grade",
                "12th Grade Running", "12th Grade Passed"}).contains(eduQualification))
            data = Arrays.asList(getResources().getStringArray(R.array.role_school));
        else
            data = Arrays.asList(getResources().getStringArray(R.array.role));
        int index = data.indexOf(role);
        showMaterialDialogList("What is your role?", data, "role", index);
    }

    void register() {
        Log.d(TAG, "register: ");
        // The spinner stays visible through retries and is hidden on every final outcome: a 2xx
        // reply, a non-2xx reply, or the third failure.
        avi.setVisibility(View.VISIBLE);
        avi.show();
        // Everything sent is re-read from the preferences that checkValidation has just written
        // with apply(), not taken from the fields. Names come back only if they were saved now
        // (source "mob") or stored before, and latitude and longitude go as empty strings unless a
        // fix was saved.
        firstname = mPrefs.getString("user_first_name", "");
        lastname = mPrefs.getString("user_last_name", "");
        contactNo = mPrefs.getString("user_contact_no", "");
        String email = mPrefs.getString("user_email", "");
        city = mPrefs.getString("city_name", "");
        state = mPrefs.getString("user_state_name", "");
        country = mPrefs.getString("user_country_name", "");
        String imgPath = mPrefs.getString("user_image_path", "");
        source = mPrefs.getString("source", "");
        String socialId = mPrefs.getString("social_id", "");
        eduQualification = mPrefs.getString("user_qual", "");
        role = mPrefs.getString("role", "");
        stream = mPrefs.getString("stream", "");
        String latitude = mPrefs.getString("latitude", "");
        String longitude = mPrefs.getString("longitude", "");
        // A new Retrofit client is built on every call, including each retry made from onFailure.
        RestApi api = NetworkUtils.initRetrofit(URL.BASEURL_HOME.getUrl()).create(RestApi.class);
        Log.d(TAG, "register: " + firstname + " " + lastname + " " + contactNo + " " + email + " "
                + source + " " + eduQualification + "  " + stream + " " + role + " " + city
                + " " + state + " " + country + " " + Utils.getVersionCode(this)
                + " 1272 " + socialId + " " + imgPath + " " +
                latitude + " " + longitude);
        Call<RegisterRepo> call;
        // Listed accounts keep using the old registration endpoint
        if (!Arrays.asList(new String[]{"tester1@mail.example", "tester2@mail.example", "tester3@mail.example",
                "tester4@mail.example", "tester5@mail.example", "tester6@mail.example",
                "tester7@mail.example", "tester8@mail.example", "tester9@mail.example"}).contains(email)) {
            // Both endpoints take the same arguments in the same order: an empty string in the
            // tenth position, the app's version code and the fixed 1272L.
            call = api.registerUser(firstname, lastname, contactNo, email, eduQualification,
                    city, state, country, source, "", Utils.getVersionCode(this), 1272L,
                    socialId, imgPath, role, latitude, longitude, stream);
        } else {
            call = api.registerUserOld(firstname, lastname, contactNo, email, eduQualification,
                    city, state, country, source, "", Utils.getVersionCode(this), 1272L,
                    socialId, imgPath, role, latitude, longitude, stream);
        }
        // Retrofit on Android runs these callbacks on the main thread, so they can touch views and
        // start activities directly.
        call.enqueue(new Callback<RegisterRepo>() {
            @Override
            public void onResponse(Call<RegisterRepo> call, Response<RegisterRepo> response) {
                Log.d(TAG, "onResponse: ");
                // isSuccessful covers HTTP 2xx only; other status codes go to the else branch,
                // which shows an error without retrying.
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: success");
                    RegisterRepo registerRepo = response.body();
                    Log.d(TAG, "onResponse: register : " + registerRepo.toString());
                    avi.hide();
                    // Statuses "1" and "0" are handled the same way: both store the server's
                    // profile and move on to the home screen.
                    if (registerRepo.getInsertStatus().equals("1")) {
                        isRegister = true;
                        updatePrefs(registerRepo);
                    } else if (registerRepo.getInsertStatus().equals("0")) {
                        isRegister = true;
                        updatePrefs(registerRepo);
                    } else if (registerRepo.getInsertStatus().equals("2")) {
                        isRegister = false;
                        Intent intent = new Intent(MyProfileActivity.this, AppExpiredActivity.class);
                        intent.putExtra("title", "");
                        intent.putExtra("desc", registerRepo.getMessage());
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    } else {
                        Toast.makeText(MyProfileActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.w(TAG, "onResponse: registration unsuccessful : " + response.code() + " " + response.message());
                    avi.hide();
                    Toast.makeText(MyProfileActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<RegisterRepo> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
                t.printStackTrace();
                // Every failed network call re-sends the whole registration, so one press of
                // submit can make up to three attempts before the error toast; failedCount is
                // then reset, so a later submit gets its retries too.
                failedCount++;
                // Worked through: the first failure sets the count to 1 and retries, and the
                // second sets it to 2 and retries. The third sets it to 3, which exceeds 2, so the
                // count goes back to 0, the spinner hides and the error toast shows.
                if (failedCount > 2) {
                    failedCount = 0;
                    isRegister = false;
                    avi.hide();
                    Toast.makeText(MyProfileActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                } else {
                    register();
                }
            }
        });
    }

    /**
     * Replaces the stored profile with the server's copy, so values the server changed or
     * normalised win over what the form just saved. Source is reset to empty, so on a later visit
     * the name block stays hidden and the name rules are skipped. The pin-related keys are
     * removed.
     */
    private void updatePrefs(RegisterRepo registerRepo) {
        Log.d(TAG, "updatePrefs: ");
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString("user_id", registerRepo.getUserId());
        editor.putString("user_first_name", registerRepo.getFname());
        editor.putString("user_last_name", registerRepo.getLname());
        editor.putString("user_email", registerRepo.getEmail());
        editor.putString("user_contact_no", registerRepo.getContactNo());
        editor.putString("user_address", registerRepo.getUserAddress());
        editor.putString("zip_code", registerRepo.getZipcode());
        editor.putString("user_qual", registerRepo.getUserQualification());
        editor.putString("city_name", registerRepo.getCityName());
        editor.putString("user_state_name", registerRepo.getStateName());
        editor.putString("user_country_name", registerRepo.getCountryName());
        editor.putString("role", registerRepo.getRole());
        editor.putString("stream", registerRepo.getStream());
        editor.putString("prev_exam_percentage", registerRepo.getPrevExamPercentage());
        editor.putString("user_location", registerRepo.getUserLocation());
        editor.putString("organization", registerRepo.getOrgName());
        editor.putString("job_title", registerRepo.getJobTitle());
        editor.putString("source", "");
        editor.remove("pin");
        editor.remove("already_register");
        editor.remove("login_pin");
        // Uses the server's completion percentage, or 0 when the reply has none, in place of the
        // 100 set by checkValidation.
        if (registerRepo.getPercentage() != null)
            editor.putInt("profile_percentage", registerRepo.getPercentage());
        else
            editor.putInt("profile_percentage", 0);
        // A missing image URL or the literal text "null" is stored as an empty path; any other
        // value is stored as given.
        if (registerRepo.getUserImageUrl() != null && !registerRepo.getUserImageUrl().equals("null"))
            editor.putString("user_image_path", registerRepo.getUserImageUrl());
        else
            editor.putString("user_image_path", "");
        editor.apply();
        // The home screen is started before this one finishes, and the slide animation is applied
        // after finish, so it covers the change of screen.
        startActivity(new Intent(this, HomeActivity.class));
        finish();
        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
    }
}
