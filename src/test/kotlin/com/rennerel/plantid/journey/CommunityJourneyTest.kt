package com.rennerel.plantid.journey

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.os.Looper
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.filterToOne
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.test.swipeUp
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import com.rennerel.plantid.Journey
import java.io.File
import java.time.Duration
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

// The community's jobs between members: the user (a fresh member with a profile) and Ann, who has posted.
class CommunityJourneyTest : Journey() {

    private val root = FirebaseFirestore.getInstance().collection("CommunityData").document("CommunityData")
    private lateinit var me: String
    private val ann = "ann-" + UUID.randomUUID()
    private val annPost = "Ann's fern unfurled " + UUID.randomUUID().toString().take(4)

    private fun user(uid: String) = root.collection("CommunityUserInfo").document(uid)
    private fun field(uid: String, name: String) = runBlocking { user(uid).get().await().get(name) }
    private fun notified(uid: String, type: String) = runBlocking { user(uid).collection("Notification").get().await() }
        .documents.any { it["notification_type"] == type && it["sender_id"] == me }

    private fun post(id: String, uid: String, text: String, vararg more: Pair<String, Any>, at: Date = Date()) = runBlocking {
        root.collection("Post").document(id).set(
            mapOf(
                "post_id" to id, "post_userId" to uid, "post_userName" to if (uid == me) "Gardener" else "Ann", "post_text" to text,
                "post_type" to "text", "enagagementScore" to 0, "post_creation_date" to Timestamp(at), "lastInterActionDate" to Timestamp(at)
            ) + more
        ).await()
    }

    private fun comment(text: String, by: String) = "Subcomment" to listOf(mapOf("sc_id" to "sc1", "sc_text" to text, "sc_sender_uid" to by, "sc_sender_username" to "Ann"))

    // The feed holds only Ann's post; both members have a profile.
    @Before
    fun members(): Unit = runBlocking {
        root.collection("Post").get().await().documents.forEach { it.reference.delete().await() }
        me = FirebaseAuth.getInstance().signInAnonymously().await().user!!.uid
        user(me).set(mapOf("user_name" to "Gardener", "user_about" to "", "user_profile_image_url" to "")).await()
        user(ann).set(mapOf("user_name" to "Ann", "user_about" to "Ferns and mosses", "user_profile_image_url" to "")).await()
        post("p-$ann", ann, annPost)
    }

    // Auth is one per process: the next test finds a signed-in user without a community profile, as after onboarding.
    @After
    fun newUser() {
        FirebaseAuth.getInstance().signInAnonymously()
    }

    private fun openFeed() {
        launchOnMain()
        rule.onNodeWithText("Community").performClick()
        waitFor(annPost)
    }

    private fun tap(text: String) {
        waitFor(text)
        rule.onNodeWithText(text, substring = true).performClick()
    }

    private fun type(text: String) = rule.onAllNodes(hasSetTextAction())[0].performTextReplacement(text)

    private fun icon(description: String) = rule.onNodeWithContentDescription(description).performClick()

    // Clicks the icon of this description on the post card that shows text.
    private fun onPost(text: String, icon: String) {
        val card = rule.onNodeWithText(text, substring = true).fetchSemanticsNode().boundsInRoot
        rule.onAllNodesWithContentDescription(icon).filterToOne(SemanticsMatcher("on its card") { card.contains(it.boundsInRoot.center) })
            .performClick()
    }

    private fun gone(text: String) = rule.waitUntil(10_000) { !shows(text) }

