/*
 * Builds the first-run screen in Compose: a full-screen VideoView inflated through AndroidView, a
 * dark gradient overlay, and two panels chosen by the flag collected from RestoreViewModel. Each
 * restore step exposes a Resource flow that is collected here. Loading raises the shared
 * showLoader flag and Failure lowers it. Success runs a LaunchedEffect that maps snapshot
 * documents into local tables through the other view models, then triggers the next step. The
 * carousel index and the last lifecycle event are remembered state read by the animations and the
 * video view. The ExoPlayer helpers and the GoogleSignInClient factory at the end are standalone
 * builders with no shared state.
 */
package com.rennerel.plantid.ui.screens

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Build
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.Toast
import android.widget.VideoView

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.rennerel.plantid.R
import com.rennerel.plantid.database.model.ChatRoomTable
import com.rennerel.plantid.database.model.ChatTable
import com.rennerel.plantid.database.model.FolderTable
import com.rennerel.plantid.database.model.HistoryTable
import com.rennerel.plantid.database.model.MyGardenTable
import com.rennerel.plantid.database.model.NotesTable
import com.rennerel.plantid.database.model.ReminderTable
import com.rennerel.plantid.database.model.Sender
import com.rennerel.plantid.dataclass.AIChatGetModal
import com.rennerel.plantid.dialog.Loader
import com.rennerel.plantid.navigation.route.Screen
import com.rennerel.plantid.ui.theme.C_5CB734
import com.rennerel.plantid.utils.DataStorePreferenceHelper
import com.rennerel.plantid.utils.FirebaseEvent
import com.rennerel.plantid.utils.Fonts
import com.rennerel.plantid.utils.Resource
import com.rennerel.plantid.utils.noElevation
import com.rennerel.plantid.utils.toFolderTable
import com.rennerel.plantid.utils.toHistoryTable
import com.rennerel.plantid.utils.toLocalDateTime
import com.rennerel.plantid.utils.toMyGardenTable
import com.rennerel.plantid.utils.toNotesTable
import com.rennerel.plantid.utils.toReminderTable
import com.rennerel.plantid.viewmodel.AIChatViewModel
import com.rennerel.plantid.viewmodel.AuthViewModel
import com.rennerel.plantid.viewmodel.DataStoreViewModel
import com.rennerel.plantid.viewmodel.NotesViewModel
import com.rennerel.plantid.viewmodel.PlantViewModel
import com.rennerel.plantid.viewmodel.ReminderViewModel
import com.rennerel.plantid.viewmodel.RestoreViewModel

import kotlinx.coroutines.delay

/**
 * Shows a looping intro video with a three-slide carousel, then a login panel. A successful Google
 * or guest sign-in starts a restore chain: user data, history, garden, reminders, AI chat, folders, then
 * notes. Each step is started only from the previous step's success. A failure at any step logs,
 * hides the loader and ends the chain, so the app stays on this screen.
 */
