/*
 * Runs the sign-in screen, which offers three routes: Facebook, Google, and an email pin. Each
 * route fills the shared profile fields (type, names, email, socialId, profilePicUrl). Each then
 * calls updatePreferences, which writes them to the "user" preferences and opens
 * MyProfileActivity. For the email route, verifyPin must first get a pin from the server. After
 * that, the typed pin is compared on the device, either by the button or as soon as the text
 * watcher sees a match. A location fix taken after the permission is granted fills the coordinates
 * and the city, state and country saved with the profile. register sends the same fields to the
 * server, and updatePrefs stores the server's record before opening HomeActivity.
 */
package com.nortazo;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.model.RegisterRepo;
import com.nortazo.model.RestApi;
import com.nortazo.util.GPSTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;
import com.google.gson.JsonObject;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {

    /**
     * Request code for the location permission prompt; onRequestPermissionsResult matches it
     * before calling getLocation.
     */
    private static final int LOCATION = 1;
    /**
     * Request code for the Google sign-in activity; onActivityResult checks for it after handing
     * every result to the Facebook callback manager.
     */
    private static final int RC_SIGN_IN = 0;
    private static final String TAG = "LoginActivity";
    /**
     * Created in initData before registerFbLoginCallback binds to it; onActivityResult forwards
     * every result here so the Facebook outcome reaches that callback.
     */
    private CallbackManager callbackManager;
    /**
     * Empty until getLocation reverse-geocodes a fix; updatePreferences saves whatever they hold,
     * so a denied permission or failed lookup stores empty strings.
     */
    private String cityName = "", stateName= "", countryName = "";
    /**
     * Loaded from the already_register preference, then set by verifyPin: false for response flag
     * 1, true for flag 2.
     */
    private boolean isAlreadyRegistered = false;
    /**
     * Set true only when verifyPin gets flag 1 or 2. It switches the sign-in button from
     * requesting a pin to checking the typed one. It is not restored from preferences, so after a
     * restart the button requests a pin again.
     */
    private boolean isPinSent = false;
    private EditText etEmail, etPin;
    /**
     * Login route marker: "f" for Facebook, "g" for Google, "mob" for the pin path;
     * updatePreferences and register map it to the saved source string.
     */
    private String type = "";
    private String firstname = "";
    private String lastname = "";
    private String email = "";
    private String profilePicUrl = "";
    /**
     * Stays 0.0 when no fix is taken and is then saved as the string "0.0".
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    private AVLoadingIndicatorView avi;
    /**
     * Account id from Facebook or Google; stays empty on the pin path.
     */
    private String socialId = "";
    /**
     * Expected pin: restored from login_pin, set to the typed field on the request click, then
     * replaced by the pin the server returns. The button and the text watcher both compare against
     * it.
     */
    private String pin;
    /**
     * Counts failed register calls; nothing in this class resets it, so the retry limit spans
     * every register call this activity makes.
     */
    private int failedCount = 0;
    /**
     * True after insert status 0 or 1 from register, false after status 2 or once the retry limit
     * is hit.
     */
    private boolean isRegister = false;
    private ImageButton facebookBtn, googleBtn;
    private Button signInBtn;
    private TextView signInWithEmail, or;
    private GoogleSignInClient mSignInClient;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        Log.d(TAG, "onCreate");
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Order matters: initData and setListener use the views that initViews looks up.
        initViews();
        initData();
        setListener();

        // With the permission already granted, the location is read at once. Otherwise both
        // rationale branches issue the same request, and getLocation runs later from
        // onRequestPermissionsResult after a grant.
        if (ContextCompat.checkSelfPermission(LoginActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            if (ActivityCompat.shouldShowRequestPermissionRationale(LoginActivity.this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(LoginActivity.this, new
                        String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION);
            } else {
                ActivityCompat.requestPermissions(LoginActivity.this, new
                        String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION);
            }
        } else {
            Log.d(TAG, "getLocation: Permission already granted");
            getLocation();
        }

    }

    private void initViews() {
        facebookBtn = findViewById(R.id.facebookBtn);
        googleBtn = findViewById(R.id.googleBtn);
        signInBtn = findViewById(R.id.btnSignIn);
        etEmail = findViewById(R.id.etEmail);
        etPin = findViewById(R.id.etPin);
        or = findViewById(R.id.or);
        signInWithEmail = findViewById(R.id.sign_in_with_email);
        avi = findViewById(R.id.avi);
    }

    /**
     * Hides the keyboard, prepares both social sign-in clients and restores a pending email pin.
     * The Facebook callback manager must exist before registerFbLoginCallback registers on it.
     */
    private void initData() {

        etEmail.clearFocus();
        etPin.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etEmail.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(etPin.getWindowToken(), 0);

        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        registerFbLoginCallback();
        initializeGPlusClient();
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        isAlreadyRegistered = sp.getBoolean("already_register", false);
        pin = sp.getString("login_pin", "");
        // A saved login_pin means a pin was requested in an earlier session; restoring the email
        // and enabling the field lets the user finish without a new request.
        if (!pin.isEmpty()) {
            email = sp.getString("user_email", "");
            etPin.setEnabled(true);
            etPin.setClickable(true);

        }
        // Signs in as soon as the field's text equals the expected pin, with no button press. For
        // example, with pin "4821", typing the fourth digit calls updatePreferences.
        etPin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The emptiness check stops an empty field from matching an empty pin.
                if (!s.toString().isEmpty() && s.toString().equals(pin)) {
                    // "mob" maps to the plain "mob" source in updatePreferences.
                    type = "mob";
                    updatePreferences();
                }
            }
        });
    }

    private void setListener() {
        facebookBtn.setOnClickListener(buttonClickListener);
        googleBtn.setOnClickListener(buttonClickListener);
        signInBtn.setOnClickListener(buttonClickListener);
    }


    /**
     * Shared handler for all three buttons. Every action needs a network; without one, the
     * dialog's button sends the user to the home screen and closes this activity.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Utils.isNetworkAvailable(LoginActivity.this)) {
                switch (v.getId()) {
                    case R.id.facebookBtn:
                        Log.d(TAG, "facebook btn clicked");
                        Toast.makeText(LoginActivity.this, "Signing Up, Please wait ...", Toast.LENGTH_SHORT).show();
                        // The outcome returns through onActivityResult to the callback registered
                        // in registerFbLoginCallback.
                        LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, Arrays.asList("public_profile", "email"));
                        break;
                    case R.id.googleBtn:
                        Log.d(TAG, "Gplus btn clicked");
                        Toast.makeText(LoginActivity.this, "Signing Up, Please wait...", Toast.LENGTH_SHORT).show();
                        signIn();
                        break;
                    case R.id.btnSignIn:
                        Log.d(TAG, "Sign in btn clicked");
                        // Second stage: a pin was sent, so the typed value is checked on the
                        // device against the pin the server returned.
                        if (isPinSent) {
                            Log.d(TAG, "onClick: pin sent ");
                            String enteredPin = etPin.getText().toString().trim();
                            if (!enteredPin.isEmpty()) {
                                if (enteredPin.equals(pin)) {
                                    updatePreferences();
                                } else {
                                    Toast.makeText(LoginActivity.this, "Invalid pin", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(LoginActivity.this, "Please enter the pin", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // First stage: the email is validated, then verifyPin sends it along
                            // with whatever the pin field holds.
                            Log.d(TAG, "onClick: pin not sent ");
                            email = etEmail.getText().toString().trim();
                            pin = etPin.getText().toString().trim();
                            if (email.isEmpty()) {
                                Toast.makeText(LoginActivity.this, "please enter email first", Toast.LENGTH_SHORT).show();
                            } else if (!Utils.isValidEmail(email)) {
                                Toast.makeText(LoginActivity.this, "Please enter valid email", Toast.LENGTH_SHORT).show();
                            } else {
                                verifyPin();
                            }

                        }

                        break;
                }
            } else {
                showAlertDialog("Network", "No network available");
            }
        }
    };


    @Override
    protected void onResume() {

        super.onResume();
    }

    /**
     * Asks for the email scope on top of the default sign-in so that getEmail in onActivityResult
     * has a value.
     */
    private void initializeGPlusClient() {
        Log.d(TAG, "initializeGPlusClient: ");


        GoogleSignInOptions gso =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .build();
        mSignInClient = GoogleSignIn.getClient(this, gso);
    }

    private void signIn() {
        // The result comes back through onActivityResult under RC_SIGN_IN.
        Intent signInIntent = mSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Binds the Facebook login outcome to a Graph "me" request. Only a response with a usable
     * email goes on to updatePreferences; cancel and error just hide the spinner.
     */
    private void registerFbLoginCallback() {

        Log.d(TAG, "registerFbLoginCallback: ");
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d(TAG, "onSuccess: ");
                if (!avi.isShown()) {
                    avi.show();
                }

                if (loginResult != null) {
                    // getString throws on any field missing from the response, including an email
                    // the account does not share; the catch below then clears every field.
                    GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            if (avi.isShown()) {
                                avi.hide();
                            }
                            try {
                                email = object.getString("email");
                                firstname = object.getString("first_name");
                                lastname = object.getString("last_name");
                                socialId = object.getString("id");
                                // Builds a 200 by 200 picture address from the account id alone,
                                // so no extra request is needed.
                                profilePicUrl = "https://graph.facebook.com/" + socialId +
                                        "/picture?width=200&height=200";

                            } catch (JSONException | NullPointerException e) {
                                // A failed request answers no object: it counts as no email.
                                e.printStackTrace();
                                email = "";
                                firstname = "";
                                lastname = "";
                                socialId = "";
                                profilePicUrl = "";

                            }
                            type = "f";
                            // The literal string "null" is treated as absent, the same as null or
                            // empty.
                            if (email == null || email.isEmpty() || email.equalsIgnoreCase("null")) {
                                Log.e(TAG, "onCompleted: No email available");
                                Toast.makeText(getApplicationContext(), "User email not available, Please try other option for Login", Toast.LENGTH_LONG).show();
                            } else {
                                updatePreferences();
                            }
                        }
                    });
                    Bundle parameters = new Bundle();
                    // Only these fields are returned, so the keys read in onCompleted must appear
                    // in this list.
                    parameters.putString("fields", "id,name,first_name,last_name,email");
                    request.setParameters(parameters);
                    // Runs asynchronously; onCompleted receives the result later.
                    request.executeAsync();
                } else {
                    Log.w(TAG, "onSuccess: Login result is null");
                    if (avi.isShown()) {
                        avi.hide();
                    }
                }

            }

            @Override
            public void onCancel() {
                Log.w(TAG, "onCancel: User cancel the permission dialog");
                if (avi.isShown()) {
                    avi.hide();
                }
            }

            @Override
            public void onError(FacebookException exception) {
                Log.e(TAG, "onError: " + exception.getMessage());
                exception.printStackTrace();
                if (avi.isShown()) {
                    avi.hide();
                }
            }
        });

    }

    /**
     * Asks the server to email a pin for the entered address and stores the pin it answers. The
     * button is unclickable until a response or failure arrives, so repeated taps can't queue
     * extra requests.
     */
    private void verifyPin() {
        Log.d(TAG, "verifyPin: ");
        signInBtn.setClickable(false);
        avi.show();
        RestApi restApi = NetworkUtils.initRetrofit(URL.BASEURL.getUrl()).create(RestApi.class);
        Log.d(TAG, "verifyPin: " + email + "  0");
        Call<JsonObject> verifyPin = restApi.verifyRegPin(email, 1272, 0, pin);
        verifyPin.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.d(TAG, "onResponse: ");
                // Only successful responses are read. The body must hold a numeric flag, and for
                // flags 1 and 2 a pin too, otherwise the catch shows the error message.
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: successful");
                    signInBtn.setClickable(true);
                    JsonObject resObj = response.body();
                    try {
                        // Flags 1 and 2 do the same work except already_register, which is false
                        // for 1 and true for 2. Both persist the pin and email so initData can
                        // restore them after a restart.
                        if (resObj.get("flag").getAsInt() == 1) {
                            Log.d(TAG, "onResponse: mail sent successfully");
                            pin = resObj.get("pin").getAsString();
                            etPin.setEnabled(true);
                            etPin.setClickable(true);
                            isAlreadyRegistered = false;
                            isPinSent = true;
                            Toast.makeText(LoginActivity.this, "Please enter the pin sent to your email", Toast.LENGTH_LONG).show();
                            SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("login_pin", pin);
                            editor.putString("user_email", email);
                            editor.putBoolean("already_register", false);
                            editor.apply();
                        } else if (resObj.get("flag").getAsInt() == 2) {
                            pin = resObj.get("pin").getAsString();
                            etPin.setEnabled(true);
                            etPin.setClickable(true);
                            isAlreadyRegistered = true;
                            isPinSent = true;
                            Toast.makeText(LoginActivity.this, "Please enter the pin sent to your email", Toast.LENGTH_LONG).show();
                            SharedPreferences sp = LoginActivity.this.getSharedPreferences("user", LoginActivity.this.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("user_email", email);
                            editor.putString("login_pin", pin);
                            editor.putBoolean("already_register", true);
                            editor.apply();
                        } else {
                            Log.d(TAG, "onResponse: mail not sent successfully");
                            Toast.makeText(LoginActivity.this, R.string.error_msg, Toast.LENGTH_LONG).show();
                            isPinSent = false;
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "onResponse: Exception : " + e.getMessage());
                        e.printStackTrace();
                        Toast.makeText(LoginActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                    }


                } else {
                    Log.e(TAG, "onResponse: unsuccessful : " + response.code() + " " + response.message());
                    signInBtn.setClickable(true);
                    Toast.makeText(LoginActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                }

                // The spinner is touched only while the activity is alive, since the response can
                // arrive after finish.
                if (!isFinishing()) {
                    if (avi.isShown()) {
                        avi.hide();
                    }
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
                signInBtn.setClickable(true);
                if (!isFinishing()) {
                    if (avi.isShown()) {
                        avi.hide();
                    }
                    Toast.makeText(LoginActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every result goes to the Facebook callback manager first; Google results are then picked
        // out by their request code.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        Log.d(TAG, "onActivityResult");

        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            // A cancelled or failed Google sign-in gives an unsuccessful task, handled by the else
            // branch.
            boolean isSuccess = task.isSuccessful();
            if (isSuccess) {
                GoogleSignInAccount result = task.getResult();
                try {

                    if (!avi.isShown()) {
                        avi.show();
                    }

                    if (result != null) {

                        email = result.getEmail();
                        // Splits on single spaces: "Ana Maria Lopez" gives first name "Ana" and
                        // last name "Maria", and later words are dropped. A null display name
                        // throws, and the catch handles it.
                        String[] nameParts = result.getDisplayName().split(" ");
                        firstname = nameParts[0];
                        // A single-word display name has no last name
                        lastname = nameParts.length > 1 ? nameParts[1] : "";
                        socialId = result.getId();
                        // Without a photo the field keeps its earlier value, which is empty unless
                        // another login filled it.
                        if (result.getPhotoUrl() != null) {
                            profilePicUrl = result.getPhotoUrl().toString();
                        }

                        Log.v(TAG, "First Name: " + firstname + ", Last Name  : " + lastname + ", email: "
                                + email + ", Image: " + profilePicUrl + ", Social Id: " + socialId);
                        // "g" maps to the gplus_mob source in updatePreferences.
                        type = "g";
                        updatePreferences();
                    } else {
                        Log.d(TAG, "handleSignInResult: No profile data found");
                        Toast.makeText(getApplicationContext(), "User profile not available, Please" +
                                " try other option for Login", Toast.LENGTH_LONG).show();
                        if (avi.isShown()) {
                            avi.hide();
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Exception in getting profile Info :" + e.getMessage());
                    e.printStackTrace();
                    if (avi.isShown()) {
                        avi.hide();
                    }
                    Toast.makeText(LoginActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                }
            } else {
                if (!isFinishing()) {
                    if (avi.isShown()) {
                        avi.hide();
                    }
                    Toast.makeText(LoginActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    /**
     * A dialog that can't be cancelled. Its only button opens the home screen and finishes this
     * activity, so the app leaves the login screen rather than waiting for a network.
     */
    public void showAlertDialog(String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(msg).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * The last step of every successful sign-in: writes the collected profile into the user
     * preferences and opens MyProfileActivity. The user id and contact number are written as empty
     * strings.
     */
    private void updatePreferences() {

        Log.d(TAG, "updatePreferences: ");
        if (avi.isShown()) {
            avi.hide();
        }
        // Type "f" gives "fb_mob" and "g" gives "gplus_mob". Anything else, including "" from the
        // button path and "mob", keeps "mob".
        String source = "mob";
        if (type.equals("f")) {
            source = "fb_mob";
        } else if (type.equals("g")) {
            source = "gplus_mob";
        }
        SharedPreferences sp = LoginActivity.this.getSharedPreferences("user", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("user_id", "");
        editor.putString("user_first_name", firstname);
        editor.putString("user_last_name", lastname);
        editor.putString("user_email", email);
        editor.putString("user_contact_no", "");
        editor.putString("source", source);
        editor.putString("social_id", socialId);
        editor.putString("city_name", cityName);
        editor.putString("user_state_name", stateName);
        editor.putString("user_country_name", countryName);
        editor.putString("user_image_path", profilePicUrl);
        // Coordinates are stored as strings, e.g. 12.5 becomes "12.5".
        editor.putString("latitude", String.valueOf(latitude));
        editor.putString("longitude", String.valueOf(longitude));
        // commit writes synchronously, so the values are on disk before MyProfileActivity is
        // started.
        editor.commit();

        Intent intent = new Intent(LoginActivity.this, MyProfileActivity.class);
        startActivity(intent);
        // finish drops this screen from the back stack, so back from the profile does not return
        // here.
        finish();
        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
    }

    /**
     * Takes one fix and reverse-geocodes it into country, state and city. It does nothing once
     * cityName is filled, and nothing when GPSTracker reports no location, which leaves the
     * coordinates at 0.0.
     */
    private void getLocation() {
        GPSTracker gpsTracker = new GPSTracker(LoginActivity.this);

        if (cityName.isEmpty()) {
            if (gpsTracker.canGetLocation()) {
                Log.d(TAG, "getting location from GeoCoder");
                latitude = gpsTracker.getLatitude();
                // The coordinates are kept even if the address lookup below finds nothing or
                // throws.
                longitude = gpsTracker.getLongitude();

                Geocoder geocoder = new Geocoder(this);
                try {
                    // Asks for at most one address; only the first entry is used.
                    List<Address> addresses = geocoder.getFromLocation(gpsTracker.getLatitude(),
                            gpsTracker.getLongitude(), 1);
                    if (addresses.isEmpty()) {
                        Log.w(TAG, "No address available for this location :" + gpsTracker.getLatitude() + " " + gpsTracker.getLongitude());

                    } else {
                        //address is not empty
                        Log.d(TAG, "addresses available for given latlng");
                        countryName = addresses.get(0).getCountryName();
                        stateName = addresses.get(0).getAdminArea();
                        cityName = addresses.get(0).getLocality();
                    }
                } catch (Exception e) {
                    // Geocoder errors, such as no backend or no network, are only logged; the
                    // location fields stay empty.
                    Log.e(TAG, "Error in getting location from latlng :" + e.getMessage());
                }

            }
        }
    }

    /**
     * Calls getLocation only when the first permission in the answer is granted and the request
     * code is LOCATION. A cancelled request gives empty arrays and does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            // Confirms the grant through the system before reading the location.
            if (ActivityCompat.checkSelfPermission(LoginActivity.this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {

                switch (requestCode) {
                    case LOCATION: {
                        getLocation();
                    }

                    break;

                    default:
                        break;
                }

            } else {
                Log.w(TAG, "onRequestPermissionsResult: Location permission denied by user");
            }
        }

    }


    /**
     * Sends the collected profile to the home base URL and acts on the returned insert status.
     * Status 1 or 0 saves the server's record through updatePrefs, and 2 opens AppExpiredActivity
     * with the server's message. Any other value only hides the spinner.
     */
    private void register() {
        Log.d(TAG, "register: ");
        // Same type-to-source mapping as updatePreferences.
        String source = "mob";
        if (type.equals("f")) {
            source = "fb_mob";
        } else if (type.equals("g")) {
            source = "gplus_mob";
        }
        RestApi restApi = NetworkUtils.initRetrofit(URL.BASEURL_HOME.getUrl()).create(RestApi.class);
        Log.d(TAG, "register: " + firstname + " " + lastname + " " + email + " " + cityName + " " + stateName + " " +
                countryName + " " + 58 + " " + 1272 + " " + socialId + " " + profilePicUrl + " " + latitude + " " + longitude);
        String[] emails = new String[]{"tester1@mail.example", "tester2@mail.example", "tester3@mail.example", "tester4@mail.example", "tester5@mail.example", "tester6@mail.example", "tester7@mail.example","tester8@mail.example","tester9@mail.example"};
        Call<RegisterRepo> registerCall;
        // Accounts in this list go through the old registration endpoint
        if (!Arrays.asList(emails).contains(email)) {
            registerCall = restApi.registerUser(firstname, lastname, "", email, "", cityName, stateName, countryName, source, "", 58l, 1272, socialId,
                    profilePicUrl, "", String.valueOf(latitude), String.valueOf(longitude), "");
        } else {
            registerCall = restApi.registerUserOld(firstname, lastname, "", email, "", cityName, stateName, countryName, source, "", 58l, 1272, socialId,
                    profilePicUrl, "", String.valueOf(latitude), String.valueOf(longitude), "");
        }

        registerCall.enqueue(new Callback<RegisterRepo>() {
            @Override
            public void onResponse(Call<RegisterRepo> call, Response<RegisterRepo> response) {
                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: success");
                    RegisterRepo repo = response.body();
                    Log.d(TAG, "onResponse: register : " + repo.toString());
                    if (avi.isShown()) {
                        avi.hide();
                    }
                    if (repo.getInsertStatus().equals("1")) {
                        isRegister = true;
                        updatePrefs(repo);


                    } else if (repo.getInsertStatus().equals("0")) {
                        isRegister = true;
                        updatePrefs(repo);
                    } else if (repo.getInsertStatus().equals("2")) {
                        isRegister = false;
                        // The title is empty and the server's message becomes the description.
                        Intent intent = new Intent(LoginActivity.this, AppExpiredActivity.class);
                        intent.putExtra("title", "");
                        intent.putExtra("desc", repo.getMessage());
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    }
                } else {
                    Log.w(TAG, "onResponse: registration unsuccessful : " + response.code() + " " + response.message());
                    if (avi.isShown()) {
                        avi.hide();
                    }
                    Toast.makeText(LoginActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<RegisterRepo> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
                t.printStackTrace();
                // Allows up to two automatic retries: the first and second failures call register
                // again, and the third shows the error. The spinner stays up during retries.
                ++failedCount;
                if (failedCount > 2) {
                    isRegister = false;
                    if (avi.isShown()) {
                        avi.hide();
                    }
                    Toast.makeText(LoginActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                } else {
                    // Each retry builds a new call from the current field values.
                    register();
                }


            }
        });
    }

    /**
     * Replaces the local profile with the server's record, then opens HomeActivity and finishes
     * this screen.
     */
    private void updatePrefs(RegisterRepo repo) {

        Log.d(TAG, "updatePrefs: ");

        SharedPreferences sp = LoginActivity.this.getSharedPreferences("user", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("user_id", repo.getUserId());
        editor.putString("user_first_name", repo.getFname());
        editor.putString("user_last_name", repo.getLname());
        editor.putString("user_email", repo.getEmail());
        editor.putString("user_contact_no", repo.getContactNo());
        editor.putString("user_address", repo.getUserAddress());
        editor.putString("zip_code", repo.getZipcode());
        editor.putString("user_qual", repo.getUserQualification());
        editor.putString("city_name", repo.getCityName());
        editor.putString("user_state_name", repo.getStateName());
        editor.putString("user_country_name", repo.getCountryName());
        editor.putString("role", repo.getRole());
        editor.putString("stream", repo.getStream());
        editor.putString("prev_exam_percentage", repo.getPrevExamPercentage());
        editor.putString("user_location", repo.getUserLocation());
        editor.putString("organization", repo.getOrgName());
        editor.putString("job_title", repo.getJobTitle());
        // Clears source, whereas updatePreferences writes the login route there.
        editor.putString("source", "");
        editor.remove("pin");
        // With login_pin and already_register gone, initData finds no pending pin on the next
        // launch.
        editor.remove("already_register");
        editor.remove("login_pin");
        // A missing percentage is saved as 0.
        if (repo.getPercentage() != null) {
            editor.putInt("profile_percentage", repo.getPercentage());
        } else {
            editor.putInt("profile_percentage", 0);
        }
        // Both null and the string "null" from the server are saved as an empty path.
        if (repo.getUserImageUrl() != null && !repo.getUserImageUrl().equals("null")) {
            editor.putString("user_image_path", repo.getUserImageUrl());
        } else {
            editor.putString("user_image_path", "");
        }
        // apply writes to disk in the background, but the in-memory values change at once, before
        // HomeActivity starts.
        editor.apply();

        Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
        startActivity(intent);
        finish();

        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
    }


}
