/*
 * Connects a native game to Google Play Games sign-in, leaderboards, achievements, invitations and
 * real-time multiplayer rooms. The native side sends JSON commands keyed by "CallFunction" to
 * ReceiveMessageProcess, and every answer or event goes back as JSON keyed by "CallFunctionKey"
 * through PluginManager.nativeOnMessageResult, or through nativeOnMessageFastResult when raw bytes
 * come with it. init(Context) builds the listeners, and init(Context,int) then creates the shared
 * GameHelper that every Games API call goes through. startQuickGame resets the session fields,
 * creates or joins a room, and starts a thread that twice a second runs a tick on the UI thread.
 * That tick moves mGameState through match, waiting room, random exchange, begin and active
 * phases, using the per-peer records in mParticipantsState that the room listeners and incoming
 * messages keep updated. A state of EndNone or higher stops the loop.
 */
package com.brirotro.plugin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.brirotro.plugin.support.GameHelper;
import com.brirotro.pluginmgr.PluginManager;
import com.google.android.gms.R;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PluginListener, so the host forwards lifecycle callbacks, activity and permission
 * results, and native messages here. The fields describe one room session at a time: mRoomId,
 * mParticipants and mParticipantsState are replaced by startQuickGame and room callbacks, and
 * cleared by closeRoom, onLeftRoom and DisConnect.
 */
public class PluginPlatformGameService implements PluginListener {
	
	public static final String TAG = "PluginPlatformGameService"; 

    Context _context = null;
    /**
     * Static, so every instance shares the GameHelper made by the most recent init(Context,int).
     * The static GetPlayerID also reads it and throws NullPointerException if no helper has been
     * created yet.
     */
    protected static GameHelper mHelper = null;

    
    // google sign in
    protected GameHelper.GameHelperListener mHelperLinster = null;
    
    // google select game
	protected OnInvitationReceivedListener mOnInvitationReceivedListener = null;
	
	// google real-time game
	// Request codes for the UIs that we show with startActivityForResult:
    final static int RC_SELECT_PLAYERS = 10000;
    /**
     * These request codes are kept apart from the 9001 and 9004 codes and from the permission
     * codes near the end of the class, because onActivityResult tells the screens apart only by
     * the code.
     */
    final static int RC_INVITATION_INBOX = 10001;
    final static int RC_WAITING_ROOM = 10002;
    
    /**
     * Set by onDisconnectedFromRoom and cleared by startQuickGame. While it is true, closeRoom
     * clears local state but does not call leave on the service.
     */
    static boolean mGameLeave;
    /**
     * Uptime in milliseconds when the current phase began. startQuickGame, waitingRoomResult and
     * waitingToBegin reset it, and the tick compares it against 20000 ms while matching and 5000
     * ms in the random and begin phases.
     */
    long mGameTimer = 0; // game 매칭까지
    
    /**
     * Read and advanced mostly by the tick. Any value of EndNone (10) or higher makes the tick
     * stop the polling thread, so writing an End state from elsewhere is how other code ends a
     * session.
     */
    protected PlayGameState mGameState = PlayGameState.WaitingForMatch;
    /**
     * The polling thread loops while this is false. startQuickGame clears it, and closeRoom, the
     * DisConnect command and the tick's end branch set it.
     */
    protected boolean mGameExit = false;
    
    // check connection
    ConnectivityManager connectivityManager = null;
    
    // using room
    String mRoomId = null; 
    /**
     * Cleared by startQuickGame and filled by onConnectedToRoom or by the first updateRoom.
     * connectedParticipant and disconnectedParticipant skip this id, so the local player never
     * gets an entry in mParticipantsState.
     */
    String mMyId = null; // my participant ID in the currently active game
    String mIncomingInvitationId = null;
    /**
     * Participant list from the last Room seen. It is used only to look up display names and, in
     * the tick, room status; the per-peer progress lives in mParticipantsState.
     */
    ArrayList<Participant> mParticipants = null;
    /**
     * Null outside a session. startQuickGame creates it empty, and closeRoom, onLeftRoom and
     * DisConnect set it back to null. sendData, waitingToBegin, waitingRoomResult and the message
     * handlers read it without a null check, so they need a session opened by startQuickGame.
     */
    Map<String, ParticipantState> mParticipantsState = null;
    
    int[] mStage = new int[3];
    
    // game random field
    int mMySeed;
    /**
     * mMyRandom is drawn once per session and announced with JNISendRandom. mGameSeed starts equal
     * to it and is only ever lowered, to the smallest random or seed seen from peers.
     */
    int mMyRandom;
    int mGameSeed; // 게임의 시드
    /**
     * Holds the largest Size a peer has reported in a random message. While it exceeds the number
     * of entries in mParticipantsState, mGameStart stays false, which holds WaitingForBegin until
     * more peers register or 5 seconds pass.
     */
    int mParticipantsCount; // 이값은 업데이트 신호를 수신한 클라이언트의 참조용 값이다.
    
    /**
     * True from the moment showWaitingRoom opens the waiting-room screen. Both onActivityResult
     * and the first random message check it and clear it, so waitingRoomResult runs only once per
     * room, whichever of the two comes first.
     */
    boolean mShowRoom;
    /**
     * startQuickGame sets it. A random message reporting more participants than are known clears
     * it, and connectedParticipant sets it again once enough peers are registered during
     * WaitingForBegin.
     */
    protected boolean mGameStart;

    // message type
    enum MessageType {
        Random(0),
        Begin(1),
        Active(2),
        Done(3),
        Alive(10),
        Type2Active(12),
        Type2Done(13),
        ParticipantRequest(11),
        ParticipantReply(12),
        Hooking(13),
        Hooked(14),
        Stoped(15);
        
        private int value;
        
        private MessageType(int value) { this.value = value; }
        public int getValue() { return value; }
    };

    // existance state
    enum ParticipantsEnum {
    	/**
    	 * headway stores these values, and the code compares them with <, > and >= to mean "has
    	 * reached this stage". Handlers only ever raise headway, except disconnectedParticipant,
    	 * which drops it to Dead (0).
    	 */
    	Dead(0), //데드는 참여 끊겼을때
    	Match(1), //AutoMatching : 매칭이 되기 시작했을때
        Random(2), // 레디상태. 
        Begin(3),
        Active(4),
        Done(5);
        private int value;
        private ParticipantsEnum(int value)
        {
            this.value = value;
        }
        public int getValue() { return value; }
    };
    
	// Game state
    enum PlayGameState {
        /**
         * Values below 10 are the phases in their order of use, and values from 10 up are end
         * states. onPause, showGameError, disconnectedParticipant and the tick compare getValue()
         * numerically, so the order of these numbers matters.
         */
        WaitingForMatch(0), // 매칭대기
        WaitingForRoom(1), // 매칭이 성공했을때
        WaitingForRandom(2), // 레디했을때, 랜덤값을 보냄
        WaitingForBegin(3), // 레디할때쯤
        Active(4), // 인게임에 들어와서 모든 게임 참여
        Done(5), // 클리어했을때
        EndNone(10),
        EndStop(11),
        EndUnusual(12),
        EndTimeout(13),
        EndNoParticipant(14), // game fail
        EndDisconnect(15);
        private int value;
        private PlayGameState(int value)
        {
            this.value = value;
        }
        public int getValue() { return value; } 
    };
	
    /**
     * Record for one remote participant, stored in mParticipantsState under its participant id.
     * Only connectedParticipant creates one.
     */
    class ParticipantState
    {
    	String pid;
    	/**
    	 * Holds a ParticipantsEnum value: the furthest stage this peer has been seen to reach.
    	 */
    	int headway;
    	/**
    	 * A single bit that no other record held when this one was created. sendData compares it
    	 * against its mask to pick which peers receive a message.
    	 */
    	int bitone;	// bit position of current multisystem 
    	int istate;
    	/**
    	 * Uptime of this peer's last accepted message, or of the last phase reset.
    	 */
    	long timer;
    	String alias; // Game Name
    	/**
    	 * The random value from this peer's random message. It stays 0 until one arrives, and
    	 * waitingToBegin folds it into the minimum seed either way.
    	 */
    	int random;	// random number for synchronization
    	/**
    	 * sendData and ReceiveMessageFastProcess send only to records where this is true.
    	 * connectedParticipant sets it from its argument, and updateRoom turns it on for peers
    	 * that are already known and alive.
    	 */
    	boolean dosend;
    	
    	/**
    	 * Reads mParticipantsState to choose a free bit, so the map must exist, and the new record
    	 * must not be in it yet.
    	 */
    	ParticipantState(String id, int prog)
    	{
    		timer = SystemClock.uptimeMillis();
    		random = 0;
    		pid = id;
    		headway = prog;
    		dosend = false;
    		// 여기서 bitone값은 게임 플레이어의 접속순서대로 부여된다.
    		int bits = 0; // 이 게임의 모든 유저가 가지고 있는 경로 번호값
    		// ORs together every bit already handed out, including bits of Dead records, so a bit
    		// is not reused within a session. For example, existing bits 1 and 4 give bits = 5.
    		for (String key : mParticipantsState.keySet())
    		{
    			ParticipantState pvalue = mParticipantsState.get(key);
    			bits |= pvalue.bitone;
    		}
    		// Picks the lowest clear bit: with bits = 5, i = 1 gives bi = 2. If all 32 bits are
    		// taken, the loop ends without a match, bitone stays 0, and no mask in sendData can
    		// select this peer.
    		for (int i=0; i<32; i++)
    		{
    			int bi = 1<<i; // i에 따란 비트 이동은 비어있는 index찾음
    			if ((bi&bits) == 0) // 비어있던 비트num 
    			{
    				bitone = bi;
    				break;
    			}
    		}
    		
    		// Keeps "Unknown" if setDisplayName finds no matching participant.
    		alias = "Unknown"; // 일단 unknown으로 초기화. 없는 정보일 수 있음 분명
    		setDisplayName();
    	}

    	/**
    	 * Searches mParticipants in order for this record's id. It leaves alias unchanged when the
    	 * list is null or has no match, and the message handlers call it again later to pick up
    	 * names that arrive with a room update.
    	 */
    	void setDisplayName() // 실제 매칭된 유저 정보 가져옴
    	{
    		if (mParticipants!=null)
    		{
    			for (Participant p : mParticipants)
    			{ // 매칭된 정보안에서 처리
    				String pid = p.getParticipantId(); // 매칭된 유저 정보에서 id얻음
    				if (pid.equals(this.pid)) {
    					alias = p.getDisplayName();
                        break;
                    }
    			}
    		}
    	}
    };
    

	
	/**
	 * Stores only the context. The listeners and the GameHelper come later from init.
	 */
	public PluginPlatformGameService(Context context) {
		_context = context;
	}
	
