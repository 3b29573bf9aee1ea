/*
 * On a click, sends a "reject" response for the bound profile through ProfileCard.respond. Replies
 * go to RejectResponseCallback and failures to RejectErrorCallback, and both reach the card
 * through this listener.
 */
package app.profile.ui;

import android.view.View;

import com.aldevex.app.Profile;

class RejectClickListener implements View.OnClickListener {
    final ProfileCard card;
    final Profile profile;

    RejectClickListener(ProfileCard card, Profile profile) {
        this.card = card;
        this.profile = profile;
    }

    @Override
    public void onClick(View view) {
        ProfileCard.respond(
            this.card.context, this.profile, "reject",
            new RejectResponseCallback(this),
            new RejectErrorCallback(this)
        );
    }
}
