/*
 * Drives the community features through CommunityViewModel, backed by CommunityRepository and
 * AuthRepository over the process-wide FirebaseFirestore and FirebaseAuth instances. Each test
 * signs users in anonymously and gives them profiles with member. It creates posts with writePost,
 * calls one view-model action, then runs the main looper with idle so posted callbacks finish.
 * Finally it reads the documents under CommunityData/CommunityData back with blocking awaits.
 * Those two instances carry data and the signed-in user from one test to the next, which is why
 * setup empties the feed and teardown signs a new user in.
 */
package com.rennerel.plantid.community

import android.os.Looper
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import com.rennerel.plantid.dataclass.community.CommunityPost
import com.rennerel.plantid.dataclass.community.CommunityReportPost
import com.rennerel.plantid.dataclass.community.CommunityUserProfile
import com.rennerel.plantid.dialog.community.profile.composableView.createCommunityUserProfileIfSignedIn
import com.rennerel.plantid.repository.AuthRepository
import com.rennerel.plantid.repository.CommunityRepository
import com.rennerel.plantid.ui.screens.ReportPostAction
import com.rennerel.plantid.ui.screens.openSearchList
import com.rennerel.plantid.navigation.route.Screen
import androidx.navigation.NavHostController
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.composable
import androidx.navigation.createGraph
import androidx.test.core.app.ApplicationProvider
import com.rennerel.plantid.utils.Resource
import com.rennerel.plantid.viewmodel.CommunityViewModel
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The community jobs' rules, through the view model and repository over the Firebase stand-ins. */
@RunWith(RobolectricTestRunner::class)
class CommunityJobsTest {

    private val firestore = FirebaseFirestore.getInstance()
    private val auth = FirebaseAuth.getInstance()
    /**
     * All community data hangs off this one document: user profiles, posts and each user's
     * notifications are subcollections of it, and every path helper below starts here.
     */
    private val root = firestore.collection("CommunityData").document("CommunityData")

    /**
     * Every call gives a view model with empty in-memory state, so a second instance can model a
     * later visit that has to reload everything from the store.
     */
    private fun newViewModel() = CommunityViewModel(CommunityRepository(firestore, FirebaseStorage.getInstance()), AuthRepository(auth, firestore))
    /**
     * Runs every task queued on the Robolectric main looper, so listener callbacks and state
     * updates the view model posted there are done before the stored data is read.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun user(uid: String) = root.collection("CommunityUserInfo").document(uid)
    /**
     * Blocks on a one-shot read; the !! turns a missing post into a NullPointerException that
     * fails the test.
     */
    private fun post(id: String) = runBlocking { root.collection("Post").document(id).get().await().toObject(CommunityPost::class.java)!! }
    /**
     * Returns each notification as its raw field map, so assertions match on stored field names
     * such as notification_type and sender_id.
     */
    private fun notifications(uid: String) = runBlocking { user(uid).collection("Notification").get().await().documents.map { it.data!! } }

    /** Signs a new user in and gives them a community profile, loaded into a fresh view model. */
    private fun member(name: String): Pair<String, CommunityViewModel> {
        // Task.result throws if the task has not completed, so this reads the sign-in
        // synchronously. Each call switches the current user, so after several member calls the
        // signed-in user is the one created last.
        val uid = auth.signInAnonymously().result.user!!.uid
        val viewModel = newViewModel()
        viewModel.createCommunityUserProfile(CommunityUserProfile(user_name = name), uid)
        // The profile is created and then fetched into the same view model, so its
        // communityUserProfile and availability state match the stored document.
        viewModel.getCommunityUserProfile(viewModel)
        idle()
        return uid to viewModel
    }

