package com.rennerel.plantid.journey

import android.app.Activity
import android.app.AlarmManager
import android.content.ClipboardManager
import android.content.Intent
import android.os.Looper
import android.speech.RecognizerIntent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.room.Room
import com.android.billingclient.api.BillingClient
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.firestore.FirebaseFirestore
import com.rennerel.plantid.Journey
import com.rennerel.plantid.PdfDocumentStandIn
import com.rennerel.plantid.database.PlantDataBase
import com.rennerel.plantid.database.model.MapTable
import com.rennerel.plantid.database.model.ReminderTable
import com.rennerel.plantid.utils.DataStorePreferenceHelper
import com.rennerel.plantid.utils.ReminderUtils
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.time.LocalDateTime
import java.util.Base64
import java.util.UUID

// The shell's jobs from the app's start: AI chat history and answers, plant search, blogs, settings, premium.
class ShellJourneyTest : Journey() {

    private fun ask(question: String, answerPart: String) {
        rule.onAllNodes(hasSetTextAction())[0].performTextInput(question)
        send(answerPart)
    }

    private fun send(answerPart: String) {
        clickNode(bottomClickables().maxBy { it.boundsInRoot.right })
        answered(answerPart)
    }

    // Waits for the [answers]th answer holding answerPart.
    private fun answered(answerPart: String, answers: Int = 1) {
        // While the answer is spelled out word by word, a full-screen cover takes every tap.
        rule.waitUntil(20_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            rule.onAllNodesWithText(answerPart, substring = true).fetchSemanticsNodes().size >= answers &&
                bottomClickables().none { it.boundsInRoot.top == 0f }
        }
    }

    private fun hold(text: String) = rule.onNode(hasText(text, substring = true) and hasClickAction()).performSemanticsAction(SemanticsActions.OnLongClick)

    // Frames stepped by hand (for a focused text field in a dialog over the chat, whose cursor keeps Compose busy).
    private fun frames(n: Int = 30) = repeat(n) { rule.mainClock.advanceTimeByFrame(); shadowOf(Looper.getMainLooper()).idle() }

