/* Stand-in for Play Games' Invitation: an invitation id and the inviting participant; Parcelable so it
 * travels in an Intent extra (Multiplayer.EXTRA_INVITATION) (not the real SDK). */
package com.google.android.gms.games.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries only the id and the inviter; the real Invitation also carries the participants, the
 * creation time, the variant and the invitation type.
 */
public class Invitation implements Parcelable {
    private final String mInvitationId;
    private final Participant mInviter;

    public Invitation(String invitationId, Participant inviter) {
        mInvitationId = invitationId;
        mInviter = inviter;
    }

    public String getInvitationId() {
        return mInvitationId;
    }

    /** The participant who sent the invitation, or null when unknown. */
    public Participant getInviter() {
        return mInviter;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mInvitationId);
        if (mInviter == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeString(mInviter.getParticipantId());
            out.writeString(mInviter.getDisplayName());
            out.writeString(mInviter.getPlayerId());
            out.writeInt(mInviter.getStatus());
        }
    }

    public static final Parcelable.Creator<Invitation> CREATOR = new Parcelable.Creator<Invitation>() {
        @Override
        public Invitation createFromParcel(Parcel in) {
            String id = in.readString();
            Participant inviter = null;
            if (in.readInt() != 0) {
                String pid = in.readString();
                String name = in.readString();
                String playerId = in.readString();
                int status = in.readInt();
                inviter = new Participant(pid, name, playerId, status);
            }
            return new Invitation(id, inviter);
        }

        @Override
        public Invitation[] newArray(int size) {
            return new Invitation[size];
        }
    };

    @Override
    public String toString() {
        return "Invitation(" + mInvitationId + " from " + mInviter + ")";
    }
}
