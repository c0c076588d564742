/*
 * Opens CommunityProfile for a group id and waits for the avi view to be gone before reading any
 * text. Group 443's title, letter, follower count, post count and about text are then checked
 * against fixed values and the stub server, and an unknown id must leave the title empty.
 */
package com.nortazo.edudiscussion;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.nortazo.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class CommunityProfileTest extends DiscussionTestBase {

    private CommunityProfile open(String communityId) throws Exception {
        CommunityProfile profile = Robolectric.buildActivity(CommunityProfile.class, new Intent(app, CommunityProfile.class)
                .putExtra("community_id", communityId).putExtra("tag", "Scholarship")).setup().get();
        // The fields are read only after avi turns GONE, which the test takes as the end of
        // loading.
        waitUntil(() -> find(profile, R.id.avi).getVisibility() == View.GONE);
        return profile;
    }

    private static String text(CommunityProfile profile, int id) {
        return ((TextView) find(profile, id)).getText().toString();
    }

    @Test
    public void aGroupShowsItsAboutTextAndCountsAndAnUnknownOneNothing() throws Exception {
        signIn("101", false);
        CommunityProfile profile = open("443");
        assertEquals("Study Abroad", text(profile, R.id.title));
        assertEquals("S", text(profile, R.id.tvCommunityText));
        assertEquals("95", text(profile, R.id.tvCommunityFollowerCount));
        // This count is taken from the server's published posts for the group, not from a fixed
        // number.
        assertEquals(String.valueOf(server().publishedPostCount("443")), text(profile, R.id.tvCommunityViews));
        assertEquals("Admissions, visas and scholarships abroad.", text(profile, R.id.contact));

        assertEquals("", text(open("999"), R.id.title));
    }
}