    // The next activity the app started with this action (the main screen asks for the notification permission first).
    private fun started(action: String): Intent {
        var intent: Intent? = null
        rule.waitUntil(5_000) {
            intent = generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.action == action }
            intent != null
        }
        return intent!!
    }

    @Test
    fun conversationsAreListedByDayRenamedDeletedAndStartedAfresh() {
        store { saveInt(DataStorePreferenceHelper.freeInputCount, 0) }
        launchOnMain()
        topIcon(1)
        waitFor("Write a prompt")
        ask("Water a snake plant?", "Dracaena")
        // The new-chat icon (right of the history icon) starts a second conversation.
        topIcon(2)
        waitFor("New chat started")
        ask("Why are my monstera leaves yellow?", "Monstera deliciosa")
        topIcon(1)
        waitFor("Today")
        rule.onNodeWithText("Water a snake plant?").performClick()
        waitFor("Dracaena")
        topIcon(1)
        waitFor("Edit Conversation Name")
        rule.mainClock.autoAdvance = false
        rule.onNodeWithText("Edit Conversation Name").performClick()
        frames()
        // Once the new name is typed, the busy cursor leaves Compose no idle moment: the actions are called directly.
        val field = rule.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().last()
        val save = rule.onNodeWithText("Save").fetchSemanticsNode()
        field.config[SemanticsActions.SetText].action!!(AnnotatedString("Snake care"))
        frames()
        save.config[SemanticsActions.OnClick].action!!()
        frames()
        rule.mainClock.autoAdvance = true
        back()
        waitFor("Snake care")
        // Deleting the opened conversation returns to the history without it.
        rule.onNodeWithText("Snake care").performClick()
        waitFor("Dracaena")
        topIcon(1)
        waitFor("Delete Conversation")
        rule.onNodeWithText("Delete Conversation").performClick()
        waitFor("Cancel")
        rule.onNodeWithText("Delete").performClick()
        rule.waitUntil(10_000) { shows("Today") && !shows("Snake care") }
        // Delete All empties it; a new conversation opens the chat afresh.
        topIcon(1)
        waitFor("Delete All")
        rule.onNodeWithText("Delete All").performClick()
        waitFor("Cancel")
        rule.onNodeWithText("Delete").performClick()
        waitFor("No conversations were found")
        rule.onNodeWithText("New Conversation").performClick()
        waitFor("New chat started")
        assertTrue(shows("What would you like to know more about?"))
    }

    @Test
    fun aConversationIsSearchedWithItsMatchesMarked() {
        store { saveInt(DataStorePreferenceHelper.freeInputCount, 0) }
        launchOnMain()
        topIcon(1)
        waitFor("Write a prompt")
        ask("Water a snake plant?", "Dracaena")
        topIcon(1)
        waitFor("Today")
        rule.onNodeWithText("Water a snake plant?").performClick()
        waitFor("Dracaena")
        topIcon(1)
        waitFor("Search")
        rule.onNodeWithText("Search").performClick()
        rule.onAllNodes(hasSetTextAction())[0].performTextInput("plant")
        // The question and the answer mark each match in yellow; the input bar is gone while searching.
        fun marked(text: String) = rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().flatMap { node ->
            node.config.getOrElse(SemanticsProperties.Text) { listOf() }.flatMap { it.spanStyles }
                .filter { it.item.background == Color.Yellow }.map { node.config[SemanticsProperties.Text][0].text.substring(it.start, it.end) }
        }
        rule.waitUntil(5_000) { marked("Water a snake plant?") == listOf("plant") }
        assertTrue(marked("Dracaena").all { it == "plant" } && marked("Dracaena").isNotEmpty())
        assertFalse(shows("Write a prompt"))
    }

    @Test
    fun aSuggestedPromptIsAskedUntilTheFreeQuestionsRunOut() {
        // One free question left.
        store { saveInt(DataStorePreferenceHelper.freeInputCount, 4) }
        launchOnMain()
        topIcon(1)
        waitFor("What would you like to know more about?")
        // Suggestions also sit in the hidden sheet below the screen: the one on screen is tapped.
        val onScreen = { rule.onAllNodes(hasClickAction(), useUnmergedTree = true).fetchSemanticsNodes().filter { it.boundsInRoot.top in 400f..700f } }
        rule.waitUntil(5_000) { onScreen().isNotEmpty() }
        val suggestion = onScreen().first()
        val question = suggestion.children.single().config[SemanticsProperties.Text].single().text
        clickNode(suggestion)
        clickNode(bottomClickables().maxBy { it.boundsInRoot.right })
        // The greeting, the question and its answer show, and the answer is counted.
        val rows = { rule.onAllNodes(hasClickAction(), useUnmergedTree = true).fetchSemanticsNodes().count { it.boundsInRoot.top in 56f..700f } }
        rule.waitUntil(20_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            !shows("What would you like") && bottomClickables().none { it.boundsInRoot.top == 0f } && rows() == 3 &&
                store { readInt(DataStorePreferenceHelper.freeInputCount).first() } == 5
        }
        assertTrue(shows(question))
        // That was the last free question: the next one opens the premium offer.
        rule.onAllNodes(hasSetTextAction())[0].performTextInput("And in winter?")
        clickNode(bottomClickables().maxBy { it.boundsInRoot.right })
        waitFor("Start Premium Now")
    }

    @Test
    @Config(shadows = [PdfDocumentStandIn::class])
    fun anAnswerIsCopiedSharedAndDeletedWithItsQuestion() {
        store { saveInt(DataStorePreferenceHelper.freeInputCount, 0) }
        launchOnMain()
        topIcon(1)
        waitFor("Write a prompt")
        ask("Water a snake plant?", "Dracaena")
        hold("Dracaena")
        waitFor("Copy")
        rule.onNodeWithText("Copy").performClick()
        val clipboard = context.getSystemService(ClipboardManager::class.java)!!
        assertTrue(clipboard.primaryClip!!.getItemAt(0).text.startsWith("Snake plant (Dracaena trifasciata)"))
        assertEquals("Copied to Clipboard.", ShadowToast.getTextOfLatestToast())
        // Share, then Text: the share sheet gets the answer with the question as its subject.
        hold("Dracaena")
        waitFor("Share")
        rule.onNodeWithText("Share").performClick()
        waitFor("PDF")
        rule.onNodeWithText("Text").performClick()
        val sent = started(Intent.ACTION_CHOOSER).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Water a snake plant?", sent.getStringExtra(Intent.EXTRA_SUBJECT))
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Snake plant (Dracaena trifasciata)"))
        // As a PDF, the share sheet gets the file of the answer's pages.
        hold("Dracaena")
        waitFor("Share")
        rule.onNodeWithText("Share").performClick()
        waitFor("PDF")
        rule.onNodeWithText("PDF").performClick()
        val pdf = started(Intent.ACTION_CHOOSER).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("application/pdf", pdf.type)
        context.contentResolver.openInputStream(pdf.getParcelableExtra(Intent.EXTRA_STREAM)!!)!!.use {
            assertTrue(String(it.readBytes()).contains("/Count 1"))
        }
        // As an image, the share sheet gets the picture saved in the gallery.
        hold("Dracaena")
        waitFor("Share")
        rule.onNodeWithText("Share").performClick()
        waitFor("Image")
        rule.onNodeWithText("Image").performClick()
        assertEquals("image/png", started(Intent.ACTION_CHOOSER).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.type)
        // Delete the answer, then the question.
        hold("Dracaena")
        waitFor("Delete")
        rule.onNodeWithText("Delete").performClick()
        waitFor("Delete Message")
        rule.onAllNodesWithText("Delete").onLast().performClick()
        rule.waitUntil(5_000) { !shows("Dracaena") }
        hold("Water a snake plant?")
        waitFor("Resend")
        rule.onNodeWithText("Delete").performClick()
        waitFor("Delete Message")
        rule.onAllNodesWithText("Delete").onLast().performClick()
        rule.waitUntil(5_000) { !shows("Water a snake plant?") }
    }

    @Test
    fun aDictatedQuestionIsAnsweredAndResent() {
        store { saveInt(DataStorePreferenceHelper.freeInputCount, 0) }
        launchOnMain()
        topIcon(1)
        waitFor("Write a prompt")
        // The microphone left of the send button asks the speech recognizer; its words become the prompt.
        clickNode(bottomClickables().sortedBy { it.boundsInRoot.right }.dropLast(1).last())
        val speech = generateSequence { shadowOf(activity).nextStartedActivityForResult }.first { it.intent.action == RecognizerIntent.ACTION_RECOGNIZE_SPEECH }
        val words = Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf("Water a snake plant?"))
        rule.runOnIdle { shadowOf(activity).receiveResult(speech.intent, Activity.RESULT_OK, words) }
        send("Dracaena")
        // The question's Resend asks it again.
        hold("Water a snake plant?")
        waitFor("Resend")
        rule.onNodeWithText("Resend").performClick()
        answered("Dracaena", answers = 2)
    }

    @Test
    fun aPlantSearchShowsItsTaxonomy() {
        store { saveInt(DataStorePreferenceHelper.freeInputCount, 0) }
        launchOnMain()
        rule.onNodeWithText("Explore Favourites", substring = true).performClick()
        waitFor("Search plant")
        rule.onAllNodes(hasSetTextAction())[0].performTextInput("Swiss cheese plant")
        // The arrow at the field's end sends it; the loader's animation never ends, so the clock goes by hand.
        val arrow = rule.onAllNodes(hasClickAction(), useUnmergedTree = true).fetchSemanticsNodes()
            .filter { it.boundsInRoot.top > 56f }.maxBy { it.boundsInRoot.right }
        byHand("Classification:") { clickNode(arrow) }
        assertTrue(shows("Swiss cheese plant (Monstera deliciosa)"))
        assertTrue(shows("Family: Araceae"))
    }

    private fun openSettings() {
        launchOnMain()
        topIcon(2)
        waitFor("TIPS AND CARE")
    }

    @Test
    fun aBlogIsReadSavedAndUnsaved() {
        openSettings()
        rule.onNodeWithText("Blogs").performClick()
        waitFor("Watering without drowning")
        rule.onNodeWithText("Watering without drowning").performClick()
        waitFor("Check the soil first")
        back()
        waitFor("Finding the right light")
        // The bookmark at the top right of the first card saves it; the top bar then opens the saved sheet.
        val bookmarks = { rule.onAllNodes(hasClickAction(), useUnmergedTree = true).fetchSemanticsNodes()
            .filter { it.boundsInRoot.top > 56f && it.boundsInRoot.width in 30f..40f } }
        clickNode(bookmarks().first())
        waitFor("Added")
        topIcon(1)
        waitFor("1 Article")
        assertEquals(2, rule.onAllNodesWithText("Watering without drowning").fetchSemanticsNodes().size)
        // The sheet's own bookmark removes it.
        clickNode(bookmarks().single { it.boundsInRoot.right < 300f })
        waitFor("Removed")
        waitFor("0 Article")
    }

    @Test
    fun leavingABlogCountsAViewAndEverySecondOpeningAsksForFiveStars() {
        val tags = FirebaseFirestore.getInstance().collection("Tags").document("tags")
        val blogs = FirebaseFirestore.getInstance().collection("Blogs").document("blogs")
        fun views() = runBlocking { blogs.get().await().get("blogs.watering.Views") as Number }.toInt()
        val before = views()
        runBlocking { tags.update("strategyManager.strategy3.rating4.isActive", true).await() }
        store { saveInt(DataStorePreferenceHelper.prefBlogTapCount, 0); saveBoolean(DataStorePreferenceHelper.customRatingThree, false) }
        try {
            openSettings()
            rule.waitUntil(20_000) { store { readBoolean(DataStorePreferenceHelper.prefS3R4isActive).first() } }
            rule.onNodeWithText("Blogs").performClick()
            waitFor("Watering without drowning")
            // The list stores the tap on DataStore's thread, and the details screen reads the flag and the count through
            // two collectors, each from its default (false, 0). On a device the write lands before the screen's first
            // frame, and both reads arrive within one frame; here frames wait for each.
            fun taps() = store { readInt(DataStorePreferenceHelper.prefBlogTapCount).first() }
            rule.mainClock.autoAdvance = false
            rule.onNodeWithText("Watering without drowning").performClick()
            rule.waitUntil(20_000) { taps() == 1 }
            repeat(60) { if (!shows("Check the soil first")) rule.mainClock.advanceTimeByFrame() }
            Thread.sleep(1_000)
            rule.mainClock.autoAdvance = true
            waitFor("Check the soil first")
            assertFalse(shows("shooting for the stars"))
            back()
            rule.waitUntil(20_000) { views() == before + 1 }
            waitFor("Watering without drowning")
            // The list counts a tap from the stored count, which it reads afresh (through DataStore's own thread) each
            // time it shows.
            Thread.sleep(1_000)
            rule.waitForIdle()
            rule.onNodeWithText("Watering without drowning").performClick()
            waitFor("shooting for the stars")
            rule.onNodeWithText("Let's go!").performClick()
            assertEquals("https://play.google.com/store/apps/details?id=com.rennerel.plantid", started(Intent.ACTION_VIEW).dataString)
            rule.waitUntil(20_000) { store { readBoolean(DataStorePreferenceHelper.customRatingThree).first() } }
        } finally {
            runBlocking { tags.update("strategyManager.strategy3.rating4.isActive", false).await() }
        }
    }

    @Test
    fun settingsHelpRowsOpenTheirPagesAndApps() {
        openSettings()
        fun row(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()
        listOf("Premium Terms" to "Premium Subscription:", "FAQs" to "How do I identify a plant?",
            "Privacy Policy" to "What we keep", "Terms of Use" to "Terms of Use").forEach { (text, page) ->
            row(text)
            waitFor(page)
            back()
            waitFor("TIPS AND CARE")
        }
        row("Feedback")
        val mail = started(Intent.ACTION_CHOOSER).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("mailto:support@mail.example", mail.dataString)
        assertEquals("PlantID Feedback (version 1.0)", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        row("Share")
        val share = started(Intent.ACTION_CHOOSER).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=com.rennerel.plantid"))
        row("Rate Us")
        assertEquals("market://details?id=com.rennerel.plantid", started(Intent.ACTION_VIEW).dataString)
    }

    @Test
    fun theFirstPlantAddedToTheGardenAsksForARatingThatOpensTheStore() {
        store { saveAddGardenCountState(0); saveRatings(false) }
        fileScanInto("Shelf")
        waitFor("Your rating matters")
        rule.onNodeWithText("Yes").performClick()
        assertEquals("https://play.google.com/store/apps/details?id=com.rennerel.plantid", started(Intent.ACTION_VIEW).dataString)
        // The app remembers it was rated.
        rule.waitUntil(5_000) { store { readRatings().first() } }
    }

    @Test
    fun theSecondScanAsksForARatingThatOpensTheStore() {
        store { saveRatings(false) }
        scanFromGallery(until = "Would you rate us", scans = 1)
        rule.onNodeWithText("Yes").performClick()
        assertEquals("https://play.google.com/store/apps/details?id=com.rennerel.plantid", started(Intent.ACTION_VIEW).dataString)
        rule.waitUntil(5_000) { store { readRatings().first() } }
        assertTrue(shows("SCIENTIFIC CLASSIFICATION"))
    }

    // The second opening asks Play for its review flow (no Play Store answers here, so none shows); the count moves on either way.
    @Test
    fun theSecondOpeningAsksPlayForAReview() {
        store { saveAppOpenCountState(1) }
        launchOnMain()
        rule.waitUntil(10_000) { store { readAppOpenCountState().first() } == 3 }
    }

    // The offer shows the store's prices; with nothing paid, buying (the store answers canceled) and restoring leave the
    // user unpaid on the offer. After the test's own approval a yearly purchase makes the user premium; the store keeps
    // it, so the refresh at start and "Restore" find it again.
    @Test
    fun premiumIsBoughtFromTheOfferAndFoundAgainAtStartAndByRestore() {
        fun openOffer() {
            rule.onNodeWithText("Upgrade to Premium").performScrollTo().performClick()
            waitFor("$29.99 / Year")
        }
        fun premium() = store { readPremiumUser().first() }
        openSettings()
        openOffer()
        assertTrue(shows("$4.99 / Month") && shows("50% OFF"))
        listOf("Monthly", "Yearly").forEach {
            rule.onNodeWithText(it).performClick()
            rule.onNodeWithText("Start Premium Now").performClick()
            rule.waitForIdle()
        }
        rule.onNodeWithText("Restore").performClick()
        rule.waitForIdle()
        assertTrue(shows("Start Premium Now"))
        assertFalse(premium())
        BillingClient.approveNextPurchase()
        rule.onNodeWithText("Start Premium Now").performClick()
        rule.waitUntil(20_000) { premium() && !shows("Start Premium Now") }
        val bought = BillingClient.keptPurchases.single()
        assertEquals(listOf("com.rennerel.plantid.yearly"), bought.products)
        rule.waitUntil(5_000) { bought.isAcknowledged }
        store { savePremiumUser(false) }
        scenario.close()
        launchOnMain()
        rule.waitUntil(20_000) { premium() }
        store { savePremiumUser(false) }
        topIcon(2)
        openOffer()
        rule.onNodeWithText("Restore").performClick()
        rule.waitUntil(20_000) { premium() && !shows("Start Premium Now") }
    }

    // Leaving the account clears the local data, the map included, cancels the reminders' alarms and starts again at
    // onboarding, where a new guest finds an empty garden.
    private fun leave(row: String, confirm: String) {
        val db = Room.databaseBuilder(context, PlantDataBase::class.java, "plant_database").build()
        val now = LocalDateTime.now()
        runBlocking {
            db.reminderTableDao().insertReminder(ReminderTable("7", "g", "{}", now, true, "Watering", "86400000", "", "", "Snake plant", "Dracaena trifasciata", ""))
            db.mapTableDao().insertIntoMap(MapTable("h", "u", "Snake plant", "", "h", true, "1", "2", "Dracaena trifasciata", "{}", now, "Snake plant", now))
        }
        ReminderUtils().setAlarm(context, "Dracaena trifasciata", "Watering", false, 7, now, AlarmManager.INTERVAL_DAY)
        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))
        launchOnMain()
        createFolder("Porch")
        topIcon(2)
        waitFor("TIPS AND CARE")
        rule.onNodeWithText(row).performScrollTo().performClick()
        waitFor(confirm)
        rule.onAllNodesWithText(confirm).onLast().performClick()
        waitFor("Get Started")
        assertTrue(alarms.scheduledAlarms.isEmpty())
        assertTrue(runBlocking { db.mapTableDao().readAllMap().first() }.isEmpty())
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertFalse(store { readOnBoardingState().first() })
        rule.onNodeWithText("Get Started").performClick()
        waitFor("Continue as user")
        rule.onNodeWithText("Continue as user").performClick()
        waitFor("General")
        assertFalse(shows("Porch"))
    }

    // Each word of the onboarding's two links opens its page (read from the tapped character); " and " opens neither.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theOnboardingLinksOpenTheTermsAndThePrivacyPolicy() {
        launch(onBoarded = false)
        waitFor("Get Started")
        rule.onNodeWithText("Get Started").performClick()
        waitFor("Continue as user")
        val text = "By clicking on continue you agree to our\nTerms of Use and Privacy Policy"
        fun tap(word: String) {
            val links = rule.onNodeWithText("agree to our", substring = true)
            val layouts = mutableListOf<TextLayoutResult>()
            links.performSemanticsAction(SemanticsActions.GetTextLayoutResult) { it(layouts) }
            links.performTouchInput { click(layouts[0].getBoundingBox(text.indexOf(word) + word.length / 2).center) }
        }
        listOf("Terms" to "Using the app", "of" to "Using the app", "Use" to "Using the app",
            "Privacy" to "What we keep", "Policy" to "What we keep").forEach { (word, page) ->
            tap(word)
            waitFor(page)
            back()
            waitFor("Continue as user")
        }
        tap(" and ")
        rule.waitForIdle()
        assertTrue(shows("Continue as user"))
    }

    // A returning Google user whose server document holds no scan count is restored onto the main screen.
    @Test
    fun aGoogleUserWhoseDocumentHoldsNoScanCountReachesTheMainScreen() {
        val (token, account) = googleAccount()
        runBlocking { FirebaseFirestore.getInstance().collection("PlantUserData").document(google(token).uid).set(emptyMap<String, Any>()).await() }
        FirebaseAuth.getInstance().signOut()
        launch(onBoarded = false)
        waitFor("Get Started")
        rule.onNodeWithText("Get Started").performClick()
        waitFor("Continue with Google")
        rule.onNodeWithText("Continue with Google").performClick()
        pickGoogleAccount(account)
        waitFor("New Folder")
    }

    @Test
    fun resettingAGuestClearsTheGardenAndStartsAtOnboarding() {
        FirebaseAuth.getInstance().signInAnonymously()
        leave("Reset", "Reset Data")
    }

    // Google's sign-in needs Play services: the tests sign the Google user in through the auth layer itself.
    private fun google(token: String) = FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(token, null)).result.user!!

    // A new Google account as the picker returns it, with its ID token.
    private fun googleAccount(): Pair<String, GoogleSignInAccount?> {
        val email = "${UUID.randomUUID()}@mail.example"
        val token = "h." + Base64.getUrlEncoder().encodeToString("""{"sub":"g-$email","email":"$email"}""".toByteArray()) + ".s"
        return token to GoogleSignInAccount.zab("""{"tokenId":"$token","email":"$email","expirationTime":"0","obfuscatedIdentifier":"$email","grantedScopes":[]}""")
    }

    // Answers the Google sign-in picker the app opened with [account].
    private fun pickGoogleAccount(account: GoogleSignInAccount?) {
        val picker = generateSequence { shadowOf(activity).nextStartedActivityForResult }.first { it.intent.component?.className?.contains("SignInHub") == true }
        rule.runOnIdle { shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", account)) }
    }

    // The guest's Sign In row links the Google account the picker returns; an account another user holds is refused.
    @Test
    fun aGuestLinksAGoogleAccountThatNoOtherUserHolds() {
        val account = googleAccount().second
        fun signIn() {
            openSettings()
            rule.onNodeWithText("Sign In").performClick()
            pickGoogleAccount(account)
        }
        val guest = FirebaseAuth.getInstance().signInAnonymously().result.user!!
        signIn()
        waitFor("Signed in successfully!")
        waitFor("Sign Out")
        assertSame(guest, FirebaseAuth.getInstance().currentUser)
        assertFalse(guest.isAnonymous)
        scenario.close()
        FirebaseAuth.getInstance().signInAnonymously()
        signIn()
        waitFor("already associated with a different user account")
        assertTrue(FirebaseAuth.getInstance().currentUser!!.isAnonymous)
    }

    @Test
    fun signingOutClearsTheGardenAndKeepsTheAccount() {
        val account = google("token-of-ann")
        leave("Sign Out", "Yes, Sign Out")
        assertSame(account, google("token-of-ann"))
    }

    @Test
    fun deletingAGoogleAccountClearsTheGardenAndTheAccount() {
        val account = google("token-of-bob")
        leave("Delete Account", "Yes, Delete")
        // Signing in again makes a new account.
        assertNotSame(account, google("token-of-bob"))
    }
}
