/*
 * On a click, sends an "accept" response for the bound profile through ProfileCard.respond.
 * Replies go to AcceptResponseCallback and failures to AcceptErrorCallback, and both reach the
 * card through this listener.
 */
package app.profile.ui;

import android.view.View;

import com.aldevex.app.Profile;

class AcceptClickListener implements View.OnClickListener {
    final ProfileCard card;
    final Profile profile;

    AcceptClickListener(ProfileCard card, Profile profile) {
        this.card = card;
        this.profile = profile;
    }

    @Override
    public void onClick(View view) {
        ProfileCard.respond(
                this.card.context, this.profile, "accept",
                new AcceptResponseCallback(this),
                new AcceptErrorCallback(this)
        );
    }
}
