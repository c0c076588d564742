/*
 * Builds the about view for one institute. onCreateView inflates the layout and keeps its four
 * views in fields. If a network is available, it then asks the career query server for the
 * institute whose hash came in the fragment arguments. The request runs in the background, and its
 * callbacks fill the name, about text and logo or show a toast, hiding the loading indicator
 * either way. Without a network an alert is shown, and the views keep what the layout gave them.
 */
package com.nortazo;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.model.CareerInstitute;
import com.nortazo.model.RestApi;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wang.avi.AVLoadingIndicatorView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The "About Us" page of a university: the name, logo and about text (its first tab's text) of the
 * institute named by the "inst_hash" argument, from the institute details the server holds.
 */
public class AboutUsFragment extends Fragment {

    private static final String TAG = "AboutUsFragment";
    /**
     * Bound in onCreateView before getInstitute runs, because the request callbacks write to them
     * later.
     */
    private TextView instName, about;
    private ImageView logo;
    private AVLoadingIndicatorView avi;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_us, container, false);
        instName = (TextView) view.findViewById(R.id.tvInstName);
        about = (TextView) view.findViewById(R.id.tvAbout);
        logo = (ImageView) view.findViewById(R.id.ivLogo);
        avi = (AVLoadingIndicatorView) view.findViewById(R.id.avi);
        // Only this check decides whether the request goes out; with no network the indicator is
        // never shown and no request is made.
        if (Utils.isNetworkAvailable(getActivity())) {
            // getArguments() must hold an "inst_hash" string; a fragment created without arguments
            // gets null here and throws on getString.
            getInstitute(getArguments().getString("inst_hash"));
        } else {
            Utils.showAlertDialog(getActivity(), "Network", "No Network Connection", false);
        }
        return view;
    }

    private void getInstitute(String instHash) {
        Log.d(TAG, "getInstitute: " + instHash);
        avi.show();
        // An empty user id is sent when the user preferences hold none.
        String userId = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).getString("user_id", "");
        RestApi restApi = NetworkUtils.initRetrofit(URL.BASEURL_CAREER_QUERY.getUrl()).create(RestApi.class);
        // enqueue sends the call off the main thread, and Retrofit on Android delivers both
        // callbacks back on the main thread, which lets them touch the views.
        restApi.getCareerInstituteDetails(userId, 1272L, instHash).enqueue(new Callback<CareerInstitute>() {
            @Override
            public void onResponse(Call<CareerInstitute> call, Response<CareerInstitute> response) {
                // The reply can arrive after the fragment has left its activity; returning here
                // keeps the callback away from the views, and leaves the indicator as it was.
                if (getActivity() == null) {
                    return;
                }
                avi.hide();
                CareerInstitute institute = response.body();
                // A reply without an institute hash names no institute.
                if (response.isSuccessful() && institute != null && institute.getInstHash() != null) {
                    instName.setText(institute.getInstName());
                    about.setText(institute.getTab1Text());
                    // A null or empty logo URL leaves the image view with whatever the layout set.
                    if (institute.getLogo() != null && !institute.getLogo().isEmpty()) {
                        ImageLoader.getInstance().displayImage(institute.getLogo(), logo);
                    }
                } else {
                    Log.w(TAG, "onResponse: no institute " + response.code());
                    Toast.makeText(getActivity(), "No institute available", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CareerInstitute> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
                // Same detached-fragment guard as in onResponse; the failure is still logged above
                // either way.
                if (getActivity() != null) {
                    avi.hide();
                    Toast.makeText(getActivity(), R.string.error_msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
