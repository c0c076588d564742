/*
 * Handles the server's answer to an upvote for the post at fragment.pos in the fragment's
 * postList. A flag of 1 shows a toast and writes that post's current upvote count to the local
 * database. A flag of 0 reports an earlier upvote, any other flag shows a failure toast, and HTTP
 * errors or failed calls are only logged. fragment must be set before a response arrives, since
 * each flag branch dereferences it.
 */
package com.nortazo;

import android.util.Log;
import android.widget.Toast;

import com.nortazo.db.DatabaseManager;
import com.nortazo.model.Flag;
import com.nortazo.model.Post;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class UpvoteCallback implements Callback<Flag> {
    ScholarshipFragment fragment;

    @Override
    public void onResponse(Call<Flag> call, Response<Flag> response) {
        Log.d(ScholarshipFragment.getLogTag(), "onResponse: " + response.raw());
        if (response.isSuccessful()) {
            Flag flag = response.body();
            Log.d(ScholarshipFragment.getLogTag(), "onResponse: flag" + flag.getFlag());
            if (flag.getFlag() == 1) {
                Toast.makeText(fragment.getActivity(), "This post has been upvoted", Toast.LENGTH_LONG).show();
                DatabaseManager.getInstance().openDatabase();
                // The database is opened and closed around this single update, in the same order
                // the fragment uses, and the count passed is the one the Post object already
                // holds.
                DatabaseManager.getInstance().updateUpvoteCount
                        (String.valueOf(fragment.postList.get(fragment.pos).getPostId()),fragment.postList.get(fragment.pos).getUpvoteCount());
                DatabaseManager.getInstance().closeDatabase();
            } else if (flag.getFlag() == 0) {
                Toast.makeText(fragment.getActivity(), "You already upvoted this post.", Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(fragment.getActivity(), "Failed. Please try again.", Toast.LENGTH_SHORT).show();
        } else {
            Log.w(ScholarshipFragment.getLogTag(), "onResponse: unsuccessful :" + response.code() + " " + response.message());
        }
    }

    @Override
    public void onFailure(Call<Flag> call, Throwable t) {
        Log.d(ScholarshipFragment.getLogTag(), "onFailure: " + t.getMessage());
    }
}
