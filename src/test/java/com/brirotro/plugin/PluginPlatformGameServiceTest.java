/*
 * Tests PluginPlatformGameService against Peers, which holds the rooms, participants, invitations
 * and sent messages of the games client, and against the scores and achievements that Games
 * records. Each test resets Peers and the plugin's static mHelper and mGameLeave. Tests that start
 * a game set game, so teardown sends CloseRoom and waits, bounded, for the plugin's "Thread End"
 * log before resetting again. Sign-in needs a device account and the GET_ACCOUNTS and
 * READ_PHONE_STATE permissions. Screens open through startActivityForResult, and the tests answer
 * them to drive what the plugin does with the result.
 */
package com.brirotro.plugin;

import static org.junit.Assert.*;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.brirotro.PluginTest;
import com.brirotro.pluginmgr.PluginManager;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Peers;
import com.google.android.gms.games.multiplayer.Multiplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class PluginPlatformGameServiceTest extends PluginTest {
    static final String GS = "PluginPlatformGameService";
    /**
     * Set by tests that start a game, so that endGame closes its room.
     */
    boolean game;

    @Before
    public void resetService() {
        // The static helper and leave flag outlive a test, so they are cleared before each test
        // and again after it.
        Peers.reset();
        PluginPlatformGameService.mHelper = null;
        PluginPlatformGameService.mGameLeave = false;
    }

    @After
    public void endGame() throws Exception {
        if (game) {
            // Allows up to 50 rounds of pass(100) for the game's thread to log "Thread End" after
            // CloseRoom.
            gs("CloseRoom", "");
            for (int i = 0; i < 50 && !logs(GS).contains("Thread End"); i++)
                pass(100);
        }
        resetService();
    }

    void gs(String func, String more) {
        call(GS, func, more);
    }

    void init() {
        gs("init", "'Type':1");
    }

    void signIn() {
        // Adds the account and grants both permissions before init and Login, so Login signs in
        // without asking for permissions.
        addAccount("player@example.com");
        grant(Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_PHONE_STATE);
        init();
        gs("Login", "");
    }

    int isLogin() {
        // Answers 1 while signed in and 0 otherwise, as the sign-in and logout tests show.
        return PluginManager.ReceiveMessageProcessInt(json(GS, "isLogin", ""));
    }

    ShadowActivity.IntentForResult started(int requestCode) {
        // Takes the next intent started for a result and fails the test unless its request code
        // matches.
        ShadowActivity.IntentForResult s = startedForResult();
        assertEquals(requestCode, s.requestCode);
        return s;
    }

    /** Signs in with a peer in every room, starts a quick game and waits in its waiting room. */
    ShadowActivity.IntentForResult quickGameWithPeer() {
        // Added before sign-in, so the peer is in the room that the quick game then opens.
        Peers.addParticipant("p_peer", "Peer");
        signIn();
        game = true;
        gs("StartQuickGame", "");
        return started(PluginPlatformGameService.RC_WAITING_ROOM);
    }

    void fromPeer(String key, String param) {
        // Wraps key and param as a message from p_peer with SendUserID set, and fails unless the
        // room took it; idle then lets the plugin handle it.
        assertTrue(Peers.deliverMessage("p_peer", ("{'CallFunctionKey':'" + key + "','Param':{'SendUserID':'p_peer'," + param + "}}").replace('\'', '"').getBytes()));
        idle();
    }

    JSONObject awaitState(int state) throws Exception {
        // Scans every MultiState result for the wanted GameState, with a pass(500) between rounds
        // for at most 150 rounds; gives null if it never came.
        for (int i = 0; i < 150; i++) {
            for (JSONObject o : results())
                if (o.optString("CallFunctionKey").equals("MultiState") && o.getInt("GameState") == state)
                    return o;
            pass(500);
        }
        return null;
    }

    @Test
    public void initReportsCompletion() throws Exception {
        init();
        assertEquals("[PluginPlatformGameService Init Complete]", resultKeys().toString());
        // Init alone doesn't sign in, so isLogin answers 0.
        assertEquals(0, isLogin());
    }

    @Test
    public void loginSignsInAsTheDeviceAccount() throws Exception {
        signIn();
        JSONObject in = last("LogIn");
        assertEquals("player@example.com player", in.get("EMail") + " " + in.get("PlayerName"));
        // The name comes from the account's local part, and the ID must be "g" followed by 20
        // digits.
        assertTrue(in.getString("PlayerID").matches("g\\d{20}"));
        assertEquals(1, isLogin());
    }

    @Test
    public void loginWithoutAccountFails() throws Exception {
        grant(Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_PHONE_STATE);
        init();
        gs("Login", "");
        // With no device account, Login reports LogInFailed and shows a toast.
        assertNotNull(last("LogInFailed"));
        assertEquals("Sign in Failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginAsksBothPermissionsFirst() throws Exception {
        addAccount("player@example.com");
        init();
        gs("Login", "");
        // Without the two permissions, Login asks for both with request code 100000, and denying
        // them shows a toast and reports GooglePermissionError. LoginStart asks again, this time
        // with 100001, and after a granted Login the sign-in goes through.
        ShadowActivity.PermissionsRequest r = permissions(false);
        assertEquals("100000 [android.permission.GET_ACCOUNTS, android.permission.READ_PHONE_STATE]", r.requestCode + " " + Arrays.toString(r.requestedPermissions));
        assertEquals("Permission Error", ShadowToast.getTextOfLatestToast());
        assertEquals(1, count("GooglePermissionError"));
        gs("LoginStart", "");
        assertEquals(100001, permissions(false).requestCode);
        assertEquals(2, count("GooglePermissionError"));
        gs("Login", "");
        permissions(true);
        assertNotNull(last("LogIn"));
    }

    @Test
    public void loginStartJoinsASignInUnderWay() throws Exception {
        init();
        gs("LoginStart", "");
        controller.pause().stop().restart();
        // The restart's silent sign-in is under way when the permissions are granted.
        permissions(true);
        // No account was added, so the sign-in ends in LogInFailed.
        assertNotNull(last("LogInFailed"));
    }

    @Test
    public void logoutSignsOut() throws Exception {
        signIn();
        gs("Logout", "");
        assertEquals(0, isLogin());
        assertNotNull(last("LogOut"));
    }

    @Test
    public void checkConnectionOffersLogoutOrReportsDisconnect() throws Exception {
        signIn();
        gs("CheckConnection", "");
        // Signed in, CheckConnection offers google_logout_popup; after Logout it reports
        // google_disconnect1 instead.
        assertEquals("google_logout_popup", resultKeys().get(resultKeys().size() - 1));
        gs("Logout", "");
        gs("CheckConnection", "");
        assertEquals("google_disconnect1", resultKeys().get(resultKeys().size() - 1));
    }

    @Test
    public void showLeaderBoardOpensAllBoards() {
        signIn();
        gs("ShowLeaderBoard", "");
        // The board and achievement screens all open with request code 9004.
        assertEquals("com.google.android.gms.games.SHOW_ALL_LEADERBOARDS", started(9004).intent.getAction());
    }

    @Test
    public void showSingleLeaderBoardOpensThatBoard() {
        signIn();
        gs("ShowSingleLeaderBoard", "'Key':'lb1'");
        assertEquals("lb1", started(9004).intent.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));
    }

    @Test
    public void setLeaderBoardSubmitsTheScore() {
        signIn();
        gs("SetLeaderBoard", "'Key':'lb1','Score':1500");
        // The score is stored as a long under the board's key.
        assertEquals(Arrays.asList(1500L), Games.Leaderboards.getSubmittedScores("lb1"));
    }

    @Test
    public void achievementsShowAndUnlock() {
        signIn();
        gs("GameService_ShowAchievements", "");
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", started(9004).intent.getAction());
        gs("GameService_SetAchievements", "'Param':{'Achievements':'ach1'}");
        assertTrue(Games.Achievements.isUnlocked("ach1"));
    }

    @Test
    public void signedOutScreensAndScoresAreRefusedAndScreenResultsActOnSignIn() throws Exception {
        init();
        gs("ShowLeaderBoard", "");
        // Signed out, the first screen request reports google_disconnect_leaderboard and the
        // others do nothing: no screen opens, no further result comes, and nothing is unlocked.
        assertEquals("[PluginPlatformGameService Init Complete, google_disconnect_leaderboard]", resultKeys().toString());
        gs("ShowSingleLeaderBoard", "'Key':'lb1'");
        gs("SetLeaderBoard", "'Key':'lb1','Score':1");
        gs("GameService_ShowAchievements", "");
        gs("GameService_SetAchievements", "'Param':{'Achievements':'ach1'}");
        assertNull(startedForResult());
        assertEquals(2, results().size());
        assertFalse(Games.Achievements.isUnlocked("ach1"));
        // Closing a board screen signs in again; "disconnected" (10001) signs out.
        addAccount("player@example.com");
        grant(Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_PHONE_STATE);
        gs("Login", "");
        gs("ShowLeaderBoard", "");
        // Cancelling the board screen signs in once more, so LogIn is reported a second time.
        answer(started(9004), Activity.RESULT_CANCELED, null);
        assertEquals(2, count("LogIn"));
        gs("GameService_ShowAchievements", "");
        answer(started(9004), 10001, null);
        assertEquals(0, isLogin());
        assertNotNull(last("google_disconnect"));
    }

    @Test
    public void quickGameAloneEndsWithNoParticipant() throws Exception {
        signIn();
        game = true;
        gs("StartQuickGame", "");
        // Alone, the quick game opens room-1 and the waiting room; answering OK sends SendRandom
        // with Bitone -1 and Size 0, and the game then ends with EndNoParticipant and CloseRoom.
        assertEquals("room-1", last("InitPlayer").get("RoomID"));
        assertNotNull(last("ShowWaitRoom"));
        answer(started(PluginPlatformGameService.RC_WAITING_ROOM), Activity.RESULT_OK, null);
        JSONObject random = last("SendRandom");
        assertEquals("-1 0", random.get("Bitone") + " " + random.get("Size"));
        assertNotNull(awaitState(PluginPlatformGameService.PlayGameState.EndNoParticipant.getValue()));
        assertNotNull(await("CloseRoom"));
        JSONObject begin = last("SendBegin");
        // SendBegin reuses the Random sent before as Seed and the room ID's hashCode as Seed2,
        // here "room-1".hashCode().
        assertEquals(Arrays.asList(random.get("Random"), "room-1".hashCode()), Arrays.asList(begin.get("Seed"), begin.get("Seed2")));
        List<String> keys = resultKeys();
        // The three results must come in the order SendRandom, SendBegin, CloseRoom.
        assertTrue(keys.indexOf("SendRandom") < keys.indexOf("SendBegin") && keys.indexOf("SendBegin") < keys.indexOf("CloseRoom"));
    }

    @Test
    public void quickGameWithPeerPlaysThroughItsStages() throws Exception {
        quickGameWithPeer();
        fromPeer("RecvStageRandom", "'RandomKey':5,'Size':1");
        // The peer's random closes our waiting room and starts our own.
        assertEquals("Peer", last("RecvStageRandom").getJSONObject("Param").get("SendUserName"));
        assertNotNull(last("SendRandom"));
        // SendBegin may come later than the peer's message, so it is awaited.
        assertNotNull(await("SendBegin"));
        fromPeer("RecvStageBegin", "'Seed':3");
        // Each message from the peer comes back to native with the sender's display name added as
        // SendUserName.
        assertEquals("Peer", last("RecvStageBegin").getJSONObject("Param").get("SendUserName"));
        assertNotNull(await("MultiActive"));
        fromPeer("RecvStageActive", "'X':1");
        fromPeer("RecvStageDone", "'Score':9");
        assertEquals(9, last("RecvStageDone").getJSONObject("Param").get("Score"));
        assertNotNull(last("RecvStageActive"));
        // After the peer's RecvStageDone, the game reaches the Done state.
        assertNotNull(awaitState(PluginPlatformGameService.PlayGameState.Done.getValue()));
    }

    @Test
    public void sendDataReachesEachPeerOnce() throws Exception {
        Peers.addParticipant("p_peer2", "Peer2");
        quickGameWithPeer();
        // SendData sends the whole message reliably, once to each other participant; sorting makes
        // the check independent of the send order.
        String data = json(GS, "SendData", "'CallFunctionKey':'RecvStageAlive','Param':{'SendUserID':'me'}");
        send(data);
        List<String> sent = new ArrayList<>();
        for (Peers.SentMessage m : Peers.getSentMessages())
            sent.add(m.getRecipientParticipantId() + " " + m.isReliable() + " " + new String(m.getData()));
        sent.sort(null);
        assertEquals(Arrays.asList("p_peer true " + data, "p_peer2 true " + data), sent);
    }

    @Test
    public void getDisplayNameNamesTheParticipant() throws Exception {
        quickGameWithPeer();
        gs("GetDisplayName", "'ID':'p_peer'");
        // The name is looked up among the room's participants, so p_peer gives Peer.
        assertEquals("p_peer Peer", last("Displayname").get("ID") + " " + last("Displayname").get("Name"));
    }

    @Test
    public void getDisplayNameWithoutARoomFallsBack() throws Exception {
        signIn();
        gs("GetDisplayName", "'ID':'p_peer'");
        // With no room, the name falls back to a text that begins "Search King".
        assertTrue(last("Displayname").getString("Name").startsWith("Search King"));
    }

    /** The Games client answers a join that failed with no room. */
    @Test
    public void failedJoinShowsNoWaitingRoom() throws Exception {
        signIn();
        // Reaches the plugin through PluginManager's private static sListeners map, keyed by
        // plugin name, and calls its room listener with status 1 and no room.
        java.lang.reflect.Field plugins = PluginManager.class.getDeclaredField("sListeners");
        plugins.setAccessible(true);
        ((PluginPlatformGameService) ((java.util.Map<?, ?>) plugins.get(null)).get(GS)).mRoomUpdateListener.onJoinedRoom(1, null);
        idle();
        assertNull(last("ShowWaitRoom"));
    }

    @Test
    public void fastMessagesGoToLivePeersAndComeBackToNative() throws Exception {
        quickGameWithPeer();
        PluginManager.ReceiveMessageFastProcess(GS, new byte[] { 9, 8 });
        idle();
        Peers.SentMessage m = Peers.getSentMessages().get(0);
        // Fast data goes to the live peer unreliably and unchanged.
        assertEquals("p_peer false [9, 8]", m.getRecipientParticipantId() + " " + m.isReliable() + " " + Arrays.toString(m.getData()));
        // Twelve bytes from the peer reach native as a ParticipantsState message with the sender's
        // name and ID, together with those bytes as hex, 010200000000000700000001.
        assertTrue(Peers.deliverMessage("p_peer", new byte[] { 1, 2, 0, 0, 0, 0, 0, 7, 0, 0, 0, 1 }));
        idle();
        assertTrue(natives().toString(), natives().contains("nativeOnMessageFastResult({\"CallFunctionKey\":\"ParticipantsState\",\"State\":1,"
                + "\"SendUserName\":\"Peer\",\"PlayerID\":\"p_peer\"}, 010200000000000700000001)"));
        // The peer's message also leads to a SendRandom.
        assertNotNull(last("SendRandom"));
    }

    @Test
    public void friendsGameInvitesTheChosenPlayer() throws Exception {
        signIn();
        gs("StartFriendsGame", "");
        // Cancelling the player picker reports InvitationClosed; picking friend1 opens the waiting
        // room, with participant p_friend1 named friend1 in the room.
        answer(started(PluginPlatformGameService.RC_SELECT_PLAYERS), Activity.RESULT_CANCELED, null);
        assertNotNull(last("InvitationClosed"));
        gs("StartFriendsGame", "");
        game = true;
        answer(started(PluginPlatformGameService.RC_SELECT_PLAYERS), Activity.RESULT_OK, new Intent().putStringArrayListExtra(Games.EXTRA_PLAYER_IDS, new ArrayList<>(Arrays.asList("friend1"))));
        assertNotNull(last("ShowWaitRoom"));
        assertEquals("friend1", Peers.getCurrentRoom().getParticipant("p_friend1").getDisplayName());
    }

    @Test
    public void invitationGameJoinsTheInvitersRoom() throws Exception {
        signIn();
        gs("StartInvitationGame", "");
        // Cancelling the inbox reports InvitationClosed. The invitation is delivered again so that
        // its object can go in the OK answer, and accepting it puts p_friend in the room.
        answer(started(PluginPlatformGameService.RC_INVITATION_INBOX), Activity.RESULT_CANCELED, null);
        assertNotNull(last("InvitationClosed"));
        Peers.deliverInvitation("inv1", "p_friend", "Friend");
        gs("StartInvitationGame", "");
        game = true;
        answer(started(PluginPlatformGameService.RC_INVITATION_INBOX), Activity.RESULT_OK, new Intent().putExtra(Multiplayer.EXTRA_INVITATION, Peers.deliverInvitation("inv1", "p_friend", "Friend")));
        assertNotNull(last("ShowWaitRoom"));
        assertNotNull(Peers.getCurrentRoom().getParticipant("p_friend"));
    }

    @Test
    public void invitationsReceivedAndRemovedReachNative() throws Exception {
        signIn();
        Peers.deliverInvitation("inv1", "p_friend", "Friend");
        idle();
        // A received invitation is reported with the inviter's name as its alias and with its ID;
        // removing it reports InvitationRemoved with the same ID.
        assertEquals("Friend inv1", last("InvitationReceived").get("InvitationAlias") + " " + last("InvitationReceived").get("InvitationId"));
        assertTrue(Peers.removeInvitation("inv1"));
        idle();
        assertEquals("inv1", last("InvitationRemoved").get("InvitationId"));
    }
}
