package com.rennerel.plantid.journey

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.filterToOne
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.rennerel.plantid.Journey
import com.google.firebase.storage.FirebaseStorage
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

// The community's jobs between two members: the user (a fresh member with a profile) and Ann, who has posted.
class CommunityJourneyTest : Journey() {

    private val root = FirebaseFirestore.getInstance().collection("CommunityData").document("CommunityData")
    private lateinit var me: String
    private val ann = "ann-" + UUID.randomUUID()
    private val annPost = "Ann's fern unfurled " + UUID.randomUUID().toString().take(4)

    private fun user(uid: String) = root.collection("CommunityUserInfo").document(uid)
    private fun field(uid: String, name: String) = runBlocking { user(uid).get().await().get(name) }
    private fun notifications(uid: String) = runBlocking { user(uid).collection("Notification").get().await().documents.map { it.data!! } }

    // The feed starts empty but for Ann's post; both members have a profile.
    @Before
    fun members(): Unit = runBlocking {
        root.collection("Post").get().await().documents.forEach { it.reference.delete().await() }
        me = FirebaseAuth.getInstance().signInAnonymously().await().user!!.uid
        user(me).set(mapOf("user_name" to "Gardener", "user_about" to "", "user_profile_image_url" to "")).await()
        user(ann).set(mapOf("user_name" to "Ann", "user_about" to "Ferns and mosses", "user_profile_image_url" to "")).await()
        val now = Timestamp(Date())
        root.collection("Post").document("p-$ann").set(
            mapOf(
                "post_id" to "p-$ann", "post_userId" to ann, "post_userName" to "Ann", "post_text" to annPost,
                "post_type" to "text", "enagagementScore" to 0, "post_creation_date" to now, "lastInterActionDate" to now
            )
        ).await()
        Unit
    }

    private fun openFeed() {
        launchOnMain()
        rule.onNodeWithText("Community").performClick()
        waitFor(annPost)
    }

    @Test
    fun aCommentIsWrittenEditedAndDeletedAndTheAuthorIsNotified() {
        openFeed()
        rule.onNodeWithText(annPost, substring = true).performClick()
        waitFor("Write a comment")
        rule.onAllNodes(hasSetTextAction())[0].performTextInput("Lovely fronds")
        rule.onNodeWithText("Send").performClick()
        waitFor("Lovely fronds")
        assertTrue(notifications(ann).any { it["notification_type"] == "Commented" && it["sender_id"] == me })
        // The own comment's menu: edit puts its text back in the field, Send stores the new text.
        rule.onNodeWithContentDescription("Comment User Image").performClick()
        waitFor("Edit")
        rule.onNodeWithText("Edit").performClick()
        rule.onAllNodes(hasSetTextAction())[0].performTextClearance()
        rule.onAllNodes(hasSetTextAction())[0].performTextInput("Lovely curled fronds")
        rule.onNodeWithText("Send").performClick()
        waitFor("Lovely curled fronds")
        rule.onNodeWithContentDescription("Comment User Image").performClick()
        waitFor("Delete")
        rule.onNodeWithText("Delete").performClick()
        rule.waitUntil(10_000) { !shows("Lovely curled") }
    }

