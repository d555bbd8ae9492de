/* Stand-in for Play Games' Multiplayer constants: the Intent extra that carries an accepted Invitation
 * (not the real SDK). */
package com.google.android.gms.games.multiplayer;

public final class Multiplayer {
    /** Extra of the invitation inbox's result Intent holding the chosen Invitation (Parcelable). */
    public static final String EXTRA_INVITATION = "invitation";

    private Multiplayer() {
    }
}