@Composable
fun OnBoardingScreen(navController:NavHostController, authViewModel: AuthViewModel, restoreViewModel: RestoreViewModel, dataStoreViewModel: DataStoreViewModel, plantViewModel: PlantViewModel, reminderViewModel: ReminderViewModel, aiChatViewModel: AIChatViewModel, notesViewModel: NotesViewModel) {
    // Decides which panel is visible, intro or login; the flag is compared against
    // OnBoardingScreenFlag in the two AnimatedVisibility blocks below.
    val screenShow by restoreViewModel.currentScreen.collectAsStateWithLifecycle()

    val context = LocalContext.current
    // getIdentifier returns 0 when no raw resource has that name, so the URI would then point at
    // resource id 0.
    val rawId = context.resources.getIdentifier("plant_video", "raw", context.packageName)
    val videoUri = "android.resource://${context.packageName}/$rawId"
    Uri.parse(videoUri)

    // The three carousel captions; their count also sets the number of indicator dots and the wrap
    // point of the two-second slide timer.
    val list = listOf("Take photos of your plant and\n" +
            "identify them",
        "Identify diseases and learn how to\n" +
                "treat them",
        "Set reminders for watering and get a\n" +
                "notification")

    // Index of the visible caption, advanced by the timer effect and read by the dots,
    // AnimatedContent and the analytics effect.
    var currentIndex by remember { mutableIntStateOf(0) }

    // Shared by every restore step, so the dialog stays up while any step is Loading and closes
    // when one fails or the last one succeeds.
    var showLoader by remember{ mutableStateOf(false) }
    if (showLoader) {
        Dialog(onDismissRequest = OnBoardingEmptyAction) {
            Loader()
        }
    }

    val signupResponse by authViewModel.signup.collectAsStateWithLifecycle()

    // A null value means sign-in hasn't been attempted yet, so nothing is shown. Loading sets the
    // flag directly during composition, while Failure and Success do their work inside effects.
    signupResponse?.let { response->
        when(response){
            is Resource.Failure -> {
                // Keyed on Unit, so the toast and event fire once each time the Failure branch
                // enters composition, not on every recomposition.
                LaunchedEffect(key1 = Unit) {
                    FirebaseEvent(context, "OB_googlesignin_fail")
                    Toast.makeText(
                        context,
                        response.exception.message,
                        Toast.LENGTH_SHORT,
                    ).show()
                    showLoader = false
                }
            }
            Resource.Loading -> {
                showLoader = true
            }
            is Resource.Success -> {
                LaunchedEffect(key1 = Unit) {
                    // Marks onboarding as completed before any restore data arrives, so the flag
                    // is set even if a later restore step fails.
                    dataStoreViewModel.saveOnBoardingCompleted(true)

                    // Without a signed-in Firebase user the chain never starts, and the loader
                    // stays up from the preceding Loading state.
                    FirebaseAuth.getInstance().currentUser?.uid?.let { userId ->
                        try {
                            restoreViewModel.getUserData(userId)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    FirebaseEvent(context,"OB_googlesignin_success")
                }
            }
        }
    }

    // The no-argument getter exposes the result flow; the call with a user id in the sign-up
    // Success branch is what starts the load.
    val userData by restoreViewModel.getUserData().collectAsStateWithLifecycle()

    userData?.let { response ->
        when(response) {
            is Resource.Failure -> {
                showLoader = false
            }
            Resource.Loading -> {
                showLoader = true
            }
            is Resource.Success -> {
                LaunchedEffect(key1 = Unit) {
                    try {
                        // A missing or non-map user document throws here, and the outer catch
                        // still moves on to restoring history.
                        val data = response.result.data as Map<*, *>

                        for (key in data.entries) {
                            // Check if the key matches
                            if (key.key == "UserScanCount") {
                                try {
                                    // Casting to Number accepts both integer and floating-point
                                    // stored values, e.g. 7L or 7.0 both become 7. A null or
                                    // non-numeric value throws, and the count is saved as 0
                                    // instead.
                                    dataStoreViewModel.savePlantScanCount((key.value as Number).toInt())
                                } catch (e: Exception) {
                                    dataStoreViewModel.savePlantScanCount(0)
                                }
                            }
                        }

                        val userId = FirebaseAuth.getInstance().currentUser?.uid
                        if (userId != null) {
                            restoreViewModel.restoreHistory(userId)
                        }
                    } catch (e: Exception) {
                        // Restore the history even when the user document can't be read
                        val userId = FirebaseAuth.getInstance().currentUser?.uid
                        if (userId != null) {
                            restoreViewModel.restoreHistory(userId)
                        }
                    }

                }
            }
        }
    }

    val restoreHistoryData by restoreViewModel.getRestoreHistory().collectAsStateWithLifecycle()

    restoreHistoryData?.let { response ->
        when (response) {
            is Resource.Failure -> {

                // A failed history fetch ends the chain here: garden, reminders, chat, folders and
                // notes are not requested, and no navigation happens.
                Log.d(
                    "TAG_test_",
                    "OnBoardingScreen: Fail " + response.exception.message
                )
                showLoader = false
            }

            Resource.Loading -> {
                showLoader = true
            }

            is Resource.Success -> {
                LaunchedEffect(key1 = Unit) {

                    // Each document is converted on its own, so one malformed document is skipped
                    // and printed rather than aborting the whole restore; an empty result still
                    // calls the table restore with an empty list.
                    val docs = response.result.documents
                    val list = mutableListOf<HistoryTable>()
                    for (doc in docs) {
                        try {
                            list.add(doc.toHistoryTable())
                        } catch (e:Exception){
                            e.printStackTrace()
                        }
                    }
                    plantViewModel.restoreHistoryInTable(list)

                    val userId = FirebaseAuth.getInstance().currentUser?.uid

                    // Requesting the garden only from here keeps the steps strictly ordered:
                    // history is written before the garden fetch begins.
                    if (userId != null) {
                        restoreViewModel.restoreMyGarden(userId)
                    }


                }
            }
        }
    }

    val restoreMyGardenData by restoreViewModel.getRestoreMyGarden().collectAsStateWithLifecycle()

    restoreMyGardenData?.let { response ->
        when (response) {
            is Resource.Failure -> {

                Log.d(
                    "TAG_test_",
                    "OnBoardingScreen: Fail " + response.exception.message
                )
                showLoader = false
            }

            Resource.Loading -> {
                showLoader = true
            }

            is Resource.Success -> {
                LaunchedEffect(key1 = Unit) {

                    // Same per-document conversion as history: bad garden documents are dropped,
                    // and the rest go to the table before reminders are requested.
                    val docs = response.result.documents
                    val list = mutableListOf<MyGardenTable>()
                    for (doc in docs) {
                        try {
                            list.add(doc.toMyGardenTable())
                        } catch (e:Exception){
                            e.printStackTrace()
                        }
                    }
                    plantViewModel.restoreMyGardenInTable(list)

                    val userId = FirebaseAuth.getInstance().currentUser?.uid

                    if (userId != null) {
                        restoreViewModel.restoreReminder(userId)
                    }

                }
            }
        }
    }

    val restoreReminderData by restoreViewModel.getRestoreReminder().collectAsStateWithLifecycle()

    restoreReminderData?.let { response ->
        when (response) {
            is Resource.Failure -> {

                Log.d(
                    "TAG_test_",
                    "OnBoardingScreen: Fail " + response.exception.message
                )
                showLoader = false
            }

            Resource.Loading -> {
                showLoader = true
            }

            is Resource.Success -> {
                LaunchedEffect(key1 = Unit) {

                    // Reminders are converted one by one into ReminderTable rows, then the AI chat
                    // step is requested.
                    val docs = response.result.documents
                    val list = mutableListOf<ReminderTable>()
                    for (doc in docs) {
                        try {
                            list.add(doc.toReminderTable())
                        } catch (e:Exception){
                            e.printStackTrace()
                        }
                    }
                    reminderViewModel.restoreReminderInTable(list)

                    val userId = FirebaseAuth.getInstance().currentUser?.uid

                    if (userId != null) {
                        restoreViewModel.restoreAIChat(userId)
                    }


                }
            }
        }
    }

    val restoreAIChatData by restoreViewModel.getRestoreAIChat().collectAsStateWithLifecycle()

    restoreAIChatData?.let { response ->
        when (response) {
            is Resource.Failure -> {

                Log.d(
                    "TAG_test_",
                    "OnBoardingScreen: Fail " + response.exception.message
                )
                showLoader = false
            }

            Resource.Loading -> {
                showLoader = true
            }

            is Resource.Success -> {
                LaunchedEffect(key1 = Unit) {

                    val snapshot = response.result
                    // Unlike the other steps, the whole snapshot is mapped at once into
                    // AIChatGetModal objects, so a document that can't be mapped fails the call
                    // itself rather than being skipped.
                    val docs = snapshot.toObjects(AIChatGetModal::class.java)
                    val listRooms = mutableListOf<ChatRoomTable>()
                    val listChat = mutableListOf<ChatTable>()
                    for (doc in docs) {
                        // One try covers a room and all its messages, so an error in any message
                        // drops that room's remaining messages. Rooms already added to the list
                        // are kept.
                        try {
                            listRooms.add(
                                ChatRoomTable(
                                    doc.roomId,
                                    doc.sub_cat_name,
                                    false,
                                    doc.dateCreated.toLocalDateTime(),
                                    doc.dateLastOpen.toLocalDateTime()
                                )
                            )

                            // Each entry of the room's data map becomes one chat row, with the map
                            // key used as the first ChatTable field.
                            for (data in doc.data.entries){
                                val entry = data.toPair()
                                // An empty response marks the entry as sent by the user; any text
                                // in it marks a bot reply. For example, a prompt with response ""
                                // is stored as USER.
                                val sender = if(entry.second.response.isEmpty()) Sender.USER else Sender.BOT
                                listChat.add(
                                    ChatTable(
                                        entry.first,
                                        doc.roomId,
                                        sender.string,
                                        entry.second.response,
                                        entry.second.prompt,
                                        entry.second.created_at.toLocalDateTime()
                                    )
                                )
                            }
                        } catch (e:Exception){
                            e.printStackTrace()
                        }
                    }

                    // Rooms are restored before their messages.
                    aiChatViewModel.restoreChatRoomsInTable(listRooms)
                    aiChatViewModel.restoreChatInTable(listChat)

                    val userId = FirebaseAuth.getInstance().currentUser?.uid

                    if (userId != null) {
                        restoreViewModel.restoreMyFolder(userId)
                    }


                }
            }
        }
    }


    // The initial value is true, so until the stored flag has been read the General folder
    // creation below is skipped.
    val isGeneralCreated = dataStoreViewModel.readBoolean(DataStorePreferenceHelper.isGeneralCreated())
        .collectAsStateWithLifecycle(true)

    val restoreFolderData by restoreViewModel.getRestoreMyFolder().collectAsStateWithLifecycle()

    restoreFolderData?.let { response ->
        when (response) {
            is Resource.Failure -> {

                Log.d(
                    "TAG_test_",
                    "OnBoardingScreen: Fail " + response.exception.message
                )
                showLoader = false
            }

            Resource.Loading -> {
                showLoader = true
            }

            is Resource.Success -> {
                LaunchedEffect(key1 = Unit) {

                    val docs = response.result.documents
                    val list = mutableListOf<FolderTable>()
                    for (doc in docs) {
                        try {
                            list.add(doc.toFolderTable())
                        } catch (e:Exception){
                            e.printStackTrace()
                        }
                    }
                    plantViewModel.restoreFolderInTable(list)

                    // With no folders in the cloud and the flag unset, a General folder is created
                    // and existing plants are moved into it. If folders were restored, only the
                    // flag is set, so no General folder is added here.
                    if(docs.isEmpty()){
                        if (!isGeneralCreated.value) {
                            plantViewModel.insertFolderTable(
                                FolderTable(
                                    "General",
                                    "\uD83E\uDEB4",
                                    "General"
                                )
                            )
                            plantViewModel.insertPlantsToGeneral()
                            // Persisting the flag keeps later runs from creating a second General
                            // folder.
                            dataStoreViewModel.saveBoolean(
                                DataStorePreferenceHelper.isGeneralCreated(),
                                true
                            )
                        }
                    }else{
                        if (!isGeneralCreated.value) {
                            dataStoreViewModel.saveBoolean(
                                DataStorePreferenceHelper.isGeneralCreated(),
                                true
                            )
                        }
                    }

                    val userId = FirebaseAuth.getInstance().currentUser?.uid

                    if (userId != null) {
                        restoreViewModel.restoreNotes(userId)
                    }

                }
            }
        }
    }

    val restoreNotesData by restoreViewModel.getRestoreNotes().collectAsStateWithLifecycle()

    restoreNotesData?.let { response ->
        when (response) {
            is Resource.Failure -> {

                Log.d(
                    "TAG_test_",
                    "OnBoardingScreen: Fail " + response.exception.message
                )
                showLoader = false
            }

            Resource.Loading -> {
                showLoader = true
            }

            is Resource.Success -> {
                LaunchedEffect(key1 = Unit) {

                    // Last step of the chain: notes are written, then both view models are cleared
                    // and the app moves to the main screen.
                    val docs = response.result.documents
                    val list = mutableListOf<NotesTable>()
                    for (doc in docs) {
                        try {
                            list.add(doc.toNotesTable())
                        } catch (e:Exception){
                            e.printStackTrace()
                        }
                    }
                    notesViewModel.restoreNotesInTable(list)

                    // Clearing the restore and auth state afterwards stops a later return to this
                    // screen from re-running the chain on stale Success values.
                    restoreViewModel.clearViewModel()
                    authViewModel.clearData()

                    // popUpTo(0) with inclusive pops the whole back stack, so Back from the main
                    // screen does not return to onboarding.
                    navController.navigate(Screen.MainScreen.route) {
                        popUpTo(0) { inclusive = true }
                    }

                }
                // Set during composition as soon as notes succeed, so the loader closes while the
                // effect above is still writing notes and navigating.
                showLoader = false
            }
        }
    }

    // Keyed on the index, so each change cancels and restarts the two-second wait. With three
    // captions the index runs 0, 1, 2, 0, and so on.
    LaunchedEffect(key1 = currentIndex){
        delay(2000)
        currentIndex = if(currentIndex == list.size - 1){
            0
        } else currentIndex+1
    }

    // Logs one view event per slide change; any index other than 0 or 1 is reported as the third
    // slide.
    LaunchedEffect(key1 = currentIndex) {
        when(currentIndex){
            0 -> FirebaseEvent(context,"OB1_view")
            1 -> FirebaseEvent(context,"OB2_view")
            else -> FirebaseEvent(context,"OB3_view")
        }
    }

    // Built on each recomposition; the context is cast to Activity inside, so this screen must be
    // hosted by an Activity.
    val googleLoginAuth = getGoogleLoginAuth(context)
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) {
        // A cancelled sign-in or a result without data does nothing, so the loader is never shown
        // for it.
        if (it.resultCode == Activity.RESULT_OK) {
            if (it.data != null) {
                val task = Auth.GoogleSignInApi.getSignInResultFromIntent(it.data!!)
                // The Google ID token becomes a Firebase credential with no access token; a
                // missing account passes a null token through to signUpWithGoogle.
                val credential = GoogleAuthProvider.getCredential(task?.signInAccount?.idToken, null)
                authViewModel.signUpWithGoogle(credential)
            }
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {

        Box(modifier = Modifier.fillMaxSize()) {
            var videoView: VideoView? by remember { mutableStateOf(null) }
            // Starts as ON_START so the first update pass lets playback run; the observer then
            // tracks start and stop so the video can follow the screen's lifecycle.
            var event: Lifecycle.Event by remember { mutableStateOf(Lifecycle.Event.ON_START) }
            val lifeCycleOwner = LocalLifecycleOwner.current
            lifeCycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, productEvent ->
                when (productEvent) {
                    Lifecycle.Event.ON_START -> {
                        event = Lifecycle.Event.ON_START
                    }

                    Lifecycle.Event.ON_STOP -> {
                        event = Lifecycle.Event.ON_STOP
                    }

                    else -> {}
                }
            })

            AndroidView(
                factory = { context ->
                    // Scales the container so the video fills the screen while keeping its aspect ratio
                    fun setProperDimensions(context: Context, rel: RelativeLayout, height: Int, width: Int) {
                        // Errors, including a context that isn't an Activity or a missing display,
                        // are swallowed and the container keeps its inflated size. The first
                        // example is a 1080x1920 video (ratio 0.5625) on a 1080x2400 screen
                        // (0.45). This takes the first branch: height 2400, width 0.5625 × 2400 =
                        // 1350.
                        try {
                            val metrics = DisplayMetrics()
                            if (Build.VERSION.SDK_INT >= 30) {
                                val display = (context as Activity).display
                                display!!.getRealMetrics(metrics)
                            } else {
                                (context as Activity).window.decorView.display.getRealMetrics(metrics)
                            }
                            val videoRatio = width / height.toFloat()
                            val screenRatio = metrics.widthPixels.toFloat() / metrics.heightPixels
                            val layoutParams = rel.layoutParams
                            if (videoRatio > screenRatio) {
                                layoutParams.height = metrics.heightPixels
                                layoutParams.width = (videoRatio * metrics.heightPixels).toInt()
                            } else {
                                // In this branch the container keeps the video's own pixel height
                                // and takes its width from the screen ratio. For example, a
                                // 1080x2700 video (0.4) on a 0.45 screen gives height 2700 and
                                // width 1215.
                                layoutParams.height = height
                                layoutParams.width = (screenRatio * height).toInt()
                            }
                            rel.layoutParams = layoutParams
                        } catch (e: Exception) {
                        }
                    }

                    val view = LayoutInflater.from(context).inflate(R.layout.intro_video, null, false)
                    val rel = view.findViewById<RelativeLayout>(R.id.rel)!!
                    videoView = view.findViewById<VideoView>(R.id.videoView)

                    // Set up the VideoView with the URI and listeners
                    videoView?.apply {
                        setVideoURI(Uri.parse(videoUri))
                        requestFocus()

                        // Playback is requested before preparation finishes; the prepared listener
                        // then turns on looping and sizes the container once the video's
                        // dimensions are known.
                        start()

                        setOnPreparedListener {
                            val videoHeight = it.videoHeight
                            val videoWidth = it.videoWidth
                            it.isLooping = true
                            setProperDimensions(context, rel, videoHeight, videoWidth)
                        }
                    }

                    view
                },
                update = { view ->
                    videoView?.apply {
                        // Runs when the observed event changes. Playback starts only when the
                        // screen is started and the view is not playing; every other case calls
                        // stopPlayback.
                        if (event == Lifecycle.Event.ON_START && !this.isPlaying) {
                            this.start()
                        } else {
                            this.stopPlayback()
                        }
                    }
                }
            )
        }
        Column(
            Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ){
            // The spacer takes the top 30% and the gradient box the bottom 70%, fading from clear
            // to black so the white text stays readable over the video.
            Spacer(modifier = Modifier.weight(1f))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(0.7f)
                    .background(
                        Brush.verticalGradient(
                            listOf(
                                Color.Transparent,
                                Color.Black
                            )
                        )
                    )
            )
        }

        // Both panels fade in and out on the same flag, so only one of the intro and login panels
        // shows at a time.
        AnimatedVisibility(visible = screenShow == OnBoardingScreenFlag.ONBOARDING, enter = fadeIn(), exit = fadeOut()) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Transparent)
                    .systemBarsPadding(),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Bottom // This pushes the column to the bottom
            ) {
                Text(
                    text = "Plant App",
                    Modifier.padding(start = 16.dp),
                    color = Color.White,
                    fontSize = 28.sp,
                    fontFamily = Fonts.innerBold
                )
                Spacer(modifier = Modifier.height(12.dp))
                Row(
                    modifier = Modifier.padding(start = 16.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // One dot per caption: the current one animates to a 20 dp white pill, the
                    // others to 6 dp half-transparent dots, over 500 ms.
                    for (index in list.indices) {
                        val width by animateDpAsState(targetValue = if (currentIndex == index) 20.dp else 6.dp, label = "", animationSpec = tween(500))
                        val color by animateColorAsState(targetValue = if (currentIndex == index) Color.White else Color.White.copy(0.5f), label = "", animationSpec = tween(500))
                        Box(
                            modifier = Modifier
                                .padding(2.5.dp)
                                .clip(CircleShape)
                                .background(color)
                                .height(6.dp)
                                .width(width)
                        )
                    }
                }
                Spacer(modifier = Modifier.height(20.dp))
                // Re-keys on the index, so each timer tick swaps the caption using the transition
                // from OnBoardingContentTransform.
                AnimatedContent(
                    targetState = currentIndex,
                    transitionSpec = OnBoardingContentTransform, label = "", content = { OnBoardingTextContent(list)(this, it) })

                Spacer(modifier = Modifier.height(40.dp))
                // The click handler is built from the context and restoreViewModel, which also
                // holds the flag that switches between the two panels.
                Button(
                    onClick = OnBoardingContinueAction(context, restoreViewModel),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, end = 16.dp, bottom = 25.dp)
                        .height(54.dp),
                    shape = CircleShape,
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = C_5CB734,
                        contentColor = Color.White,
                    )
                ) {
                    Text(
                        text = "Get Started", color = Color.White
                    )
                }
            }
        }

        AnimatedVisibility(visible = screenShow == OnBoardingScreenFlag.LOGIN, enter = fadeIn(), exit = fadeOut()) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Transparent)
                    .systemBarsPadding(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Bottom // This pushes the column to the bottom
            ) {
                // Drawn as an outlined button: unspecified background and content colors, no
                // elevation, and a 1 dp white border.
                Button(
                    onClick = OnBoardingGoogleSignInAction(googleLoginAuth, launcher, context),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, end = 16.dp, bottom = 20.dp)
                        .height(54.dp),
                    shape = CircleShape,
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = Color.Unspecified,
                        contentColor = Color.Unspecified,
                    ),
                    elevation = ButtonDefaults.noElevation(),
                    border = BorderStroke(
                        1.dp,
                        Color.White
                    )
                ) {
                    Row(
                        modifier = Modifier.wrapContentSize(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceEvenly
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_google_logo),
                            contentDescription = "",
                            modifier = Modifier.size(24.dp)
                        )
                        Spacer(modifier = Modifier.width(12.dp))
                        Text(
                            text = "Continue with Google", color = Color.White
                        )
                    }
                }
                // This guest button and the Google button both feed the same signup flow collected
                // above, so they share the loader and the restore chain.
                Button(
                    onClick = OnBoardingAnonymousLoginAction(authViewModel, context),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, end = 16.dp, bottom = 12.dp)
                        .height(54.dp),
                    shape = CircleShape,
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = C_5CB734,
                        contentColor = Color.White,
                    )
                ) {
                    Row(
                        modifier = Modifier.wrapContentSize(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceEvenly
                    ) {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_guest_user),
                            contentDescription = "",
                            modifier = Modifier.size(24.dp)
                        )
                        Spacer(modifier = Modifier.width(12.dp))
                        Text(
                            text = "Continue as user", color = Color.White
                        )
                    }
                }

                // Bottom Text with Underlined Links
                val annotatedString = buildAnnotatedString {
                    // The tap's character offset picks the page (OnBoardingTouNavigation): Terms of
                    // Use or the privacy policy.
                    append("By clicking on continue you agree to our\n")
                    withStyle(
                        style = SpanStyle(
                            textDecoration = TextDecoration.Underline,
                            color = Color.White,
                            fontSize = 12.sp,
                            fontFamily = Fonts.innerMedium
                        )
                    ) {
                        append("Terms of Use")
                    }
                    append(" and ")
                    withStyle(
                        style = SpanStyle(
                            textDecoration = TextDecoration.Underline,
                            color = Color.White,
                            fontSize = 12.sp,
                            fontFamily = Fonts.innerMedium
                        )
                    ) {
                        append("Privacy Policy")
                    }
                }

                // Clickable Text
                ClickableText(
                    text = annotatedString,
                    modifier = Modifier.padding(bottom = 25.dp),
                    style = TextStyle(
                        color = Color.White,
                        fontSize = 12.sp,
                        fontFamily = Fonts.innerMedium,
                        textDecoration = TextDecoration.None,
                        textAlign = TextAlign.Center
                    ),
                    onClick = OnBoardingTouNavigation(navController)
                )
            }
        }

    }
}

/**
 * Builds a player that loops the given URI and starts as soon as it is prepared. Setup errors are
 * printed and the player is still returned, unprepared.
 */
private fun Context.buildExoPlayer(uri: Uri): ExoPlayer = ExoPlayer.Builder(this).build().apply {
    try {
        setMediaItem(MediaItem.fromUri(uri))
        repeatMode = Player.REPEAT_MODE_ALL
        playWhenReady = true
        prepare()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Fills its parent with no playback controls; zoom resize mode crops the video to cover the whole
 * view.
 */
private fun Context.buildPlayerView(exoPlayer: ExoPlayer): StyledPlayerView = StyledPlayerView(this).apply {
    player = exoPlayer
    layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    useController = false
    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
}

fun getGoogleLoginAuth(context: Context): GoogleSignInClient {

    // Asks Google Sign-In for email, id, profile and an ID token for the client id in the gcp_id
    // string. That ID token is what the result launcher turns into a Firebase credential.
    val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestEmail()
        .requestIdToken(context.getString(R.string.gcp_id))
        .requestId()
        .requestProfile()
        .build()

    // Throws ClassCastException when the context is not an Activity.
    return GoogleSignIn.getClient(context as Activity, gso)
}