    // The like count sits alone in its text node.
    private fun likes(count: Int) = rule.waitUntil(10_000) {
        rule.onAllNodesWithText("$count", useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun aPostIsLikedAndUnlikedAndAFavouriteShowsInFavourites() {
        openFeed()
        rule.onNodeWithContentDescription("Like Image in Post").performClick()
        likes(1)
        assertTrue(notifications(ann).any { it["notification_type"] == "Liked" && it["sender_id"] == me })
        rule.onNodeWithContentDescription("Like Image in Post").performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithText("1", useUnmergedTree = true).fetchSemanticsNodes().isEmpty() }
        // The favourite shows on the Favourites screen (the top bar's second icon) until it is taken back there.
        rule.onNodeWithContentDescription("Post Fav Image").performClick()
        topIcon(1)
        waitFor("Favourites")
        waitFor(annPost)
        rule.onNodeWithContentDescription("Post Fav Image").performClick()
        back()
        waitFor("What's on your mind?")
        topIcon(1)
        waitFor("Favourites")
        waitFor("No post yet")
    }

    @Test
    fun aFollowedAuthorIsInMyFollowingAndIsNotified() {
        openFeed()
        rule.onNodeWithText("Follow").performClick()
        rule.waitUntil(10_000) { !shows("Follow") }
        assertTrue(notifications(ann).any { it["notification_type"] == "follower" && it["sender_id"] == me })
        // My profile (the top bar's third icon) counts whom I follow and lists them, with a search.
        topIcon(2)
        waitFor("Following")
        rule.onNodeWithText("Following").performClick()
        waitFor("Ann")
        rule.onAllNodes(hasSetTextAction())[0].performTextInput("Zed")
        rule.waitUntil(10_000) { !shows("Ann") }
        rule.onAllNodes(hasSetTextAction())[0].performTextClearance()
        rule.onAllNodes(hasSetTextAction())[0].performTextInput("An")
        waitFor("Ann")
        // Back on the feed, the post's menu unfollows her: the post offers Follow again.
        back()
        waitFor("Following")
        back()
        waitFor(annPost)
        rule.onNodeWithContentDescription("Post more Image").performClick()
        waitFor("Unfollow")
        rule.onNodeWithText("Unfollow").performClick()
        waitFor("Follow")
        assertEquals(emptyList<Any>(), field(me, "following"))
    }

    // Ann commented on and liked my post, as the app records it for me.
    private fun annNotifies(): Unit = runBlocking {
        val now = Timestamp(Date())
        root.collection("Post").document("p-$me").set(
            mapOf(
                "post_id" to "p-$me", "post_userId" to me, "post_userName" to "Gardener", "post_text" to "My first orchid bloom",
                "post_type" to "text", "enagagementScore" to 0, "post_creation_date" to now, "lastInterActionDate" to now,
                "Subcomment" to listOf(mapOf("sc_id" to "sc1", "sc_text" to "What a colour", "sc_sender_uid" to ann, "sc_sender_username" to "Ann"))
            )
        ).await()
        listOf("Commented", "Liked").forEach { type ->
            user(me).collection("Notification").document("ntf-$type").set(
                mapOf(
                    "notification_id" to "ntf-$type", "notification_type" to type, "sender_id" to ann, "sender_name" to "Ann",
                    "recipient_id" to me, "post_id" to "p-$me", "notification_creation_datetime" to now, "is_read" to false
                )
            ).await()
        }
    }

    private fun unread() = rule.onAllNodesWithContentDescription("notification is remaining to read", useUnmergedTree = true)
        .fetchSemanticsNodes().size

    @Test
    fun notificationsAreMarkedReadDeletedAndOpenTheirPost() {
        annNotifies()
        openFeed()
        topIcon(0)
        waitFor("has commented on your post")
        waitFor("Liked your post")
        assertEquals(2, unread())
        rule.onNodeWithContentDescription("Notification More Image").performClick()
        waitFor("Mark all read")
        rule.onNodeWithText("Mark all read").performClick()
        rule.waitUntil(10_000) { unread() == 0 }
        // A row swiped left offers Delete.
        val liked = rule.onNodeWithText("Liked your post", substring = true)
        liked.performTouchInput { swipeLeft() }
        val top = liked.fetchSemanticsNode().boundsInRoot.top
        rule.onAllNodesWithText("Delete").filterToOne(SemanticsMatcher("beside it") { it.boundsInRoot.top == top }).performClick()
        rule.waitUntil(10_000) { !shows("Liked your post") }
        assertEquals(listOf("ntf-Commented"), runBlocking { user(me).collection("Notification").get().await().documents.map { it.id } })
        rule.onNodeWithText("has commented on your post", substring = true).performClick()
        waitFor("My first orchid bloom")
        waitFor("What a colour")
    }

    @Test
    fun anotherMembersProfileShowsHerHeaderAndPosts() {
        runBlocking {
            val earlier = Timestamp(Date(System.currentTimeMillis() - 3_600_000))
            root.collection("Post").document("p2-$ann").set(
                mapOf(
                    "post_id" to "p2-$ann", "post_userId" to ann, "post_userName" to "Ann", "post_text" to "Moss wall, week two",
                    "post_type" to "text", "enagagementScore" to 0, "post_creation_date" to earlier, "lastInterActionDate" to earlier
                )
            ).await()
            root.collection("Post").document("p-$ann").update(
                "Subcomment", listOf(mapOf("sc_id" to "sc1", "sc_text" to "It took a month", "sc_sender_uid" to ann, "sc_sender_username" to "Ann"))
            ).await()
        }
        openFeed()
        // Under her post, the author's own comment leads to her profile.
        rule.onNodeWithText(annPost, substring = true).performClick()
        waitFor("It took a month")
        rule.onAllNodesWithText("Ann")[1].performClick()
        // Her header (name, bio, counts) and both her posts.
        waitFor("Ferns and mosses")
        waitFor("Moss wall, week two")
        assertTrue(shows(annPost) && shows("Followers"))
    }

    // Clicks the icon of this description on the post card that shows text.
    private fun onPost(text: String, icon: String) {
        val card = rule.onNodeWithText(text, substring = true).fetchSemanticsNode().boundsInRoot
        rule.onAllNodesWithContentDescription(icon)
            .filterToOne(SemanticsMatcher("on its card") { card.contains(it.boundsInRoot.center) }).performClick()
    }

    @Test
    fun myOwnPostIsEditedAndDeleted() {
        runBlocking {
            val now = Timestamp(Date())
            root.collection("Post").document("p-$me").set(
                mapOf(
                    "post_id" to "p-$me", "post_userId" to me, "post_userName" to "Gardener", "post_text" to "Repotted the aloe",
                    "post_type" to "text", "enagagementScore" to 0, "post_creation_date" to now, "lastInterActionDate" to now
                )
            ).await()
        }
        openFeed()
        waitFor("Repotted the aloe")
        onPost("Repotted the aloe", "Post more Image")
        waitFor("Edit")
        rule.onNodeWithText("Edit").performClick()
        waitFor("Edit post")
        rule.onAllNodes(hasSetTextAction())[0].performTextReplacement("Repotted the aloe in terracotta")
        rule.onNodeWithText("Save").performClick()
        waitFor("Your post was edited successfully")
        waitFor("Repotted the aloe in terracotta")
        // Deleting asks first; the post then leaves the feed and the store.
        onPost("Repotted the aloe", "Post more Image")
        waitFor("Delete")
        rule.onNodeWithText("Delete").performClick()
        waitFor("DELETE")
        rule.onNodeWithText("DELETE").performClick()
        rule.waitUntil(10_000) { !shows("Repotted the aloe") }
        assertFalse(runBlocking { root.collection("Post").document("p-$me").get().await().exists() })
    }

    @Test
    fun aReportedPostAndABlockedMembersPostsLeaveTheFeed() {
        runBlocking {
            val now = Timestamp(Date())
            listOf(ann to "Moss wall, week two", "bob-$me" to "Bob's bonsai got a haircut").forEach { (uid, text) ->
                root.collection("Post").document("p3-$uid").set(
                    mapOf(
                        "post_id" to "p3-$uid", "post_userId" to uid, "post_userName" to "Ann", "post_text" to text,
                        "post_type" to "text", "enagagementScore" to 0, "post_creation_date" to now, "lastInterActionDate" to now
                    )
                ).await()
            }
        }
        openFeed()
        waitFor("Bob's bonsai")
        onPost("Bob's bonsai", "Post more Image")
        waitFor("Report")
        rule.onNodeWithText("Report").performClick()
        waitFor("It's spam")
        rule.onNodeWithText("It's spam").performClick()
        rule.waitUntil(10_000) { !shows("Bob's bonsai") }
        assertEquals(listOf("p3-bob-$me"), field(me, "reported"))
        // Blocking Ann from one post takes all her posts away.
        onPost("Moss wall", "Post more Image")
        waitFor("Block user")
        rule.onNodeWithText("Block user").performClick()
        waitFor("BLOCK")
        rule.onNodeWithText("BLOCK").performClick()
        rule.waitUntil(10_000) { !shows("Moss wall") && !shows(annPost) }
        assertEquals(ann, (field(me, "blocked") as List<Map<*, *>>).single()["block_userid"])
    }

    @Test
    fun anImagePostIsSharedAsAnImageAndViewedFullScreen() {
        val photo = File(context.cacheDir, "fern.png")
        photo.outputStream().use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        runBlocking {
            root.collection("Post").document("p-$ann").update("post_type", "s_image", "post_image_url", Uri.fromFile(photo).toString()).await()
        }
        openFeed()
        // The post's image opens full screen.
        rule.onNodeWithContentDescription("postImageView").performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithContentDescription("PreviewImageOne").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription("PreviewViewClose").performClick()
        rule.onNodeWithContentDescription("Share Image In Post").performClick()
        waitFor("Share")
        rule.onNodeWithContentDescription("share More Image").performClick()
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
        val card = BitmapFactory.decodeFile(File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "plant_id_res.png").path)
        assertTrue(card.width > 0)
    }

    @Test
    fun myProfilePhotoIsChangedFromTheGallery() {
        val stored = FirebaseStorage.getInstance().reference.child("images/profile/profile_$me")
        val old = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        runBlocking { stored.putBytes(old.toByteArray()).await() }
        shadowOf(context as Application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        openFeed()
        topIcon(2)
        waitFor("Gardener")
        rule.onNodeWithContentDescription("user_profile_in_profile").performClick()
        waitFor("Add photo")
        rule.onNodeWithText("Add photo").performClick()
        // The photo picker answers with a new photo: it replaces the stored 8 px one and the profile points at it.
        val picker = shadowOf(activity).nextStartedActivityForResult
        val photo = File(context.cacheDir, "me.png")
        photo.outputStream().use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        rule.runOnIdle { shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo))) }
        rule.waitUntil(10_000) { field(me, "user_profile_image_url") == runBlocking { stored.downloadUrl.await().toString() } }
        assertNotEquals(8, BitmapFactory.decodeFile(runBlocking { stored.downloadUrl.await().path }).width)
    }
}