    /** A post by authorId, written the way the create-post screen writes it; its last interaction is now. */
    private fun writePost(authorId: String, author: CommunityViewModel, text: String = "post " + UUID.randomUUID()): String {
        val id = "p" + UUID.randomUUID()
        // createPost also receives the view model, so its post text and type state are filled with
        // the same values the arguments carry.
        author.postText.value = text
        author.postType.value = "text"
        // runBlocking waits for the suspend createPost, so the document exists before the id is
        // returned. The author name is always written as Ann, whatever the member is called.
        val result = runBlocking { author.communityInterface.createPost(id, text, "text", authorId, "Ann", "", author, "Create") }
        assertTrue(result is Resource.Success)
        return id
    }

    // The store is shared by the whole run; each test starts from an empty feed.
    @Before
    fun emptyFeed() = runBlocking {
        // Each post document is deleted and awaited in turn, so no post from an earlier test can
        // lead the feed or collide with an id check.
        root.collection("Post").get().await().documents.forEach { it.reference.delete().await() }
    }

    // The signed-in user is one per process: the next test class starts with a new one, without a community profile.
    @After
    fun newUser() {
        auth.signInAnonymously()
    }

    @Test
    fun newUserCreatesAProfile() {
        // No profile has been stored for this fresh uid; the values to save are put into
        // communityUserProfile before the helper runs, and the document for this same uid is read
        // back afterwards.
        val uid = auth.signInAnonymously().result.user!!.uid
        val viewModel = newViewModel()
        viewModel.communityUserProfile.value = CommunityUserProfile(user_name = "Rosa", user_about = "ferns")
        val loader = mutableStateOf(false)
        createCommunityUserProfileIfSignedIn(viewModel, loader)
        // The helper leaves the loader flag set to true once it returns.
        assertTrue(loader.value)
        assertTrue(viewModel.result.value is Resource.Success)
        val stored = runBlocking { user(uid).get().await().toObject(CommunityUserProfile::class.java)!! }
        assertEquals("Rosa" to "ferns", stored.user_name to stored.user_about)
    }

    @Test
    fun aNewPostLeadsTheFeedWithItsText() {
        val (authorId, author) = member("Ann")
        val text = "first leaf " + UUID.randomUUID()
        val id = writePost(authorId, author, text)
        // The feed is read by a second member's own view model; no idle is called, so postListHome
        // is expected to be filled when getPostForHome returns.
        val reader = member("Bob").second
        reader.getPostForHome(reader)
        // Index 0 is the new post only because the feed was emptied before the test and this is
        // the only post written.
        assertEquals(id to text, reader.postListHome[0].post_id to reader.postListHome[0].post_text)
    }

    @Test
    fun likingCountsAndNotifiesTheAuthor() {
        val (authorId, author) = member("Ann")
        val id = writePost(authorId, author)
        val (likerId, liker) = member("Bob")
        liker.likeDislike(likerId, id, false, liker, authorId)
        idle()
        // like_counter stores the ids of the users who liked, so one like from the liker gives a
        // one-element list holding that id.
        assertEquals(listOf(likerId), post(id).like_counter)
        assertTrue(notifications(authorId).any { it["notification_type"] == "Liked" && it["sender_id"] == likerId && it["post_id"] == id })
    }

    @Test
    fun aSentCommentShowsUnderThePostAndNotifiesTheAuthor() {
        val (authorId, author) = member("Ann")
        val id = writePost(authorId, author)
        val (commenterId, commenter) = member("Bob")
        val now = Timestamp(Date())
        // The same Timestamp is passed for both time arguments; the comment id sc1 is what the
        // author's notification must carry.
        commenter.sendComment("sc1", commenterId, "Bob", "lovely leaves", "", id, commenter, now, now, "token", commenter, authorId)
        idle()
        assertEquals(listOf("lovely leaves"), post(id).subcomment.map { it.sc_text })
        assertTrue(notifications(authorId).any { it["notification_type"] == "Commented" && it["comment_id"] == "sc1" })
    }