    private fun png(name: String, size: Int) = File(context.cacheDir, name).also { file ->
        file.outputStream().use { Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun aCommentIsWrittenEditedAndDeletedAndTheAuthorIsNotified() {
        openFeed()
        tap(annPost)
        waitFor("Write a comment")
        type("Lovely fronds")
        tap("Send")
        waitFor("Lovely fronds")
        assertTrue(notified(ann, "Commented"))
        // The own comment's menu: Edit puts its text back in the field, Send stores the new text.
        icon("Comment User Image")
        tap("Edit")
        type("Lovely curled fronds")
        tap("Send")
        waitFor("Lovely curled fronds")
        icon("Comment User Image")
        tap("Delete")
        gone("Lovely curled")
    }

    @Test
    fun aPostIsLikedAndUnlikedAndAFavouriteShowsInFavourites() {
        // The like count sits alone in its text node.
        fun likes(count: String) = rule.onAllNodesWithText(count, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
        openFeed()
        icon("Like Image in Post")
        rule.waitUntil(10_000) { likes("1") }
        assertTrue(notified(ann, "Liked"))
        icon("Like Image in Post")
        rule.waitUntil(10_000) { !likes("1") }
        // The favourite shows on the Favourites screen (the top bar's second icon) until it is taken back there.
        icon("Post Fav Image")
        topIcon(1)
        waitFor("Favourites")
        waitFor(annPost)
        icon("Post Fav Image")
        back()
        waitFor("What's on your mind?")
        topIcon(1)
        waitFor("No post yet")
    }

    @Test
    fun aFollowedAuthorIsInMyFollowingAndIsNotified() {
        openFeed()
        tap("Follow")
        gone("Follow")
        assertTrue(notified(ann, "follower"))
        // My profile (the top bar's third icon) counts whom I follow and lists them, with a search.
        topIcon(2)
        tap("Following")
        waitFor("Ann")
        type("Zed")
        gone("Ann")
        type("An")
        waitFor("Ann")
        // Back on the feed, the post's menu unfollows her: the post offers Follow again.
        back()
        waitFor("Following")
        back()
        waitFor(annPost)
        icon("Post more Image")
        tap("Unfollow")
        waitFor("Follow")
        assertEquals(emptyList<Any>(), field(me, "following"))
    }

    @Test
    fun notificationsAreMarkedReadDeletedAndOpenTheirPost() {
        // Ann commented on and liked my post, as the app records it for me.
        post("p-$me", me, "My first orchid bloom", comment("What a colour", ann))
        listOf("Commented", "Liked").forEach { type ->
            runBlocking {
                user(me).collection("Notification").document("ntf-$type").set(
                    mapOf(
                        "notification_id" to "ntf-$type", "notification_type" to type, "sender_id" to ann, "sender_name" to "Ann",
                        "recipient_id" to me, "post_id" to "p-$me", "notification_creation_datetime" to Timestamp(Date()), "is_read" to false
                    )
                ).await()
            }
        }
        fun unread() = rule.onAllNodesWithContentDescription("notification is remaining to read", useUnmergedTree = true).fetchSemanticsNodes().size
        openFeed()
        topIcon(0)
        waitFor("has commented on your post")
        waitFor("Liked your post")
        assertEquals(2, unread())
        icon("Notification More Image")
        tap("Mark all read")
        rule.waitUntil(10_000) { unread() == 0 }
        // A row swiped left offers Delete.
        val liked = rule.onNodeWithText("Liked your post", substring = true)
        liked.performTouchInput { swipeLeft() }
        val top = liked.fetchSemanticsNode().boundsInRoot.top
        rule.onAllNodesWithText("Delete").filterToOne(SemanticsMatcher("beside it") { it.boundsInRoot.top == top }).performClick()
        gone("Liked your post")
        assertEquals(listOf("ntf-Commented"), runBlocking { user(me).collection("Notification").get().await().documents.map { it.id } })
        tap("has commented on your post")
        waitFor("My first orchid bloom")
        waitFor("What a colour")
    }

    @Test
    fun anotherMembersProfileShowsHerHeaderAndPosts() {
        post("p-$ann", ann, annPost, comment("It took a month", ann))
        post("p2-$ann", ann, "Moss wall, week two", at = Date(System.currentTimeMillis() - 3_600_000))
        openFeed()
        // Under her post, the author's own comment leads to her profile.
        tap(annPost)
        waitFor("It took a month")
        rule.onAllNodesWithText("Ann")[1].performClick()
        // Her header (name, bio, counts) and both her posts.
        waitFor("Ferns and mosses")
        waitFor("Moss wall, week two")
        assertTrue(shows(annPost) && shows("Followers"))
    }

    @Test
    fun myOwnPostIsEditedAndDeleted() {
        post("p-$me", me, "Repotted the aloe")
        openFeed()
        waitFor("Repotted the aloe")
        onPost("Repotted the aloe", "Post more Image")
        tap("Edit")
        waitFor("Edit post")
        type("Repotted the aloe in terracotta")
        tap("Save")
        waitFor("Your post was edited successfully")
        waitFor("Repotted the aloe in terracotta")
        // Deleting asks first; the post then leaves the feed and the store.
        onPost("Repotted the aloe", "Post more Image")
        tap("Delete")
        tap("DELETE")
        gone("Repotted the aloe")
        assertFalse(runBlocking { root.collection("Post").document("p-$me").get().await().exists() })
    }

    @Test
    fun aReportedPostAndABlockedMembersPostsLeaveTheFeed() {
        post("p2-$ann", ann, "Moss wall, week two")
        post("p-bob", "bob-$me", "Bob's bonsai got a haircut")
        openFeed()
        waitFor("Bob's bonsai")
        onPost("Bob's bonsai", "Post more Image")
        tap("Report")
        tap("It's spam")
        gone("Bob's bonsai")
        assertEquals(listOf("p-bob"), field(me, "reported"))
        // Blocking Ann from one post takes all her posts away.
        onPost("Moss wall", "Post more Image")
        tap("Block user")
        tap("BLOCK")
        rule.waitUntil(10_000) { !shows("Moss wall") && !shows(annPost) }
        assertEquals(ann, (field(me, "blocked") as List<*>).map { (it as Map<*, *>)["block_userid"] }.single())
    }

    @Test
    fun anImagePostIsSharedAsAnImageAndViewedFullScreen() {
        post("p-$ann", ann, annPost, "post_type" to "s_image", "post_image_url" to Uri.fromFile(png("fern.png", 64)).toString())
        openFeed()
        // The post's image opens full screen.
        icon("postImageView")
        rule.waitUntil(10_000) { rule.onAllNodesWithContentDescription("PreviewImageOne").fetchSemanticsNodes().isNotEmpty() }
        icon("PreviewViewClose")
        icon("Share Image In Post")
        waitFor("Share")
        icon("share More Image")
        // The card is captured after a second, then handed to the system chooser.
        var chooser: Intent? = null
        rule.waitUntil(20_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            chooser = generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_CHOOSER }
            chooser != null
        }
        val send = chooser!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND to "image/*", send.action to send.type)
        // The stream is the captured card, which the app keeps in its pictures folder.
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java).toString().endsWith("/plant_id_res.png"))
        val card = File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "plant_id_res.png")
        assertTrue(BitmapFactory.decodeFile(card.path).width > 0)
    }

    // A photo that cannot be fetched leaves the card without it, and a share through More counts on the post.
    @Test
    fun aPostWhosePhotoCannotBeFetchedIsSharedAndCounted() {
        post("p-$ann", ann, annPost, "post_type" to "s_image", "post_image_url" to Uri.fromFile(File(context.cacheDir, "gone.png")).toString())
        openFeed()
        icon("Share Image In Post")
        waitFor("Share")
        icon("share More Image")
        rule.waitUntil(20_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            generateSequence { shadowOf(activity).nextStartedActivity }.any { it.action == Intent.ACTION_CHOOSER }
        }
        rule.waitUntil(5_000) { (runBlocking { root.collection("Post").document("p-$ann").get().await().get("enagagementScore") } as Number).toLong() == 5L }
    }

    @Test
    fun myProfilePhotoIsChangedFromTheGallery() {
        val stored = FirebaseStorage.getInstance().reference.child("images/profile/profile_$me")
        runBlocking { stored.putBytes(png("old.png", 8).readBytes()).await() }
        shadowOf(context as Application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        openFeed()
        topIcon(2)
        waitFor("Gardener")
        icon("user_profile_in_profile")
        tap("Add photo")
        // The photo picker answers with a new photo: it replaces the stored 8 px one and the profile points at it.
        val picker = shadowOf(activity).nextStartedActivityForResult
        rule.runOnIdle { shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png("me.png", 64)))) }
        val url = runBlocking { stored.downloadUrl.await() }
        rule.waitUntil(10_000) { field(me, "user_profile_image_url") == url.toString() }
        assertNotEquals(8, BitmapFactory.decodeFile(url.path).width)
    }

    @Test
    fun aPhotoPostIsCreatedFromTheGallery() {
        shadowOf(context as Application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        openFeed()
        tap("What's on your mind?")
        waitFor("Create post")
        type("Repotted today")
        icon("createCamImage")
        // The chooser opens over the screen's own "Add photo" label.
        waitFor("Use camera")
        rule.onAllNodesWithText("Add photo").onLast().performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult
        rule.runOnIdle { shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png("pot.png", 64)))) }
        rule.onNodeWithText("Post").performClick()
        waitFor("Your post was created successfully")
        // The feed shows it with its image, which the post points at in storage.
        waitFor("Repotted today")
        val post = runBlocking { root.collection("Post").whereEqualTo("post_userId", me).get().await().documents.single() }
        assertTrue(BitmapFactory.decodeFile(Uri.parse(post.get("post_image_url") as String).path).width > 0)
    }

    @Test
    fun theFeedLoadsItsNextPageAtTheEndAndAPullRefetchesIt() {
        // Eleven older posts: the first page of ten ends at week 9.
        (1..11).forEach { post("p$it-$ann", ann, "Ann's moss, week $it", at = Date(System.currentTimeMillis() - it * 3_600_000L)) }
        openFeed()
        val feed = rule.onNode(hasScrollToIndexAction())
        // Swipes start above the bottom bar, which lies over the list's foot.
        rule.waitUntil(20_000) {
            feed.performTouchInput { swipeUp(bottom - 100f, top) }
            shows("week 11")
        }
        // A post Ann writes now shows only once the feed is pulled down from its top.
        post("p-new-$ann", ann, "Ann's basil sprouted")
        feed.performScrollToIndex(0)
        waitFor(annPost)
        assertFalse(shows("basil sprouted"))
        rule.waitUntil(20_000) {
            feed.performTouchInput { swipeDown() }
            shows("basil sprouted")
        }
    }

    @Test
    fun aLinkInACommentOpensInTheBrowser() {
        post("p-$ann", ann, annPost, comment("https://ferns.example.org/care", ann))
        openFeed()
        tap(annPost)
        waitFor("https://ferns.example.org/care")
        // A tap at the start of the comment's own text (the words are found from the tapped character).
        rule.onNodeWithText("https://ferns.example.org/care", substring = true, useUnmergedTree = true).performTouchInput { click(Offset(2f, 2f)) }
        var view: Intent? = null
        rule.waitUntil(10_000) {
            view = generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW }
            view != null
        }
        assertEquals(Intent.ACTION_VIEW to Uri.parse("https://ferns.example.org/care"), view!!.action to view!!.data)
    }

    @Test
    fun aMemberWhoBlockedMeIsHiddenAndHerProfileIsClosedToMe() {
        // I follow Ann; Ann then blocked me, which the app records in my profile's blockedBy. Bob's post carries her comment.
        runBlocking {
            user(me).update(
                "following", FieldValue.arrayUnion(mapOf("following_datetime" to Timestamp(Date()), "following_userImage_url" to "", "following_userName" to "Ann", "following_userid" to ann)),
                "blockedBy", FieldValue.arrayUnion(mapOf("blockBy_userid" to ann, "blockBy_datetime" to Timestamp(Date()), "blockBy_userName" to "Ann"))
            ).await()
        }
        post("p-bob", "bob-$me", "Bob's bonsai got a haircut", "post_userName" to "Bob", comment("Nice cut", ann))
        launchOnMain()
        rule.onNodeWithText("Community").performClick()
        waitFor("Bob's bonsai")
        assertFalse(shows(annPost))
        // Her name on her comment does not open her profile.
        tap("Bob's bonsai")
        waitFor("Nice cut")
        rule.onNodeWithText("Ann").performClick()
        waitFor("You are blocked by this person")
        tap("Close")
        gone("You are blocked by this person")
        // Nor does her row in my Following list, where she is marked Blocked.
        back()
        waitFor("Bob's bonsai")
        topIcon(2)
        tap("Following")
        waitFor("Blocked")
        rule.onNodeWithText("Ann").performClick()
        waitFor("You are blocked by this person")
    }
}