	/**
	 * Builds every Play Games listener and then reports "PluginPlatformGameService Init Complete"
	 * to native. It creates no GameHelper, so init(Context,int) or other code must create one
	 * before any sign-in or room call.
	 */
	@Override
	public void init(final Context context) {
		_context = context;
		
		// init google sign in
		mHelperLinster = new GameHelper.GameHelperListener() {
			
			// Registers for invitations, then sends LogIn with the player's fields, adding
			// PlayerID only when it is non-null. If the sign-in carried an invitation, it also
			// reports InvitationStarted with the inviter's name, or "..." when there is no
			// inviter.
			@Override
			public void onSignInSucceeded() {
				// Register Invitation Listener
				Games.Invitations.registerInvitationListener(mHelper.getApiClient(), mOnInvitationReceivedListener);

				JSONObject json_send = new JSONObject();
				try {
					json_send.put("CallFunctionKey", "LogIn");
					if (mHelper.GetPlayerID() != null) {
						json_send.put("PlayerID", mHelper.GetPlayerID());
					}

					json_send.put("EMail", mHelper.GetEmail());
					json_send.put("PlayerName", mHelper.GetPlayerName());
					json_send.put("PlayerPic", mHelper.GetPlayerPic());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				PluginManager.nativeOnMessageResult(json_send.toString());
				
				if (mHelper.getInvitationId() != null) {
					String invitationAlias = "...";
					Participant inviter = mHelper.getInvitation().getInviter();
					if (inviter != null) {
						invitationAlias = inviter.getDisplayName();
					}
					
					JNIInvitationStarted(invitationAlias, mHelper.getInvitationId());
				}
			}
			
			// Signs the helper out, shows a short toast and sends LogInFailed. The toast uses
			// _context, so the context must be able to show UI.
			@Override
			public void onSignInFailed() {
				mHelper.signOut();
				Toast.makeText(_context, "Sign in Failed", 2).show();

				JSONObject json_send = new JSONObject();
				try {
					json_send.put("CallFunctionKey", "LogInFailed");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				PluginManager.nativeOnMessageResult(json_send.toString());
			}
		};
		
		// OnInvitationListener
		mOnInvitationReceivedListener = new OnInvitationReceivedListener() {
			
			// Passes only the removed invitation's id to native, as InvitationRemoved.
			@Override
			public void onInvitationRemoved(String invitationId) {
				JNIInvitationRemoved(invitationId);
			}
			
			// Reports the inviter's display name, or "..." when the invitation has no inviter,
			// along with the invitation id.
			@Override
			public void onInvitationReceived(Invitation invitation) {
				String invitationAlias = "...";
				Participant inviter = invitation.getInviter();
				if (inviter != null) {
					invitationAlias = inviter.getDisplayName();
				}
				
				JNIInvitationReceived(invitationAlias, invitation.getInvitationId());
			}
		};

		// Every room builder and every leave call uses this same listener, so room creation,
		// joining and leaving all end up in these callbacks.
		mRoomUpdateListener = new RoomUpdateListener() {
			
			// On failure it lets the screen sleep, and showGameError marks the session
			// EndDisconnect and closes it. On success the room id is saved before showWaitingRoom
			// runs, so that method's room-id check sees a match and rejects the room only if the
			// session timed out or was closed.
			@Override
			public void onRoomCreated(int statusCode, Room room) {
				if (statusCode != GamesStatusCodes.STATUS_OK) {
					// let screen go to sleep
					stopKeepingScreenOn();
					
					// show error message, return to main screen
					showGameError();
					return;
				}

				// save room ID
		    	mRoomId = room.getRoomId();
				
				// show the waiting room UI
				showWaitingRoom(room);
			}
			
			// The invitee path through join. It handles the room the same way onRoomCreated does.
			@Override
			public void onJoinedRoom(int statusCode, Room room) {
				if (statusCode != GamesStatusCodes.STATUS_OK) {
					// let screen go to sleep
					stopKeepingScreenOn();
					
					// show error message, return to main screen
					showGameError();
					return;
				}

				// save room ID
		    	mRoomId = room.getRoomId();
				
				// show the waiting room UI
				showWaitingRoom(room);
			}
			
			// Even when the status is not OK it only clears the screen flag, and it still
			// refreshes participants through updateRoom.
			@Override
			public void onRoomConnected(int statusCode, Room room) {
				
		        if (statusCode != GamesStatusCodes.STATUS_OK) {
					stopKeepingScreenOn();
		        }
				
				// get participants and my ID
				updateRoom(room);
			}
			
			// Clears the session fields only if closeRoom has not already done so, but always
			// reports CloseRoom to native, so native sees one CloseRoom for each leave that
			// completes.
			@Override
			public void onLeftRoom(int statusCode, String roomId) {
		        if (mRoomId!=null) {
		        	mRoomId = null; // 이거 해줘야함
					mParticipantsState = null;
					mParticipants = null;
		        }
		        
  		        JNICloseRoom();
			}
		};
		
		// RoomStatusUpdateListener
		mRoomStatusUpdateListener = new RoomStatusUpdateListener() {
			
			// Connecting, auto-matching, invited, joined and peers-connected events only refresh
			// participants through updateRoom. Declines and departures do nothing here:
			// onP2PDisconnected and the tick's status scan mark those peers Dead instead.
			@Override
			public void onRoomConnecting(Room room) {
				updateRoom(room);
			}
			
			@Override
			public void onRoomAutoMatching(Room room) {
				updateRoom(room);
			}
			
			@Override
			public void onPeerInvitedToRoom(Room room, List<String> invitedPeers) {
				updateRoom(room);
			}
			
			@Override
			public void onPeerDeclined(Room room, List<String> peers) {
			}
			
			@Override
			public void onPeerJoined(Room room, List<String> peers) {
				updateRoom(room);
			}
			
			@Override
			public void onPeerLeft(Room room, List<String> peers) {
			}
			
			// If matching already timed out or the session was closed (the map is null), it leaves
			// the room instead of using it. Otherwise it records the room, the participants and
			// the local id, reports InitPlayer with the local display name ("Me~!" when none is
			// found), and registers the peers.
			@Override
			public void onConnectedToRoom(Room room) {
		        // get room ID, participants and my ID:
				if (mGameState == PlayGameState.EndTimeout || mParticipantsState==null) {
		        	Games.RealTimeMultiplayer.leave(mHelper.getApiClient(), mRoomUpdateListener, room.getRoomId());
				} else {
					mRoomId = room.getRoomId();
			        
			        mRoomId = room.getRoomId();
			        mParticipants = room.getParticipants();
			        mMyId = room.getParticipantId(Games.Players.getCurrentPlayerId(mHelper.getApiClient()));

					Log.d(TAG, "Room ID: " + mRoomId);
					Log.d(TAG, "My ID " + mMyId);
					Log.d(TAG, "<< CONNECTED TO ROOM>>");
					
					String myAlias = "Me~!";
			        for (Participant p : mParticipants) {
						String pid = p.getParticipantId();
						// 나 정보만 가져와서 myAlias 저장
						if (pid.equals(mMyId)) {
							myAlias = p.getDisplayName();
                        }
			        }
			        
			        JNIInitPlayer(mMyId, myAlias);
			        updateRoom(room);
				}
			}
			
			// Setting mGameLeave tells closeRoom not to call leave on a room the service already
			// dropped.
			@Override
			public void onDisconnectedFromRoom(Room room) {
				mGameLeave = true;
				stopKeepingScreenOn();
			}
			
			@Override
			public void onPeersConnected(Room room, List<String> peers) {
				updateRoom(room);
			}
			
			@Override
			public void onPeersDisconnected(Room room, List<String> peers) {
			}
			
			// A peer that connects directly is registered with dosend true, so it can receive data
			// at once. A peer that disconnects is marked Dead.
			@Override
			public void onP2PConnected(String participantId) {
				connectedParticipant(participantId, true);
			}
			
			@Override
			public void onP2PDisconnected(String participantId) {
				disconnectedParticipant(participantId);
			}
		};
		
		// RealTimeMessageReceivedListener
		mRealTimeMessageReceivedListener = new RealTimeMessageReceivedListener() {
			
			@Override
			public void onRealTimeMessageReceived(RealTimeMessage message) {
				// Messages that arrive with no room id are dropped. The sender is registered with
				// dosend false, so a message can create a peer's record before any room update
				// does. Messages from peers already marked Dead are ignored, and accepted ones
				// refresh the peer's timer before dispatch.
				if (mRoomId!=null) {
					String pid = message.getSenderParticipantId();
					connectedParticipant(pid, false);
					ParticipantState pvalue = mParticipantsState.get(pid);
					if (pvalue != null && pvalue.headway != ParticipantsEnum.Dead.getValue()) {
						pvalue.timer = SystemClock.uptimeMillis();
						byte[] data = message.getMessageData();
						// SendData relays the native game's JSON; everything else is binary.
						if (data != null && data.length > 0 && data[0] == '{')
							RecvMessageProcess(data);
						else
							RecvMessageFastProcess(message, data);		
					}
				}
			}
		};

		// Sent after every listener exists, so native can start issuing commands.
		JSONObject json_send = new JSONObject();
		try {
			json_send.put("CallFunctionKey", "PluginPlatformGameService Init Complete");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		PluginManager.nativeOnMessageResult(json_send.toString());
	}
	
	/**
	 * _context must be an Activity because of the cast. setup receives mHelperLinster, which
	 * init(context) has just built; calling setup earlier would pass null.
	 */
	public void init(final Context context, int client) {
		init(context);
		mHelper = new GameHelper((Activity)_context, client);
		mHelper.setup(mHelperLinster);
	}

	
	@Override
	public void onResume() {
	}

	/**
	 * Pausing mid-game ends the session with EndStop. The tick treats that as an end state but
	 * skips closeRoom for it.
	 */
	@Override
	public void onPause() {
		if(mGameState.getValue()==PlayGameState.Active.getValue())
		{
			mGameState=PlayGameState.EndStop;
		}
	}

	@Override
	public void onDestroy() {
	}

	/**
	 * A first switch handles the 9001 and 9004 screens, then the room request codes are checked.
	 * Successful room results return early. Everything else, including 9001 and 9004 results,
	 * reaches mHelper.onActivityResult at the bottom.
	 */
	@Override
	public boolean onActivityResult(int request, int response, Intent data) {
	    JSONObject json_send;

	    switch( request )
        {
            // Only tells native google_resolve. The helper still receives the result afterwards.
            case 9001:
                json_send = new JSONObject();
                try {
                    json_send.put("CallFunctionKey", "google_resolve");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PluginManager.nativeOnMessageResult(json_send.toString());
                break;
            // 9004 is the code the leaderboard and achievement screens are started with in
            // ReceiveMessageProcess. A response of 10001 signs out with signOut2 and reports
            // google_disconnect. A cancel tries Login again, and a SecurityException from that is
            // reported as google_disconnect too.
            case 9004: {
                if (response == 10001) {
                    mHelper.signOut2();
                    json_send = new JSONObject();
                    try {
                        json_send.put("CallFunctionKey", "google_disconnect");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    PluginManager.nativeOnMessageResult(json_send.toString());
                } else if (response == Activity.RESULT_CANCELED ) {
                    try {
                        Login();
                    } catch ( SecurityException e )	{
                        mHelper.signOut2();
                        json_send = new JSONObject();
                        try {
                            json_send.put("CallFunctionKey", "google_disconnect");

                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                        PluginManager.nativeOnMessageResult(json_send.toString());
                    }
                }
            }break;
        }

	    
		// Selecting players with OK starts mode 1, and data carries the chosen invitee ids. A
		// cancel reports InvitationClosed and continues to the helper call.
		if (request == RC_SELECT_PLAYERS) {
			// we got the result from the "select players" UI -- ready to create the room
			if (response != Activity.RESULT_OK) {
				// user canceled
				JNIInvitationClosed();
			} else {
				Log.d(TAG, "Starting game (select players OK).");

		        startQuickGame(1, data);
		        return false;
			}
		}
		else if (request == RC_INVITATION_INBOX) {
			// we got the result from the "invitation inbox" UI
			if (response != Activity.RESULT_OK) {
				// user canceled
				JNIInvitationClosed();
			} else {
				Log.d(TAG, "Starting game (invitation inbox OK).");

	            Invitation invitation = data.getExtras().getParcelable(Multiplayer.EXTRA_INVITATION);
	            // Mode 2 reads the invitation out of data again and joins it.
	            startQuickGame(2, data);
	            return false;
			}
		}
		else if (request == RC_WAITING_ROOM) {
			// we got the result from the "waiting room" UI.
			if (mShowRoom) { // 매칭된 상태 여부
				mShowRoom = false;
				if (response == Activity.RESULT_OK) {
					// ready to start playing
					Log.d(TAG, "Starting game (waiting room returned OK).");
		            // Send random after start
		            waitingRoomResult();
		            return false;
				} else if (response == GamesActivityResultCodes.RESULT_LEFT_ROOM) {
					// player indicated that they want to leave the room
					Log.d("onActivityResult", "responseCode == GamesActivityResultCodes.RESULT_LEFT_ROOM");
					// Leaving from the waiting room closes the session, records EndUnusual and
					// tells native CloseRoom.
					closeRoom();
					mGameState=PlayGameState.EndUnusual;
					JNICloseRoom();
				} else if (response == Activity.RESULT_CANCELED) {
					// Dialog was cancelled (user pressed back key, for instance). In our game,
					// this means leaving the room too.
					Log.d("onActivityResult", "responseCode == Activity.RESULT_CANCELED");
					closeRoom();
					JNICloseRoom();
					mGameState=PlayGameState.EndNone;
		        } else if (response == 10001) {
					// A response of 10001 disconnects and signs out the helper, then reports
					// google_disconnect. The room is not closed on this path.
					mHelper.disconnect();
		        	mHelper.signOut();

		        	json_send = new JSONObject();
					try {
						json_send.put("CallFunctionKey", "google_disconnect");

					} catch (JSONException e) {
						e.printStackTrace();
					}
					PluginManager.nativeOnMessageResult(json_send.toString());
				} else {
					// Any other response ends the session with EndNone and tells native CloseRoom.
					Log.d("onActivityResult", "responseCode == None");
					mGameState=PlayGameState.EndNone;
					JNICloseRoom();
				}
			} else {
				return false;
			}
		}
		
		// Sign-in resolution results and any codes not handled above are passed to the helper
		// here.
		mHelper.onActivityResult(request, response, data);
		return false;
	}

	@Override
	public String getName() {
		return TAG;
	}

	@Override
	public String getSDKVersion() {
		// Returns the Play services version integer resource as text, or "" before a context is
		// set.
		return _context!=null ? "" + _context.getResources().getInteger(R.integer.google_play_services_version) : "";
	}

	/**
	 * Forwards onStart only after a helper exists, because the first onStart can come before
	 * init(Context,int).
	 */
	@Override
	public void onStart() {
		if (mHelper != null) { // 게임헬퍼 객체 생성되었는지
			mHelper.onStart((Activity)_context);
		}
	}

	/**
	 * Sets EndStop in every phase, not just Active, so the next tick ends any running session
	 * without calling closeRoom.
	 */
	@Override
	public void onStop() {
		if (mHelper != null) {
			mHelper.onStop();
		}
		mGameState=PlayGameState.EndStop;
	}

	
	// check connection
	public void CheckConnection() {

		// When not signed in it signs out and reports google_disconnect1. When signed in it only
		// asks native to show google_logout_popup and changes nothing.
		if (!IsLogin1()) {
			mHelper.signOut();

			JSONObject json_send = new JSONObject();
			try {
				json_send.put("CallFunctionKey", "google_disconnect1");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			PluginManager.nativeOnMessageResult(json_send.toString());

			Log.d("CallFunctionKey", "google_disconnect1");

		} else {
			JSONObject json_send = new JSONObject();
			try {
				json_send.put("CallFunctionKey", "google_logout_popup");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			PluginManager.nativeOnMessageResult(json_send.toString());
			Log.d("CallFunctionKey", "google_logout_popup");

		}


	}

	/**
	 * Dispatches on "CallFunction". optString returns "" for a missing key, so unknown or missing
	 * names match no branch and are ignored. Only JSONException is caught here.
	 */
	@Override
	public void ReceiveMessageProcess(String message) {
		try {
			JSONObject json_recv = new JSONObject(message);
			String functionName = json_recv.optString("CallFunction");


			if(functionName != null)
			{
                if(functionName.equals("LoginStart"))
				{
                    LoginStartPermission();

				}
				else if(functionName.equals("Login"))
				{
                    LoginPermission();

				}
				else if(functionName.equals("Logout"))
				{

					LogOut();
				}
				else if(functionName.equals("StartQuickGame"))
				{
                    QuickGamePermission();

				}
               else if (functionName.equals("ShowLeaderBoard")) {
                   // The all-leaderboards screen runs under code 9004, so onActivityResult's 9004
                   // branch handles its result. A SecurityException signs out with signOut2 and
                   // reports google_disconnect_leaderboard.
                   try {
                       ((Activity) _context).startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mHelper.getApiClient()), 9004);
                   } catch (SecurityException e) {
                       mHelper.signOut2();
                       JSONObject json_send = new JSONObject();
                       try {
                           json_send.put("CallFunctionKey", "google_disconnect_leaderboard");
                       } catch (JSONException e2) {
                           e2.printStackTrace();
                       }
                       PluginManager.nativeOnMessageResult(json_send.toString());
                   }
               }
				else if(functionName.equals("ShowSingleLeaderBoard"))
				{
					// Does nothing when not signed in. No reply is sent to native in that case.
					if (IsLogin1())
					{
						String leadeBoardKey = json_recv.optString("Key");
						((Activity) _context).startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mHelper.getApiClient(), leadeBoardKey), 9004);
					}
				}
				else if(functionName.equals("SetLeaderBoard"))
				{
					if (IsLogin1())
					{
						String leadeBoardKey = json_recv.optString("Key");
						// optInt gives 0 when Score is missing, so a score of 0 is submitted.
						int Score = json_recv.optInt("Score");
						Games.Leaderboards.submitScore(mHelper.getApiClient(), leadeBoardKey, Score);
					}
				}
				else if(functionName.equals("GameService_ShowAchievements"))
				{
					try {

						if (IsLogin1())
							((Activity) _context).startActivityForResult(Games.Achievements.getAchievementsIntent(mHelper.getApiClient()), 9004);
					} catch (SecurityException e) {
						mHelper.signOut2();
						JSONObject json_send = new JSONObject();
						try {
							json_send.put("CallFunctionKey", "google_disconnect_achi");
						} catch (JSONException e2) {
							e2.printStackTrace();
						}
						PluginManager.nativeOnMessageResult(json_send.toString());
					}

				}
				else if(functionName.equals("GameService_SetAchievements"))
				{
					if(IsLogin1())
					{
						// Expects a "Param" object holding an "Achievements" id. The unlock runs
						// only while signed in.
						String AchievementsID = json_recv.optJSONObject("Param").optString("Achievements");
	
						if(mHelper.isSignedIn())
							Games.Achievements.unlock(mHelper.getApiClient(), AchievementsID);
					}
				}
				else if (functionName.equals("StartFriendsGame")) {
					
					startFriendsGame();
				}
				else if (functionName.equals("StartInvitationGame")) {
					
					startInvitationGame();
				}
				else if (functionName.equals("SendData")) {

					// Relays the whole incoming command string to the other peers. sendData runs
					// once, and only if the participant list holds someone besides the local
					// player.
					if (mParticipants != null) {
			            for (Participant p : mParticipants) {
							String pid = p.getParticipantId();
							if (!pid.equals(mMyId)) {
								// sendData reaches every other participant, so one call is enough.
								sendData(-1, message);
								break;
							}
			            }
			            
					}
				}
				else if (functionName.equals("CloseRoom")) {
					closeRoom();

				}
				else if (functionName.equals("DisConnect")) {
					// Does what closeRoom does, then sets mGameExit and clears the session fields
					// again, in case closeRoom had no room id to act on.
					closeRoom();
		            mGameExit = true;
		            mRoomId = null;
					mParticipantsState = null;
					mParticipants = null;

		            
				} else if (functionName.equals("DisConnectParticipant")) {
					
				} else if(functionName.equals("CheckConnection")) {

                    CheckConnection();

                }				
                else if(functionName.equals("GetDisplayName"))
				{
					// Replies with Displayname, the ID asked for and the matching participant's
					// name. Without a match or a room, the reply uses the fallback name described
					// below.
					String ID = json_recv.optString("ID");

					// The fallback name is "Search King" followed by a number from 0 to 9999, used
					// when the id matches no participant or no room is joined.
					String displayName = "Search King" + (int)(Math.random() * 10000);

					if (mParticipants != null)
					for (Participant p : mParticipants)
					{
						String pid = p.getParticipantId();
						if (pid.equals(ID))
							displayName = p.getDisplayName();
					}
					JSONObject json_send = new JSONObject();
					try {
						json_send.put("CallFunctionKey", "Displayname");
						json_send.put("ID", ID);
						json_send.put("Name", displayName);

					} catch (JSONException e) {
						e.printStackTrace();
					}
					PluginManager.nativeOnMessageResult(json_send.toString());

				}

			} // end if
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public boolean ReceiveMessageProcessBool(String message) {
		return false;
	}

	@Override
	public String ReceiveMessageProcessString(String message) {
		return null;
	}

	/**
	 * Only "isLogin" is answered, with 1 when signed in and 0 otherwise. Any other name, or
	 * unparsable JSON, returns 0.
	 */
	@Override
	public int ReceiveMessageProcessInt(String message) {
		int result = 0;
		try {
			JSONObject json_recv = new JSONObject(message);
			String functionName = json_recv.optString("CallFunction");
			if(functionName != null) {
				if (functionName.equals("isLogin")) {
					result = IsLogin();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;	
	}
	
	// google play service

	// sign in
	public void Login()
	{
		// With no helper, nothing happens. If the helper is not connecting, or is connecting but
		// not signed in, interactive sign-in starts. Only when it is connecting and already signed
		// in are the cached profile fields reported as LogIn.
		if (mHelper != null && !mHelper.isConnecting())
		{
			mHelper.beginUserInitiatedSignIn();
		}
		else if (mHelper != null && !mHelper.isSignedIn())
		{
			mHelper.beginUserInitiatedSignIn();
		}
		else if (mHelper != null && mHelper.isSignedIn())
		{
			JSONObject json_send = new JSONObject();
			try {
				json_send.put("CallFunctionKey", "LogIn");
				json_send.put("EMail", mHelper.GetEmail());
				json_send.put("PlayerName", mHelper.GetPlayerName());
				json_send.put("PlayerPic", mHelper.GetPlayerPic());
				json_send.put("PlayerID", mHelper.GetPlayerID());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			PluginManager.nativeOnMessageResult(json_send.toString());
		}
	}

	// game start (standby) 하면서 sign-in 확인하는 동작
	public void LoginStart()
	{
		// Unlike Login, this does nothing unless the helper is in the middle of connecting. It
		// then either starts sign-in or reports the cached LogIn fields.
		if (mHelper != null && !mHelper.isConnecting())
		{
			// not connecting: nothing to do
		}
		else if (mHelper != null && !mHelper.isSignedIn())
		{
			mHelper.beginUserInitiatedSignIn();
		}
		else if (mHelper != null && mHelper.isSignedIn())
		{
			JSONObject json_send = new JSONObject();
			try {
				json_send.put("CallFunctionKey", "LogIn");
				json_send.put("EMail", mHelper.GetEmail());
				json_send.put("PlayerName", mHelper.GetPlayerName());
				json_send.put("PlayerPic", mHelper.GetPlayerPic());
				json_send.put("PlayerID", mHelper.GetPlayerID());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			PluginManager.nativeOnMessageResult(json_send.toString());
		}
	}
	
	// login state check
	public int IsLogin()
	{
		// Integer form used by ReceiveMessageProcessInt. IsLogin1 below gives the same answer as a
		// boolean.
		if(mHelper!=null)
		{
			if (mHelper.isSignedIn()) return 1;
		}
		
		return 0;
	}

	public boolean IsLogin1()
	{
		if(mHelper!=null)
		{
			if (mHelper.isSignedIn()) return true;
		}

		return false;
	}
	
	public void LogOut()
	{
		// Sends LogOut only when a signed-in helper was signed out. Otherwise native gets no
		// reply.
		if(mHelper!=null)
		{
            if (mHelper.isSignedIn())
			{
				mHelper.signOut();

				JSONObject json_send = new JSONObject();
				try {
					json_send.put("CallFunctionKey", "LogOut");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				PluginManager.nativeOnMessageResult(json_send.toString());
			}
		}

	}

	/**
	 * The inbox result comes back under RC_INVITATION_INBOX and is accepted through startQuickGame
	 * mode 2.
	 */
	public void startInvitationGame() {
		Intent intent = Games.Invitations.getInvitationInboxIntent(mHelper.getApiClient());
		((Activity)_context).startActivityForResult(intent, RC_INVITATION_INBOX);
	}

	public void startFriendsGame() {
		// Minimum and maximum are both 1, so exactly one opponent is picked. The result comes back
		// under RC_SELECT_PLAYERS.
		Intent intent = Games.RealTimeMultiplayer.getSelectOpponentsIntent(mHelper.getApiClient(), 1, 1);
		((Activity)_context).startActivityForResult(intent, RC_SELECT_PLAYERS);
	}

	// start random mode
	private void startQuickGame(int playmode, Intent data) {
        // playmode 0 auto-matches, 1 creates a room for the invitees in data, and 2 joins the
        // invitation in data; modes 1 and 2 need a non-null data. Session fields are reset before
        // any room call, because room callbacks may check them as soon as they fire.
        mMyId = null;
		Random rnd = new Random();
		// nextInt covers the whole int range, negatives included. The seed starts at this value
		// and is only ever lowered.
		mMyRandom = rnd.nextInt();
	    mGameState = PlayGameState.WaitingForMatch;
		mGameSeed = mMyRandom;

	    mGameExit = false;
        mGameStart = true;
        mGameLeave = false;
		mGameTimer = SystemClock.uptimeMillis(); 
	    // initialize participants
	    mParticipants = null;
	    // An empty map, rather than null, tells onConnectedToRoom and showWaitingRoom that a
	    // session is open and that the room should be kept.
	    mParticipantsState = new HashMap<String,ParticipantState>();
	    mParticipantsCount = 0;
	    
	    // initialize connectivity Manager
	    connectivityManager = (ConnectivityManager)_context.getSystemService(Context.CONNECTIVITY_SERVICE);

		switch (playmode) {
		case 0: // 자동 매칭
		{
			// Minimum and maximum auto-match counts are both 3, so the room size is fixed. The
			// exclusive bit mask is 0, and variant 2 must be the same for players to be matched
			// together.
			int minAutoMatchPlayers = 3;
			int maxAutoMatchPlayers = 3;
			int variant = 2; // REAL-TIME
			
			// create the automatch criteria to invite 'minAutoMatchPlayers' of 3 players automatically
			Bundle am = RoomConfig.createAutoMatchCriteria(minAutoMatchPlayers, maxAutoMatchPlayers, 0);
			RoomConfig.Builder roomConfigBuilder = makeBasicRoomConfigBuilder();
			roomConfigBuilder.setAutoMatchCriteria(am);
			roomConfigBuilder.setVariant(variant);
			RoomConfig roomConfig = roomConfigBuilder.build();

			// create room:
			Games.RealTimeMultiplayer.create(mHelper.getApiClient(), roomConfig);

			// prevent screen from sleeping during handshake
			keepScreenOn();
		}
			break;
		case 1: // 친구와하기. 초대하는 케이스
		{
			int variant = 2; // REAL-TIME
			// get the invitee list
			final ArrayList<String> invitees = data.getStringArrayListExtra(Games.EXTRA_PLAYER_IDS);
			// create the room
			RoomConfig.Builder rtmConfigBuilder = makeBasicRoomConfigBuilder();
			// Invites the players picked on the select-players screen into a new room with the
			// same listeners and variant.
			rtmConfigBuilder.addPlayersToInvite(invitees);
			rtmConfigBuilder.setVariant(variant);
			Games.RealTimeMultiplayer.create(mHelper.getApiClient(), rtmConfigBuilder.build());
			
			// prevent screen from sleeping during handshake
			keepScreenOn();
		}
		case 2: // 친구와하기. 초대받는 케이스
		{
			// Joins only when the result carries an invitation with an id. Otherwise the screen is
			// still kept on and the polling thread still starts.
			Invitation incomingInvitation = data.getExtras().getParcelable(Multiplayer.EXTRA_INVITATION);
			if (incomingInvitation != null && incomingInvitation.getInvitationId() != null) {
				RoomConfig.Builder roomConfigBuilder = RoomConfig.builder(mRoomUpdateListener);
				roomConfigBuilder.setInvitationIdToAccept(incomingInvitation.getInvitationId())
								 .setMessageReceivedListener(mRealTimeMessageReceivedListener)
								 .setRoomStatusUpdateListener(mRoomStatusUpdateListener);
				int variant = 2; // REAL-TIME
				roomConfigBuilder.setVariant(variant);
				Games.RealTimeMultiplayer.join(mHelper.getApiClient(), roomConfigBuilder.build());
			}

			// prevent screen from sleeping during handshake
			keepScreenOn();
		}
		default: break;
		}
		
		// 게임시작하면 여기 돌기 시작
		new Thread(new Runnable() {
		    // Sleeps 500 ms and then posts one tick to the UI thread, the same thread as activity
		    // callbacks, until mGameExit is set. A second startQuickGame clears mGameExit and
		    // starts another such thread.
		    public void run() {
		        while (!mGameExit) { // true일때에 쓰레드 종료
		        	
		            try {
		                Thread.sleep(500); // millisecond
		            } catch (InterruptedException e) {
		                e.printStackTrace();
		            }
		
		            // Thread.interrupted also clears the interrupt flag, so an interrupt skips
		            // exactly one tick.
		            if (!Thread.interrupted()) {
		                ((Activity)_context).runOnUiThread(new Runnable() {
		                	
		                    @Override
		                    public void run() {
		                    	
		                        long timer = SystemClock.uptimeMillis();
		                        int countActive = 0;
		                        int countAlive = 0;
		                        
		                        if (mParticipantsState!=null) { // 방에 입장했음
				                    if (mParticipants!=null) // 접속한 유저 정보가 있음
				                    {
										// From WaitingForRandom on, peers whose room status is
										// left or unresponsive, and who are not already Dead, are
										// marked Dead. The local player is skipped.
										if (mGameState.getValue()>=PlayGameState.WaitingForRandom.getValue()) { // 레디상태 부터해서
	                                
											//접속끊기면
											for (Participant p : mParticipants) {
												String pid = p.getParticipantId(); // 접속한 유저 id가져옴
												if (mMyId != null && mMyId.equals(pid)) {
	                                                continue;
												}
												
												ParticipantState state = mParticipantsState.get(pid);
												if (state!=null && state.headway != ParticipantsEnum.Dead.getValue()) {
													if ((p.getStatus()==Participant.STATUS_LEFT)||(p.getStatus()==Participant.STATUS_UNRESPONSIVE)) { // 여기 들어오면 에러처리
														disconnectedParticipant(pid);
													}
												} 
											}
				                    	}							                        
				                    } // Particpants 1명이상 있을때

				                    // 파티원 수만큼 돈다.
				                    for (String pid : mParticipantsState.keySet()) {
				                        ParticipantState state = mParticipantsState.get(pid);
				                        if (state.headway != ParticipantsEnum.Dead.getValue()) {
				                        	countAlive++;
				                        	if (mGameState==PlayGameState.WaitingForRandom) {
				                        		if (state.headway >= ParticipantsEnum.Random.getValue()) {
				                        			countActive++;
				                        		}
				                        	}
											else if (mGameState==PlayGameState.WaitingForBegin) {
				                        		if (state.headway >= ParticipantsEnum.Begin.getValue()) {
				                        			countActive++;
				                        		}
				                        	}
				                        	else if (mGameState==PlayGameState.Active) { // 게임 시작해서
				                        		if (state.headway == ParticipantsEnum.Done.getValue()) {
				                        			countActive++;
				                        		}
				                        	}
				                        }
				                    } // end for
	                            } // end if
	                            
	                            // The 20000 ms limit counts from startQuickGame. showWaitingRoom
	                            // switches to WaitingForRoom, which stops the limit once a room is
	                            // shown.
	                            if (mGameState==PlayGameState.WaitingForMatch) //매칭 대기중
	                            {
	                                if (timer-mGameTimer>20000) // 20초 지나면 매칭 타임초과 시킴
	                                {
	                    				Log.d("Play Games","nativeMultiState timeout!!!");
	                                    mGameState=PlayGameState.EndTimeout;                            	
	                                }
	                            }
	                            else if (mGameState==PlayGameState.WaitingForRandom) // 레디상태
	                            {
	                            	// Advances when every alive peer has sent its random, or 5000
	                            	// ms after waitingRoomResult. countAlive > 0 keeps an empty
	                            	// map from counting as "all ready".
	                            	if ((countAlive>0 && countAlive==countActive) || timer-mGameTimer>5000)
	                                {
	                                    waitingToBegin();
	                                }
	                            }
		                        else if (mGameState==PlayGameState.WaitingForBegin)
		                        {
		                            // Goes Active when every alive peer has begun and mGameStart
		                            // holds, or once 5000 ms have passed. If the timeout hits with
		                            // no alive peers, it ends with EndNoParticipant. Otherwise
		                            // native is told MultiActive.
		                            if ((countAlive>0 && countAlive==countActive && mGameStart) || timer-mGameTimer>5000) {
		                                if (countAlive==0)
		                                    mGameState=PlayGameState.EndNoParticipant;    
		                                else
                                        {
                                            mGameState = PlayGameState.Active;
                                            JSONObject json_send = new JSONObject();
                                            try {
                                                json_send.put("CallFunctionKey", "MultiActive");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            PluginManager.nativeOnMessageResult(json_send.toString());

                                        }
		                            }
		                        }
		                        else if (mGameState==PlayGameState.Active) // 게임 시작,
		                        {
		                            // Active turns into Done when every alive peer has reported
		                            // Done. With no alive peers, 0 == 0, so this happens on the
		                            // first Active tick.
		                            if (countAlive==countActive)
		                                mGameState=PlayGameState.Done;
		                        }
	                            
	                            if (mGameState==PlayGameState.Active)
	                            {
	                                // The network is checked only while Active. Losing it ends the
	                                // session with EndDisconnect.
	                                if (getConnectivityStatus()==false) // network not available
	                                {
	                                    mGameState=PlayGameState.EndDisconnect;
	                                }
	                            }
	                            
	                            // Native gets the state and alive count on every tick, including
	                            // ticks where nothing changed.
	                            JNIMultiState(mGameState, countAlive);	    
	                            
		            			// Done (5) is below EndNone, so the loop keeps reporting Done.
		            			// EndStop stops the loop without closeRoom; every other end state
		            			// closes the room first.
		            			if (mGameState.getValue()>=PlayGameState.EndNone.getValue()) {
		            				if (mGameState!=PlayGameState.EndStop) {
		            					closeRoom();
		            				}
			            			mGameExit = true;
		            			}
		                    } // end run
		                });
		            }
		        }
		        Log.d(TAG, "Thread End"); 
		    }
		}).start();
	}

	
	// make RoomUpdate
	private RoomConfig.Builder makeBasicRoomConfigBuilder() {
		// Attaches the room, message and status listeners. Modes 0 and 1 build on this, and mode 2
		// attaches the same three inline.
		return RoomConfig.builder(mRoomUpdateListener)
				.setMessageReceivedListener(mRealTimeMessageReceivedListener)
				.setRoomStatusUpdateListener(mRoomStatusUpdateListener);
	}

	// showWaitingRoom
	// Show the waiting room UI to track the progress of other players as they enter the
	// room and get connected.
	void showWaitingRoom(Room room) {
		// Leaves the room when matching already timed out, when the session was closed, or when a
		// different room is current. Otherwise the waiting room opens.
		if (mGameState==PlayGameState.EndTimeout || mParticipantsState==null || (mRoomId!=null&&!mRoomId.equals(room.getRoomId()))) {
	    	Log.d(TAG, "showWaitingRoom failed!!!");
	    	Games.RealTimeMultiplayer.leave(mHelper.getApiClient(), mRoomUpdateListener, room.getRoomId());
		} else {
	    	Log.d(TAG, "showWaitingRoom success...");
	        // A minimum of Integer.MAX_VALUE participants to start means the waiting room does not
	        // offer to start before the room is full.
	        Intent i = Games.RealTimeMultiplayer.getWaitingRoomIntent(mHelper.getApiClient(), room, Integer.MAX_VALUE);// 대기실
	        // waitingroom-ui
	        ((Activity)_context).startActivityForResult(i, RC_WAITING_ROOM);

	        // Leaving WaitingForMatch here stops the 20-second match timeout. mShowRoom lets
	        // exactly one of onActivityResult and the first random message start the handshake.
	        mGameState = PlayGameState.WaitingForRoom;
	        mShowRoom = true;// 매칭됨

	        JNIWaitRoomOpen();
	        
	        // in waiting room update
	        updateRoom(room);
		}
	}
	
	void keepScreenOn() {
		((Activity)_context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	void stopKeepingScreenOn() {
		((Activity)_context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Counts the network as up only when the active network is Wi-Fi or mobile and connected; any
	 * other type counts as down. connectivityManager is set by startQuickGame.
	 */
	boolean getConnectivityStatus() {
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
	    return (activeNetwork!=null &&(activeNetwork.getType()==ConnectivityManager.TYPE_WIFI && activeNetwork.isConnected() ||
	            activeNetwork.getType()==ConnectivityManager.TYPE_MOBILE && activeNetwork.isConnected()));
	}
	
	/**
	 * Enters WaitingForBegin, resets the timers and lowers mGameSeed to the smallest random among
	 * all records, Dead ones included, plus its own. For example, own 500 with peers at 200 and
	 * 900 gives 200, but a peer that never sent a random keeps 0 and pulls a positive seed down to
	 * 0. Begin goes to every peer (bitone -1) with the room-id hash, so mRoomId must be set.
	 */
	void waitingToBegin() {
		// waiting for begin
		// 모든 참여자의 random 중 가장 작은 값으로 gameSeed 맞춤
		
		Log.d("PlayGoogle","waitingToBegin");
	    mGameState = PlayGameState.WaitingForBegin;
	    mGameTimer = SystemClock.uptimeMillis();
        for (String pid : mParticipantsState.keySet()) {
        	ParticipantState ps = mParticipantsState.get(pid);
            // Strictly greater, so ties keep the current seed. The result is the same on every
            // device only if they all know the same randoms.
            if (mGameSeed > ps.random) {
                mGameSeed = ps.random;
            }
            
            ps.timer = mGameTimer;
		}
        // Seed2 is the room id's String.hashCode, which is the same on every device in the same
        // room.
        JNISendBegin(-1, mGameSeed, mRoomId.hashCode());
	}
	
	/**
	 * Calls leave only when a room is set, the service has not already dropped it, and the client
	 * is connected, then clears the session fields. mGameExit and the screen flag are reset even
	 * when no room is set.
	 */
	public void closeRoom() {
		if (mRoomId!=null) {
			Log.d("PlayGoogle","closeRoom success...");
			// When the service has already disconnected us, leave is skipped. onLeftRoom then does
			// not fire, so JNICloseRoom is not sent from there.
			if (!mGameLeave && mHelper.getApiClient().isConnected()) {
				Games.RealTimeMultiplayer.leave(mHelper.getApiClient(), mRoomUpdateListener, mRoomId);
			}
			mRoomId = null;
			mParticipantsState = null;
			mParticipants = null;
		}
		mGameExit = true; // 이값이 true가 되어야 쓰레드가 종료된다
		stopKeepingScreenOn();
	}
	
	/**
	 * Refreshes the participant list and fills the local id once per session. Unknown peers are
	 * registered with dosend true, and known alive peers get dosend switched on. For example, a
	 * peer first seen through a message (dosend false) becomes a send target on the next room
	 * update.
	 */
	void updateRoom(Room room) {
		if (room!=null) {
	    	
	        mParticipants = room.getParticipants();
	        if (mMyId == null)
	        	mMyId = room.getParticipantId(Games.Players.getCurrentPlayerId(mHelper.getApiClient()));
	        
	        for (Participant p : mParticipants) {
				// connectedParticipant returns false both for the local player and for peers
				// already known. Only the second case has a record, which is what the check below
				// relies on.
				if (!connectedParticipant(p.getParticipantId(), true)) { // 이미 등록된 참여자
					//파티원 정보 가져와서 빈값인지 확인
					ParticipantState state = mParticipantsState.get(p.getParticipantId());
					
					if (state!=null && state.headway > ParticipantsEnum.Dead.getValue())
						state.dosend=true;
				}
	        }
	        
		}
	}
	
	// 새 참여자를 등록하고, 새로 등록되었으면 true
	boolean connectedParticipant(String pid, boolean dosend) {
		// Returns true only for a new, non-local peer while a room is set. The record starts at
		// Match with the given dosend flag.
		if (mRoomId!=null && (mMyId==null || !mMyId.equals(pid))) {
			if (!mParticipantsState.containsKey(pid)) { //key 값 있는지 없는지로 판단함
				ParticipantState state = new ParticipantState(pid, ParticipantsEnum.Match.getValue());
				state.dosend = dosend;
				mParticipantsState.put(pid, state);
				
				// A peer that shows up after a phase began is sent that phase's handshake at its
				// own bit: the local random in WaitingForRandom, or the seed and room hash in
				// WaitingForBegin.
				if (mGameState==PlayGameState.WaitingForRandom) {
					JNISendRandom(state.bitone, mMyRandom, alivedParticipantCount());
				} else if (mGameState==PlayGameState.WaitingForBegin) {
					JNISendBegin(state.bitone, mGameSeed, mRoomId.hashCode());
					// Once the known peers reach the largest reported count, mGameStart is set
					// again, so WaitingForBegin can finish without waiting for its timeout.
					if (!mGameStart && mParticipantsCount<=mParticipantsState.size())
						mGameStart = true;
				}
				
				return true;
			}
		}
		return false;
	}
	
	// 끊길떄 처리하는 부분
	void disconnectedParticipant(String pid) { // 끊긴 유저 아이디
		// Marks a known, non-local peer Dead, and only once. The record stays in the map, so its
		// bit stays reserved.
		if (mRoomId!=null && (mMyId==null || !mMyId.equals(pid))) {
			if (mParticipantsState.containsKey(pid)) {
				ParticipantState state = mParticipantsState.get(pid);
				if (state.headway > ParticipantsEnum.Dead.getValue()) {
					state.headway = ParticipantsEnum.Dead.getValue();

					// Before Active, native is told to remove the player. Once Active, the peer is
					// only dropped from the tick's counts.
					if (mGameState.getValue()<PlayGameState.Active.getValue())
						JNIRemovePlayer(pid);
				}
			}
		}
	}
	
	// 파티원 중 남아있는 수
	int alivedParticipantCount() {
		// Counts records above Dead. It returns 0 when there is no session.
		int count=0;

		if (mParticipantsState!=null) {
			for (String pid : mParticipantsState.keySet()) {
				ParticipantState state = mParticipantsState.get(pid);
				if (state.headway > ParticipantsEnum.Dead.getValue())
					count ++;
			}
			return count;
		} else {
			return count;
		}
	}

	// 전체 초대된 규모
	int wholeParticipantCount() {
		// Counts every record, Dead ones included. The random handlers compare it with the
		// reported count.
		return mParticipantsState!=null ? mParticipantsState.size() : 0;
	}

	// message when error occurred
	void showGameError() {
        // Progress states up to Active become EndDisconnect, and end states already set are kept.
        // The room is always closed.
        if (mGameState.getValue()<=PlayGameState.Active.getValue()) {
            mGameState=PlayGameState.EndDisconnect;
        }
		closeRoom();
	}

	// decline invitation
	public void clearInvite(String invitationId) {
		// Declines the invitation with the given id through the API. No message goes to native.
		Games.RealTimeMultiplayer.declineInvitation(mHelper.getApiClient(), invitationId);
	}

    /**
     * all is a bit mask tested against each peer's bitone. -1 selects every peer with a bit, and
     * 5, for example, selects the peers holding bits 1 and 4. Only alive peers with dosend set are
     * sent to, and nothing is sent while no room id is set.
     */
    public void sendData(int all, String jsonString) {
        
        if (mRoomId!=null) {
            byte[] msg = jsonString.getBytes();
            try {
				JSONObject json_recv = new JSONObject(jsonString);
				String functionName = json_recv.optString("CallFunctionKey");
				
				// Messages whose CallFunctionKey is exactly "RecvStageAcitve" are sent unreliably.
				// Every other key is sent reliably with no completion callback.
				if (functionName.equals("RecvStageAcitve")) {
					for (String pid : mParticipantsState.keySet()) {
						
						ParticipantState state = mParticipantsState.get(pid);
						if (!pid.equals(mMyId) && state.headway > ParticipantsEnum.Dead.getValue() && state.dosend && (state.bitone&all)!=0) {
                            Games.RealTimeMultiplayer.sendUnreliableMessage(mHelper.getApiClient(), msg, mRoomId, pid);
						}
					}
				} else {
					for (String pid : mParticipantsState.keySet()) {
						
						ParticipantState state = mParticipantsState.get(pid);
						if (!pid.equals(mMyId) && state.headway > ParticipantsEnum.Dead.getValue() && state.dosend && (state.bitone&all)!=0) {
				            Games.RealTimeMultiplayer.sendReliableMessage(mHelper.getApiClient(), null, msg, mRoomId, pid);
						}
					}
				}
            
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
    }

	// 매칭 성공
	void waitingRoomResult() {
		// Starts the random exchange: WaitingForRandom, fresh timers, and the local random sent to
		// everyone (bitone -1) with Size set to the number of known records, Dead ones included.
		Log.d("PluginPlatformGameService", "waitingRoomResult");
		mGameState = PlayGameState.WaitingForRandom;
		mGameTimer = SystemClock.uptimeMillis(); // checkTime 위한 초기화

		// set timer
		for (String pid : mParticipantsState.keySet()) {
			ParticipantState ps = mParticipantsState.get(pid);
			ps.timer = mGameTimer;
		}

        // random
		JNISendRandom(-1,mMyRandom, mParticipantsState.size()); // 클라가 갖고잇는 리스트값 보내는 부분
	}


	/**
	 * This and the JNI* builders below each send one JSON object whose CallFunctionKey names the
	 * event. A JSONException only prints a stack trace, and the message is still sent.
	 */
	void JNIWaitRoomOpen() {
		JSONObject json_send = new JSONObject();
		try {
			json_send.put("CallFunctionKey", "ShowWaitRoom");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PluginManager.nativeOnMessageResult(json_send.toString());
	}

	void JNICloseRoom() {
		JSONObject json_send = new JSONObject();
		try {
			json_send.put("CallFunctionKey", "CloseRoom");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PluginManager.nativeOnMessageResult(json_send.toString());
	}

	/**
	 * GameState carries the enum's numeric value, so native must use the same numbering as
	 * PlayGameState. Size is the tick's count of alive peers.
	 */
	void JNIMultiState(PlayGameState gameState, int aliveCount) {
		JSONObject json_send = new JSONObject();
		try {
			json_send.put("CallFunctionKey", "MultiState");
			json_send.put("GameState", gameState.getValue());
			json_send.put("Size", aliveCount);
			json_send.put("UserLog", false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PluginManager.nativeOnMessageResult(json_send.toString());
	}

	void JNIInitPlayer(String pid, String aliasName) {
		JSONObject json_send = new JSONObject();
		try {
			json_send.put("CallFunctionKey", "InitPlayer");
			json_send.put("RoomID", mRoomId);
			json_send.put("PID", pid);
			json_send.put("Alias", aliasName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PluginManager.nativeOnMessageResult(json_send.toString());
	}

	void JNIRemovePlayer(String pid) {
		JSONObject json_send = new JSONObject();
		try {
			json_send.put("CallFunctionKey", "RemovePlayer");
			json_send.put("PID", pid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PluginManager.nativeOnMessageResult(json_send.toString());
	}

	/**
	 * bitone -1 addresses everyone, and a single bit addresses one late-joining peer. Size is the
	 * participant count reported to peers, which they use for their own mParticipantsCount.
	 */
	void JNISendRandom(int bitone, int random, int size) {
		JSONObject json_send = new JSONObject();
		try {
			json_send.put("CallFunctionKey", "SendRandom");
			json_send.put("Bitone", bitone);
			json_send.put("Random", random);
			json_send.put("Size", size);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PluginManager.nativeOnMessageResult(json_send.toString());
	}

	/**
	 * Seed is the current minimum game seed, and Seed2 is the room-id hash.
	 */
	void JNISendBegin(int bitone, int gameSeed, int roomSeed) {
		JSONObject json_send = new JSONObject();
		try {
			json_send.put("CallFunctionKey", "SendBegin");
			json_send.put("Bitone", bitone);
			json_send.put("Seed", gameSeed);
			// Seed2 carries the roomSeed argument, which every caller here fills with
			// mRoomId.hashCode().
			json_send.put("Seed2", roomSeed);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PluginManager.nativeOnMessageResult(json_send.toString());
	}

	/**
	 * Forwards the received JSON with SendUserName added to its Param when the sender is in the
	 * participant list. If the text does not parse, json_send is still the empty object, so "{}"
	 * is sent.
	 */
	void JNIRecvRandom(String jsonData) {
		JSONObject json_send = new JSONObject();
		try {
			// On success this replaces the empty object. A later failure in put still sends the
			// parsed message.
			json_send = new JSONObject(jsonData);
			
			String pid = json_send.optJSONObject("Param").optString("SendUserID");
			if(mParticipants!=null)
			{
				Iterator<Participant> iterator = mParticipants.iterator();
				while (iterator.hasNext()) {
				    Participant temp = iterator.next();
				    if(temp.getParticipantId().equals(pid)) {
				    	json_send.optJSONObject("Param").put("SendUserName", temp.getDisplayName());
				    	break;
				    }
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		PluginManager.nativeOnMessageResult(json_send.toString());
	}

	void JNIRecvBegin(String jsondata) {
		JSONObject json_send = new JSONObject();
		try {
			json_send = new JSONObject(jsondata);
			String pid = json_send.optJSONObject("Param").optString("SendUserID");
			if(mParticipants!=null)
			{
				Iterator<Participant> iterator = mParticipants.iterator();
				while (iterator.hasNext()) {
				    Participant temp = iterator.next();
				    if(temp.getParticipantId().equals(pid)) {
				    	json_send.optJSONObject("Param").put("SendUserName", temp.getDisplayName());
				    	break;
				    }
				}
			}


		} catch (JSONException e) {
			e.printStackTrace();
		}
		PluginManager.nativeOnMessageResult(json_send.toString());
	}

	/**
	 * The text forms of Active, Done and Alive pass the received JSON through unchanged. The
	 * two-argument overloads further down go through the fast-result channel instead.
	 */
	void JNIRecvActive(String jsondata) {
		PluginManager.nativeOnMessageResult(jsondata);
	}

	/**
	 * Sends RecvDone with only the player id. The int array is not used.
	 */
	void JNIRecvDone(String pid, int[] data) {
		JSONObject json_send = new JSONObject();
		try {
			json_send.put("CallFunctionKey", "RecvDone");
			json_send.put("PlayerID", pid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PluginManager.nativeOnMessageResult(json_send.toString());
	}

	/**
	 * Text form chosen by RecvMessageProcess; it forwards the peer's JSON as is.
	 */
	void JNIRecvDone(String jsondata) {
		PluginManager.nativeOnMessageResult(jsondata);
	}

	void JNIRecvAlive(String pid, int[] data) {
		JSONObject json_send = new JSONObject();
		try {
			json_send.put("CallFunctionKey", "RecvAlive");
			json_send.put("PlayerID", pid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PluginManager.nativeOnMessageResult(json_send.toString());
	}

	void JNIRecvAlive(String jsondata) {
		PluginManager.nativeOnMessageResult(jsondata);
	}

	void JNIConnectionCheck(String jsondata) {
		PluginManager.nativeOnMessageResult(jsondata);
	}

	/**
	 * Sent from onSignInSucceeded when the sign-in came with an invitation. Received and Removed
	 * below come from the invitation listener.
	 */
	void JNIInvitationStarted(String invitationAlias, String invitationId) {
		JSONObject json_send = new JSONObject();
		try {
			json_send.put("CallFunctionKey", "InvitationStarted");
			json_send.put("InvitationAlias", invitationAlias);
			json_send.put("InvitationId", invitationId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PluginManager.nativeOnMessageResult(json_send.toString());
	}

	void JNIInvitationReceived(String invitationAlias, String invitationId) {
		JSONObject json_send = new JSONObject();
		try {
			json_send.put("CallFunctionKey", "InvitationReceived");
			json_send.put("InvitationAlias", invitationAlias);
			json_send.put("InvitationId", invitationId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PluginManager.nativeOnMessageResult(json_send.toString());
	}

	void JNIInvitationRemoved(String invitationId) {
		JSONObject json_send = new JSONObject();
		try {
			json_send.put("CallFunctionKey", "InvitationRemoved");
			json_send.put("InvitationId", invitationId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PluginManager.nativeOnMessageResult(json_send.toString());
	}

	void JNIInvitationClosed() {
		JSONObject json_send = new JSONObject();
		try {
			json_send.put("CallFunctionKey", "InvitationClosed");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PluginManager.nativeOnMessageResult(json_send.toString());
	}


	// Listener
	// Room Status
	protected RoomUpdateListener mRoomUpdateListener;
	
	// Room Status Update
	protected RoomStatusUpdateListener mRoomStatusUpdateListener;
	
	// RealTimeMessageReceivedListener
    protected RealTimeMessageReceivedListener mRealTimeMessageReceivedListener; // 여기로 값 옴

	/**
	 * Broadcasts the native game's binary payload unreliably to every alive peer with dosend set.
	 * The -1 mask selects any record with a bit, so only records left with bitone 0 are skipped.
	 */
	@Override
	public void ReceiveMessageFastProcess(byte[] data) {
		if (mParticipantsState!=null) {
			for (String pid : mParticipantsState.keySet()) {
				ParticipantState state = mParticipantsState.get(pid);
				// Same filter as sendData with all = -1.
				if (!pid.equals(mMyId) && state.headway > ParticipantsEnum.Dead.getValue() && state.dosend && (state.bitone&(-1))!=0) {
		            Games.RealTimeMultiplayer.sendUnreliableMessage(mHelper.getApiClient(), data, mRoomId, pid);
				}
			}
		}
	}

	void RecvMessageProcess(byte[] data) {
		// Decodes with the platform default charset, the same one sendData uses in getBytes.
		final String jsondata = new String(data, 0, data.length);
		try {
			JSONObject json_recv = new JSONObject(jsondata);
			
			String jsonkey = json_recv.optString("CallFunctionKey");
			// The record is looked up by the SendUserID inside the payload, not by the transport
			// sender. The message needs a Param object, and a sender with no record is ignored.
			String pid = json_recv.optJSONObject("Param").optString("SendUserID");
			json_recv.optJSONObject("Param").optInt("State");
			final ParticipantState state = mParticipantsState.get(pid);
			if (state == null) {
				return;
			}
			
			if (jsonkey.equals("RecvStageRandom")) {
				
				int randomKey = json_recv.optJSONObject("Param").optInt("RandomKey");
				
				int reportedCount = json_recv.optJSONObject("Param").optInt("Size");

				Log.d(TAG, "Received random number:" + randomKey + ", count:" + reportedCount);
				
				// Stores the peer's random, raises it to at least the Random stage, refreshes its
				// name and forwards the JSON.
				state.random = randomKey;
				if (state.headway < ParticipantsEnum.Random.getValue()) {
					state.headway = ParticipantsEnum.Random.getValue();
				}
				state.setDisplayName();
				JNIRecvRandom(jsondata);

				// Keeps the largest count any peer reported. For example, a report of 3 while only
				// 2 records exist sets mGameStart to false.
				if (mParticipantsCount<reportedCount) mParticipantsCount = reportedCount;
				if (mParticipantsCount>wholeParticipantCount()) mGameStart = false;
				// If this is the first random to arrive while the waiting room is still open, the
				// screen is closed and the local random exchange starts, so one player pressing
				// start brings the others along.
				if (mShowRoom) {
					Log.d(TAG, "Starting game (force close).");
					mShowRoom = false;
					((Activity)_context).finishActivity(RC_WAITING_ROOM); // 아까 열었던 대기실 액티비티를 강제 종료하는 명령
		            waitingRoomResult(); // 게임시작하는 부분
				}
			} else if (jsonkey.equals("RecvStageBegin")) {
				int seed = json_recv.optJSONObject("Param").optInt("Seed");
				
				Log.d(TAG, "Begin message received - seed:" + seed);
				// Lowers the local seed to the peer's when it is smaller, so every device settles
				// on the smallest value.
				if (mGameSeed > seed) mGameSeed = seed;
				if (state.headway < ParticipantsEnum.Begin.getValue()) {
					state.headway = ParticipantsEnum.Begin.getValue();
				}
				state.setDisplayName();
				JNIRecvBegin(jsondata);
			} else if(jsonkey.equals("RecvStageActive")) { //active
				((Activity)_context).runOnUiThread(new Runnable() {
							// Raising headway and forwarding run on the UI thread through
							// runOnUiThread.
							public void run() {
								if (state.headway < ParticipantsEnum.Active.getValue()) {
									state.headway = ParticipantsEnum.Active.getValue();
								}
								JNIRecvActive(jsondata);
							}
				});

			} else if(jsonkey.equals("RecvStageDone")) {

				Log.d(TAG, "Game over message received");
				// Done is the highest stage, so this makes the peer count toward the
				// Active-to-Done check.
				if (state.headway < ParticipantsEnum.Done.getValue()) 
					state.headway = ParticipantsEnum.Done.getValue();
				JNIRecvDone(jsondata);

			} else if (jsonkey.equals("RecvStageAlive")) {

				Log.d(TAG, "Alive message received");
				JNIRecvAlive(jsondata);

			} else if (jsonkey.equals("ConnectionCheck")) {

				Log.d(TAG, "Connection Checker");
				JNIConnectionCheck(jsondata);

			}

			
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
	}
	
	// 참여자 상태 정보 (없으면 빈 문자열)
	String GetParticipantsStateData(String pid) {
		// Returns "" for an unknown pid, when there is no participant list, or when the pid is not
		// in the list. Otherwise it returns ParticipantsState JSON with the headway, display name
		// and id.
		ParticipantState state = mParticipantsState.get(pid);
		if (state == null || mParticipants == null) {
			return "";
		}
		JSONObject json_send = new JSONObject();
		try {
			json_send.put("CallFunctionKey", "ParticipantsState");
			json_send.put("State", state.headway);
			Iterator<Participant> iterator = mParticipants.iterator();
			while (iterator.hasNext()) {
			    Participant temp = iterator.next();
			    if(temp.getParticipantId().equals(pid)) {
			    	json_send.put("SendUserName", temp.getDisplayName());
			    	json_send.put("PlayerID", state.pid);
			    	return json_send.toString();
			    }
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	// 수신 메시지 처리과정
	void RecvMessageFastProcess(RealTimeMessage rtm, final byte[] data) {
		// Binary messages need at least two bytes, and byte 1 holds the message kind. Senders are
		// looked up by transport id, and unknown senders are ignored. Each kind gets the
		// descriptor from GetParticipantsStateData along with the raw bytes.
		if (data == null || data.length < 2) {
			return;
		}
		// Byte 0 is not examined here; onRealTimeMessageReceived has already sent anything
		// starting with '{' to the JSON path.
		byte messageKind = data[1];
		String pid = rtm.getSenderParticipantId();
		final ParticipantState state = mParticipantsState.get(pid);
		if (state == null) {
			return;
		}
		final String strSendString = GetParticipantsStateData(pid);
		
		// Masking with 0xff turns the signed byte into 0 to 255, so the 0xfd and 0xfe cases can
		// match.
		switch (messageKind & 0xff) {
        case 0x02:
            {
				// A random message needs 12 bytes: the random in bytes 4 to 7 and the reported
				// count in bytes 8 to 11.
				if (data.length < 12) {
					break;
				}
				if (state.headway < ParticipantsEnum.Random.getValue()) {
					state.headway = ParticipantsEnum.Random.getValue();
				}
				// byte2Int reads big-endian, so bytes 00 00 01 02 give 258.
				state.random = byte2Int(data[4], data[5], data[6], data[7]);
				int reportedCount = byte2Int(data[8], data[9], data[10], data[11]);
				state.setDisplayName();
				JNIRecvRandom(strSendString, data);

				// Same count handling and waiting-room close as the JSON random path.
				if (mParticipantsCount<reportedCount) mParticipantsCount = reportedCount;
				if (mParticipantsCount>wholeParticipantCount()) mGameStart = false;
				if (mShowRoom) {
					Log.d(TAG, "Starting game (force close).");
					mShowRoom = false;
					((Activity)_context).finishActivity(RC_WAITING_ROOM); // 아까 열었던 대기실 액티비티를 강제 종료하는 명령
		            waitingRoomResult(); // 게임 시작하는 부분
				}
            }
            break;
        case 0x03:
            {
				if (data.length < 4) {
					break;
				}
				// Combines signed bytes 1 to 3 in base 255. For example, bytes 3, 0 and 10 give
				// 3*65025 + 0 + 10 = 195085, while a byte of 0xFF counts as -1.
				int seed = data[1]*255*255 + data[2]*255 + data[3];
				Log.d(TAG, "Begin message received - seed:"+seed);
				if (mGameSeed > seed) mGameSeed = seed;
				if (state.headway < ParticipantsEnum.Begin.getValue()) {
					state.headway = ParticipantsEnum.Begin.getValue();
				}
				state.setDisplayName();
				JNIRecvBegin(strSendString, data);
            }
            break;
        case 0x04:
            {
    			((Activity)_context).runOnUiThread(new Runnable() {
    			    // Like the JSON Active path, headway is raised on the UI thread before
    			    // forwarding.
    			    public void run() {
    					if (state.headway < ParticipantsEnum.Active.getValue()) {
    						state.headway = ParticipantsEnum.Active.getValue();
    					}
    					JNIRecvActive(strSendString, data);
    			    }
    			});
                
            }
            break;
        case 0x05:
            {
				Log.d(TAG, "Game over message received");
				if (state.headway < ParticipantsEnum.Done.getValue()) {
					state.headway = ParticipantsEnum.Done.getValue();
				}
				JNIRecvDone(strSendString, data);
            }
            break;
            
        // These two kinds only forward the descriptor and bytes to native. Neither changes the
        // peer's headway.
        case 0xfd:
            {
            	JNIRecvAlive(strSendString, data);
            }
            break;
        case 0xfe:
            {
            	JNIConnectionCheck(strSendString, data);
            }
            break;
        default:
            break;
        }
	}

	/**
	 * The binary-path overloads hand native both the descriptor JSON and the untouched message
	 * bytes.
	 */
	void JNIRecvRandom(String jsonData, byte[] data) {
		PluginManager.nativeOnMessageFastResult(jsonData, data);
	}

	void JNIRecvBegin(String jsondata, byte[] data) {
		PluginManager.nativeOnMessageFastResult(jsondata, data);
	}

	void JNIRecvActive(String jsondata, byte[] data) {
		PluginManager.nativeOnMessageFastResult(jsondata, data);
	}

	void JNIRecvDone(String jsondata, byte[] data) {
		PluginManager.nativeOnMessageFastResult(jsondata, data);
	}

	void JNIRecvAlive(String jsondata, byte[] data) {
		PluginManager.nativeOnMessageFastResult(jsondata, data);
	}

	void JNIConnectionCheck(String jsondata, byte[] data) {
		PluginManager.nativeOnMessageFastResult(jsondata, data);
	}


	/**
	 * Both permissions are needed before sign-in. Before Marshmallow they are granted at install.
	 * A denied request comes back as code LOGIN_PER in onRequestPermissionsResult.
	 */
	@SuppressLint("NewApi")
    public void LoginPermission()
    {
        // Marshmallow+
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // From API 23, sign-in needs both GET_ACCOUNTS and READ_PHONE_STATE granted. Otherwise
            // both are requested under LOGIN_PER, and onRequestPermissionsResult continues from
            // there. Below API 23, Login runs at once.
            if (_context.checkSelfPermission(Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED
                    && _context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				Login();
            } else {
                // Both branches make the same request, whether or not the rationale should be
                // shown.
                if ( ((Activity) _context).shouldShowRequestPermissionRationale(Manifest.permission.GET_ACCOUNTS) ) {
                    // 사용자가 거절
                    ((Activity) _context).requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS,
                            Manifest.permission.READ_PHONE_STATE }, LOGIN_PER);
                } else {
                    ((Activity) _context).requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS,
                            Manifest.permission.READ_PHONE_STATE }, LOGIN_PER);
                }
            }
        } else {
            Login();
        }
    }

    /**
     * Same check as LoginPermission, but the result comes back as code LOGINSTART_PER.
     */
    @SuppressLint("NewApi")
    public void LoginStartPermission()
    {
        // Marshmallow+
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // Same check as LoginPermission, but a grant continues into LoginStart, which acts
            // only while the helper is connecting.
            if (_context.checkSelfPermission(Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED
                    && _context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                LoginStart();
            } else {
                if ( ((Activity) _context).shouldShowRequestPermissionRationale(Manifest.permission.GET_ACCOUNTS) ) {
                    // 사용자가 거절
                } else {
                    // 이전에 거절했었지만 거부버튼으로 안함 권한 요청
                }

                ((Activity) _context).requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS,
                        Manifest.permission.READ_PHONE_STATE }, LOGINSTART_PER);

            }

        } else {
            LoginStart();
        }
    }

    /**
     * Same check, and the result comes back as code MULTIPLAY_PER. A SecurityException from the room
     * calls is reported as google_disconnect_multi.
     */
    @SuppressLint("NewApi")
    public void QuickGamePermission()
    {
        // Marshmallow+
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // When both permissions are held, it starts auto-matching (mode 0). A
            // SecurityException from the room calls signs out with signOut2 and reports
            // google_disconnect_multi.
            if (_context.checkSelfPermission(Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED
                    && _context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                try {
                    startQuickGame(0, null);
                } catch ( SecurityException e )	{
                    mHelper.signOut2();
                    JSONObject json_send = new JSONObject();
                    try {
                        json_send.put("CallFunctionKey", "google_disconnect_multi");
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                    PluginManager.nativeOnMessageResult(json_send.toString());
                }
            } else {
                if ( ((Activity) _context).shouldShowRequestPermissionRationale(Manifest.permission.GET_ACCOUNTS) ) {
                    // 사용자가 거절
                } else {
                    // 이전에 거절했었지만 거부버튼으로 안함 권한 요청
                }
                ((Activity) _context).requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS,
                        Manifest.permission.READ_PHONE_STATE }, MULTIPLAY_PER);

            }
        } else {
            try {
                startQuickGame(0, null);
            } catch ( SecurityException e )	{
                mHelper.signOut2();
                JSONObject json_send = new JSONObject();
                try {
                    json_send.put("CallFunctionKey", "google_disconnect_multi");
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                PluginManager.nativeOnMessageResult(json_send.toString());
            }

        }
    }


    @Override
    public boolean onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        boolean bPermission = false;

        // Counts as granted only when at least two results came back and the first two are both
        // granted. An empty array, as from an interrupted request, counts as denied.
        if( grantResults.length > 1 && grantResults[0]==PackageManager.PERMISSION_GRANTED && grantResults[1]==PackageManager.PERMISSION_GRANTED )
        {
            bPermission = true;
        }

        switch (requestCode) {
            // If granted it retries Login. If denied it signs out, shows a toast and reports
            // GooglePermissionError.
            case LOGIN_PER: { // google login
                if (bPermission) {
                    // permission granted
                    Login();
                }
                else {
                    // permission denied
                    mHelper.signOut();

                    Toast.makeText(_context, "Permission Error", Toast.LENGTH_SHORT).show();

                    JSONObject json_send = new JSONObject();
                    try {
                        json_send.put("CallFunctionKey", "GooglePermissionError");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    PluginManager.nativeOnMessageResult(json_send.toString());
                }
            }
            break;

            case LOGINSTART_PER: { // google begin
                if (bPermission) {
                    // permission granted
                    LoginStart();
                }
                else {
                    // permission denied
                    mHelper.signOut();
                    Toast.makeText(_context, "Permission Error", Toast.LENGTH_SHORT).show();

                    JSONObject json_send = new JSONObject();
                    try {
                        json_send.put("CallFunctionKey", "GooglePermissionError");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    PluginManager.nativeOnMessageResult(json_send.toString());
                }
            }
            break;

            // Starts auto-matching without checking bPermission. A SecurityException is reported
            // as PermissionErrorMulti, not as the google_disconnect_multi used by
            // QuickGamePermission.
            case MULTIPLAY_PER: { // google multi
                try{
                    startQuickGame(0, null);
                } catch ( SecurityException e )	{
                    mHelper.signOut2();
                    JSONObject json_send = new JSONObject();
                    try {
                        json_send.put("CallFunctionKey", "PermissionErrorMulti");
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                    PluginManager.nativeOnMessageResult(json_send.toString());
                }
            }
            break;

            default:
                break;
        }

        return false;
    }




	/**
	 * These request codes are kept apart from the activity request codes, and
	 * onRequestPermissionsResult chooses its case by them.
	 */
	final int LOGIN_PER = 100000; // google login
	final int LOGINSTART_PER = 100001; // google begin
	final int MULTIPLAY_PER = 100002; // google multi
	
	/**
	 * Writes each int as four bytes, lowest byte first. For example, 258 becomes 02 01 00 00, and
	 * the output is four times the input length.
	 */
	byte[] int2byte(int[] src)  
	{  
		int srcLength = src.length;  
		byte[] dst = new byte[srcLength << 2];
		int j=0;  
		for (int i=0; i<srcLength; i++)  
		{  
			int x = src[i];  
			// >>> shifts in zeros, and the byte cast keeps only the low 8 bits of each shift.
			dst[j++] = (byte) (x >>> 0); //byte 영역 크기만큼 값을 오른쪽으로 쉬프트한다.
			dst[j++] = (byte) (x >>> 8);  
			dst[j++] = (byte) (x >>> 16);  
			dst[j++] = (byte) (x >>> 24);  
		}
		return dst;  
	}
	
	/**
	 * Reverses int2byte. The input length must be a multiple of 4, or the last read goes past the
	 * array's end.
	 */
	int[] byte2int(byte[] src) // byte 데이터가 int[] 형태면 이렇게 디코드 
	{  
		int srcLength = src.length;  
		int[] dst = new int[srcLength / 4];  
		for (int i=0,j=0; i<srcLength; i+=4,j++)
		{  
			// Masking the lower three bytes stops their sign extension from spilling into higher
			// bits. The top byte needs no mask, since its sign becomes the int's sign.
			dst[j] = ( (src[i+0]&0x000000ff) | ((src[i+1]<<8)&0x0000ff00) | ((src[i+2]<<16)&0x00ff0000) | (src[i+3]<<24) );
		}  
		return dst;  
	}
	
	/**
	 * Same decoding, starting at offset. The bytes from offset onward must be a multiple
	 * of 4.
	 */
	int[] byte2int(byte[] src,int offset) // byte 데이터가 int[] 형태면 이렇게 디코드
	{
		int srcLength = src.length;  
		// Same as byte2int, starting at offset. The length minus the offset must be a multiple of
		// 4.
		int[] dst = new int[(srcLength-offset) / 4];  
		for (int i=offset,j=0; i<srcLength; i+=4,j++)
		{
			dst[j] = ( (src[i+0]&0x000000ff) | ((src[i+1]<<8)&0x0000ff00) | ((src[i+2]<<16)&0x00ff0000) | (src[i+3]<<24) );
		}
		
		return dst;  
	}

	/**
	 * Big-endian, the opposite byte order to byte2int. Bytes 00 00 01 02 give 258, and a first
	 * byte of 0xFF gives a negative result.
	 */
	public static int byte2Int(byte ch1, byte ch2, byte ch3, byte ch4) {

	    int b1 = ch1 & 0xFF;
	    int b2 = ch2 & 0xFF;
	    int b3 = ch3 & 0xFF;
	    int b4 = ch4 & 0xFF;

	    // Each byte is masked to 0 to 255 first, so the additions cannot overlap, and the sum
	    // equals OR-ing the shifted bytes.
	    return (b1 << 24) + (b2 << 16)  + (b3 << 8)  + (b4 << 0);
	}

    /**
     * Static access to the static helper. It needs init(Context,int) to have run first.
     */
    public static String GetPlayerID()
    {
        return mHelper.GetPlayerID();
    }

}