    @Test
    fun blockingTheAuthorRemovesTheirPostsFromTheFeed() {
        val (authorId, author) = member("Ann")
        val id = writePost(authorId, author)
        val (readerId, reader) = member("Bob")
        reader.blockUser(Timestamp(Date()), authorId, "Ann", "Bob")
        idle()
        // Next visit: the stored block filters the feed.
        val again = newViewModel()
        again.getCommunityUserProfile(again)
        again.getPostForHome(again)
        assertTrue(again.communityUserAvailable.value)
        assertFalse(again.postListHome.any { it.post_id == id })
        // The block is also recorded on the blocked author's profile as a blockedBy entry naming
        // the blocker.
        assertTrue(runBlocking { user(authorId).get().await().toObject(CommunityUserProfile::class.java)!! }.blockedBy.any { it.blockBy_userid == readerId })
    }

    @Test
    fun followingListsTheUserAndNotifiesThem() {
        val (followedId, _) = member("Ann")
        val (followerId, follower) = member("Bob")
        follower.followUser(Timestamp(Date()), "Ann", followedId, "Bob", follower)
        idle()
        val stored = runBlocking { user(followerId).get().await().toObject(CommunityUserProfile::class.java)!! }
        assertEquals(listOf(followedId), stored.following.map { it.following_userid })
        // The follower's in-memory profile is updated as well as the stored document, so the
        // screen shows the new follow without a reload.
        assertEquals(listOf(followedId), follower.communityUserProfile.value.following.map { it.following_userid })
        // This notification type is the lowercase string follower, unlike the capitalised Liked
        // and Commented types above.
        assertTrue(notifications(followedId).any { it["notification_type"] == "follower" && it["sender_id"] == followerId })
    }

    @Test
    fun aFavouritePostIsInTheFavouritesList() {
        val (authorId, author) = member("Ann")
        val id = writePost(authorId, author)
        val (_, reader) = member("Bob")
        reader.favourite(id, false)
        // The profile is reloaded after favourite so that favs includes the new id before it is
        // passed to getFavouritePost.
        reader.getCommunityUserProfile(reader)
        reader.getFavouritePost(reader.communityUserProfile.value.favs, reader)
        idle()
        assertEquals(listOf(id), reader.postListFavourite.map { it.post_id })
    }

    @Test
    fun reportingAnExistingReasonRaisesItsCount() {
        val (authorId, author) = member("Ann")
        val id = writePost(authorId, author)
        val (_, reader) = member("Bob")
        // shown is the post as a list screen holds it, with reportCount 1 and an It's spam reason
        // at count 1. The stored post has no reasons yet, so the result shows the action works
        // from this in-memory copy.
        val shown = post(id).apply { reportCount = 1; reportReason.add(CommunityReportPost("It's spam", 1)) }
        reader.reportPostId.value = id
        reader.reportText.value = "It's spam"
        // The action is built with the current coroutine scope, a one-item list and index 0
        // pointing at shown, then invoked.
        runBlocking { ReportPostAction(this, mutableStateListOf(shown), 0, reader)() }
        idle()
        val stored = post(id)
        assertEquals(1, stored.reportCount)
        // Reporting the same text again raises only that reason's count, from 1 to 2, and writes
        // the reason list back. reportCount stays at 1 for an existing reason.
        assertEquals(listOf(CommunityReportPost("It's spam", 2)), stored.reportReason)
        assertTrue(reader.communityUserProfile.value.reported.contains(id))
    }

    @Test
    fun aFollowerListNameWithSpacesReachesTheListScreen() {
        val navController = NavHostController(ApplicationProvider.getApplicationContext())
        navController.navigatorProvider.addNavigator(ComposeNavigator())
        // Only a start destination and the search route are registered, which is all
        // openSearchList needs to navigate.
        navController.graph = navController.createGraph(startDestination = "start") {
            composable("start") {}
            composable(Screen.CommunitySearchScreen.route) {}
        }
        navController.openSearchList("User Profile Followers")
        // The From argument, spaces included, must come back from the back stack entry exactly as
        // it was passed.
        assertEquals("User Profile Followers", navController.currentBackStackEntry!!.arguments!!.getString("From"))
    }
}
